/*
 * Freezes the camera list and the fix at posting time so the warning is drawn later from that
 * snapshot; run treats the list's first entry as the camera whose name is shown and whose
 * section-control end is checked.
 */
package de.lordetor.panel;

import android.location.Location;

import de.lordetor.common.OptionsHolder;
import de.lordetor.common.UniqueIdProvider;
import de.lordetor.location.Lordetor;

import java.util.LinkedList;

/**
 * Runnable posted to the panel's view handler when the nearest camera is within the warning
 * distance; kind 6 is the portrait panel. It shows the warning notification (if wanted), the
 * distance bars, the street and image of the camera and the panel, and ends the section control
 * at its end point.
 */
public final class PanelWarningRunnable implements Runnable {
   public final AbstractMultiSizePanel panel;
   public final LinkedList lordetorList;
   public final Location location;
   public final int kind;

   public PanelWarningRunnable(AbstractMultiSizePanel panel, LinkedList lordetorList, Location location, int kind) {
      this.panel = panel;
      this.lordetorList = lordetorList;
      this.location = location;
      this.kind = kind;
   }

   @Override
   public final void run() {
      // Any other kind does nothing.
      switch (this.kind) {
         case 6:
            // The cast holds only while kind 6 is posted with a MultiSizePanelPortrait; any other
            // panel would throw ClassCastException.
            MultiSizePanelPortrait portraitPanel = (MultiSizePanelPortrait) this.panel;
            if (OptionsHolder.getInstance().isShowNotificationWhenInBackground()) {
               UniqueIdProvider.getInstance().displayNotification(this.lordetorList, this.location.getSpeed());
            }
            portraitPanel.setLordetorDistancesToLabels(this.lordetorList);
            // get(0) throws on an empty list, so this must only be posted with at least one
            // camera.
            portraitPanel.setNextLordetorNameToLabel((Lordetor) this.lordetorList.get(0));
            // The labels above are updated even while confirmBlocking keeps the panel as it is, so
            // they are current once it shows.
            if (!portraitPanel.confirmBlocking) {
               portraitPanel.showPanel();
            }
            if (((Lordetor) this.lordetorList.get(0)).isSectionControlEnd()) {
               portraitPanel.hideSectionControl();
            }
            return;
      }
   }
}
