/*
 * Returns true from every long click, marking it as handled so no other long-click handling of the
 * panel runs.
 */
package de.lordetor.application;

import android.view.View;

/**
 * Long-click listener of the floating panel. Having it makes the panel long-clickable, so the
 * panel takes the touch gesture and PanelTouchListener also gets the move and up events after its
 * down event returned false; the long click itself is consumed here, the hold action runs from
 * PanelTouchListener's timer.
 */
public final class PanelLongClickListener implements View.OnLongClickListener {

    @Override
    public final boolean onLongClick(View view) {
        return true;
    }
}
