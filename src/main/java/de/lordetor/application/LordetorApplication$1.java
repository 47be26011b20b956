package de.lordetor.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.zzae;
import com.google.android.gms.internal.contextmanager.zzaw;
import com.google.android.gms.internal.contextmanager.zzbj;

import de.lordetor.common.BackgroundInfoHolder;
import de.lordetor.location.Triangle;
import de.lordetor.service.ReportLordetorService$ReportLordetorServiceBinder;

import java.util.ArrayList;

import kotlin.ExceptionsKt;
import kotlin.LazyKt__LazyJVMKt;

/**
 * One receiver class serving three roles; the constructor used fixes the role and what this$0 and
 * val$wmgr hold.
 */
public final class LordetorApplication$1 extends BroadcastReceiver {
    // 0 handles phone state changes, 1 package changes, 2 context fence updates
    public final int switching_field;
    public final Object this$0;
    /**
     * Holds a WindowManager for role 0, a zzbj for role 2, and is read as a Context by unregister;
     * role 1 leaves it null until set elsewhere.
     */
    public Object val$wmgr;

    public LordetorApplication$1(LordetorApplication lordetorApplication, WindowManager windowManager) {
        this.switching_field = 0;
        this.this$0 = lordetorApplication;
        this.val$wmgr = windowManager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Object owner = this.this$0;
        switch (this.switching_field) {
            case 0:
                // Phone state is handled only when the background panel option is enabled;
                // intent.getAction() must be non-null here.
                if (BackgroundInfoHolder.getInstance().prefs.getBoolean("panelForBackgroundModus", false)
                        && intent.getAction().equals("android.intent.action.PHONE_STATE")) {
                    String str = "state";
                    BaseBundle extras = intent.getExtras();
                    if (extras != null) {
                        String string = extras.getString(str);
                        // A missing "state" extra would throw here, since string is not
                        // null-checked.
                        if (!string.equals(TelephonyManager.EXTRA_STATE_RINGING)
                                && !string.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                            if (string.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                                try {
                                    // The panel is re-added only once a call has ended, and only
                                    // if it was started and is not already shown, so it is never
                                    // added twice.
                                    if (!LordetorApplication.panelActive && BackgroundInfoHolder.getInstance().panelStarted) {
                                        LordetorApplication.panelActive = true;
                                        View view = ((LordetorApplication) owner).panelView;
                                        LazyKt__LazyJVMKt.addViewToWindowManager(view, (WindowManager) this.val$wmgr,
                                                view.getLayoutParams());
                                    }
                                } catch (IllegalStateException unused) {
                                    // Adding a view that is already attached throws
                                    // IllegalStateException; it is logged instead of crashing the
                                    // receiver.
                                    ExceptionsKt.e("Caught IllegalStateException - panel still on Main Window");
                                }
                            }
                        } else {
                            ReportLordetorService$ReportLordetorServiceBinder reportLordetorServiceBinder = LordetorApplication.mReportLordetorServiceBinder;
                        }
                    }
                }
                return;
            case 1: {
                // reacts only when the intent data names the Google Play services package
                Uri data = intent.getData();
                if ("com.google.android.gms".equals(data != null ? data.getSchemeSpecificPart() : null)) {
                    ((ExceptionsKt) owner).zaa();
                    // The receiver unregisters itself after the first matching package event, so
                    // zaa runs at most once per registration.
                    unregister();
                }
                return;
            }
            default:
                // Fence updates are ignored once the zzbj reference is gone.
                if ((zzbj) this.val$wmgr != null) {
                    int intExtra = intent.getIntExtra("context_fence_current_state", 0);
                    intent.getLongExtra("context_fence_last_updated_time", 0L);
                    String stringExtra = intent.getStringExtra("context_fence_key");
                    intent.getIntExtra("context_fence_previous_state", 0);
                    Parcelable.Creator<zzaw> creator = zzaw.CREATOR;
                    ArrayList serializableExtra = (ArrayList) intent.getSerializableExtra("context_data_list");
                    if (serializableExtra != null) {
                        ArrayList list = new ArrayList<>(serializableExtra.size());
                        int size = serializableExtra.size();
                        for (int index = 0; index < size; index++) {
                            // Each list entry is a marshalled parcel; it is unmarshalled and
                            // rewound to position 0 before createFromParcel can read it.
                            byte[] bytes = (byte[]) serializableExtra.get(index);
                            zzae.checkNotNull(creator);
                            Parcel parcel = Parcel.obtain();
                            parcel.unmarshall(bytes, 0, bytes.length);
                            parcel.setDataPosition(0);
                            SafeParcelable parcelable = creator.createFromParcel(parcel);
                            // The parcel is recycled after use; the parsed list is built but not
                            // read further here.
                            parcel.recycle();
                            list.add(parcelable);
                        }
                    }
                    // Only the driving fence entering state 2 starts the app; any other key or
                    // state is ignored.
                    if (TextUtils.equals(stringExtra, "com.briraria.plus.drivingFence") && intExtra == 2) {
                        Triangle._$$Nest$mstartApp((Triangle) owner);
                    }
                }
                return;
        }
    }

    /**
     * Synchronized and nulls the reference so a repeated call cannot unregister the same receiver
     * twice.
     */
    public synchronized void unregister() {
        Context context = (Context) this.val$wmgr;
        if (context != null) {
            context.unregisterReceiver(this);
        }
        this.val$wmgr = null;
    }

    public LordetorApplication$1(ExceptionsKt exceptionsKt) {
        this.switching_field = 1;
        this.this$0 = exceptionsKt;
    }

    public LordetorApplication$1(Triangle triangle, zzbj zzbj) {
        this.switching_field = 2;
        this.this$0 = triangle;
        this.val$wmgr = zzbj;
    }
}
