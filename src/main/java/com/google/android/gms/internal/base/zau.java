/*
 * A Handler bound to the given Looper, with an optional Callback; each constructor passes only
 * these to Handler, so the int arguments have no effect.
 */
package com.google.android.gms.internal.base;

import android.os.Handler;
import android.os.Looper;

public class zau extends Handler {

    public zau(Looper looper, int i) {
        super(looper);
        Looper.getMainLooper();
    }

    public zau(Looper looper) {
        super(looper);
    }

    public zau(Looper looper, Handler.Callback callback) {
        super(looper, callback);
        Looper.getMainLooper();
    }

    public zau(Looper looper, Handler.Callback callback, int i) {
        super(looper, callback);
    }
}
