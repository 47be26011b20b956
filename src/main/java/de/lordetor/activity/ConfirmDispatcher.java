/*
 * Forwards each confirm click to the observers in one shared, lazily created instance. Each
 * handler casts every list entry to IConfirmActionObserver and passes the clicked view on.
 */
package de.lordetor.activity;

import android.view.View;

import java.util.ArrayList;

/**
 * Forwards the positive and negative confirm clicks to all registered observers.
 */
public final class ConfirmDispatcher
{
    /** Members */

    public static ConfirmDispatcher instance                    = null;

    /**
     * Raw list: an entry that does not implement IConfirmActionObserver makes the cast in the
     * handlers throw ClassCastException.
     */
    public final ArrayList observers                            = new ArrayList();
    
    /** Static Singleton instance */

    public static ConfirmDispatcher getInstance() {
        // The instance is created on the first call and returned unchanged afterwards.
        if(instance == null) {
            instance = new ConfirmDispatcher();
        }
        return instance;
    }

    /** Public methods. */
    
    public void onClickConfirmNegative(View v) {
    	// The size is read once before the loop, so observers added during dispatch are not
    	// reached in this pass.
    	int size = observers.size();
    	for (int i = 0; i < size; i++) {
    		((IConfirmActionObserver)observers.get(i)).confirmNegative(v);
    	}
    }
    
    public void onClickConfirmPositive(View v) {
    	int size = observers.size();
    	for (int i = 0; i < size; i++) {
    		((IConfirmActionObserver)observers.get(i)).confirmPositive(v);
    	}
    }
    
}
