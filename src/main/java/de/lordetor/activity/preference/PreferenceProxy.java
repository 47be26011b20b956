package de.lordetor.activity.preference;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.lordetor.application.LordetorApplication;

/**
 * A proxy which gives access to the SharedPreferences.
 */
public class PreferenceProxy {

    /**
     * These key strings are what is stored on the device; renaming one makes existing settings
     * fall back to their defaults.
     */
    private static final String mobileRedlightWarningPreference = "mobileRedlightWarningPreference";

    private static final String mobileVelocityWarningPreference = "mobileVelocityWarningPreference";

    private static final String mobileDistanceWarningPreference = "mobileDistanceWarningPreference";

    private static final String solidRedlightWarningPreference = "solidRedlightWarningPreference";

    private static final String solidVelocityWarningPreference = "solidVelocityWarningPreference";

    private static final String solidSectionControlWarningPreference = "solidSectionControlWarningPreference";

    private static final String solidCombiWarningPreference = "solidCombiWarningPreference";

    private static final String tailbackWarningPreference = "tailbackWarningPreference";

    private static final String accidentWarningPreference = "accidentWarningPreference";

    private static final String roadworksWarningPreference = "roadworksWarningPreference";

    private static final String obstacleWarningPreference = "obstacleWarningPreference";

    private static final String wetWarningPreference = "wetWarningPreference";

    private static final String viewWarningPreference = "viewWarningPreference";

    /**
     * The two elementary school keys are the only ones whose default below is false; every other
     * warning defaults to enabled.
     */
    private static final String elementarySchoolStudentWarningPreference = "elementarySchoolStudentWarningPreference";

    private static final String elementarySchoolWarningPreference = "elementarySchoolWarningPreference";

    private static PreferenceProxy instance;

    private final SharedPreferences prefs;

    /**
     * Private constructor.
     */
    private PreferenceProxy() {
        // Reads the application's default SharedPreferences, so LordetorApplication must already be
        // set up before the first getInstance call.
        prefs = PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance());
    }

    /**
     * @return PreferenceProxy instance.
     */
    public static synchronized PreferenceProxy getInstance() {
        // Synchronized creation means concurrent callers all share the one SharedPreferences
        // handle.
        if (PreferenceProxy.instance == null) {
            PreferenceProxy.instance = new PreferenceProxy();
        }

        return PreferenceProxy.instance;
    }

    /**
     * @return Mobile redlight warning enabled?
     */
    public boolean isMobileRedlightWarning() {
        // A missing key reads as true, so a fresh install warns about mobile redlight cameras
        // until the user turns it off.
        return prefs.getBoolean(mobileRedlightWarningPreference, true);
    }

    /**
     * @return Mobile velocity warning enabled?
     */
    public boolean isMobileVelocityWarning() {
        return prefs.getBoolean(mobileVelocityWarningPreference, true);
    }

    /**
     * @return Mobile distance warning enabled?
     */
    public boolean isMobileDistanceWarning() {
        return prefs.getBoolean(mobileDistanceWarningPreference, true);
    }

    /**
     * @return Solid redlight warning enabled?
     */
    public boolean isSolidRedlightWarning() {
        return prefs.getBoolean(solidRedlightWarningPreference, true);
    }

    /**
     * @return Solid velocity warning enabled?
     */
    public boolean isSolidVelocityWarning() {
        return prefs.getBoolean(solidVelocityWarningPreference, true);
    }

    /**
     * @return Solid Section Control warning enabled?
     */
    public boolean isSolidSectionControlWarning() {
        return prefs.getBoolean(solidSectionControlWarningPreference, true);
    }

    /**
     * @return Solid combi warning enabled?
     */
    public boolean isSolidCombiWarning() {
        return prefs.getBoolean(solidCombiWarningPreference, true);
    }

    /**
     * @return Tailback warning enabled?
     */
    public boolean isTailbackWarning() {
        return prefs.getBoolean(tailbackWarningPreference, true);
    }

    /**
     * @return Accident warning enabled?
     */
    public boolean isAccidentWarning() {
        return prefs.getBoolean(accidentWarningPreference, true);
    }

    /**
     * @return Roadworks warning enabled?
     */
    public boolean isRoadworksWarning() {
        return prefs.getBoolean(roadworksWarningPreference, true);
    }

    /**
     * @return Obstacle warning enabled?
     */
    public boolean isObstacleWarning() {
        return prefs.getBoolean(obstacleWarningPreference, true);
    }

    /**
     * @return Wet warning enabled?
     */
    public boolean isWetWarning() {
        return prefs.getBoolean(wetWarningPreference, true);
    }

    /**
     * @return View warning enabled?
     */
    public boolean isViewWarning() {
        return prefs.getBoolean(viewWarningPreference, true);
    }

    /**
     * @return ElementarySchool-student warning enabled?
     */
    public boolean isElementarySchoolStudentWarning() {
        // A missing key reads as false, unlike the warnings above, so this one has to be switched
        // on.
        return prefs.getBoolean(elementarySchoolStudentWarningPreference, false);
    }

    /**
     * @return ElementarySchool warning enabled?
     */
    public boolean isElementarySchoolWarning() {
        // Also defaults to false when the key has never been stored.
        return prefs.getBoolean(elementarySchoolWarningPreference, false);
    }
}
