/*
 * Carries out one deferred job chosen by kind, on the object held in owner, using the int in
 * fixAcquired. Kinds 0 and 4 apply a GPS fix state to a landscape or portrait panel: they clear
 * the warning and the notification and may hide the panel, as MultiSizePanel.updateGPSFix does.
 * Kind 4 also skips its clearing while the portrait panel's confirmBlocking is set. Kind 1, built
 * by the list constructor, tells a copied list of EmojiCompat init callbacks that loading
 * finished.
 */
package de.lordetor.panel;

import android.view.View;

import androidx.emoji2.text.EmojiCompat;

import com.briraria.plus.R;
import com.google.common.base.Preconditions;

import de.lordetor.application.LordetorApplication;
import de.lordetor.common.UniqueIdProvider;

import java.util.ArrayList;
import java.util.List;

// Runnable whose work is selected by kind; owner is the object it acts on.
public final class GpsFixUpdateTask implements Runnable {
  public final int kind;
  public final Object owner;
  public final int fixAcquired;

  public GpsFixUpdateTask(Object owner, int fixAcquired, int kind) {
    this.kind = kind;
    this.owner = owner;
    this.fixAcquired = fixAcquired;
  }

  @Override
  public final void run() {
    // With no default branch, a kind other than 0, 1 or 4 makes run do nothing; owner must be of
    // the type its case casts to, or a ClassCastException follows.
    switch (kind) {
      case 0:
        MultiSizePanel panel = (MultiSizePanel) owner;
        int gpsFixState = fixAcquired;
        if (gpsFixState == 1) {
          if (!panel.lordetorActive) {
            panel.panelNextCamNameTV.setText("");
            UniqueIdProvider.getInstance().removeNotification();
            panel.hideDistanceBars();
          }
        } else if (gpsFixState == 2) {
          panel.lordetorActive = false;
        } else if (gpsFixState == 3) {
          panel.lordetorActive = false;
          panel.speedTV.setText("0");
          panel.panelNextCamNameTV.setText("");
          UniqueIdProvider.getInstance().removeNotification();
          panel.hideDistanceBars();
          panel.hideSectionControl();
          LordetorApplication.getInstance().hidePanel();
        }
        panel.updateNoWarningGraphic(gpsFixState);
        return;
      case 1:
        ArrayList arraylist = (ArrayList) owner;
        int initCallbackCount = arraylist.size();
        // Only a load state of 1 reaches onInitialized; for any other state the loop calls no
        // callback method.
        if (fixAcquired != 1) {
          for (int i = 0; i < initCallbackCount; i++) {
            ((EmojiCompat.InitCallback) arraylist.get(i)).getClass();
          }
        } else {
          for (int j = 0; j < initCallbackCount; j++) {
            ((EmojiCompat.InitCallback) arraylist.get(j)).onInitialized();
          }
        }
        return;
      case 4:
        MultiSizePanelPortrait multiSizePanelPortrait = (MultiSizePanelPortrait) owner;
        int gpsFixState2 = fixAcquired;
        if (gpsFixState2 == 1) {
          // While a confirmation blocks the portrait panel, states 1 and 3 leave its views alone,
          // so the confirm prompt stays up; the no-warning graphic is still updated below.
          if (!multiSizePanelPortrait.confirmBlocking) {
            if (!multiSizePanelPortrait.lordetorActive) {
              multiSizePanelPortrait.panelStreetTR.setVisibility(View.GONE);
              UniqueIdProvider.getInstance().removeNotification();
              ((MultiSizePanelPortrait) owner).hideDistanceBars();
            }
          }
        } else if (gpsFixState2 == 2) {
          ((MultiSizePanelPortrait) owner).lordetorActive = false;
        } else if (gpsFixState2 == 3) {
          if (!multiSizePanelPortrait.confirmBlocking) {
            multiSizePanelPortrait.lordetorActive = false;
            multiSizePanelPortrait.speedTV.setText("0");
            ((MultiSizePanelPortrait) owner).panelStreetTR.setVisibility(View.VISIBLE);
            multiSizePanelPortrait.setStreetInfoText(multiSizePanelPortrait.getResources().getString(R.string.seekingGPS));
            UniqueIdProvider.getInstance().removeNotification();
            ((MultiSizePanelPortrait) owner).hideDistanceBars();
            ((MultiSizePanelPortrait) owner).hideSectionControl();
            LordetorApplication.getInstance().hidePanel();
          }
        }
        ((MultiSizePanelPortrait) owner).updateNoWarningGraphic(fixAcquired);
        return;
    }
  }

  /**
   * Copies callbacks into a new ArrayList so later changes to the caller's list do not alter what
   * run walks; a null list fails at once with the given message.
   */
  public GpsFixUpdateTask(List callbacks, int loadState, Throwable throwable) {
    this.kind = 1;
    Preconditions.checkNotNull(callbacks, "initCallbacks cannot be null");
    owner = new ArrayList(callbacks);
    fixAcquired = loadState;
  }
}
