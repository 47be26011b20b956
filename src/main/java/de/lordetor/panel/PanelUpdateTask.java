/*
 * Carries a panel reference and a kind code from the poster to the moment the handler runs it; run
 * then makes exactly one view change picked by that code. Instances share nothing, so each post
 * stands alone.
 */
package de.lordetor.panel;

import com.briraria.plus.R;

/**
 * Runnable posted to the portrait panel's view handler: kind 0 shows the speed 0, kind 1 turns the
 * unit red (no internet), kind 2 turns it green (internet available).
 */
public final class PanelUpdateTask implements Runnable {
   public final MultiSizePanelPortrait panel;
   public final int kind;

   public PanelUpdateTask(MultiSizePanelPortrait panel, int kind) {
      this.panel = panel;
      this.kind = kind;
   }

   @Override
   public final void run() {
      // A kind other than 0, 1 or 2 falls through and changes nothing.
      switch (this.kind) {
         case 0:
            this.panel.speedTV.setText("0");
            return;
         case 1:
            this.panel.kmhmphTV.setTextColor(this.panel.getResources().getColor(R.color.red));
            return;
         case 2:
            this.panel.kmhmphTV.setTextColor(this.panel.getResources().getColor(R.color.green));
            return;
      }
   }
}
