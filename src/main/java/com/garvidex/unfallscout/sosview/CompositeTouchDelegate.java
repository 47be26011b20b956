/*
 * Lets one parent view route its touches to several TouchDelegates. The constructor takes over
 * whatever delegate the parent already has, and callers add more with addTouchDelegate.
 * onTouchEvent then offers each event to all of them in the order they were added. The constructor
 * only reads the parent's delegate and does not install itself, so setting the composite on the
 * parent is up to the caller.
 */
package com.garvidex.unfallscout.sosview;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Touch delegate of a parent view that hands its touches to several delegates, so several
 * children can widen their touch areas in the same parent. A delegate the parent already had is
 * taken over.
 */
public class CompositeTouchDelegate extends TouchDelegate {

    private final List<TouchDelegate> delegates = new ArrayList<>();

    public CompositeTouchDelegate(View view) {
        // The empty bounds given to the superclass are never consulted, because onTouchEvent is
        // overridden without calling super.
        super(new Rect(), view);
        TouchDelegate existing = view.getTouchDelegate();
        if (existing instanceof CompositeTouchDelegate) {
            delegates.addAll(((CompositeTouchDelegate) existing).delegates);
        } else if (existing != null) {
            delegates.add(existing);
        }
    }

    public void addTouchDelegate(TouchDelegate delegate) {
        delegates.add(delegate);
    }

    /**
     * Every delegate sees every event (each keeps its own down/up state); each gets a copy, because
     * a delegate moves the event's location into its view's coordinates.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        for (TouchDelegate delegate : delegates) {
            MotionEvent copy = MotionEvent.obtain(event);
            handled |= delegate.onTouchEvent(copy);
            copy.recycle();
        }
        return handled;
    }
}
