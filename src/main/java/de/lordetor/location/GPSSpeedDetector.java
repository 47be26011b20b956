/*
 * Tracks positive GPS speeds from the shared location listener and tells registered observers when
 * a reading of zero or less arrives. The detector returned by getInstance registers itself with
 * the listener in its constructor. Each later fix runs updateWithNewLocation, which pushes
 * positive speeds onto a newest-first history capped at 200 and rearms a Timer with a
 * SpeedCheckTask whose delay depends on whether the speed fell. The timer and task are static, so
 * every detector instance shares and replaces the same pair.
 */
package de.lordetor.location;

import android.location.Location;

import de.lordetor.application.LordetorApplication;
import de.lordetor.common.PropertyHelper;
import de.lordetor.logging.L;
import de.lordetor.util.SpeedCheckTask;
import de.lordetor.location.LordetorGPSListener.ILordetorGPSListenerObserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Timer;

public final class GPSSpeedDetector implements ILordetorGPSListenerObserver {

    /**
     * Observers told when the speed drops to zero (standstill).
     */
    public interface IGPSSpeedDetectorObservable {
        void setSpeedToZero();
    }

    /**
     * Set lazily by getInstance; the public constructor can still build further detectors, and
     * each one registers itself with the listener.
     */
    public static GPSSpeedDetector instance;
    public LordetorGPSListener bgl;

    public GPSSpeedDetector() {
        this.initBgl();
    }

    public static synchronized GPSSpeedDetector getInstance() {
        if (instance == null) {
            instance = new GPSSpeedDetector();
        }
        return instance;
    }

    public final ArrayList observers = new ArrayList();
    
    /**
     * Raw list of GPSSpeed entries with the newest at the front; updateWithNewLocation compares
     * against getFirst and trims from the back once the size passes 200.
     */
    public final LinkedList gpsSpeeds = new LinkedList();
    public static SpeedCheckTask setSpeedToZeroTask;
    public static Timer checkNoSpeedtimer;

    @Override
    public void updateWithNewLocation(Location location) {
        float gpsSpeed = location.getSpeed();
        if (gpsSpeed > 0) {
            // Every positive reading drops the pending check, so at most one check stays
            // scheduled, timed from the latest positive reading.
            if (GPSSpeedDetector.setSpeedToZeroTask != null) {
                GPSSpeedDetector.setSpeedToZeroTask.cancel();
            }
            if (GPSSpeedDetector.checkNoSpeedtimer != null) {
                GPSSpeedDetector.checkNoSpeedtimer.cancel();
            }
            // The history is tested before the new speed is added, so the very first positive
            // reading schedules no check; only the second and later ones do.
            if (gpsSpeeds.size() > 0) {
                GPSSpeedDetector.checkNoSpeedtimer = new Timer();
                GPSSpeedDetector.setSpeedToZeroTask = new SpeedCheckTask(3, this);
                // a falling speed is checked for standstill sooner than a steady or rising one
                if (gpsSpeed < ((GPSSpeed) gpsSpeeds.getFirst()).speed) {
                    // With timeToCheckForNoSpeed at 4, a drop such as 10.0 to 8.5 runs the task
                    // after 4000 ms and then every 4000 ms; an equal or higher speed uses 12000 ms
                    // for both.
                    GPSSpeedDetector.checkNoSpeedtimer.schedule(GPSSpeedDetector.setSpeedToZeroTask, (long)timeToCheckForNoSpeed * 1000, (long)timeToCheckForNoSpeed * 1000);
                } else {
                    GPSSpeedDetector.checkNoSpeedtimer.schedule(GPSSpeedDetector.setSpeedToZeroTask, (long)timeToCheckForNoSpeed * 1000 * 3, (long)timeToCheckForNoSpeed * 1000 * 3);
                }
            }

            GPSSpeed speed = new GPSSpeed();
            speed.speedDate = new Date();
            speed.speed = gpsSpeed;
            // Stored only after the comparison above, so getFirst there still held the previous
            // reading.
            gpsSpeeds.addFirst(speed);
            if (gpsSpeeds.size() > 200) {
                gpsSpeeds.removeLast();
            }
        } else {
            // A zero speed tells every observer at once; each entry must be a
            // GPSSpeedDetector.IGPSSpeedDetectorObservable or the cast throws.
            for(Object observer : observers) {
                // Zero or negative readings leave the history and any scheduled check as they are.
                GPSSpeedDetector.IGPSSpeedDetectorObservable observable = (GPSSpeedDetector.IGPSSpeedDetectorObservable) observer;
                observable.setSpeedToZero();
            }
        }
    }

    /**
     * In seconds; the scheduling code multiplies it by 1000 for the Timer's milliseconds.
     */
    private static final int timeToCheckForNoSpeed = 4;

    @Override
    public void updateGPSFix(int gpsFix) {
    }

    @Override
    public void gpsDisabled() {
    }

    @Override
    public void gpsEnabled() {
    }

    /**
     * Reuses LordetorGPSListener.instance when it is set; otherwise it creates the listener from
     * three property strings, multiplying the two interval values by 1000. If a property is
     * missing or not a number, the exception is logged and addObserver is skipped, so no location
     * updates reach this detector.
     */
    public final void initBgl() {
        Properties properties = PropertyHelper.getProperties(LordetorApplication.getInstance().getResources());
        try {
            if (LordetorGPSListener.instance == null) {
                bgl = LordetorGPSListener.getInstance(
                        Integer.valueOf((String) properties.get("MIN_DISTANCE_FOR_GPS")),
                        Integer.valueOf((String) properties.get("MIN_INTERVAL_VALUE")) * 1000,
                        Integer.valueOf((String) properties.get("MINUS_MINUS_INTERVAL_VALUE")) * 1000);
            } else {
                bgl = LordetorGPSListener.instance;
            }

            bgl.addObserver(this);
        } catch (Exception e) {
            L.e("Exception during startup at trying to obtain a GPS Provider: ", e);
        }
    }

    @Override
    public String toString() {
        return "GPSSpeedDetector{" +
                "gpsSpeeds=" + gpsSpeeds +
                ", timeToCheckForNoSpeed=" + timeToCheckForNoSpeed +
                ", checkNoSpeedtimer=" + checkNoSpeedtimer +
                ", observers=" + observers +
                '}';
    }
}
