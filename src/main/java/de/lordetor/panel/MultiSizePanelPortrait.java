/*
 * A portrait panel view that inflates one of three layouts chosen by the selected widget size,
 * binds its speed, distance, confirmation and status rows, and keeps them current as locations
 * arrive. updateWithNewLocation drives the flow. It shows the speed and asks Calculator for the
 * cameras in range. It then either posts a PanelWarningRunnable, opens the confirmation rows for a
 * mobile camera, or returns to the no-warning state and hides the panel. The fields
 * lordetorActive, lastLordetor and confirmBlocking, which this class shares with
 * AbstractMultiSizePanel, decide which rows each path may show. Internet, zero-speed and GPS-fix
 * changes are posted to viewHandler as tasks, and stopTimers must be called to end the timers this
 * panel starts.
 */
package de.lordetor.panel;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.briraria.plus.R;

import de.lordetor.activity.preference.WidgetSizeHolder;
import de.lordetor.application.LordetorApplication;
import de.lordetor.common.BackgroundInfoHolder;
import de.lordetor.common.ConfirmStateHolder;
import de.lordetor.common.Constants;
import de.lordetor.common.GPSStatusHolder;
import de.lordetor.common.LocationHolder;
import de.lordetor.common.LordetorHelper;
import de.lordetor.common.OptionsHolder;
import de.lordetor.common.UniqueIdProvider;
import de.lordetor.location.Calculator;
import de.lordetor.location.Lordetor;
import de.lordetor.location.Coordinate;
import de.lordetor.location.LastLordetor;
import de.lordetor.logging.L;
import de.lordetor.util.SpeedCheckTask;
import de.lordetor.util.Common;


import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Timer;

public final class MultiSizePanelPortrait extends AbstractMultiSizePanel {
   /**
    * Last location given to updateWithNewLocation; it stays null until the first one arrives.
    */
   public Location mLocation = null;
   /**
    * True once a warning has been posted and false again after a location with no camera in
    * warning range; updateNoWarningGraphic does nothing while it is true, and hideConfirmView uses
    * it to choose between the distance bars and the GPS text.
    */
   public boolean lordetorActive = false;
   public final TextView speedTV;
   public final TextView kmhmphTV;
   public final TextView distance1TV;
   public final TextView distance2TV;
   public final TextView distance3TV;
   public final TextView distance4TV;
   public final TextView distance5TV;
   public final ImageButton contributeIB;
   public final TableRow panelgfxStatusTR;
   public final ImageView panelgfxStatusIV;
   public final TableRow panelDistanceTR;
   public final TableRow panelConfirmPostiveTR;
   public final TableRow panelConfirmNegativeTR;
   public final TableRow panelStreetTR;
   public final TextView panelNextCamNameTV;
   /**
    * Starting at "" means a first call of setStreetInfoText with "" changes nothing.
    */
   public String lastStreetName = "";
   /**
    * Created only when the panel was started directly; stopTimers cancels it and sets it to null.
    */
   public Timer reportButtonTimer;
   public SpeedCheckTask checkSpeedTask;

   public MultiSizePanelPortrait(final LordetorApplication app) {
      super(app);
      // The view lookups below rely on one of these three layouts having been inflated; for any
      // other size value nothing is inflated.
      if (WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("PORTRAITSMALL")) {
         View.inflate(this.getContext(), R.layout.panelportraitsmall, this);
      } else if (WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("PORTRAITMEDIUM")) {
         View.inflate(this.getContext(), R.layout.panelportraitmedium, this);
      } else if (WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("PORTRAITLARGE")) {
         View.inflate(this.getContext(), R.layout.panelportraitlarge, this);
      }
      this.init();
      this.distance1TV = (TextView) findViewById(R.id.distance1TV);
      this.distance2TV = (TextView) findViewById(R.id.distance2TV);
      this.distance3TV = (TextView) findViewById(R.id.distance3TV);
      this.distance4TV = (TextView) findViewById(R.id.distance4TV);
      this.distance5TV = (TextView) findViewById(R.id.distance5TV);
      this.kmhmphTV = (TextView) findViewById(R.id.kmhmphTV);
      this.speedTV = (TextView) findViewById(R.id.speedTV);
      this.contributeIB = (ImageButton) findViewById(R.id.contributeIB);
      this.panelgfxStatusTR = (TableRow) findViewById(R.id.panelgfxStatusTR);
      this.panelgfxStatusIV = (ImageView) findViewById(R.id.panelgfxStatusIV);
      this.panelConfirmPostiveTR = (TableRow) findViewById(R.id.panelConfirmPostiveTR);
      this.panelConfirmNegativeTR = (TableRow) findViewById(R.id.panelConfirmNegativeTR);
      this.panelStreetTR = (TableRow) findViewById(R.id.panelStreetTR);
      this.panelDistanceTR = (TableRow) findViewById(R.id.panelDistanceTR);
      this.panelNextCamNameTV = (TextView) findViewById(R.id.panelNextCamName);
      // The speed shows 0 until a location is applied further down.
      this.speedTV.setText("0");
      // A speed display value of 0 selects the km/h label, and any other value selects mph;
      // updateWithNewLocation makes the same choice for the number.
      if (OptionsHolder.getInstance().getSpeedDisplay() == 0) {
         this.kmhmphTV.setText(this.getContext().getString(R.string.speedKMH));
      } else {
         this.kmhmphTV.setText(this.getContext().getString(R.string.speedMPH));
      }
      // The bars start hidden and reappear through setLordetorDistancesToLabels or
      // hideConfirmView.
      this.hideDistanceBars();
      if (OptionsHolder.getInstance().reportButtonAvailable) {
         this.contributeIB.setImageDrawable(this.getEnabledContributeButton());
         this.contributeIB.setClickable(true);
      } else {
         this.contributeIB.setImageDrawable(this.getDisabledContributeButton());
         this.contributeIB.setClickable(false);
      }
      // If a confirmation is pending when the panel is created, its rows are shown at once.
      if (ConfirmStateHolder.instance.inConfirmMode) {
         this.showConfirmView();
      }
      // GPS status 1 hides the street row, and every other status shows the seeking-GPS text in
      // it.
      if (GPSStatusHolder.getInstance().lastGPSStatus == 1) {
         this.panelStreetTR.setVisibility(View.GONE);
      } else {
         this.lordetorActive = false;
         this.speedTV.setText("0");
         this.panelStreetTR.setVisibility(View.VISIBLE);
         this.setStreetInfoText(this.getResources().getString(R.string.seekingGPS));
      }

      // lordetorActive is still false at this point, so the no-warning graphic is always drawn
      // here.
      this.updateNoWarningGraphic(GPSStatusHolder.getInstance().lastGPSStatus);
      // Replays the last known location so speed and warnings appear without waiting for the next
      // fix.
      if (LocationHolder.getInstance().getLocation() != null) {
         this.updateWithNewLocation(LocationHolder.getInstance().getLocation());
      }

      if (BackgroundInfoHolder.getInstance().panelStartedDirectly) {
         this.reportButtonTimer = new Timer();
         // The task runs every 1000 ms, with its first run 1000 ms after scheduling.
         this.checkSpeedTask = new SpeedCheckTask(6, this);
         this.reportButtonTimer.schedule(this.checkSpeedTask, 1000L, 1000L);
      }

   }

   public final void setStreetInfoText(String nextText) {
      // nextText must not be null. Equal text is skipped, so repeated calls with the same street
      // neither reset the label nor its selected state.
      if (!nextText.equals(this.lastStreetName)) {
         this.panelNextCamNameTV.setText(nextText);
         this.panelNextCamNameTV.setSelected(true);
         this.lastStreetName = nextText;
      }

   }

   @Override
   public final void disableContributeButton() {
      this.contributeIB.setImageDrawable(this.getDisabledContributeButton());
      boolean contributeWhenNotMoving = OptionsHolder.getInstance().contributeWhenNotMoving;
      // The button shows the disabled image but stays clickable when the contributeWhenNotMoving
      // option is set.
      this.contributeIB.setClickable(contributeWhenNotMoving);
   }

   @Override
   public final void enableContributeButton() {
      this.contributeIB.setImageDrawable(this.getEnabledContributeButton());
      this.contributeIB.setClickable(true);
   }

   @Override
   public final void hideConfirmView() {
      // Hiding the confirm view releases the block and marks lastLordetor so it is not offered for
      // feedback again.
      this.confirmBlocking = false;
      if (this.lastLordetor != null) {
         this.lastLordetor.canBeShownForFeedback = Boolean.FALSE;
      }
      // the prompt is closed: no cam left to answer for from the panel
      PanelLastLordetorToConfirmHolder.instance.lastLordetorForConfirmView = null;

      this.panelConfirmPostiveTR.setVisibility(View.GONE);
      this.panelConfirmNegativeTR.setVisibility(View.GONE);
      this.panelgfxStatusTR.setVisibility(View.VISIBLE);
      // The status row is already visible again. With an active camera the street row and bars
      // come back; otherwise the notification is removed and, for any GPS status but 1, the
      // seeking-GPS text is shown.
      if (this.lordetorActive) {
         this.panelStreetTR.setVisibility(View.VISIBLE);
         this.showDistanceBars();
      } else if (GPSStatusHolder.getInstance().lastGPSStatus == 1) {
         UniqueIdProvider.getInstance().removeNotification();
      } else {
         UniqueIdProvider.getInstance().removeNotification();
         this.panelStreetTR.setVisibility(View.VISIBLE);
         this.setStreetInfoText(this.getResources().getString(R.string.seekingGPS));
      }

   }

   @Override
   public final void hideDistanceBars() {
      // The row is GONE and takes no space, while each label is only INVISIBLE; showDistanceBars
      // reverses both.
      this.panelDistanceTR.setVisibility(View.GONE);
      this.distance1TV.setVisibility(View.INVISIBLE);
      this.distance2TV.setVisibility(View.INVISIBLE);
      this.distance3TV.setVisibility(View.INVISIBLE);
      this.distance4TV.setVisibility(View.INVISIBLE);
      this.distance5TV.setVisibility(View.INVISIBLE);
   }

   @Override
   public final void internetIsAvailable() {
      // A task is posted only when the state changes, so repeated reports of the same state post
      // one PanelUpdateTask (code 2 here, 1 in internetIsNotAvailable).
      if (!this.lastInternetAvailableState) {
         this.lastInternetAvailableState = true;
         this.viewHandler.post(new PanelUpdateTask(this, 2));
      }

   }

   @Override
   public final void internetIsNotAvailable() {
      if (this.lastInternetAvailableState) {
         this.lastInternetAvailableState = false;
         this.viewHandler.post(new PanelUpdateTask(this, 1));
      }

   }

   @Override
   public final void setSpeedToZero() {
      // The view change is posted to viewHandler as a PanelUpdateTask with code 0 instead of
      // touching the views from the caller's thread.
      PanelUpdateTask speedzeroTask = new PanelUpdateTask(this, 0);
      this.viewHandler.post(speedzeroTask);
   }

   @Override
   public final void showConfirmView() {
      // The confirmation rows take the place of the street and status rows; hideConfirmView swaps
      // them back.
      super.showConfirmView();
      this.panelConfirmPostiveTR.setVisibility(View.VISIBLE);
      this.panelConfirmNegativeTR.setVisibility(View.VISIBLE);
      this.panelStreetTR.setVisibility(View.GONE);
      this.panelgfxStatusTR.setVisibility(View.GONE);
   }

   public final void showDistanceBars() {
      this.panelDistanceTR.setVisibility(View.VISIBLE);
      this.distance1TV.setVisibility(View.VISIBLE);
      this.distance2TV.setVisibility(View.VISIBLE);
      this.distance3TV.setVisibility(View.VISIBLE);
      this.distance4TV.setVisibility(View.VISIBLE);
      this.distance5TV.setVisibility(View.VISIBLE);
   }

   /**
    * Colours the distance bars by the nearest camera and keeps it as lastLordetor; the bars are
    * shown unless a confirmation blocks the panel.
    */
   public final void setLordetorDistancesToLabels(LinkedList lordetorList) {
      // The list must hold at least one element, or get(0) throws; its elements must be Lordetor
      // objects for the cast.
      Lordetor firstLordetor = (Lordetor) lordetorList.get(0);
      this.keepLastLordetor(firstLordetor);
      this.colourDistanceBars(firstLordetor, this.distance1TV, this.distance2TV, this.distance3TV, this.distance4TV, this.distance5TV);
      // During a confirmation the bars are still coloured but stay hidden, so hideConfirmView can
      // show them up to date when a camera is active.
      if (!this.confirmBlocking) {
         this.showDistanceBars();
      }
   }

   /**
    * Shows the street of the camera in the street row, its image in place of the status graphic
    * and its stars (turned upright as updateNoWarningGraphic does; 0/3 unless a mobile camera has
    * 1 to 3).
    */
   public final void setNextLordetorNameToLabel(Lordetor lordetor) {
      // While a confirmation blocks the panel the row stays hidden, but its text is still updated
      // so it is current when the row returns.
      if (!this.confirmBlocking) {
         this.panelStreetTR.setVisibility(View.VISIBLE);
      }
      this.setStreetInfoText(lordetor.getStreet());
      // Removes a gray tint that updateNoWarningGraphic may have left on the status image.
      this.panelgfxStatusIV.clearColorFilter();
      this.panelgfxStatusIV.setImageDrawable(LordetorHelper.getLordetorImageForPanel(lordetor, this.getContext()));
      final int[] stars = {R.drawable.ic_star_0_3, R.drawable.ic_star_1_3, R.drawable.ic_star_2_3, R.drawable.ic_star_3_3};
      // The index follows the star count: a camera with 2 stars picks ic_star_2_3, while 0, 5 or
      // -1 stars all pick index 0.
      this.starIV.setImageBitmap(Common.rotateBitmap(stars[lordetor.stars >= 1 && lordetor.stars <= 3 ? lordetor.stars : 0]));
   }

   /**
    * Makes the panel visible for a warning (in the warnings-only mode it is hidden otherwise).
    */
   public final void showPanel() {
      LordetorApplication.getInstance().unhidePanel();
   }

   @Override
   public final void stopTimers() {
      // The task is cancelled but the field is kept; the two timers are set to null so a second
      // stopTimers call skips them.
      if (this.cleanConfirmViewsTask != null) {
         this.cleanConfirmViewsTask.cancel();
      }

      if (this.keepMobileCamTimer != null) {
         this.keepMobileCamTimer.cancel();
         this.keepMobileCamTimer = null;
      }

      if (this.checkSpeedTask != null) {
         this.checkSpeedTask.cancel();
      }

      if (this.reportButtonTimer != null) {
         this.reportButtonTimer.cancel();
         this.reportButtonTimer = null;
      }

   }

   @Override
   public final void updateGPSFix(int status) {
      // GPS status changes are posted to viewHandler as a GpsFixUpdateTask built with this status
      // and 4.
      GpsFixUpdateTask gpsUpdateTask = new GpsFixUpdateTask(this, status, 4);
      this.viewHandler.post(gpsUpdateTask);
   }

   public final void updateNoWarningGraphic(int status) {
      if (!this.lordetorActive) {
         this.panelgfxStatusIV.clearColorFilter();
         this.starIV.setImageBitmap(Common.rotateBitmap(R.drawable.ic_star_0_3));
         // Status 3 shows the GPS icon for the widget size. Any other status shows the graphic
         // chosen by the noWarningGraphic option: 2 is a user file, 0 the distance icon, 1 the
         // smiley.
         if (status != 3) {
            if (OptionsHolder.getInstance().getNoWarningGraphic() == 2) {
               FileInputStream fis = null;

               // a user graphic that cannot be loaded resets the setting to the default graphic
               try {
                  fis = LordetorApplication.getInstance().openFileInput("no_warning.graphic");
                  this.panelgfxStatusIV.setImageBitmap(Common.scaleBitmapDown(this.getContext(), fis));
               } catch (Exception | OutOfMemoryError e) {
                  L.e("Set 'no_warning.graphic' from sdcard to panelgfxStatusIV failed: ", e);
                  SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance()).edit();
                  editor.putInt("noWarningGraphic", 0);
                  editor.apply();
               }

               // The stream is closed on both the success and the failure path, and a failure to
               // close is ignored.
               if (fis != null) {
                  try {
                     fis.close();
                  } catch (IOException ignored) {
                  }
               }
            }

            // The option is read again here. While it still returns 2, neither branch runs and the
            // user graphic set above stays.
            if (OptionsHolder.getInstance().getNoWarningGraphic() == 0) {
               Drawable dimg4;
               if (WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("PORTRAITLARGE")) {
                  dimg4 = this.getResources().getDrawable(R.drawable.panel_large_distance_icon);
                  this.panelgfxStatusIV.setImageDrawable(dimg4);
               } else if (WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("PORTRAITMEDIUM")) {
                  dimg4 = this.getResources().getDrawable(R.drawable.panel_medium_distance_icon);
                  this.panelgfxStatusIV.setImageDrawable(dimg4);
               } else if (WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("PORTRAITSMALL")) {
                  dimg4 = this.getResources().getDrawable(R.drawable.panel_small_distance_icon);
                  this.panelgfxStatusIV.setImageDrawable(dimg4);
               }

               if (!OptionsHolder.getInstance().isOnline() || !LordetorApplication.isInternetAvailable()) {
                  this.panelgfxStatusIV.setColorFilter(this.getResources().getColor(R.color.gray), PorterDuff.Mode.SRC_ATOP);
               }
            } else if (OptionsHolder.getInstance().getNoWarningGraphic() == 1) {
               Drawable dimg4;
               if (WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("PORTRAITLARGE")) {
                  dimg4 = this.getResources().getDrawable(R.drawable.ic_smiley_large);
                  this.panelgfxStatusIV.setImageDrawable(dimg4);
               } else if (WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("PORTRAITMEDIUM")) {
                  dimg4 = this.getResources().getDrawable(R.drawable.ic_smiley_medium);
                  this.panelgfxStatusIV.setImageDrawable(dimg4);
               } else if (WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("PORTRAITSMALL")) {
                  dimg4 = this.getResources().getDrawable(R.drawable.ic_smiley_small);
                  this.panelgfxStatusIV.setImageDrawable(dimg4);
               }
            }
         } else if (WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("PORTRAITLARGE")) {
            Drawable dimg4 = this.getResources().getDrawable(R.drawable.panel_large_gps);
            this.panelgfxStatusIV.setImageDrawable(dimg4);
         } else if (WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("PORTRAITMEDIUM")) {
            Drawable dimg4 = this.getResources().getDrawable(R.drawable.panel_medium_gps);
            this.panelgfxStatusIV.setImageDrawable(dimg4);
         } else if (WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("PORTRAITSMALL")) {
            Drawable dimg4 = this.getResources().getDrawable(R.drawable.panel_small_gps);
            this.panelgfxStatusIV.setImageDrawable(dimg4);
         }
      }
   }

   @Override
   public final void updateWithNewLocation(Location location) {
      this.mLocation = location;
      if (OptionsHolder.getInstance().getSpeedDisplay() == 0) {
         this.kmhmphTV.setText(this.getContext().getString(R.string.speedKMH));
         // The speed comes in metres per second: 25 m/s times 3.6 gives 90 km/h, or times 2.237
         // about 55.9 mph, before dfSpeed0DigitNoThousandSeperator formats it.
         this.speedTV.setText(Constants.dfSpeed0DigitNoThousandSeperator.format(location.getSpeed() * 3.6));
      } else {
         this.kmhmphTV.setText(this.getContext().getString(R.string.speedMPH));
         this.speedTV.setText(Constants.dfSpeed0DigitNoThousandSeperator.format(location.getSpeed() * 2.237D));
      }

      // Coordinate takes longitude first, then latitude.
      Coordinate positionCoordinate = new Coordinate(location.getLongitude(), location.getLatitude());
      LinkedList fixedLordetorInRouteArea = Calculator.calculateLordetorInTargetArea(location, positionCoordinate, this.mobileDistance, this.fixedDistance, this.angle, AbstractMultiSizePanel.lordetorDB, AbstractMultiSizePanel.miscDB);
      // If the previous camera was a section start and the first camera now is not, the start has
      // been passed, so the section-control timer begins.
      if (fixedLordetorInRouteArea.size() > 0 && !((Lordetor)fixedLordetorInRouteArea.get(0)).isSectionControlStart() && this.lastLordetor != null && this.lastLordetor.isSectionControlStart()) {
         this.startSectionControlTimer();
      }

      // Three cases follow. A warning is posted when the first camera is within
      // minimumDistanceForWarning metres; with a minimum of 500, a camera at 480 warns and one at
      // 520 does not. Otherwise, a mobile camera kept from before may be offered for confirmation.
      // If neither applies, the panel is reset.
      if (fixedLordetorInRouteArea.size() > 0 && ((Lordetor)fixedLordetorInRouteArea.get(0)).getRoundedDistanceAsMetres() <= this.minimumDistanceForWarning) {
         this.viewHandler.post(new PanelWarningRunnable(this, fixedLordetorInRouteArea, location, 6));
         this.lordetorActive = true;
      } else if (BackgroundInfoHolder.getInstance().panelStartedDirectly && this.lastLordetor != null && this.lastLordetor.type != -1 && this.lastLordetor.mobile && !this.confirmBlocking && this.lastLordetor.canBeShownForFeedback) {
         // The camera is stored for the confirmation rows; hideConfirmView sets this back to null.
         PanelLastLordetorToConfirmHolder.instance.lastLordetorForConfirmView = lastLordetor;
         this.showConfirmView();
      } else {
         this.hideDistanceBars();
         this.setStreetInfoText("");
         UniqueIdProvider.getInstance().removeNotification();
         int gpsStatus = GPSStatusHolder.getInstance().lastGPSStatus;
         // Status 1 hides the street row, and only status 3 shows the seeking-GPS text; any other
         // status leaves the row as it is.
         if (gpsStatus == 1) {
            if (!this.confirmBlocking) {
               this.panelStreetTR.setVisibility(View.GONE);
            }
         } else if (gpsStatus != 2 && gpsStatus == 3 && !this.confirmBlocking) {
            this.panelStreetTR.setVisibility(View.VISIBLE);
            this.setStreetInfoText(this.getResources().getString(R.string.seekingGPS));
         }

         // lastLordetor is still read here before it is cleared below. Passing the end of a section
         // is what hides the section-control display.
         if (this.lastLordetor != null && this.lastLordetor.isSectionControlEnd()) {
            this.hideSectionControl();
         }

         // Clearing lastLordetor and the sound status here means a camera that comes back into
         // range is treated as new and warns again.
         this.lastLordetor = null;
         OptionsHolder.getInstance().soundStatus.clear();
         this.lordetorActive = false;
         // This runs after lordetorActive is set to false, because updateNoWarningGraphic does
         // nothing while a camera is active.
         this.updateNoWarningGraphic(gpsStatus);
         // The panel is hidden only when no confirmation is pending; showPanel makes it visible
         // again for the next warning.
         if (!this.confirmBlocking) {
            LordetorApplication.getInstance().hidePanel();
         }
      }

   }
}
