/*
 * Shows the landscape speed-camera panel in one of three layout sizes and drives it from location
 * and GPS updates. The constructor inflates the layout, binds the views, applies the stored speed
 * unit, report-button and confirm state, and replays the last GPS status and location. Each
 * updateWithNewLocation call does one of three things: posts a warning for the nearest camera in
 * range, asks for feedback on the last mobile camera once it is out of range, or clears the
 * warning and hides the panel. lastLordetor, lordetorActive and confirmBlocking carry this state
 * between calls, and view changes made for other threads go through viewHandler.
 */
package de.lordetor.panel;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import de.lordetor.logging.L;
import de.lordetor.util.Common;
import de.lordetor.util.SpeedCheckTask;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Timer;

public final class MultiSizePanel extends AbstractMultiSizePanel {

    public final TextView
            panelNextCamNameTV, distance1TV, distance2TV, distance3TV, distance4TV, distance5TV,
            speedTV, kmhmphTV;
    public final ImageView panelgfxStatusIV;
    public final TableRow panelStreetTR, panelMainTR, panelConfirmTR;
    public final ImageButton contributeIB;

    /**
     * True while a camera is within warning distance; updateNoWarningGraphic does nothing while it
     * is set, and hideConfirmView uses it to choose between clearing and reshowing the distance
     * bars.
     */
    public boolean lordetorActive = false;
    public Location mLocation = null;

    /**
     * Both are created only when the panel is started directly; stopTimers cancels them.
     */
    public SpeedCheckTask checkSpeedTask;
    public Timer reportButtonTimer;

    public MultiSizePanel(final LordetorApplication bizApp) {
        super(bizApp);

        // Comparing with the constant first means a null size falls to the else branch and gets
        // the MEDIUM layout instead of throwing.
        if ("SMALL".equals(WidgetSizeHolder.getInstance().getSelectedWidgetSize())) {
            View.inflate(getContext(), R.layout.panelsmall, MultiSizePanel.this);
        } else if ("MEDIUM".equals(WidgetSizeHolder.getInstance().getSelectedWidgetSize())) {
            View.inflate(getContext(), R.layout.panelmedium, MultiSizePanel.this);
        } else if ("LARGE".equals(WidgetSizeHolder.getInstance().getSelectedWidgetSize())) {
            View.inflate(getContext(), R.layout.panellarge, MultiSizePanel.this);
        } else {
            View.inflate(getContext(), R.layout.panelmedium, MultiSizePanel.this);
        }

        super.init();

        // These lookups only find views after the inflate call above; each id must exist in all
        // three layouts, since the final fields are used later without null checks.
        panelConfirmTR = findViewById(R.id.panelConfirmTR);
        panelMainTR = findViewById(R.id.panelMainTR);
        panelStreetTR = findViewById(R.id.panelStreetTR);
        panelNextCamNameTV = findViewById(R.id.panelNextCamName);
        panelNextCamNameTV.setText("");
        panelgfxStatusIV = findViewById(R.id.panelgfxStatusIV);
        distance1TV = findViewById(R.id.distance1TV);
        distance2TV = findViewById(R.id.distance2TV);
        distance3TV = findViewById(R.id.distance3TV);
        distance4TV = findViewById(R.id.distance4TV);
        distance5TV = findViewById(R.id.distance5TV);
        kmhmphTV = findViewById(R.id.kmhmphTV);
        speedTV = findViewById(R.id.speedTV);
        contributeIB = findViewById(R.id.contributeIB);

        speedTV.setText("0");
        // Speed display 0 means km/h and any other value mph, the same rule updateWithNewLocation
        // uses.
        if (OptionsHolder.getInstance().getSpeedDisplay() == 0) {
            kmhmphTV.setText(getContext().getString(R.string.speedKMH));
        } else {
            kmhmphTV.setText(getContext().getString(R.string.speedMPH));
        }

        hideDistanceBars();

        if (OptionsHolder.getInstance().reportButtonAvailable) {
            contributeIB.setImageDrawable(getEnabledContributeButton());
            contributeIB.setClickable(true);
        } else {
            contributeIB.setImageDrawable(getDisabledContributeButton());
            contributeIB.setClickable(false);
        }

        // This overrides the branch above: with contributeWhenNotMoving set, the button stays
        // clickable even while it shows the disabled image, the same rule disableContributeButton
        // keeps.
        if (OptionsHolder.getInstance().contributeWhenNotMoving) {
            contributeIB.setClickable(true);
        }

        if (ConfirmStateHolder.instance.inConfirmMode) {
            showConfirmView();
        }

        // Seeds the status image from the last known GPS state so a newly built panel need not
        // wait for the next updateGPSFix; updateNoWarningGraphic below may then replace it.
        int gpsFixState = GPSStatusHolder.getInstance().lastGPSStatus;
        if (gpsFixState == 2) {
            if ("MEDIUM".equals(WidgetSizeHolder.getInstance().getSelectedWidgetSize())) {
                panelgfxStatusIV.setImageResource(R.drawable.panel_medium_gps);
            } else if ("LARGE".equals(WidgetSizeHolder.getInstance().getSelectedWidgetSize())) {
                panelgfxStatusIV.setImageResource(R.drawable.panel_large_gps);
            } else if ("SMALL".equals(WidgetSizeHolder.getInstance().getSelectedWidgetSize())) {
                panelgfxStatusIV.setImageResource(R.drawable.panel_small_gps);
            }
        } else if (gpsFixState == 3) {
            if ("MEDIUM".equals(WidgetSizeHolder.getInstance().getSelectedWidgetSize())) {
                panelgfxStatusIV.setImageResource(R.drawable.panel_medium_gps);
            } else if ("LARGE".equals(WidgetSizeHolder.getInstance().getSelectedWidgetSize())) {
                panelgfxStatusIV.setImageResource(R.drawable.panel_large_gps);
            } else if ("SMALL".equals(WidgetSizeHolder.getInstance().getSelectedWidgetSize())) {
                panelgfxStatusIV.setImageResource(R.drawable.panel_small_gps);
            }
        }

        updateNoWarningGraphic(GPSStatusHolder.getInstance().lastGPSStatus);

        // Replays the stored location so speed and any warning appear at once; when no camera is
        // in range this call can already hide the panel.
        if (LocationHolder.getInstance().getLocation() != null) {
            updateWithNewLocation(LocationHolder.getInstance().getLocation());
        }

        if (BackgroundInfoHolder.getInstance().panelStartedDirectly) {
            // Runs SpeedCheckTask every 1000 ms after a first delay of 1000 ms, until stopTimers
            // cancels it.
            reportButtonTimer = new Timer();
            checkSpeedTask = new SpeedCheckTask(5, MultiSizePanel.this);
            reportButtonTimer.schedule(checkSpeedTask, 1000L, 1000L);
        }
    }

    @Override
    public final void internetIsAvailable() {
        // A colour change is posted only when the state flips, so repeated reports of the same
        // state do nothing; the speed-unit label turns green online and red offline.
        if (!lastInternetAvailableState) {
            lastInternetAvailableState = true;
            viewHandler.post(new Runnable() {
                @Override
                public void run() {
                    kmhmphTV.setTextColor(getResources().getColor(R.color.green));
                }
            });
        }
    }

    @Override
    public final void internetIsNotAvailable() {
        if (lastInternetAvailableState) {
            lastInternetAvailableState = false;
            viewHandler.post(new Runnable() {
                @Override
                public void run() {
                    kmhmphTV.setTextColor(getResources().getColor(R.color.red));
                }
            });
        }
    }

    @Override
    public final void setSpeedToZero() {
        // Posted through viewHandler so callers on other threads can reset the speed text.
        viewHandler.post(new Runnable() {
            @Override
            public void run() {
                speedTV.setText("0");
            }
        });
    }

    @Override
    public final void showConfirmView() {
        // The confirm row replaces the main and street rows; hideConfirmView brings both back.
        super.showConfirmView();
        panelConfirmTR.setVisibility(View.VISIBLE);
        panelMainTR.setVisibility(View.GONE);
        panelStreetTR.setVisibility(View.GONE);
    }

    @Override
    public final void hideConfirmView() {
        // Clearing canBeShownForFeedback below makes the feedback check in updateWithNewLocation
        // refuse this camera again while the flag stays false.
        confirmBlocking = false;
        if (this.lastLordetor != null) { // prevent NPE
            this.lastLordetor.canBeShownForFeedback = Boolean.FALSE;
        }
        // the prompt is closed: no cam left to answer for from the panel
        PanelLastLordetorToConfirmHolder.instance.lastLordetorForConfirmView = null;
        panelConfirmTR.setVisibility(View.GONE);
        panelMainTR.setVisibility(View.VISIBLE);
        // Without an active warning the name and bars are cleared; otherwise the bars are shown,
        // since setLordetorDistancesToLabels leaves them unshown while confirmBlocking is set.
        if (!lordetorActive) {
            panelNextCamNameTV.setText("");
            UniqueIdProvider.getInstance().removeNotification();
            hideDistanceBars();
        } else {
            distance1TV.setVisibility(View.VISIBLE);
            distance2TV.setVisibility(View.VISIBLE);
            distance3TV.setVisibility(View.VISIBLE);
            distance4TV.setVisibility(View.VISIBLE);
            distance5TV.setVisibility(View.VISIBLE);
        }
        panelStreetTR.setVisibility(View.VISIBLE);
    }

    @Override
    public final void updateWithNewLocation(final Location mLocation) {
        this.mLocation = mLocation;

        // Location.getSpeed is in metres per second: 25 m/s times 3.6 gives 90.0 km/h, and times
        // 2.237 gives about 55.9 mph, before the formatter turns the value into text.
        if (OptionsHolder.getInstance().getSpeedDisplay() == 0) { // KM/H
            kmhmphTV.setText(getContext().getString(R.string.speedKMH));
            speedTV.setText(Constants.dfSpeed0DigitNoThousandSeperator.format(mLocation.getSpeed()
                    * 3.6));
        } else { // MPH
            kmhmphTV.setText(getContext().getString(R.string.speedMPH));
            speedTV.setText(Constants.dfSpeed0DigitNoThousandSeperator.format(mLocation.getSpeed()
                    * 2.237));
        }

        // Only the first element of the returned list drives the checks below and the name, image
        // and stars shown.
        final LinkedList<Lordetor> targetArea = Calculator.calculateLordetorInTargetArea(mLocation,
                new Coordinate(mLocation.getLongitude(), mLocation.getLatitude()), mobileDistance, fixedDistance, angle,
                lordetorDB, miscDB);

        // A change from a section-control start in lastLordetor to any other nearest camera starts
        // the section-control timer; lastLordetor is updated only later, in
        // setLordetorDistancesToLabels, so this compares with the previous warning.
        if (targetArea.size() > 0) {
            if (!((Lordetor) targetArea.get(0)).isSectionControlStart()) {
                if (this.lastLordetor != null) {
                    if (this.lastLordetor.isSectionControlStart()) {
                        startSectionControlTimer();
                    }
                }
            }
        }

        if (targetArea.size() > 0) {
            // A camera in the list but farther than minimumDistanceForWarning counts as no
            // warning, so control falls through to the feedback and clearing steps below.
            if ((((Lordetor) targetArea.get(0)).getRoundedDistanceAsMetres() <= minimumDistanceForWarning)) {
                // Label and panel updates go through viewHandler so they run on its thread, while
                // lordetorActive is set at once so the later checks in this call and the next one
                // see the warning as active.
                viewHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (OptionsHolder.getInstance().isShowNotificationWhenInBackground()) {
                            UniqueIdProvider.getInstance().displayNotification(targetArea, mLocation.getSpeed());
                        }
                        setLordetorDistancesToLabels(targetArea);
                        setNextLordetorNameToLabel(targetArea.get(0));
                        if (!confirmBlocking) {
                            showPanel();
                        }
                        // A warning for a section-control end closes the section-control display
                        // at once.
                        if (targetArea.get(0).isSectionControlEnd()) {
                            hideSectionControl();
                        }
                    }
                });
                lordetorActive = true;
                // Returning here keeps lastLordetor, which the confirm step below needs once the
                // camera drops out of range.
                return;
            }
        }

        // Feedback is asked for only when the panel was started directly, for a mobile camera
        // whose type is not -1, while no confirmation is open and the camera still allows it.
        if (BackgroundInfoHolder.getInstance().panelStartedDirectly) {
            if (this.lastLordetor != null) {
                if ((this.lastLordetor.type != -1)
                        && (this.lastLordetor.mobile)
                        && (!confirmBlocking)
                        && (this.lastLordetor.canBeShownForFeedback)
                ) {
                    PanelLastLordetorToConfirmHolder.instance.lastLordetorForConfirmView = this.lastLordetor;
                    // lastLordetor stays set so the confirm view can refer to it; hideConfirmView
                    // later clears canBeShownForFeedback so it is not asked about twice.
                    showConfirmView();
                    return;
                }
            }
        }

        // Nothing in range and no feedback to ask for, so the warning state is cleared completely.
        hideDistanceBars();
        panelNextCamNameTV.setText("");
        UniqueIdProvider.getInstance().removeNotification();
        if ((this.lastLordetor != null) && (this.lastLordetor.isSectionControlEnd())) {
            hideSectionControl();
        }
        // lastLordetor is cleared only after the section-end check above, which still reads it.
        this.lastLordetor = null;
        lordetorActive = false;
        // lordetorActive is set false just above so that updateNoWarningGraphic, which skips its
        // work during a warning, redraws the idle graphic.
        updateNoWarningGraphic(GPSStatusHolder.getInstance().lastGPSStatus);
        if (!confirmBlocking) {
            LordetorApplication.getInstance().hidePanel();
        }
    }

    @Override
    public final void stopTimers() {
        // Each cancel sits behind a null check so stopTimers can run when a timer never started,
        // for example when the panel was not started directly; only the two timers are set back to
        // null.
        if (cleanConfirmViewsTask != null) {
            cleanConfirmViewsTask.cancel();
        }

        if (keepMobileCamTimer != null) {
            keepMobileCamTimer.cancel();
            keepMobileCamTimer = null;
        }

        if (checkSpeedTask != null) {
            checkSpeedTask.cancel();
        }

        if (reportButtonTimer != null) {
            reportButtonTimer.cancel();
            reportButtonTimer = null;
        }
    }

    @Override
    public final void updateGPSFix(final int gpsFixState) {
        // Same per-state handling as GpsFixUpdateTask kind 0, posted to viewHandler. State 1
        // clears only when no warning is active, state 2 only drops the active flag, and state 3
        // resets speed, warning and section control and hides the panel.
        viewHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gpsFixState == 1) {
                    if (!lordetorActive) {
                        panelNextCamNameTV.setText("");
                        UniqueIdProvider.getInstance().removeNotification();
                        hideDistanceBars();
                    }
                } else if (gpsFixState == 2) {
                    lordetorActive = false;
                } else if (gpsFixState == 3) {
                    lordetorActive = false;
                    speedTV.setText("0");
                    panelNextCamNameTV.setText("");
                    UniqueIdProvider.getInstance().removeNotification();
                    hideDistanceBars();
                    hideSectionControl();
                    LordetorApplication.getInstance().hidePanel();
                }
                updateNoWarningGraphic(gpsFixState);
            }
        });
    }

    /**
     * Redraws the idle status graphic and the empty star image only when no warning is active,
     * since during a warning setNextLordetorNameToLabel sets both. State 3 shows the GPS icon for
     * the size; otherwise option 2 loads a custom image, option 0 shows the distance icon and
     * option 1 a smiley.
     */
    public final void updateNoWarningGraphic(int gpsFixState) {
        if (!lordetorActive) {
            // Removes any gray filter left by an earlier offline draw, so it is reapplied below
            // only if still offline.
            panelgfxStatusIV.clearColorFilter();
            starIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_0_3_vertical));
            if (gpsFixState == 3) {
                if ("LARGE".equals(WidgetSizeHolder.getInstance().getSelectedWidgetSize())) {
                    Drawable gps = getResources().getDrawable(R.drawable.panel_large_gps);
                    panelgfxStatusIV.setImageDrawable(gps);
                } else if ("MEDIUM".equals(WidgetSizeHolder.getInstance().getSelectedWidgetSize())) {
                    Drawable gps = getResources().getDrawable(R.drawable.panel_medium_gps);
                    panelgfxStatusIV.setImageDrawable(gps);
                } else if ("SMALL".equals(WidgetSizeHolder.getInstance().getSelectedWidgetSize())) {
                    Drawable gps = getResources().getDrawable(R.drawable.panel_small_gps);
                    panelgfxStatusIV.setImageDrawable(gps);
                }
            } else {
                if (OptionsHolder.getInstance().getNoWarningGraphic() == 2) {
                    FileInputStream fis = null;
                    try {
                        // Reads the image from the app's private files; if it cannot be opened or
                        // decoded, or memory runs out, option 0 is written to the default
                        // preferences under noWarningGraphic.
                        fis = LordetorApplication.getInstance().openFileInput("no_warning.graphic");
                        Bitmap b = Common.scaleBitmapDown(getContext(), fis);
                        panelgfxStatusIV.setImageBitmap(b);
                    } catch (Exception | OutOfMemoryError e) {
                        L.e("Set 'no_warning.graphic' from sdcard to panelgfxStatusIV failed: ", e);
                        // fall back to the default graphic
                        SharedPreferences.Editor editor = PreferenceManager
                                .getDefaultSharedPreferences(LordetorApplication.getInstance()).edit();
                        editor.putInt("noWarningGraphic", 0);
                        editor.apply();
                    }
                    // The stream is closed after the try whether or not loading failed, and a
                    // close error is ignored.
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                        }
                    }
                }
                if (OptionsHolder.getInstance().getNoWarningGraphic() == 0) {
                    if ("LARGE".equals(WidgetSizeHolder.getInstance().getSelectedWidgetSize())) {
                        Drawable gfx = getResources().getDrawable(R.drawable.panel_large_distance_icon);
                        panelgfxStatusIV.setImageDrawable(gfx);
                    } else if ("MEDIUM".equals(WidgetSizeHolder.getInstance().getSelectedWidgetSize())) {
                        Drawable gfx = getResources().getDrawable(R.drawable.panel_medium_distance_icon);
                        panelgfxStatusIV.setImageDrawable(gfx);
                    } else if ("SMALL".equals(WidgetSizeHolder.getInstance().getSelectedWidgetSize())) {
                        Drawable gfx = getResources().getDrawable(R.drawable.panel_small_distance_icon);
                        panelgfxStatusIV.setImageDrawable(gfx);
                    }
                    // Greys the distance icon when the online option is off or no internet is
                    // available.
                    if (!OptionsHolder.getInstance().isOnline() || !LordetorApplication.isInternetAvailable()) {

                        panelgfxStatusIV.setColorFilter(
                                getResources().getColor(R.color.gray),
                                PorterDuff.Mode.SRC_ATOP
                        );
                    }
                } else if (OptionsHolder.getInstance().getNoWarningGraphic() == 1) {
                    if ("LARGE".equals(WidgetSizeHolder.getInstance().getSelectedWidgetSize())) {
                        Drawable gfx = getResources().getDrawable(R.drawable.ic_smiley_large);
                        panelgfxStatusIV.setImageDrawable(gfx);
                    } else if ("MEDIUM".equals(WidgetSizeHolder.getInstance().getSelectedWidgetSize())) {
                        Drawable gfx = getResources().getDrawable(R.drawable.ic_smiley_medium);
                        panelgfxStatusIV.setImageDrawable(gfx);
                    } else if ("SMALL".equals(WidgetSizeHolder.getInstance().getSelectedWidgetSize())) {
                        Drawable gfx = getResources().getDrawable(R.drawable.ic_smiley_small);
                        panelgfxStatusIV.setImageDrawable(gfx);
                    }
                }
            }
        }
    }

    @Override
    public final void disableContributeButton() {
        contributeIB.setImageDrawable(getDisabledContributeButton());
        // Disabled look, but still clickable when contributeWhenNotMoving is set, as in the
        // constructor.
        contributeIB.setClickable(OptionsHolder.getInstance().contributeWhenNotMoving);
    }

    @Override
    public final void enableContributeButton() {
        contributeIB.setImageDrawable(getEnabledContributeButton());
        contributeIB.setClickable(true);
    }

    /**
     * Colours the distance bars by the nearest camera and keeps it as lastLordetor; the bars are
     * shown unless a confirmation blocks the panel.
     */
    public final void setLordetorDistancesToLabels(final LinkedList<Lordetor> lordetorList) {
        // The list must not be empty, as get(0) on an empty LinkedList throws;
        // updateWithNewLocation only posts this call with at least one camera.
        final Lordetor firstLordetor = lordetorList.get(0);
        // Storing the camera here is what later lets updateWithNewLocation spot a passed section
        // start and ask for feedback once the camera is out of range.
        keepLastLordetor(firstLordetor);
        colourDistanceBars(firstLordetor, distance1TV, distance2TV, distance3TV, distance4TV, distance5TV);
        // While a confirmation blocks, the bars are coloured but not shown; hideConfirmView shows
        // them again if the warning is still active.
        if (!confirmBlocking) {
            distance1TV.setVisibility(View.VISIBLE);
            distance2TV.setVisibility(View.VISIBLE);
            distance3TV.setVisibility(View.VISIBLE);
            distance4TV.setVisibility(View.VISIBLE);
            distance5TV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the street of the camera, its image in place of the status graphic and its stars
     * (1 to 3 for a mobile camera, else the empty 0/3 image that updateNoWarningGraphic sets too).
     */
    public final void setNextLordetorNameToLabel(final Lordetor lordetor) {
        panelNextCamNameTV.setText(lordetor.getStreet());
        panelgfxStatusIV.clearColorFilter();
        panelgfxStatusIV.setImageDrawable(LordetorHelper.getLordetorImageForPanel(lordetor, getContext()));
        final int[] stars = {R.drawable.ic_star_0_3_vertical, R.drawable.ic_star_1_3_vertical, R.drawable.ic_star_2_3_vertical, R.drawable.ic_star_3_3_vertical};
        // Stars outside 1 to 3 fall back to index 0: a value of 2 picks ic_star_2_3_vertical,
        // while 0, 4 or -1 pick the empty image.
        starIV.setImageDrawable(getResources().getDrawable(stars[lordetor.stars >= 1 && lordetor.stars <= 3 ? lordetor.stars : 0]));
    }

    /**
     * Makes the panel visible for a warning (in the warnings-only mode it is hidden otherwise).
     */
    public final void showPanel() {
        LordetorApplication.getInstance().unhidePanel();
    }

    @Override
    public final void hideDistanceBars() {
        // INVISIBLE rather than GONE keeps the bars' space in the layout, so the row does not
        // shift when they reappear.
        distance1TV.setVisibility(View.INVISIBLE);
        distance2TV.setVisibility(View.INVISIBLE);
        distance3TV.setVisibility(View.INVISIBLE);
        distance4TV.setVisibility(View.INVISIBLE);
        distance5TV.setVisibility(View.INVISIBLE);
    }

}
