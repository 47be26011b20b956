/*
 * As a TimerTask, each run reads the application's current location and compares it with the last
 * recorded one. When the move is large enough, it builds an Fcd sample and appends it to the
 * shared FCDData buffer. The sample holds the time, speed, bearing, coordinates rounded to six
 * places and the accuracy. mLastLocation is the only state kept from one run to the next.
 */
package de.lordetor.application;

import android.location.Location;

import de.lordetor.common.Constants;
import de.lordetor.common.PropertyHelper;
import de.lordetor.requests.fcd.FCDData;
import de.lordetor.requests.fcd.Fcd;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.TimerTask;

/**
 * Timer task that records a floating-car-data sample whenever the position has moved more than
 * MIN_DISTANCE_FOR_GPS metres since the last recorded sample.
 */
public final class FCDSampleTask extends TimerTask {
    /**
     * Null until the first sample is added. After that it holds the same Location reference the
     * application had when that sample was recorded.
     */
    public Location mLastLocation;
    public final LordetorApplication application;
    /**
     * This is read once, when the task is built. A missing or non-numeric property throws here, so
     * the task is never created.
     */
    public final float minDistance = Float.valueOf((String)PropertyHelper.getProperties(LordetorApplication.getInstance().getResources()).get("MIN_DISTANCE_FOR_GPS"));

    public FCDSampleTask(LordetorApplication application) {
        super();
        this.application = application;
    }

    @Override
    public final void run() {
        LordetorApplication application = this.application;
        Location mLocation = application.mLocation;
        if (mLocation != null) {
            Location mLastLocation = this.mLastLocation;
            // The first fix is always recorded, because there is no earlier location to measure
            // against.
            if (mLastLocation == null || mLocation.distanceTo(mLastLocation) > minDistance) {
                try {
                    Fcd fcd = new Fcd(0);
                    // Whole seconds, truncated by integer division, so 12345 ms becomes 12.
                    fcd.setTime(System.currentTimeMillis() / 1000);
                    double speed = application.mLocation.getSpeed();
                    DecimalFormat dfSpeed0DigitNoThousandSeperator = Constants.dfSpeed0DigitNoThousandSeperator;
                    // The speed is converted from m/s to km/h and truncated, for example 13.9 m/s
                    // becomes 50.
                    fcd.setCsp(String.valueOf((int)(speed * 3.6d)));
                    // The bearing in degrees is truncated, so 359.9 becomes 359.
                    fcd.setDir(String.valueOf((int)application.mLocation.getBearing()));
                    Locale locale = Locale.ENGLISH;
                    Double lat = Double.valueOf(application.mLocation.getLatitude());
                    // Locale.ENGLISH forces a '.' decimal separator, so parseDouble does not fail
                    // in locales that use ','. The value is rounded to six places, about 0.1 m.
                    String latNew = String.format(locale, "%.6f", new Object[]{lat});
                    fcd.setLat(Double.parseDouble(latNew));
                    Double longVar = Double.valueOf(application.mLocation.getLongitude());
                    String lngNew = String.format(locale, "%.6f", new Object[]{longVar});
                    fcd.setLng(Double.parseDouble(lngNew));
                    // The accuracy is rounded to the nearest whole number, so 4.5 becomes 5.
                    fcd.setAcc(Math.round(application.mLocation.getAccuracy()));
                    FCDData.getInstance().getFcd().add(fcd);
                    // The last location moves forward only after a sample has been added, so a
                    // failed sample is tried again on the next run.
                    this.mLastLocation = application.mLocation;
                } catch (Exception e) {
                    // Any failure throws away all samples buffered so far, not just the current
                    // one.
                    FCDData.getInstance().getFcd().clear();
                }
            }
        }
    }
}
