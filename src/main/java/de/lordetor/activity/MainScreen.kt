/*
 * Drives the main warning screen: each location update runs updateScreen, which asks Calculator
 * for entries in the search area and paints the nearest two, the distance bars, the direction
 * arrow and the stars, or falls back to the empty, no-GPS, confirm or section-control views. Flags
 * such as confirmBlocking, scAlertActive, menuActive and currentRightMenuState are shared by every
 * method and decide which rows may change. onCreate loads properties, then initScreen registers
 * observers, reads thresholds and calls initViews; onDestroy undoes this. Observer callbacks post
 * view work to viewHandler, and the permission checks chain from location to notifications through
 * onRequestPermissionsResult.
 */
package de.lordetor.activity

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.GnssStatus
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.os.SystemClock
import android.preference.PreferenceManager
import android.provider.Settings
import android.util.TypedValue
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.AbsoluteLayout
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewSwitcher

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.briraria.plus.R

import de.lordetor.activity.preference.Options
import de.lordetor.activity.preference.SharedPreferenceReader
import de.lordetor.activity.preference.SpeedDisplayRadioGroup
import de.lordetor.activity.preference.SpeedDisplayRadioGroup.ISpeedDisplayRadioGroupObserver
import de.lordetor.application.LordetorApplication
import de.lordetor.common.BackgroundInfoHolder
import de.lordetor.common.BadgeView
import de.lordetor.common.LordetorWarningNotificationSoundPlayer
import de.lordetor.common.ConfirmStateHolder
import de.lordetor.common.Constants
import de.lordetor.common.DBInfoHolder
import de.lordetor.common.GPSStatusHolder
import de.lordetor.common.InternetReachability
import de.lordetor.common.InternetReachability.IInternetReachabilityObserver
import de.lordetor.common.JsonConfigHolder
import de.lordetor.common.LordetorHelper
import de.lordetor.common.OptionsHolder
import de.lordetor.common.OptionsHolder.IOnlineObserver
import de.lordetor.common.PropertyHelper
import de.lordetor.common.StatsHolder
import de.lordetor.common.StatsHolder.IStatsObserverActivity
import de.lordetor.common.UniqueIdProvider
import de.lordetor.common.VersionHolder
import de.lordetor.common.ViewElementsHolder
import de.lordetor.database.MiscDB
import de.lordetor.dialog.LordetorAlertDialog
import de.lordetor.location.Lordetor
import de.lordetor.location.Calculator
import de.lordetor.location.LordetorArea
import de.lordetor.location.LordetorGPSListener
import de.lordetor.location.LordetorGPSListener.ILordetorGPSListenerObserver
import de.lordetor.location.Coordinate
import de.lordetor.location.GPSSpeedDetector
import de.lordetor.location.GPSSpeedDetector.IGPSSpeedDetectorObservable
import de.lordetor.location.LastLordetor
import de.lordetor.location.Triangle
import de.lordetor.logging.L
import de.lordetor.requests.StatsRequestTask
import de.lordetor.requests.model.config.JsonConfig
import de.lordetor.service.BinderTask
import de.lordetor.util.Common

import java.io.FileInputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.LinkedList
import java.util.Locale
import java.util.Properties
import java.util.Timer
import java.util.TimerTask

class MainScreen : BaseActivity(), ILordetorGPSListenerObserver, IDatabaseObserverActivity,
    IInternetReachabilityObserver, IGPSSpeedDetectorObservable, IConfirmActionObserver,
    ContributeButtonDispatcher.IContributeableObserverActivity, IStatsObserverActivity,
    IOnlineObserver, ISpeedDisplayRadioGroupObserver {
    /**
     * Six distance thresholds loaded from properties in initScreen and compared with
     * roundedDistanceAsMetres in updateScreen. FIRST gates the whole warning state (green rows,
     * arrow, stars); SECOND to SIXTH choose how many rows turn red, and those bands only split
     * cleanly when SECOND >= THIRD >= FOURTH >= FIFTH >= SIXTH. All stay 0 until initScreen runs,
     * so before that only a distance of 0 or less counts as inside the first warning distance.
     */
    var OPTICAL_FIFTH_WARNING_IN_METERS = 0
    var OPTICAL_FIRST_WARNING_IN_METERS = 0
    var OPTICAL_FOURTH_WARNING_IN_METERS = 0
    var OPTICAL_SECOND_WARNING_IN_METERS = 0
    var OPTICAL_SIXTH_WARNING_IN_METERS = 0
    var OPTICAL_THIRD_WARNING_IN_METERS = 0
    /**
     * updateScreen divides this by 1000.0 before comparing it with Calculator.getDistanceVincenty,
     * so a property of 300 becomes a limit of 0.3.
     */
    var SHOW_FEEDBACK_MIN_DISTANCE_IN_METERS = 0.0
    var advertisingWebView: WebView? = null
    /**
     * Read from the ANGLE property in initScreen and passed unchanged to
     * Calculator.calculateLordetorInTargetArea together with the two seek distances.
     */
    var angle = 0f
    /**
     * Fires MainScreenTimerTask mode 2 ten seconds after the last touch; initBlackModeTimer
     * cancels and replaces it on every dispatched touch, and onPause and onDestroy cancel it.
     */
    var blackModeTimer: Timer? = null

    @Volatile
    var confirmBlocking = false

    /**
     * Seek distance for fixed entries from FIX_SEEK_DISTANCE_IN_METERS; it and mobileDistance go
     * to calculateLordetorInTargetArea on every update.
     */
    var fixedDistance = 0.0
    /**
     * updateGPSInfoDialog does its work only while this dialog exists and is showing.
     */
    var gpsInfoDialog: LordetorAlertDialog? = null
    /**
     * Kept so checkLocationPermission can dismiss the previous location rationale dialog before
     * another is built; both dialogs are rebuilt each time a rationale is due.
     */
    var locationBackgroundPermissionDialog: LordetorAlertDialog? = null
    var locationPermissionDialog: LordetorAlertDialog? = null
    /**
     * Proximity listener registered by initBlackMode; an older one is unregistered before a new
     * one is registered, and onPause unregisters it.
     */
    var mLordetorSensorEventListener: LordetorSensorEventListener? = null
    /**
     * Set only when a black-mode preference is on; dispatchTouchEvent routes touches to it while
     * the ViewSwitcher shows child 1.
     */
    var mDetector: GestureDetector? = null
    var mSensorManager: SensorManager? = null
    /**
     * Child 1 is the black screen in every check in this class; the field stays null when no
     * black-mode preference is on, and each check tests for null first.
     */
    var mViewSwitcher: ViewSwitcher? = null
    var mobileDistance = 0.0
    var newsWebViewTouchDownY = 0f
    /**
     * Created in onCreate; initScreen sets inPurgeable on it, so initScreen throws if it runs
     * before onCreate.
     */
    var o: BitmapFactory.Options? = null
    /**
     * Used in onCreate to ask whether battery optimizations are ignored for this package.
     */
    var powerManager: PowerManager? = null

    /**
     * True while the section-control warning text is shown; set at the end of
     * showSectionControlView and cleared by removeScAlertViews. cleanScreen skips most of its
     * reset while it is true.
     */
    @Volatile
    var scAlertActive = false

    @Volatile
    var scBlinkOn = false

    /**
     * True from the moment scBlinkTimer starts until updateScreen stops the blinking for an entry
     * that is not a section control; while true, cleanScreen and cleanScreenForNoGPS leave the
     * section-control icon as it is.
     */
    @Volatile
    var scBlinkingActive = false

    /**
     * Registered for ACTION_SCREEN_ON in onCreate and unregistered in onDestroy, where a failure
     * to unregister is ignored.
     */
    var screenReceiver: ScreenStateReceiver? = null

    var silenceButton: ImageView? = null
    var silenceButtonText: TextView? = null

    /**
     * onResume cancels both of these before it resets the silence button.
     */
    var silenceTimer: Timer? = null
    var silenceTimerCounter: Timer? = null
    /**
     * Picks how onConfigurationChanged repaints the silence button: -1 gives black and the audio
     * or no-audio icon from the playSounds preference, while 300000, 600000 and 900000 give three
     * gray tints. onResume writes -1 whenever playSounds is true, and also when it is false and
     * the field already holds -1.
     */
    var delaySilenceTimer: Long = -1

    /**
     * initViews binds these again after every setContentView, so each re-inflation leaves them
     * pointing at the new layout. Most methods use them with !!, which throws if they run before
     * initViews.
     */
    var lordetorImageIV: ImageView? = null
    var userImageIV: ImageView? = null
    var lordetorImageConfirmIV: ImageView? = null
    var lordetorStarsIV: ImageView? = null
    var camTypeIV1: ImageView? = null
    var camTypeIV2: ImageView? = null
    var arrowIV: ImageView? = null
    var scIV: ImageView? = null
    var settingsIV: ImageView? = null
    var contributeIV: ImageView? = null
    var switchIV: ImageView? = null
    var distanceTV1: TextView? = null
    var distanceTV2: TextView? = null
    var speedTV: TextView? = null
    var kmhTV: TextView? = null
    var camIndicatorTV: TextView? = null
    var numberOfUsersTV: TextView? = null
    var distance1TR: TableRow? = null
    var distance2TR: TableRow? = null
    var distance3TR: TableRow? = null
    var distance4TR: TableRow? = null
    var distance5TR: TableRow? = null
    var mainInfoRow: TableRow? = null
    var text1Row: TableRow? = null
    var text2Row: TableRow? = null
    var mainInfoRowConfirm: TableRow? = null
    var bottomNormalRow: TableRow? = null
    var bottomConfirmRow: TableRow? = null
    var menuScrollView: ScrollView? = null
    var infoSV: ScrollView? = null
    var streetStatusTV: TextView? = null
    var streetTV: TextView? = null
    /**
     * lordetorDB is closed and reopened on each onResume and then checked by
     * LordetorApplication.checkStaticDbOrLordetorDb; both databases are passed to
     * calculateLordetorInTargetArea on every update.
     */
    var lordetorDB: MiscDB? = null
    var miscDB: MiscDB? = null
    /**
     * Main-looper handler created in onCreate; observer callbacks for internet, stats, speed and
     * GPS fix post MainScreenUpdater and FixAcquiredRunnable work here instead of touching views
     * directly.
     */
    var viewHandler: Handler? = null
    var settingsBadge: BadgeView? = null
    /**
     * Shared LordetorGPSListener: initScreen takes the existing instance or creates it from three
     * properties, then adds this activity as an observer; onDestroy removes it.
     */
    var bgl: LordetorGPSListener? = null
    /**
     * Last location from updateWithNewLocation; onActivityResult 90 passes it to ReportScreen,
     * setCamAroundNumbers counts around it and removeConfirmViews redraws from it. Null until the
     * first update.
     */
    var mLocation: Location? = null
    /**
     * Entry that was first on the previous update. updateScreen replaces it when the first id
     * changes, and its canBeShownForFeedback and canBeShowForScAlert flags, set while it was near,
     * decide whether the confirm or section-control view opens once it is no longer first.
     * cleanScreen and cleanScreenForNoGPS set it to null.
     */
    var lastLordetor: LastLordetor? = null
    /**
     * The entry the confirm view shows; updateScreen sets it just before calling showConfirmView,
     * which reads its id, street and danger flag.
     */
    var lastLordetorForConfirmView: LastLordetor? = null
    /**
     * Loaded from PropertyHelper in onCreate and again in initScreen. Values are read with as
     * String and then parsed, so a missing key or a non-numeric value throws at the point of use.
     */
    var properties: Properties? = null
    /**
     * timerSpeed and checkMobileDBDateTimer are created in onCreate; only the latter is scheduled
     * in this class. onDestroy cancels every timer field.
     */
    var timerSpeed: Timer? = null
    /**
     * Each of these is replaced by a new Timer before scheduling, because a cancelled
     * java.util.Timer cannot schedule again.
     */
    var removeNoMoveAlertTimer: Timer? = null
    var removeScAlertTimer: Timer? = null
    /**
     * Confirm-view timers, created by showConfirmView only when null and cancelled and nulled by
     * removeConfirmViews, so one confirm episode runs one countdown.
     */
    var keepMobileCamTimer: Timer? = null
    var keepMobileCamCounterTimer: Timer? = null

    /**
     * Section-control blink timers, created by showSectionControlView only when null; updateScreen
     * cancels and nulls both when the warned entry is not a section control.
     */
    var scBlinkTimer: Timer? = null
    var scBlinkStopTimer: Timer? = null

    /**
     * statsTimer ends the users-around mode 20 s after onClickUsers turns it on; pointsTimer
     * animates waiting dots every 500 ms; noStatsResultTimer fires once after 10 s.
     * stopPointsTimer and stopNoStatsResultTimer null them so a later start makes new ones.
     */
    var statsTimer: Timer? = null
    var pointsTimer: Timer? = null
    /**
     * Runs MainScreenTimerTask mode 0 every 300000 ms, starting 300000 ms after onCreate.
     */
    var checkMobileDBDateTimer: Timer? = null
    var noStatsResultTimer: Timer? = null
    var webMapLoaded = false

    /**
     * Last reported reachability; internetIsAvailable and internetIsNotAvailable act only when the
     * state flips, so repeated reports post no extra updates. initScreen starts it at true.
     */
    @Volatile
    var lastInternetAvailableState = false

    /**
     * True while the settings menu replaces the info rows; onClickMenu toggles it and
     * setRightMenuToInfo clears it. cleanScreen, removeConfirmViews and updateScreen keep
     * mainInfoRow hidden while it is set.
     */
    @Volatile
    var menuActive: Boolean = false
    /**
     * Id of the entry shown in the confirm view, copied from lastLordetorForConfirmView;
     * confirmLordetor sends its absolute value.
     */
    var currentToConfirmLordetorId = 0
    /**
     * Reset to MOBILE_CAM_RETAINED_IN_SECONDS each time showConfirmView runs.
     */
    var confirmCamCounterPos = 0
    val grayColorForFirstLine = Color.parseColor("#8d8d8d")
    val grayColorForSecondLine = Color.parseColor("#8d8d8d")
    /**
     * Fetched in onCreate; initScreen shows the GPS dialog when it is null or the GPS provider is
     * off.
     */
    var locationManager: LocationManager? = null
    /**
     * Set at the end of initScreen; onConfigurationChanged runs the whole initScreen while it is
     * false and only initViews afterwards, so observers and thresholds are set up once.
     */
    var initScreenDone = false
    /**
     * PictureDrawables built from raw resources in initViews on every inflation; the switch and
     * settings icons swap between them as the right-side state changes.
     */
    var svgMenuSettingDrawable: PictureDrawable? = null
    var svgPanelGfxDrawable: PictureDrawable? = null
    var svgUserDrawable: PictureDrawable? = null
    var svgUserAroundDrawable: PictureDrawable? = null
    var svgContributeButtonActiveDrawable: PictureDrawable? = null
    var svgContributeButtonDeActivedDrawable: PictureDrawable? = null
    var svgInfoMapDrawable: PictureDrawable? = null

    // 1 = info, 2 = map, 3 = main panel
    var currentRightMenuState: Int = 3

    /**
     * Remembers that the map WebView was visible when showConfirmView hid it or
     * onConfigurationChanged removed it; removeConfirmViews and onConfigurationChanged show the
     * map again and reset this to false.
     */
    var showWebView = false

    /**
     * True once updateScreen reaches the first warning distance; cleared when the screen is
     * cleaned because no entry remains, or when updateNoWarningGraphic sees GPS status 3.
     */
    @Volatile
    var isInWarningMode = false
    /**
     * Last error count handed to updateGPSInfoDialog.
     */
    var errorCount = 0
    /**
     * Each flag marks a permission request still awaiting its answer, so the check methods do not
     * ask twice; onSaveInstanceState stores them, onCreate restores them and the matching branch
     * of onRequestPermissionsResult clears them.
     */
    var mResolvingLocationPermission = false
    var mResolvingLocationBackgroundPermission = false
    var mResolvingPhoneStatePermission = false
    var mResolvingBluetoothPermission = false
    var mResolvingNotificationPermission = false

    /**
     * Builds a full-size scroll view with a centred broken-sign image, the oops text and the
     * message text, padded 48 dp from the top. The two text margins are set on the LayoutParams
     * objects the views already hold, so setting them after addView still applies at the first
     * layout pass.
     */
    fun buildErrorViewForWebView(): ScrollView {
        val errorScrollView = ScrollView(this)
        errorScrollView.layoutParams = AbsoluteLayout.LayoutParams(
            AbsoluteLayout.LayoutParams.MATCH_PARENT,
            AbsoluteLayout.LayoutParams.MATCH_PARENT,
            0,
            0
        )
        val errorContainer = LinearLayout(this)
        val containerParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
        )
        containerParams.gravity = Gravity.CENTER
        errorContainer.layoutParams = containerParams
        errorContainer.setPadding(0, Common.convertDpToPixel(48f, this).toInt(), 0, 0)
        errorContainer.orientation = LinearLayout.VERTICAL
        errorContainer.gravity = Gravity.CENTER
        val errorImage = ImageView(this)
        errorImage.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        )
        errorImage.adjustViewBounds = true
        errorImage.setImageResource(R.drawable.stop_sign_broken)
        val oopsText = TextView(this)
        oopsText.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        )
        oopsText.text = resources.getString(R.string.oops) + ", "
        oopsText.setTypeface(null, Typeface.BOLD)
        oopsText.setTextColor(resources.getColor(R.color.black))
        oopsText.gravity = Gravity.CENTER
        val messageText = TextView(this)
        messageText.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        )
        messageText.text = resources.getString(R.string.somethingBraked) + "."
        messageText.setTextColor(resources.getColor(R.color.black))
        messageText.gravity = Gravity.CENTER
        errorContainer.addView(errorImage)
        errorContainer.addView(oopsText)
        errorContainer.addView(messageText)
        (oopsText.layoutParams as LinearLayout.LayoutParams)
            .setMargins(0, Common.convertDpToPixel(48f, this).toInt(), 0, 0)
        (messageText.layoutParams as LinearLayout.LayoutParams)
            .setMargins(0, Common.convertDpToPixel(8f, this).toInt(), 0, 0)
        errorScrollView.addView(errorContainer)
        return errorScrollView
    }

    /**
     * Terminates the app through LordetorApplication when terminate is true; with false the app
     * keeps running.
     */
    fun showAdAndTerminateApp(terminate: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(applicationContext)
        JsonConfigHolder.getInstance()
        if (terminate) {
            LordetorApplication.getInstance().terminateApp()
        }
    }

    /**
     * OptionsHolder online-observer callback: stops the waiting-dots animation and the no-result
     * timer started by onClickUsers before showing the offline text, and makes the count
     * unclickable so onClickUsers cannot be reached from it.
     */
    override fun appIsOffline() {
        stopPointsTimer()
        stopNoStatsResultTimer()
        userImageIV!!.visibility = View.GONE
        numberOfUsersTV!!.text = this.getString(R.string.offlineText)
        numberOfUsersTV!!.isClickable = false
    }

    /**
     * Mirror of appIsOffline: shows the user icon and the count chosen by getNumberOfUsers for the
     * current StatsHolder mode, and makes the count clickable again.
     */
    override fun appIsOnline() {
        stopPointsTimer()
        stopNoStatsResultTimer()
        userImageIV!!.visibility = View.VISIBLE
        numberOfUsersTV!!.text = getNumberOfUsers().toString()
        numberOfUsersTV!!.isClickable = true
    }

    /**
     * Last steps of the permission chain. If either Bluetooth permission is denied it asks for
     * both with request code 1101, whose answer in onRequestPermissionsResult goes on to
     * notifications; otherwise on API 33 and higher it asks for POST_NOTIFICATIONS with code 1000.
     * The resolving flags keep a second call from asking again while a request is open.
     */
    fun checkBluetoothPermission() {
        if (LordetorHelper.checkSelfPermission(
                this, Manifest.permission.BLUETOOTH_SCAN
            ) == PackageManager.PERMISSION_DENIED || LordetorHelper.checkSelfPermission(
                this,
                Manifest.permission.BLUETOOTH_CONNECT
            ) == PackageManager.PERMISSION_DENIED
        ) {
            if (!mResolvingBluetoothPermission) {
                LordetorHelper.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT),
                    1101
                )
                mResolvingBluetoothPermission = true
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && LordetorHelper.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_DENIED && !mResolvingNotificationPermission
        ) {
            LordetorHelper.requestPermissions(
                this,
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                1000
            )
            mResolvingNotificationPermission = true
        }
    }

    /**
     * Start of the permission chain. Without fine location it shows a rationale dialog when the
     * system says one is due, else requests it with code 1011; with fine location it goes to
     * background location on API 29 and higher, or straight to phone state below that. The
     * previous rationale dialog is dismissed first so repeated calls leave at most one open.
     */
    fun checkLocationPermission() {
        dismissDialog(locationPermissionDialog)

        if (LordetorHelper.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_DENIED
        ) {
            if (!mResolvingLocationPermission) {
                if (LordetorHelper.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                ) {
                    locationPermissionDialog = LordetorAlertDialog(this as Context)
                    val title = this.getString(R.string.accessToLocation)
                    val text = this.getString(R.string.pleaseAllowLocationPremission)
                    locationPermissionDialog!!.cancelable = false
                    locationPermissionDialog!!.title = title
                    locationPermissionDialog!!.contentText = text
                    val positiveButtonText = this.getString(R.string.yes)
                    val positiveButtonActionListener =
                        MainScreenClickListener(this, 2)
                    locationPermissionDialog!!.positiveText = positiveButtonText
                    locationPermissionDialog!!.mPositiveClickListener = positiveButtonActionListener
                    val negativeButtonText = this.getString(R.string.no)
                    val negativeButtonActionListener =
                        MainScreenClickListener(this, 1)
                    locationPermissionDialog!!.negativeText = negativeButtonText
                    locationPermissionDialog!!.mNegativeClickListener = negativeButtonActionListener
                    locationPermissionDialog!!.show()
                } else {
                    LordetorHelper.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        1011
                    )
                    mResolvingLocationPermission = true
                }
            }
        } else {
            // Permission already granted, do the next check
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                checkPhoneStatePermission()
            } else {
                if (LordetorHelper.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    )
                    == PackageManager.PERMISSION_DENIED
                ) {
                    // This method never requests background location itself: when no dialog is
                    // shown, because no rationale is due or the
                    // showLocationBackgroundPermissionDialog preference is false, the chain moves
                    // on to checkPhoneStatePermission, so a denied background permission does not
                    // stop it. While mResolvingLocationBackgroundPermission is true nothing
                    // happens here.
                    if (!mResolvingLocationBackgroundPermission) {
                        if (LordetorHelper.shouldShowRequestPermissionRationale(
                                this,
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION
                            )
                        ) {

                            locationBackgroundPermissionDialog = LordetorAlertDialog(this as Context)
                            val title = this.getString(R.string.accessToLocation)
                            val text = this
                                .getString(R.string.pleaseAllowLocationPermissionBackground)
                            locationBackgroundPermissionDialog!!.cancelable = false
                            locationBackgroundPermissionDialog!!.title = title
                            locationBackgroundPermissionDialog!!.contentText = text
                            val positiveButtonText = this.getString(R.string.yes)
                            val positiveButtonActionListener =
                                MainScreenClickListener(this, 4)
                            locationBackgroundPermissionDialog!!.positiveText = positiveButtonText
                            locationBackgroundPermissionDialog!!.mPositiveClickListener =
                                positiveButtonActionListener
                            val negativeButtonText = this.getString(R.string.no)
                            val negativeButtonActionListener =
                                MainScreenClickListener(this, 3)
                            locationBackgroundPermissionDialog!!.negativeText = negativeButtonText
                            locationBackgroundPermissionDialog!!.mNegativeClickListener =
                                negativeButtonActionListener
                            if (SharedPreferenceReader.getInstance().prefs
                                    .getBoolean("showLocationBackgroundPermissionDialog", true)
                            ) {
                                locationBackgroundPermissionDialog!!.show()
                            } else {
                                checkPhoneStatePermission()
                            }
                        } else {
                            checkPhoneStatePermission()
                        }
                    }
                } else {
                    checkPhoneStatePermission()
                }
            }
        }
    }

    /**
     * Asks for READ_PHONE_STATE with code 1110 when denied; when granted, goes on to the Bluetooth
     * step on API 31 and higher. With a request open, the answer in onRequestPermissionsResult
     * continues the chain instead.
     */
    fun checkPhoneStatePermission() {
        if (LordetorHelper.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) ==
            PackageManager.PERMISSION_DENIED
        ) {
            if (!mResolvingPhoneStatePermission) {
                LordetorHelper.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.READ_PHONE_STATE),
                    1110
                )
                mResolvingPhoneStatePermission = true
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                checkBluetoothPermission()
            }
        }
    }

    /**
     * Resets the panel to the no-entries state. Greying the rows and hiding the first distance and
     * the indicator always happen, but the rest (stars, texts, second line, confirm rows,
     * lastLordetor and the per-entry sound state) is reset only when neither the confirm view nor
     * the section-control alert is up, so those views survive an update with no entries. Clearing
     * lastLordetor makes the next entry count as new in updateScreen.
     */
    fun cleanScreen() {
        LordetorApplication.getInstance().setLanguageApplication(this)
        setDistanceRowsToGrey()
        distanceTV1!!.visibility = View.INVISIBLE
        camIndicatorTV!!.visibility = View.INVISIBLE
        if (!confirmBlocking && !scAlertActive) {
            if (!scBlinkingActive) {
                scIV!!.setImageDrawable(resources.getDrawable(R.drawable.ic_section_control_inact))
            }
            lastLordetor = null
            OptionsHolder.getInstance().soundStatus.clear()
            streetTV!!.visibility = View.INVISIBLE
            streetTV!!.setTextColor(grayColorForSecondLine)
            streetTV!!.gravity = Gravity.CENTER
            streetTV!!.setPadding(0, 0, 0, 0)
            val parms2 = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            parms2.addRule(RelativeLayout.CENTER_IN_PARENT, 1)
            streetTV!!.layoutParams = parms2
            camTypeIV2!!.visibility = View.INVISIBLE
            distanceTV2!!.visibility = View.INVISIBLE
            distanceTV2!!.setTextColor(grayColorForSecondLine)
            // mainInfoRow stays hidden while the info pane, the map or the menu occupies the right
            // side, because those replace it.
            if (currentRightMenuState != 1 && currentRightMenuState != 2 && !menuActive
            ) {
                mainInfoRow!!.visibility = View.VISIBLE
            }
            ShowConfirmViewDispatcher.instance.hideConfirmView()
            mainInfoRowConfirm!!.visibility = View.GONE
            bottomNormalRow!!.visibility = View.VISIBLE
            bottomConfirmRow!!.visibility = View.GONE
            streetStatusTV!!.text = getString(R.string.noCams)
            UniqueIdProvider.removeNotification()
            streetStatusTV!!.setTextColor(grayColorForFirstLine)
            streetStatusTV!!.gravity = Gravity.CENTER
            streetStatusTV!!.setPadding(0, 0, 0, 0)
            val parms1 = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            parms1.addRule(RelativeLayout.CENTER_IN_PARENT, 1)
            streetStatusTV!!.layoutParams = parms1
            arrowIV!!.visibility = View.INVISIBLE
            camTypeIV1!!.visibility = View.INVISIBLE
            lordetorStarsIV!!.visibility = View.VISIBLE
            lordetorStarsIV!!.setImageDrawable(resources.getDrawable(R.drawable.ic_star_0_3))
            hideLordetorStarsIfInBlackmode()
        }
    }

    /**
     * Resets the panel for a lost GPS signal: speed is hidden and reset to 0 and the status reads
     * noGPSavailable. Unlike cleanScreen only the confirm view protects the rows, so a
     * section-control alert is overwritten, and the GPS icon at the end is set even while the
     * confirm view is up.
     */
    fun cleanScreenForNoGPS() {
        LordetorApplication.getInstance().setLanguageApplication(this)
        camIndicatorTV!!.visibility = View.INVISIBLE
        if (!confirmBlocking) {
            if (!scBlinkingActive) {
                scIV!!.setImageDrawable(resources.getDrawable(R.drawable.ic_section_control_inact))
            }
            setDistanceRowsToGrey()
            arrowIV!!.visibility = View.INVISIBLE
            camTypeIV1!!.visibility = View.INVISIBLE
            distanceTV1!!.visibility = View.INVISIBLE
            distanceTV1!!.setTextColor(grayColorForFirstLine)
            speedTV!!.visibility = View.INVISIBLE
            speedTV!!.text = 0.toString()
            kmhTV!!.visibility = View.INVISIBLE
            lastLordetor = null
            OptionsHolder.getInstance().soundStatus.clear()
            streetStatusTV!!.text = getString(R.string.noGPSavailable)
            UniqueIdProvider.removeNotification()
            streetStatusTV!!.setTextColor(grayColorForFirstLine)
            streetStatusTV!!.gravity = Gravity.CENTER
            streetStatusTV!!.setPadding(0, 0, 0, 0)
            val parms1 = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            parms1.addRule(RelativeLayout.CENTER_IN_PARENT, 1)
            streetStatusTV!!.layoutParams = parms1
            lordetorStarsIV!!.visibility = View.VISIBLE
            distanceTV2!!.visibility = View.INVISIBLE
            distanceTV2!!.setTextColor(grayColorForSecondLine)
            camTypeIV2!!.visibility = View.INVISIBLE
            streetTV!!.visibility = View.INVISIBLE
            streetTV!!.setTextColor(grayColorForSecondLine)
            streetTV!!.gravity = Gravity.CENTER
            streetTV!!.setPadding(0, 0, 0, 0)
            val parms = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            parms.addRule(RelativeLayout.CENTER_IN_PARENT, 1)
            streetTV!!.layoutParams = parms
            lordetorStarsIV!!.visibility = View.VISIBLE
            lordetorStarsIV!!.setImageDrawable(resources.getDrawable(R.drawable.ic_star_0_3))
            hideLordetorStarsIfInBlackmode()
        }
        if (this.isLandscape) {
            lordetorImageIV!!.setImageDrawable(resources.getDrawable(R.drawable.ic_gps_ls))
        } else {
            lordetorImageIV!!.setImageDrawable(resources.getDrawable(R.drawable.ic_gps))
        }
    }

    /**
     * Builds the confirm request from LORDETOR_CONFIRM_URI by filling [status], [id] and [imei],
     * then hands it to the report service on a BinderTask. notOnline wins over
     * notSureIfStillThere, which wins over stillThere: onClickCloseConfirm (false, true, false)
     * gives status 2 and onClickConfirmPositive gives 1. Only statuses 1 and 0 ask for a report
     * notification. When the binder is missing or its service is busy, the request is not sent.
     */
    fun confirmLordetor(
        stillThere: Boolean,
        notSureIfStillThere: Boolean,
        notOnline: Boolean
    ) {
        var confirmLordetor = properties!!["LORDETOR_CONFIRM_URI"] as String
        val reportNotification: Boolean

        if (notOnline) {
            confirmLordetor = confirmLordetor.replace("[status]", "3")
            reportNotification = false
        } else if (notSureIfStillThere) {
            confirmLordetor = confirmLordetor.replace("[status]", "2")
            reportNotification = false
        } else {
            if (stillThere) {
                confirmLordetor = confirmLordetor.replace("[status]", "1")
            } else {
                confirmLordetor = confirmLordetor.replace("[status]", "0")
            }
            reportNotification = true
        }
        // A negative id is sent as its absolute value: -42 becomes 42 in the [id] slot.
        confirmLordetor = if (currentToConfirmLordetorId < 0) {
            confirmLordetor.replace("[id]", (currentToConfirmLordetorId * -1).toString())
        } else {
            confirmLordetor.replace("[id]", currentToConfirmLordetorId.toString())
        }
        confirmLordetor = confirmLordetor.replace("[imei]", UniqueIdProvider.getInstance().uniqueId)

        val binder = LordetorApplication.mReportLordetorServiceBinder
        if (binder != null && !binder.service.confirmBusy) {
            BinderTask(binder, confirmLordetor, reportNotification, 1).start()
        }
    }

    /**
     * ConfirmDispatcher callbacks route to the same handlers as the on-screen confirm buttons.
     */
    override fun confirmNegative(button: View) {
        onClickConfirmNegative(button)
    }

    override fun confirmPositive(button: View) {
        onClickConfirmPositive(button)
    }

    /**
     * ContributeButtonDispatcher callbacks swap the contribute icon; nothing happens before
     * initViews has bound contributeIV.
     */
    override fun disableContributeButton() {
        contributeIV?.let {
            contributeIV!!.setImageDrawable(svgContributeButtonDeActivedDrawable)
        }
    }

    /**
     * Every touch resets systemUiVisibility to 0. While the black screen (child 1) is shown, the
     * touch goes only to the gesture detector and is consumed, so the views beneath get no clicks
     * and the black-mode timer is not re-armed; otherwise the timer restarts and the touch is
     * dispatched normally.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        window.decorView.systemUiVisibility = 0
        mDetector?.let {
            if (mViewSwitcher != null && mViewSwitcher!!.displayedChild == 1) {
                it.onTouchEvent(ev!!)
                return true
            }
        }
        initBlackModeTimer()
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Feeds a synthetic ACTION_DOWN at (0, 0) through dispatchTouchEvent with the same effect as a
     * user touch: it restarts the black-mode timer or, with the black screen shown, reaches the
     * gesture detector. initBlackMode, showConfirmView and the warning path of updateScreen use
     * it.
     */
    fun doActionDownEvent() {
        dispatchTouchEvent(
            MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis() + 100,
                MotionEvent.ACTION_DOWN,
                0f,
                0f,
                0
            )
        )
    }

    override fun enableContributeButton() {
        contributeIV?.let {
            contributeIV!!.setImageDrawable(svgContributeButtonActiveDrawable)
        }
    }

    /**
     * The three enableRows methods pick which pane fills the right side; the info and menu
     * variants also take the map WebView out, while the map variant leaves the placeholder for
     * onClickRight to fill.
     */
    fun enableRowsForInfo() {
        infoSV!!.visibility = View.VISIBLE
        menuScrollView!!.visibility = View.GONE
        mainInfoRow!!.visibility = View.GONE
        text1Row!!.visibility = View.GONE
        text2Row!!.visibility = View.GONE
        showWebViewMap(false)
    }

    fun enableRowsForMap() {
        infoSV!!.visibility = View.GONE
        menuScrollView!!.visibility = View.GONE
        text1Row!!.visibility = View.GONE
        text2Row!!.visibility = View.GONE
        mainInfoRow!!.visibility = View.GONE
    }

    fun enableRowsForMenu() {
        menuScrollView!!.visibility = View.VISIBLE
        infoSV!!.visibility = View.GONE
        mainInfoRow!!.visibility = View.GONE
        text1Row!!.visibility = View.GONE
        text2Row!!.visibility = View.GONE
        showWebViewMap(false)
    }

    /**
     * GPS observer callback; gpsEnabled does nothing and the next location update repaints the
     * panel.
     */
    override fun gpsDisabled() {
        cleanScreenForNoGPS()
    }

    override fun gpsEnabled() {}

    /**
     * In black mode the zero-star image is hidden, so every caller that shows it calls this right
     * after.
     */
    fun hideLordetorStarsIfInBlackmode() {
        if (mViewSwitcher != null && mViewSwitcher!!.displayedChild == 1) {
            lordetorStarsIV!!.visibility = View.INVISIBLE
        }
    }

    /**
     * Sets up black mode when blackModeShowAlwaysPreference (falling back to the blackMode value
     * when absent) or blackModeShowOnlyIfNoWarningPreference is on: the view switcher, the gesture
     * detector and a proximity listener. An existing listener is unregistered before the new one
     * is registered, so the repeated calls from onResume and onConfigurationChanged keep one
     * registration. The final synthetic touch starts the inactivity timer.
     */
    fun initBlackMode() {
        val prefs = SharedPreferenceReader.getInstance().prefs
        if (prefs.getBoolean(
                "blackModeShowAlwaysPreference",
                prefs.getBoolean("blackMode", false)
            )
            || SharedPreferenceReader.getInstance().prefs.getBoolean(
                "blackModeShowOnlyIfNoWarningPreference",
                false
            )
        ) {
            // gesture detection for switching the black mode
            mViewSwitcher = findViewById(R.id.mainscreen_viewswitcher)
            mViewSwitcher!!.setInAnimation(this, android.R.anim.fade_in)
            mViewSwitcher!!.setOutAnimation(this, android.R.anim.fade_out)
            val gListener = BlackModeGestureListener(this)
            mDetector = GestureDetector(this, gListener, null)

            // proximity sensor listener
            if (mSensorManager != null && mLordetorSensorEventListener != null) {
                mSensorManager!!.unregisterListener(mLordetorSensorEventListener)
            }
            mSensorManager = getSystemService(SENSOR_SERVICE) as SensorManager?
            if (mSensorManager != null) {
                val p = mSensorManager!!.getDefaultSensor(Sensor.TYPE_PROXIMITY)
                mLordetorSensorEventListener = LordetorSensorEventListener(this)
                mSensorManager!!.registerListener(
                    mLordetorSensorEventListener,
                    p, SensorManager.SENSOR_DELAY_NORMAL
                )
            }
            doActionDownEvent()
        }
    }

    /**
     * Restarts the 10 s black-mode countdown under the same preference test as initBlackMode. The
     * old Timer is cancelled and a new one made because a cancelled java.util.Timer cannot
     * schedule again.
     */
    fun initBlackModeTimer() {
        val prefs = SharedPreferenceReader.getInstance().prefs
        if (prefs.getBoolean(
                "blackModeShowAlwaysPreference",
                prefs.getBoolean("blackMode", false)
            )
            || SharedPreferenceReader.getInstance().prefs.getBoolean(
                "blackModeShowOnlyIfNoWarningPreference",
                false
            )
        ) {
            if (blackModeTimer != null) {
                blackModeTimer!!.cancel()
            }
            blackModeTimer = Timer()
            blackModeTimer!!.schedule(
                MainScreenTimerTask(this, 2),
                10000
            )
        }
    }

    /**
     * Second start-up stage, run from onCreate or after the disclaimer result 91. It registers
     * with DBInfoHolder, StatsHolder and OptionsHolder only when absent, reads thresholds, angle
     * and flags from properties, gets the GPS listener, warns about disabled GPS or a missing
     * overlay permission unless panelDirectModus is set, hooks the speed detector, inflates the
     * views and checks the expiry time. It needs onCreate to have created o and locationManager
     * first.
     */
    fun initScreen() {
        lastInternetAvailableState = true
        if (!DBInfoHolder.getInstance().observers.contains(this)) {
            DBInfoHolder.getInstance().observers.add(this)
        }
        if (!StatsHolder.getInstance().observers.contains(this)) {
            StatsHolder.getInstance().observers.add(this)
        }
        if (!OptionsHolder.getInstance().onlineObservers.contains(this)) {
            OptionsHolder.getInstance().onlineObservers.add(this)
        }
        InternetReachability.getInstance().addObserver(this)
        SpeedDisplayRadioGroup.observers.add(this)
        o!!.inPurgeable = true
        properties = PropertyHelper.getProperties(applicationContext.resources)
        lordetorDB = MiscDB(LordetorApplication.getInstance(), 1)
        miscDB = MiscDB(LordetorApplication.getInstance(), 0)
        OPTICAL_FIRST_WARNING_IN_METERS =
            (properties!!["OPTICAL_FIRST_WARNING_IN_METERS"] as String).toInt()
        OPTICAL_SECOND_WARNING_IN_METERS =
            (properties!!["OPTICAL_SECOND_WARNING_IN_METERS"] as String).toInt()
        OPTICAL_THIRD_WARNING_IN_METERS =
            (properties!!["OPTICAL_THIRD_WARNING_IN_METERS"] as String).toInt()
        OPTICAL_FOURTH_WARNING_IN_METERS =
            (properties!!["OPTICAL_FOURTH_WARNING_IN_METERS"] as String).toInt()
        OPTICAL_FIFTH_WARNING_IN_METERS =
            (properties!!["OPTICAL_FIFTH_WARNING_IN_METERS"] as String).toInt()
        OPTICAL_SIXTH_WARNING_IN_METERS =
            (properties!!["OPTICAL_SIXTH_WARNING_IN_METERS"] as String).toInt()
        SHOW_FEEDBACK_MIN_DISTANCE_IN_METERS =
            (properties!!["SHOW_FEEDBACK_MIN_DISTANCE_IN_METERS"] as String).toDouble()
        mobileDistance =
            (properties!!["MOBILE_SEEK_DISTANCE_IN_METERS"] as String).toDouble()
        fixedDistance =
            (properties!!["FIX_SEEK_DISTANCE_IN_METERS"] as String).toDouble()
        // toBoolean is true only for the text true, ignoring case; any other text gives false.
        OptionsHolder.getInstance().contributeWhenNotMoving =
            properties!!.getProperty("CONTRIBUTE_WHEN_NOT_MOVING").toBoolean()
        angle =
            (properties!!["ANGLE"] as String).toFloat()
        // The listener is a singleton, so when it already exists the three interval properties are
        // ignored. Both interval values are multiplied by 1000 before use, so a property of 5
        // becomes 5000. Any exception is logged and start-up continues, and bgl may then still be
        // null.
        try {
            bgl = LordetorGPSListener.instance
            if (bgl == null) {
                bgl = LordetorGPSListener.getInstance(
                    (properties!!["MIN_DISTANCE_FOR_GPS"] as String)
                        .toFloat(),
                    (properties!!["MIN_INTERVAL_VALUE"] as String)
                        .toLong() * 1000,
                    (properties!!["MINUS_MINUS_INTERVAL_VALUE"] as String)
                        .toLong() * 1000
                )
            }
            bgl!!.addObserver(this)
        } catch (e: Exception) {
            L.e(
                "Exception during startup at trying to obtain a GPS Provider: ",
                e
            )
        }
        // Both dialogs are skipped in panelDirectModus; the GPS dialog also appears when
        // locationManager is null.
        if (!BackgroundInfoHolder.getInstance().prefs.getBoolean("panelDirectModus", false)) {
            if ((locationManager == null || !locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER))) {
                val myAlertDialog = LordetorAlertDialog(this as Context)
                val gps = getString(R.string.gps)
                val text = getString(R.string.disabledGPSWarningText)
                myAlertDialog.cancelable = false
                myAlertDialog.title = gps
                myAlertDialog.contentText = text
                val positiveButtonText = getString(R.string.yes)
                val positiveButtonActionListener =
                    DialogActionListener(this, myAlertDialog, 4)
                myAlertDialog.positiveText = positiveButtonText
                myAlertDialog.mPositiveClickListener = positiveButtonActionListener
                val negativeButtonText = getString(R.string.no)
                val negativeButtonActionListener =
                    DialogActionListener(this, myAlertDialog, 3)
                myAlertDialog.negativeText = negativeButtonText
                myAlertDialog.mNegativeClickListener = negativeButtonActionListener
                myAlertDialog.show()
            }
            if (!Settings.canDrawOverlays(LordetorApplication.getInstance())) {
                val myAlertDialog = LordetorAlertDialog(this as Context)
                val headline = getString(R.string.widgetAndDialogs)
                val text = getString(R.string.widgetAndDialogsMessage)
                myAlertDialog.cancelableOnTouchOutside = false
                myAlertDialog.title = headline
                myAlertDialog.contentText = text
                val positiveButtonText = getString(R.string.yes)
                val positiveButtonActionListener =
                    DialogActionListener(this, myAlertDialog, 1)
                myAlertDialog.positiveText = positiveButtonText
                myAlertDialog.mPositiveClickListener = positiveButtonActionListener
                val negativeButtonText = getString(R.string.no)
                val negativeButtonActionListener =
                    DialogActionListener(this, myAlertDialog, 0)
                myAlertDialog.negativeText = negativeButtonText
                myAlertDialog.mNegativeClickListener = negativeButtonActionListener
                myAlertDialog.show()
            }
        }
        // initBgl runs on each initScreen; the contains check keeps this activity from being added
        // twice to the speed detector's observers.
        val gpsSpeedDetector = GPSSpeedDetector.getInstance()
        gpsSpeedDetector.initBgl()
        if (!gpsSpeedDetector.observers.contains(this)) {
            gpsSpeedDetector.observers.add(this)
        }
        initViews()

        // Expiration check for beta app versions
        val preferences = PreferenceManager.getDefaultSharedPreferences(baseContext)
        // The expiry is computed once and stored. On the first run a package named as the beta
        // package stores now plus EXPIRATION_POINT_OF_TIME, so the property is an offset; any
        // other package stores the property as an absolute time. With an offset of 1000 ms and a
        // first start at time T, the stored value is T + 1000 and later starts compare against
        // that value. commit writes synchronously before the check below.
        var expirationTime = preferences.getLong("EXPIRATION_POINT_OF_TIME", 0)
        if (expirationTime == 0L) {
            expirationTime =
                (properties!!["EXPIRATION_POINT_OF_TIME"] as String).toLong()
            if ((properties!!["APPLICATION_PACKAGE"] as String).equals(
                    "de.lordetor.beta",
                    ignoreCase = true
                )
            ) {
                val today = Date()
                expirationTime =
                    (properties!!["EXPIRATION_POINT_OF_TIME"] as String).toLong() + today.time
            }
            val editor = preferences.edit()
            editor.putLong("EXPIRATION_POINT_OF_TIME", expirationTime)
            editor.commit()
        }
        val todayCalendar = Calendar.getInstance()
        // Once the current time passes the stored time, a non-cancelable dialog appears whose OK
        // button uses DialogActionListener mode 8; the rest of start-up has already run.
        if (expirationTime < todayCalendar.timeInMillis) {
            val currentAlert = LordetorAlertDialog(this as Context)
            val text: String = getString(R.string.betaVersionExpired)
            currentAlert.cancelable = false
            currentAlert.title = getString(R.string.expired)
            currentAlert.contentText = text
            val positiveButtonText = getString(R.string.okayText)
            val positiveButtonActionListener =
                DialogActionListener(this, currentAlert, 8)
            currentAlert.positiveText = positiveButtonText
            currentAlert.mPositiveClickListener = positiveButtonActionListener
            currentAlert.show()
        }
        initScreenDone = true
    }

    /**
     * Inflates the portrait or landscape layout and binds every view field again, so it runs on
     * each configuration change. It restores the main image, confirm image and star state that
     * onConfigurationChanged saved in ViewElementsHolder, then rebuilds the online count, the
     * right-side pane from currentRightMenuState and menuActive, the cam counts, the badge and the
     * silence button listeners. properties must be loaded before it runs.
     */
    fun initViews() {
        if (this.isLandscape) {
            setContentView(R.layout.mainscreen_landscape)
        } else {
            setContentView(R.layout.mainscreen)
        }
        svgMenuSettingDrawable = Common.getPictureDrawable(this, R.raw.ic_menu_setting)
        svgPanelGfxDrawable = Common.getPictureDrawable(this, R.raw.panelgfx)
        svgUserDrawable = Common.getPictureDrawable(this, R.raw.ic_user)
        svgUserAroundDrawable =
            Common.getPictureDrawable(this, R.raw.ic_user_umgebung)
        svgContributeButtonActiveDrawable =
            Common.getPictureDrawable(this, R.raw.ic_contribute)
        svgContributeButtonDeActivedDrawable =
            Common.getPictureDrawable(this, R.raw.ic_contribute_deactivated)
        svgInfoMapDrawable = Common.getPictureDrawable(this, R.raw.map)
        val drawablearrowgrey = Common.getPictureDrawable(this, R.raw.arrow_grey)
        val optionsarrowIV = findViewById<ImageView>(R.id.optionsArrowIV)!!
        val manualarrowIV = findViewById<ImageView>(R.id.manualArrowIV)!!
        val newsarrowIV = findViewById<ImageView>(R.id.newsArrowIV)!!
        val supportarrowIV = findViewById<ImageView>(R.id.supportArrowIV)!!
        val maparrowIV = findViewById<ImageView>(R.id.mapArrowIV)!!
        val switchtoproIV = findViewById<ImageView>(R.id.switchToProArrowIV)!!
        val statusarrowIV = findViewById<ImageView>(R.id.statusArrowIV)!!

        // Software layer for the SVG drawables
        try {
            // setLayerType is called through reflection; the seven calls share one try, so a
            // failure on one skips the rest, which keep their default layer type, and the
            // exception is swallowed.
            optionsarrowIV.javaClass.getMethod(
                "setLayerType",
                Int::class.java,
                Paint::class.java
            ).invoke(optionsarrowIV, View.LAYER_TYPE_SOFTWARE, null)
            manualarrowIV.javaClass.getMethod(
                "setLayerType",
                Int::class.java,
                Paint::class.java
            ).invoke(manualarrowIV, View.LAYER_TYPE_SOFTWARE, null)
            newsarrowIV.javaClass.getMethod(
                "setLayerType",
                Int::class.java,
                Paint::class.java
            ).invoke(newsarrowIV, View.LAYER_TYPE_SOFTWARE, null)
            supportarrowIV.javaClass.getMethod(
                "setLayerType",
                Int::class.java,
                Paint::class.java
            ).invoke(supportarrowIV, View.LAYER_TYPE_SOFTWARE, null)
            maparrowIV.javaClass.getMethod(
                "setLayerType",
                Int::class.java,
                Paint::class.java
            ).invoke(maparrowIV, View.LAYER_TYPE_SOFTWARE, null)
            switchtoproIV.javaClass.getMethod(
                "setLayerType",
                Int::class.java,
                Paint::class.java
            ).invoke(switchtoproIV, View.LAYER_TYPE_SOFTWARE, null)
            statusarrowIV.javaClass.getMethod(
                "setLayerType",
                Int::class.java,
                Paint::class.java
            ).invoke(statusarrowIV, View.LAYER_TYPE_SOFTWARE, null)
        } catch (nsme: Exception) {
        }
        optionsarrowIV.setImageDrawable(drawablearrowgrey)
        manualarrowIV.setImageDrawable(drawablearrowgrey)
        newsarrowIV.setImageDrawable(drawablearrowgrey)
        supportarrowIV.setImageDrawable(drawablearrowgrey)
        maparrowIV.setImageDrawable(drawablearrowgrey)
        switchtoproIV.setImageDrawable(drawablearrowgrey)
        statusarrowIV.setImageDrawable(drawablearrowgrey)
        arrowIV = findViewById(R.id.ic_arrow)
        lordetorImageIV = findViewById(R.id.ic_symbol)
        lordetorImageConfirmIV = findViewById(R.id.ic_symbolConfirm)
        scIV = findViewById(R.id.ic_sc)
        userImageIV = findViewById(R.id.ic_user)
        settingsIV = findViewById(R.id.settingsIV)
        settingsIV!!.setTag(R.id.svg_graphic, true)
        contributeIV = findViewById(R.id.contributeIV)
        switchIV = findViewById(R.id.switchIV)
        switchIV!!.setTag(R.id.svg_graphic, true)
        silenceButton = findViewById<ImageView>(R.id.silence_button)
        silenceButtonText = findViewById<TextView>(R.id.silence_button_text)
        val version = this.getString(R.string.version) + " 3.9.9"
        val versionInfoTV = findViewById<TextView>(R.id.app_version)!!
        versionInfoTV.text = version

        // Software layer for the SVG drawables
        try {
            // contributeIV gets the deactivated icon here; the active icon is put back below when
            // OptionsHolder reports the report button available.
            if (contributeIV != null) {
                this.contributeIV!!.setImageDrawable(svgContributeButtonDeActivedDrawable)
                contributeIV!!.javaClass.getMethod(
                    "setLayerType",
                    Int::class.java,
                    Paint::class.java
                ).invoke(contributeIV, View.LAYER_TYPE_SOFTWARE, null)
            }
            userImageIV!!.javaClass.getMethod(
                "setLayerType",
                Int::class.java,
                Paint::class.java
            ).invoke(userImageIV, View.LAYER_TYPE_SOFTWARE, null)
            settingsIV!!.javaClass.getMethod(
                "setLayerType",
                Int::class.java,
                Paint::class.java
            ).invoke(settingsIV, View.LAYER_TYPE_SOFTWARE, null)
            lordetorImageIV!!.javaClass.getMethod(
                "setLayerType",
                Int::class.java,
                Paint::class.java
            ).invoke(lordetorImageIV, View.LAYER_TYPE_SOFTWARE, null)
            lordetorImageConfirmIV!!.javaClass.getMethod(
                "setLayerType",
                Int::class.java,
                Paint::class.java
            ).invoke(lordetorImageConfirmIV, View.LAYER_TYPE_SOFTWARE, null)
            switchIV!!.javaClass.getMethod(
                "setLayerType",
                Int::class.java,
                Paint::class.java
            ).invoke(switchIV, View.LAYER_TYPE_SOFTWARE, null)
        } catch (nsme: Exception) {
        }
        userImageIV!!.setImageDrawable(svgUserDrawable)
        settingsIV!!.setImageDrawable(svgMenuSettingDrawable)
        lordetorStarsIV = findViewById(R.id.ic_star)
        streetStatusTV = findViewById(R.id.streetStatusTV)
        streetTV = findViewById(R.id.streetTV)
        camTypeIV1 = findViewById(R.id.camTypeIV1)
        camTypeIV2 = findViewById(R.id.camTypeIV2)
        distanceTV1 = findViewById(R.id.distanceTV1)
        distanceTV2 = findViewById(R.id.distanceTV2)
        speedTV = findViewById(R.id.speedTV)
        kmhTV = findViewById(R.id.kmhTV)
        val speedIconIV = findViewById<ImageView>(R.id.ic_speed)
        camIndicatorTV = findViewById(R.id.camIndicatorTV)
        numberOfUsersTV = findViewById(R.id.numberOfUsersTV)
        distance1TR = findViewById(R.id.distance1)
        distance2TR = findViewById(R.id.distance2)
        distance3TR = findViewById(R.id.distance3)
        distance4TR = findViewById(R.id.distance4)
        distance5TR = findViewById(R.id.distance5)
        mainInfoRow = findViewById(R.id.mainInfoRow)
        mainInfoRowConfirm = findViewById(R.id.mainInfoRowConfirm)
        text1Row = findViewById(R.id.textTR1)
        text2Row = findViewById(R.id.textTR2)
        bottomNormalRow = findViewById(R.id.bottomNormalRow)
        bottomConfirmRow = findViewById(R.id.bottomConfirmRow)
        infoSV = findViewById(R.id.infoSV)
        menuScrollView = findViewById(R.id.menuSV)
        camIndicatorTV!!.visibility = View.INVISIBLE
        camTypeIV1!!.visibility = View.INVISIBLE
        camTypeIV2!!.visibility = View.INVISIBLE
        distanceTV1!!.visibility = View.INVISIBLE
        distanceTV2!!.visibility = View.INVISIBLE
        speedTV!!.visibility = View.INVISIBLE
        speedTV!!.text = 0.toString()
        kmhTV!!.visibility = View.INVISIBLE
        lordetorStarsIV!!.visibility = View.VISIBLE
        streetStatusTV!!.text = getString(R.string.seekingGPS)
        UniqueIdProvider.removeNotification()
        // Both street lines are capped at 75 % of the screen width: on a display 1080 px wide that
        // is 810 px. showConfirmView and showSectionControlView widen streetTV to the full width
        // and removeConfirmViews narrows it again.
        streetStatusTV!!.maxWidth = (resources.displayMetrics.widthPixels * 0.75).toInt()
        streetTV!!.visibility = View.INVISIBLE
        streetTV!!.maxWidth = (resources.displayMetrics.widthPixels * 0.75).toInt()
        // These drawables come from onConfigurationChanged, which saves them before re-inflating;
        // while they are null the layout's own images stay.
        if (ViewElementsHolder.getInstance().lordetorImageDrawable != null) {
            lordetorImageIV!!.setImageDrawable(ViewElementsHolder.getInstance().lordetorImageDrawable)
        }
        if (ViewElementsHolder.getInstance().lordetorImageConfirmDrawable != null) {
            lordetorImageConfirmIV!!.setImageDrawable(ViewElementsHolder.getInstance().lordetorImageConfirmDrawable)
        }
        // Only an exact VISIBLE is carried over, so a saved GONE or INVISIBLE both become
        // INVISIBLE. A saved star drawable of null means the default zero-star image.
        lordetorStarsIV!!.visibility =
            if (ViewElementsHolder.getInstance().lordetorStarsVisibility == View.VISIBLE) View.VISIBLE else View.INVISIBLE
        if (lordetorStarsIV!!.visibility == View.VISIBLE) {
            if (ViewElementsHolder.getInstance().lordetorStarsDrawable != null) {
                lordetorStarsIV!!.setImageDrawable(ViewElementsHolder.getInstance().lordetorStarsDrawable)
            } else {
                lordetorStarsIV!!.setImageDrawable(resources.getDrawable(R.drawable.ic_star_0_3))
                hideLordetorStarsIfInBlackmode()
            }
        }
        // The user count is shown only when the last reachability state and OptionsHolder both say
        // online; both branches stop the dots and the no-result timer first.
        if (lastInternetAvailableState && OptionsHolder.getInstance().isOnline) {
            userImageIV!!.visibility = View.VISIBLE
            stopPointsTimer()
            stopNoStatsResultTimer()
            numberOfUsersTV!!.text = getNumberOfUsers().toString()
            numberOfUsersTV!!.isClickable = true
        } else {
            userImageIV!!.visibility = View.GONE
            stopPointsTimer()
            stopNoStatsResultTimer()
            numberOfUsersTV!!.text = getString(R.string.offlineText)
            numberOfUsersTV!!.isClickable = false
        }
        if (OptionsHolder.getInstance().reportButtonAvailable) {
            this.contributeIV!!.setImageDrawable(svgContributeButtonActiveDrawable)
        }
        // Rebuilds the right side from the saved state: 1 shows the info pane, 2 the map rows when
        // internet is available (otherwise it falls back to info), 3 the menu or the panel. In the
        // panel case the confirm or section-control view is rebuilt when its flag is still set.
        if (currentRightMenuState == 1) {
            infoSV!!.visibility = View.VISIBLE
            mainInfoRow!!.visibility = View.GONE
            text1Row!!.visibility = View.GONE
            text2Row!!.visibility = View.GONE
            menuScrollView!!.visibility = View.GONE
            if (this.isLandscape) {
                switchIV!!.setImageDrawable(svgPanelGfxDrawable)
            } else {
                switchIV!!.setImageDrawable(svgPanelGfxDrawable)
            }
        } else if (currentRightMenuState == 2) {
            if (LordetorApplication.isInternetAvailable()) {
                enableRowsForMap()
                if (menuActive) {
                    settingsIV!!.setImageDrawable(svgPanelGfxDrawable)
                }
                if (this.isLandscape) {
                    switchIV!!.setImageResource(R.drawable.ic_menu_info_ls)
                } else {
                    switchIV!!.setImageResource(R.drawable.ic_menu_info)
                }
            } else {
                setRightMenuToInfo()
            }
        } else {
            if (menuActive) {
                menuScrollView!!.visibility = View.VISIBLE
                infoSV!!.visibility = View.GONE
                mainInfoRow!!.visibility = View.GONE
                text1Row!!.visibility = View.GONE
                text2Row!!.visibility = View.GONE
                settingsIV!!.setImageDrawable(svgPanelGfxDrawable)
                if (InternetReachability.isNetworkAvailable()) {
                    switchIV!!.setImageDrawable(svgInfoMapDrawable)
                } else {
                    if (this.isLandscape) {
                        switchIV!!.setImageResource(R.drawable.ic_menu_info_ls)
                    } else {
                        switchIV!!.setImageResource(R.drawable.ic_menu_info)
                    }
                }
            } else {
                infoSV!!.visibility = View.GONE
                menuScrollView!!.visibility = View.GONE
                if (InternetReachability.isNetworkAvailable()) {
                    switchIV!!.setImageDrawable(svgInfoMapDrawable)
                } else {
                    if (this.isLandscape) {
                        switchIV!!.setImageResource(R.drawable.ic_menu_info_ls)
                    } else {
                        switchIV!!.setImageResource(R.drawable.ic_menu_info)
                    }
                }
                if (confirmBlocking) {
                    showConfirmView()
                } else if (scAlertActive) {
                    showSectionControlView()
                } else {
                    mainInfoRow!!.visibility = View.VISIBLE
                    text1Row!!.visibility = View.VISIBLE
                    text2Row!!.visibility = View.VISIBLE
                }
            }
        }
        setCamSystemInfo()
        setCamAroundNumbers()
        // The settings badge shows the count summed in onCreate, and only when that count is above
        // 0 and SHOW_BADGE_IN_MAIN_VIEW is true.
        if (ViewElementsHolder.getInstance().numberOfTotalBadges > 0 && properties!!.getProperty("SHOW_BADGE_IN_MAIN_VIEW").toBoolean()
        ) {
            settingsBadge = BadgeView(this, settingsIV)
            try {
                BadgeView::class.java.getMethod(
                    "setLayerType",
                    Int::class.java,
                    Paint::class.java
                ).invoke(settingsBadge, View.LAYER_TYPE_SOFTWARE, null)
            } catch (nsme: Exception) {
            }
            settingsBadge!!.text = "" + ViewElementsHolder.getInstance().numberOfTotalBadges
            settingsBadge!!.setBadgePosition(2)
            settingsBadge!!.show()
        }
        // The silence button's click listener (mode 0) and its text watcher both receive the
        // default shared preferences.
        if (silenceButton != null) {
            val preferences = PreferenceManager.getDefaultSharedPreferences(
                LordetorApplication.getInstance()
            )
            silenceButton!!.setOnClickListener(MainScreenClickListener(this, 0, preferences))
            if (silenceButtonText != null) {
                silenceButtonText!!.addTextChangedListener(PreferenceTextWatcher(preferences))
            }
        }
        // The news, manual and switch-to-pro entries are always hidden from the menu here,
        // whatever the config holds.
        findViewById<RelativeLayout>(R.id.newsMenuRL)!!.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.manualMenuRL)!!.visibility = View.GONE
        findViewById<LinearLayout>(R.id.switchToProMenuLL)!!.visibility = View.GONE
        lordetorImageIV!!.setOnClickListener(MainScreenClickListener(this, 0))
    }

    /**
     * Reachability callbacks act only on a change of state; the view update goes through
     * viewHandler as MainScreenUpdater mode 2 when available and mode 1 when not.
     */
    override fun internetIsAvailable() {
        if (!lastInternetAvailableState) {
            lastInternetAvailableState = true
            stopPointsTimer()
            stopNoStatsResultTimer()
            viewHandler!!.post(MainScreenUpdater(this, 2))
        }
    }

    override fun internetIsNotAvailable() {
        if (lastInternetAvailableState) {
            lastInternetAvailableState = false
            stopPointsTimer()
            stopNoStatsResultTimer()
            viewHandler!!.post(MainScreenUpdater(this, 1))
        }
    }

    /**
     * Results of activities started here: 89 re-adds the GPS observer and needs bgl set, 90
     * (PositionConfirmScreen) opens ReportScreen with the last location whatever the result code,
     * 91 (disclaimer) continues start-up on OK and terminates the app otherwise, and 1100
     * (battery-optimization request) stops asking again when the result is not OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == 89) {
            bgl!!.addObserver(this)
        } else if (requestCode == 90) {
            val options = OptionsHolder.getInstance()
            val reportScreenIntent = Intent(
                applicationContext, ReportScreen::class.java
            )
            reportScreenIntent.putExtra("LOCATION_EXTRA", mLocation)
            startActivityForResult(reportScreenIntent, 0)
        } else if (requestCode == 91) {
            if (resultCode == Activity.RESULT_OK) {
                initScreen()
                showNews()
            } else {
                LordetorApplication.getInstance().terminateApp()
            }
        } else if (requestCode == 1100) {
            if (resultCode != Activity.RESULT_OK) {
                val editor = SharedPreferenceReader.getInstance().prefs.edit()
                editor.putBoolean("showIgnoreBatteryOptimizationsDialog", false)
                editor.apply()
            }
        }
    }

    /**
     * Opens MARKET_LINK in WebViewActivity, or the no-internet alert when offline; manual, news,
     * map and support follow the same pattern.
     */
    fun onCLickSwitchToPro(v: View?) {
        if (LordetorApplication.isInternetAvailable()) {
            val infoIntent = Intent(
                applicationContext, WebViewActivity::class.java
            )
            infoIntent.putExtra(
                "Website",
                properties!!.getProperty("MARKET_LINK")
            )
            infoIntent.putExtra(
                "extraHeadline",
                this.getString(R.string.switchToPro)
            )
            startActivityForResult(infoIntent, 0)
        } else {
            showAlertForNoInternetConnection()
        }
    }

    /**
     * The three confirm buttons answer not sure (close), gone (negative) or still there (positive)
     * and then remove the confirm view, which also clears confirmBlocking.
     */
    fun onClickCloseConfirm(button: View?) {
        confirmLordetor(false, true, false)
        removeConfirmViews()
    }

    fun onClickConfirmNegative(button: View?) {
        confirmLordetor(false, false, false)
        removeConfirmViews()
    }

    fun onClickConfirmPositive(button: View?) {
        confirmLordetor(true, false, false)
        removeConfirmViews()
    }

    /**
     * With contributeWhenNotMoving the position confirm screen always opens with request code 90,
     * which onActivityResult turns into ReportScreen. In the alert branch a previous alert timer
     * is cancelled, lastGPSStatus 3 selects the inexact-GPS text and any other value the
     * no-movement text, and TerminationCheckTask closes the alert after
     * REMOVE_NO_MOVEMENT_ALERT_AUTOMCATICALLY_IN_SECONDS times 1000 ms.
     */
    fun onClickContribute(v: View?) {
        if (OptionsHolder.getInstance().contributeWhenNotMoving) {
            startActivityForResult(
                Intent(
                    applicationContext,
                    PositionConfirmScreen::class.java
                ), 90
            )
        } else if ((OptionsHolder.getInstance().reportButtonAvailable
                    && (GPSStatusHolder.getInstance().lastGPSStatus != 3
                    || GPSStatusHolder.getInstance().lastGPSStatus != 3))
        ) {
            startActivityForResult(
                Intent(
                    applicationContext,
                    PositionConfirmScreen::class.java
                ), 90
            )
        } else {
            // show no movement alert
            if (removeNoMoveAlertTimer != null) {
                removeNoMoveAlertTimer!!.cancel()
            }
            val isGPSReady =
                !(GPSStatusHolder.getInstance().lastGPSStatus == 3
                        && GPSStatusHolder.getInstance().lastGPSStatus == 3)
            val text = if (isGPSReady) {
                this.getString(R.string.notPossibleNoMovement)
            } else {
                this.getString(R.string.noReportingSinceGpsUnexact)
            }
            val alert = LordetorAlertDialog(this as Context)
            alert.cancelable = false
            alert.title = getString(R.string.notPossibleText)
            alert.contentText = text
            val positiveButton = getString(R.string.okayText)
            val actionListener =
                DialogActionListener(this, alert, 2)
            alert.positiveText = positiveButton
            alert.mPositiveClickListener = actionListener
            alert.show()
            val myTimerTask = TerminationCheckTask(this, alert)
            removeNoMoveAlertTimer = Timer()
            removeNoMoveAlertTimer!!.schedule(
                myTimerTask,
                (properties!!["REMOVE_NO_MOVEMENT_ALERT_AUTOMCATICALLY_IN_SECONDS"] as String).toLong() * 1000
            )
        }
    }

    fun onClickExtras(v: View?) {
        val extrasScreenIntent =
            Intent(applicationContext, ExtrasScreenActivity::class.java)
        startActivityForResult(extrasScreenIntent, 0)
    }

    fun onClickImprint(v: View?) {
        val extrasScreenIntent =
            Intent(applicationContext, ImprintScreen::class.java)
        startActivityForResult(extrasScreenIntent, 0)
    }

    /**
     * A German UI picks MENU_MANUAL_URL_DE, any other language MENU_MANUAL_URL.
     */
    fun onClickManual(v: View?) {
        if (LordetorApplication.isInternetAvailable()) {
            val infoIntent = Intent(
                applicationContext, WebViewActivity::class.java
            )
            if (this.isGermanLanguage) {
                infoIntent.putExtra(
                    "Website",
                    properties!!.getProperty("MENU_MANUAL_URL_DE")
                )
            } else {
                infoIntent.putExtra(
                    "Website",
                    properties!!.getProperty("MENU_MANUAL_URL")
                )
            }
            infoIntent.putExtra("extraHeadline", this.getString(R.string.manual))
            startActivityForResult(infoIntent, 0)
        } else {
            showAlertForNoInternetConnection()
        }
    }

    fun onClickMap(v: View?) {
        if (LordetorApplication.isInternetAvailable()) {
            val webViewIntent = Intent(
                applicationContext, WebViewMapHolderActivity::class.java
            )
            webViewIntent.putExtra("extraHeadline", this.getString(R.string.map))
            startActivityForResult(webViewIntent, 0)
        } else {
            showAlertForNoInternetConnection()
        }
    }

    /**
     * Toggles the settings menu. Opening is refused while the confirm view is up; closing restores
     * either the confirm rows (when confirmBlocking) or mainInfoRow, resets the icons and takes
     * the map out. Both directions leave currentRightMenuState at 3.
     */
    fun onClickMenu(view: View?) {
        if (!menuActive) {
            if (!confirmBlocking) {
                enableRowsForMenu()
                settingsIV!!.setImageDrawable(svgPanelGfxDrawable)
                if (InternetReachability.isNetworkAvailable()) {
                    switchIV!!.setImageDrawable(svgInfoMapDrawable)
                } else {
                    if (this.isLandscape) {
                        switchIV!!.setImageResource(R.drawable.ic_menu_info_ls)
                    } else {
                        switchIV!!.setImageResource(R.drawable.ic_menu_info)
                    }
                }
                menuActive = true
                currentRightMenuState = 3
            }
        } else {
            infoSV!!.visibility = View.GONE
            menuScrollView!!.visibility = View.GONE
            text1Row!!.visibility = View.VISIBLE
            text2Row!!.visibility = View.VISIBLE
            if (confirmBlocking) {
                mainInfoRow!!.visibility = View.GONE
                mainInfoRowConfirm!!.visibility = View.VISIBLE
                bottomNormalRow!!.visibility = View.GONE
                bottomConfirmRow!!.visibility = View.VISIBLE
                ShowConfirmViewDispatcher.instance.showConfirmView()
            } else {
                mainInfoRow!!.visibility = View.VISIBLE
            }
            settingsIV!!.setImageDrawable(svgMenuSettingDrawable)
            if (InternetReachability.isNetworkAvailable()) {
                switchIV!!.setImageDrawable(svgInfoMapDrawable)
            } else {
                if (this.isLandscape) {
                    switchIV!!.setImageResource(R.drawable.ic_menu_info_ls)
                } else {
                    switchIV!!.setImageResource(R.drawable.ic_menu_info)
                }
            }
            menuActive = false
            currentRightMenuState = 3
            showWebViewMap(false)
        }
    }

    /**
     * A news URL in the downloaded JSON config wins over MENU_NEWS_URL from properties.
     */
    fun onClickNews(v: View?) {
        if (LordetorApplication.isInternetAvailable()) {
            val infoIntent = Intent(
                applicationContext, WebViewActivity::class.java
            )
            val jsonConfig: JsonConfig? = JsonConfigHolder.getInstance().jsonConfig
            if (jsonConfig != null && jsonConfig.getConfig().getNewsURL() != null) {
                infoIntent.putExtra("Website", jsonConfig.getConfig().getNewsURL())
            } else {
                infoIntent.putExtra(
                    "Website",
                    properties!!.getProperty("MENU_NEWS_URL")
                )
            }
            infoIntent.putExtra("extraHeadline", this.getString(R.string.news))
            startActivityForResult(infoIntent, 0)
        } else {
            showAlertForNoInternetConnection()
        }
    }

    fun onClickOptions(v: View?) {
        val optionsScreenIntent =
            Intent(applicationContext, Options::class.java)
        startActivityForResult(optionsScreenIntent, 0)
    }

    /**
     * Cycles the right-hand pane: info (1) returns to the panel (3), map (2) goes to info, and the
     * panel goes to the map when internet is available or to info when not. Leaving info restores
     * the confirm rows if confirmBlocking is set; the other two moves are refused while it is set.
     */
    fun onClickRight(v: View?) {
        when (currentRightMenuState) {
            1 -> {
                infoSV!!.visibility = View.GONE
                menuScrollView!!.visibility = View.GONE
                showWebViewMap(false)
                if (InternetReachability.isNetworkAvailable()) {
                    switchIV!!.setImageDrawable(svgInfoMapDrawable)
                } else {
                    if (this.isLandscape) {
                        switchIV!!.setImageResource(R.drawable.ic_menu_info_ls)
                    } else {
                        switchIV!!.setImageResource(R.drawable.ic_menu_info)
                    }
                }
                text1Row!!.visibility = View.VISIBLE
                text2Row!!.visibility = View.VISIBLE
                if (confirmBlocking) {
                    mainInfoRow!!.visibility = View.GONE
                    mainInfoRowConfirm!!.visibility = View.VISIBLE
                    bottomNormalRow!!.visibility = View.GONE
                    bottomConfirmRow!!.visibility = View.VISIBLE
                    ShowConfirmViewDispatcher.instance.showConfirmView()
                } else {
                    mainInfoRow!!.visibility = View.VISIBLE
                }
                currentRightMenuState = 3
            }

            2 -> if (!confirmBlocking) {
                setRightMenuToInfo()
            }

            3 -> if (!confirmBlocking) {
                if (!LordetorApplication.isInternetAvailable()) {
                    setRightMenuToInfo()
                } else {
                    enableRowsForMap()
                    showWebViewMap(true)
                    if (this.isLandscape) {
                        switchIV!!.setImageResource(R.drawable.ic_menu_info_ls)
                    } else {
                        switchIV!!.setImageResource(R.drawable.ic_menu_info)
                    }
                    currentRightMenuState = 2
                    if (!webMapLoaded) {
                        webMapLoaded = true
                    }
                }
            }
        }
    }

    fun onClickStatus(v: View?) {
        setRightMenuToInfo()
    }

    fun onClickSupport(v: View?) {
        if (LordetorApplication.isInternetAvailable()) {
            val infoIntent = Intent(
                applicationContext, WebViewActivity::class.java
            )
            infoIntent.putExtra(
                "Website", properties!!.getProperty("MENU_SUPPORT_URL")
            )
            infoIntent.putExtra("extraHeadline", this.getString(R.string.support))
            startActivityForResult(infoIntent, 0)
        } else {
            showAlertForNoInternetConnection()
        }
    }

    /**
     * Switches the user counter between total users (mode 1) and users around (mode 2) when
     * SUPPORT_USERS_AROUND is true and the app is online. Going to mode 2 shows --- unless
     * lastGPSStatus is 1; with status 1 it starts a StatsRequestTask, animates dots every 500 ms
     * and arms a 10 s no-result timer. In both cases statsTimer runs TerminationCheckTask 20 s
     * later with the tapped view. Going back to mode 1 cancels that timer and shows
     * StatsHolder.totalNumberOfUsers.
     */
    fun onClickUsers(view: View?) {
        if (OptionsHolder.getInstance().properties.getProperty("SUPPORT_USERS_AROUND").toBoolean()
        ) {
            if (OptionsHolder.getInstance().isOnline() && LordetorApplication.isInternetAvailable()) {
                if (StatsHolder.getInstance().selectedMode == 2) {
                    if (statsTimer != null) {
                        statsTimer!!.cancel()
                        statsTimer = null
                    }
                    stopPointsTimer()
                    stopNoStatsResultTimer()
                    userImageIV!!.setImageDrawable(svgUserDrawable)
                    numberOfUsersTV!!.text = "" + StatsHolder.totalNumberOfUsers
                    StatsHolder.getInstance().selectedMode = 1
                } else if (StatsHolder.getInstance().selectedMode == 1) {
                    stopPointsTimer()
                    stopNoStatsResultTimer()
                    if (GPSStatusHolder.getInstance().lastGPSStatus != 1) {
                        numberOfUsersTV!!.text = "---"
                    } else {
                        numberOfUsersTV!!.text = "."
                        StatsRequestTask().execute()
                        pointsTimer = Timer()
                        pointsTimer!!.schedule(PointsAnimationTask(this), 500, 500)
                        noStatsResultTimer = Timer()
                        noStatsResultTimer!!.schedule(
                            MainScreenTimerTask(this, 1), 10000
                        )
                    }
                    statsTimer = Timer()
                    statsTimer!!.schedule(TerminationCheckTask(this, view!!), 20000)
                    StatsHolder.getInstance().selectedMode = 2
                    userImageIV!!.setImageDrawable(svgUserAroundDrawable)
                }
            }
        }
    }

    /**
     * Runs when the activity handles a configuration change itself. A pending confirmation is
     * answered as not online (status 3) and closed, the map WebView is taken out and flagged, and
     * the main image, confirm image and star state are saved in ViewElementsHolder for initViews.
     * It then re-inflates, or runs the whole initScreen if that never finished, shows the map
     * again, repaints the silence button from delaySilenceTimer, re-arms black mode and redraws
     * the idle image.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (confirmBlocking) {
            confirmLordetor(false, false, true)
            removeConfirmViews()
        }
        // A view can have only one parent, so the map WebView leaves the old placeholder before
        // the new layout is inflated; showWebView carries that fact to the showWebViewMap call
        // below.
        val webViewPlaceholder = findViewById<FrameLayout>(R.id.webViewPlaceholderMain)
        if (webViewPlaceholder != null) {
            if (webViewPlaceholder.childCount > 0) {
                webViewPlaceholder.removeAllViews()
                showWebView = true
            }
        }
        if (lordetorImageIV != null) {
            ViewElementsHolder.getInstance().lordetorImageDrawable = lordetorImageIV!!.drawable
        }
        if (lordetorImageConfirmIV != null) {
            ViewElementsHolder.getInstance().lordetorImageConfirmDrawable = lordetorImageConfirmIV!!.drawable
        }
        if (lordetorStarsIV != null) {
            ViewElementsHolder.getInstance().lordetorStarsVisibility = lordetorStarsIV!!.visibility
            if (lordetorStarsIV!!.visibility == View.VISIBLE) {
                ViewElementsHolder.getInstance().lordetorStarsDrawable = lordetorStarsIV!!.drawable
            } else {
                ViewElementsHolder.getInstance().lordetorStarsDrawable = null
            }
        }
        if (streetStatusTV != null) {
            ViewElementsHolder.getInstance()
            streetStatusTV!!.text
        }
        if (streetTV != null) {
            ViewElementsHolder.getInstance()
            streetTV!!.text
        }
        if (!initScreenDone) {
            initScreen()
        } else {
            initViews()
        }
        showWebViewMap(showWebView)
        showWebView = false

        // Silence Button
        if (silenceButton != null) {
            silenceButton!!.setImageResource(R.drawable.ic_no_audio)
            silenceButton!!.setPadding(0, 0, 0, 0)
            // -1 is the plain state: black tint and the audio or no-audio icon from playSounds
            // with 4 dp left padding. The three delay values keep the no-audio icon set above and
            // only change the tint, from gray_50 through gray_90 to gray_E0.
            if (delaySilenceTimer == -1L) {
                silenceButton!!.setColorFilter(
                    resources.getColor(R.color.black),
                    PorterDuff.Mode.SRC_ATOP
                )
                silenceButtonText!!.text = " "
                silenceButtonText!!.setTextColor(resources.getColor(R.color.black))
                val preferences =
                    PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance())
                val playSounds = preferences.getBoolean("playSounds", true)
                if (playSounds) {
                    silenceButton!!.setImageResource(R.drawable.ic_audio)
                } else {
                    silenceButton!!.setImageResource(R.drawable.ic_no_audio)
                }
                silenceButton!!.setPadding(Common.convertDpToPixel(4f, this).toInt(), 0, 0, 0)
            } else if (delaySilenceTimer == 300000L) {
                silenceButton!!.setColorFilter(
                    resources.getColor(R.color.gray_50),
                    PorterDuff.Mode.SRC_ATOP
                )
                silenceButtonText!!.setTextColor(resources.getColor(R.color.gray_50))
            } else if (delaySilenceTimer == 600000L) {
                silenceButton!!.setColorFilter(
                    resources.getColor(R.color.gray_90),
                    PorterDuff.Mode.SRC_ATOP
                )
                silenceButtonText!!.setTextColor(resources.getColor(R.color.gray_90))
            } else if (delaySilenceTimer == 900000L) {
                silenceButton!!.setColorFilter(
                    resources.getColor(R.color.gray_E0),
                    PorterDuff.Mode.SRC_ATOP
                )
                silenceButtonText!!.setTextColor(resources.getColor(R.color.gray_E0))
            }
            silenceButton!!.requestLayout()
        }
        initBlackMode()
        updateNoWarningGraphic(GPSStatusHolder.getInstance().lastGPSStatus)
    }

    /**
     * First start-up stage: restores the permission-resolving flags, creates the handler, timers
     * and bitmap options, counts unseen badges, registers the screen-on receiver and the
     * dispatchers, then runs initScreen now or after the disclaimer screen. It also asks for the
     * battery-optimization exemption, starts the permission chain, posts MainScreenUpdater mode 0
     * after 2000 ms and moves the task back when the intent asks for it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains("resolving_location_permission")) {
                mResolvingLocationPermission =
                    savedInstanceState.getBoolean("resolving_location_permission")
            }
            if (savedInstanceState.keySet()
                    .contains("resolving_location_background_permission")
            ) {
                mResolvingLocationBackgroundPermission =
                    savedInstanceState.getBoolean("resolving_location_background_permission")
            }
            if (savedInstanceState.keySet().contains("resolving_phone_state_permission")) {
                mResolvingPhoneStatePermission =
                    savedInstanceState.getBoolean("resolving_phone_state_permission")
            }
            if (savedInstanceState.keySet().contains("resolving_bluetooth_permission")) {
                mResolvingBluetoothPermission =
                    savedInstanceState.getBoolean("resolving_bluetooth_permission")
            }
            if (savedInstanceState.keySet().contains("resolving_notification_permission")) {
                mResolvingNotificationPermission =
                    savedInstanceState.getBoolean("resolving_notification_permission")
            }
        }
        locationManager = this.getSystemService(LOCATION_SERVICE) as LocationManager?
        powerManager = this.getSystemService(POWER_SERVICE) as PowerManager?
        viewHandler = Handler(Looper.getMainLooper())
        timerSpeed = Timer()
        checkMobileDBDateTimer = Timer()
        o = BitmapFactory.Options()
        val preferences = PreferenceManager.getDefaultSharedPreferences(baseContext)
        properties = PropertyHelper.getProperties(applicationContext.resources)
        // The badge count starts at 0 on each onCreate and gains one for each config extra, and
        // with SHOW_BUY_MENU for the commercial screen, not yet marked as shown for this app
        // version. An extra named radar under app version V counts while the preference radar_V is
        // absent or false.
        ViewElementsHolder.getInstance().numberOfTotalBadges = 0

        // Badges
        val jsonConfig: JsonConfig? = JsonConfigHolder.getInstance().jsonConfig
        if (jsonConfig != null && jsonConfig.getExtras() != null) {
            val entryExtras = jsonConfig.getExtras().getList()
            if (entryExtras != null) {
                for (entryExtra in entryExtras.getEntryExtra()) {
                    val entryExtraUniqueName = entryExtra.getName()
                    val entryExtraShown = preferences.getBoolean(
                        entryExtraUniqueName + "_" + VersionHolder.getAppVersion(), false
                    )
                    if (!entryExtraShown) {
                        ViewElementsHolder.getInstance().numberOfTotalBadges++
                    }
                }
            }
        }
        if (properties!!.getProperty("SHOW_BUY_MENU").toBoolean()) {
            val namePrefShownCommercialScreen =
                "SHOWN_COMMERCIAL_SCREEN_" + VersionHolder.getAppVersion()
            val commercialShown = preferences.getBoolean(namePrefShownCommercialScreen, false)
            if (!commercialShown) {
                ViewElementsHolder.getInstance().numberOfTotalBadges++
            }
        }
        // First run after 300000 ms, then every 300000 ms until onDestroy cancels it.
        checkMobileDBDateTimer!!.schedule(
            MainScreenTimerTask(this, 0), 300000, 300000
        )
        val filter = IntentFilter(Intent.ACTION_SCREEN_ON)
        screenReceiver = ScreenStateReceiver(0, this)
        LordetorHelper.registerReceiver(this, screenReceiver!!, filter)
        if (!ConfirmDispatcher.getInstance().observers.contains(this)) {
            ConfirmDispatcher.getInstance().observers.add(this)
        }
        if (!ContributeButtonDispatcher.getInstance().observers.contains(this)) {
            ContributeButtonDispatcher.getInstance().observers.add(this)
        }
        // The default of true means the disclaimer is only shown when the preference was
        // explicitly stored as false, and never in briraria packages.
        val disclaimer = preferences.getBoolean("disclaimerShown", true)
        if (!disclaimer) {
            if (!this.application.packageName.contains("briraria")) {
                startActivityForResult(
                    Intent(
                        applicationContext,
                        DisclaimerScreenActivity::class.java
                    ), 91
                )
            } else {
                initScreen()
                showNews()
            }
        } else {
            initScreen()
            showNews()
        }
        // Asked only while the app is not exempt and showIgnoreBatteryOptimizationsDialog is still
        // true; onActivityResult 1100 sets that preference to false when the request is not
        // accepted, which ends these prompts.
        if (!powerManager!!.isIgnoringBatteryOptimizations(packageName)) {
            if (SharedPreferenceReader.getInstance().prefs.getBoolean(
                    "showIgnoreBatteryOptimizationsDialog",
                    true
                )
            ) {
                startActivityForResult(
                    Intent(
                        Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                        Uri.parse("package:" + getPackageName())
                    ), 1100
                )
            }
        }
        // The permission chain starts on every onCreate; the resolving flags restored above keep a
        // request that is already open from being repeated after recreation.
        checkLocationPermission()
        viewHandler!!.postDelayed(
            MainScreenUpdater(this, 0), 2000
        )
        // With moveTaskToBack true in the starting intent the activity still initialises, but the
        // task goes to the background at once.
        if (this.intent != null) {
            val moveTaskToBack = this.intent.getBooleanExtra("moveTaskToBack", false)
            if (moveTaskToBack) {
                this.moveTaskToBack(true)
            }
        }
        onBackPressedDispatcher.addCallback(this, BackPressCallback(this))
    }

    /**
     * Removes this activity from every holder and dispatcher it joined. When no speed-detector
     * observer remains, the detector's zero-speed task and no-speed timer are cancelled and it is
     * detached from its GPS listener. Every timer field is cancelled, the screen receiver is
     * unregistered with any RuntimeException ignored, BaseActivity.unbindDrawables is applied to
     * the root layout and BaseActivity.instance is cleared before super.onDestroy.
     */
    override fun onDestroy() {
        DBInfoHolder.getInstance().observers.remove(this)
        StatsHolder.getInstance().observers.remove(this)
        InternetReachability.getInstance().removeObserver(this)
        OptionsHolder.getInstance().onlineObservers.remove(this)
        val gpsSpeedDetector = GPSSpeedDetector.getInstance()
        gpsSpeedDetector.observers.remove(this)
        if (gpsSpeedDetector.observers.size == 0) {
            val setSpeedToZeroTask = GPSSpeedDetector.setSpeedToZeroTask
            if (setSpeedToZeroTask != null) {
                setSpeedToZeroTask.cancel()
            }
            val checkNoSpeedtimer = GPSSpeedDetector.checkNoSpeedtimer
            if (checkNoSpeedtimer != null) {
                checkNoSpeedtimer.cancel()
            }
            if (gpsSpeedDetector.bgl != null) {
                gpsSpeedDetector.bgl!!.observers.remove(gpsSpeedDetector)
                gpsSpeedDetector.bgl = null
            }
        }
        ConfirmDispatcher.getInstance().observers.remove(this)
        ContributeButtonDispatcher.getInstance().observers.remove(this)
        SpeedDisplayRadioGroup.observers.remove(this)
        if (bgl != null) {
            bgl!!.observers.remove(this)
        }
        if (timerSpeed != null) {
            timerSpeed!!.cancel()
        }
        if (checkMobileDBDateTimer != null) {
            checkMobileDBDateTimer!!.cancel()
        }
        if (removeNoMoveAlertTimer != null) {
            removeNoMoveAlertTimer!!.cancel()
        }
        if (removeScAlertTimer != null) {
            removeScAlertTimer!!.cancel()
        }
        if (keepMobileCamTimer != null) {
            keepMobileCamTimer!!.cancel()
        }
        if (keepMobileCamCounterTimer != null) {
            keepMobileCamCounterTimer!!.cancel()
        }
        if (scBlinkTimer != null) {
            scBlinkTimer!!.cancel()
        }
        if (scBlinkStopTimer != null) {
            scBlinkStopTimer!!.cancel()
        }
        if (statsTimer != null) {
            statsTimer!!.cancel()
        }
        if (pointsTimer != null) {
            pointsTimer!!.cancel()
        }
        if (noStatsResultTimer != null) {
            noStatsResultTimer!!.cancel()
        }
        if (blackModeTimer != null) {
            blackModeTimer!!.cancel()
        }
        try {
            unregisterReceiver(screenReceiver)
        } catch (e: RuntimeException) {
        }
        screenReceiver = null
        BaseActivity.unbindDrawables(findViewById(R.id.mainscreenLayout))
        BaseActivity.instance = null
        super.onDestroy()
    }

    /**
     * Replaces the stored intent so onResume reads the KILL_APP and gpsNotificationReport extras
     * of the newest launch.
     */
    override fun onNewIntent(intent: Intent) {
        this.intent = intent
        super.onNewIntent(intent)
    }

    /**
     * Stops the black-mode countdown and the proximity listener; onResume calls initBlackMode,
     * which registers a new listener and restarts the countdown.
     */
    override fun onPause() {
        super.onPause()
        if (blackModeTimer != null) {
            blackModeTimer!!.cancel()
        }
        if (mSensorManager != null) {
            mSensorManager!!.unregisterListener(mLordetorSensorEventListener)
        }
    }

    /**
     * Continues the permission chain from each answer. 1101 (Bluetooth) goes on to the
     * notification request on API 33 and higher; 1000 only clears its flag. 1011 (fine location)
     * enables the GPS listener when granted and runs checkLocationPermission again on API 29 and
     * higher for background location, or phone state below; when denied it shows a toast and goes
     * to phone state. 1010 leads to phone state and 1110 to Bluetooth. Every branch clears its
     * resolving flag first so the next check may ask again.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            1101 -> {
                mResolvingBluetoothPermission = false
                if (grantResults.size > 0) {
                    val permission = grantResults[0]
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && LordetorHelper.checkSelfPermission(
                        this,
                        Manifest.permission.POST_NOTIFICATIONS
                    ) == PackageManager.PERMISSION_DENIED && !mResolvingNotificationPermission
                ) {
                    LordetorHelper.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                        1000
                    )
                    mResolvingNotificationPermission = true
                }
            }

            1000 -> {
                mResolvingNotificationPermission = false
                if (grantResults.size > 0) {
                    val permission = grantResults[0]
                }
            }

            1011 -> {
                mResolvingLocationPermission = false
                if ((grantResults.isNotEmpty()
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                ) {
                    if (bgl != null) {
                        bgl!!.enable()
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        checkPhoneStatePermission()
                    } else {
                        checkLocationPermission()
                    }
                } else { // permission denied
                    Toast.makeText(
                        this,
                        this.getString(R.string.pleaseAllowLocationPremission),
                        Toast.LENGTH_LONG
                    ).show()
                    checkPhoneStatePermission()
                }
            }

            1010 -> {
                mResolvingLocationBackgroundPermission = false
                if (grantResults.size > 0) {
                    val permission = grantResults[0]
                }
                checkPhoneStatePermission()
            }

            1110 -> {
                mResolvingPhoneStatePermission = false
                if (grantResults.size > 0) {
                    val permission = grantResults[0]
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    checkBluetoothPermission()
                }
            }

            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Handles KILL_APP, restarts from SplashScreen in a cleared task when the application has no
     * powerManager, sets keep-screen-on unless the warning wake lock is held, refreshes the badge,
     * reloads the advertising page, triggers a pending contribute, re-arms black mode, resets the
     * silence button, redraws the idle image and reopens lordetorDB to check it. A check result
     * other than 00 starts the static database download and shows a notification and a dialog
     * until ignore has been counted three times.
     */
    override fun onResume() {
        super.onResume()
        if (intent != null) {
            val killApp =
                intent.getBooleanExtra("de.lordetor.KILL_APP", false)
            if (killApp) {
                LordetorApplication.getInstance().terminateApp()
                return
            }
        }
        if (LordetorApplication.getInstance().powerManager == null) {
            LordetorApplication.getInstance().terminateApp()
            val myIntent = Intent(
                this, SplashScreen::class.java
            )
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            this.startActivity(myIntent)
            return
        }
        val rootView = findViewById<View>(android.R.id.content)
        val wakeLock = LordetorWarningNotificationSoundPlayer.wl
        if (wakeLock != null && wakeLock.isHeld) {
            if (rootView != null) {
                Common.enableKeepScreenOn(rootView, false)
            }
        } else {
            if (rootView != null) {
                Common.enableKeepScreenOn(rootView, true)
            }
        }
        if (ViewElementsHolder.getInstance().numberOfTotalBadges < 1) {
            if (settingsBadge != null) {
                settingsBadge!!.visibility = View.GONE
                settingsBadge!!.isShown = false
            }
        } else {
            if (settingsBadge != null) {
                settingsBadge!!.text = "" + ViewElementsHolder.getInstance().numberOfTotalBadges
            }
        }
        advertisingWebView = WebView(this)
        advertisingWebView!!.settings.defaultTextEncodingName = "UTF-8"
        advertisingWebView!!.settings.cacheMode = WebSettings.LOAD_DEFAULT
        advertisingWebView!!.settings.domStorageEnabled = true
        advertisingWebView!!.settings.allowFileAccess = false
        advertisingWebView!!.settings.allowContentAccess = false
        advertisingWebView!!.webViewClient = SslErrorWebViewClient()
        val jsonConfig: JsonConfig? = JsonConfigHolder.getInstance().jsonConfig
        if (jsonConfig != null && jsonConfig.getAdvertPopup() != null) {
            val advertisingPageURL = jsonConfig.getAdvertPopup().getUrl()
            if (!advertisingPageURL.startsWith("file://")) {
                advertisingWebView!!.loadUrl(advertisingPageURL)
            }
        }
        // MainScreenUpdater mode 9 runs 30000 ms after each resume.
        viewHandler!!.postDelayed(
            MainScreenUpdater(this, 9), 30000
        )
        val installer =
            packageManager.getInstallerPackageName(packageName)
        if (installer != null) {
            val installerLength = installer.length
        }
        // The intent is cleared before contributing so a later onResume does not start another
        // report; a contribute requested from the panel also marks that the task should move back
        // afterwards.
        if (intent != null && intent.getBooleanExtra("gpsNotificationReport", false)) {
            this.intent = null
            onClickContribute(null)
        } else if (ViewElementsHolder.getInstance().doContributeFromPanel) {
            ViewElementsHolder.getInstance().doContributeFromPanel = false
            ViewElementsHolder.getInstance().afterContributeFromPanelMoveTaskToBack = true
            onClickContribute(null)
        }
        initBlackMode()

        // Silence Button
        val preferences = PreferenceManager.getDefaultSharedPreferences(
            LordetorApplication.getInstance()
        )
        // With sounds on, any silence timers are cancelled and the button shows black audio; with
        // sounds off, the button is reset to black no-audio only when delaySilenceTimer is -1, so
        // a stored delay keeps its gray look.
        val playSounds = preferences.getBoolean("playSounds", true)
        if (playSounds) {
            if (silenceTimer != null) {
                silenceTimer!!.cancel()
            }
            if (silenceTimerCounter != null) {
                silenceTimerCounter!!.cancel()
            }
            if (silenceButton != null) {
                delaySilenceTimer = -1
                silenceButton!!.setColorFilter(
                    resources.getColor(R.color.black),
                    PorterDuff.Mode.SRC_ATOP
                )
                silenceButton!!.setImageResource(R.drawable.ic_audio)
                silenceButton!!.setPadding(Common.convertDpToPixel(4f, this).toInt(), 0, 0, 0)
                silenceButton!!.requestLayout()
                silenceButtonText!!.text = " "
                silenceButtonText!!.setTextColor(resources.getColor(R.color.black))
            }
        } else {
            if (delaySilenceTimer == -1L) {
                if (silenceTimer != null) {
                    silenceTimer!!.cancel()
                }
                if (silenceTimerCounter != null) {
                    silenceTimerCounter!!.cancel()
                }
                if (silenceButton != null) {
                    delaySilenceTimer = -1
                    silenceButton!!.setColorFilter(
                        resources.getColor(R.color.black),
                        PorterDuff.Mode.SRC_ATOP
                    )
                    silenceButton!!.setImageResource(R.drawable.ic_no_audio)
                    silenceButton!!.setPadding(Common.convertDpToPixel(4f, this).toInt(), 0, 0, 0)
                    silenceButton!!.requestLayout()
                    silenceButtonText!!.text = " "
                    silenceButtonText!!.setTextColor(resources.getColor(R.color.black))
                }
            }
        }
        updateNoWarningGraphic(GPSStatusHolder.getInstance().lastGPSStatus)

        // build new lordetorDB
        try {
            // The database opened on the previous resume is closed before a new one opens; a
            // failure to close is ignored.
            lordetorDB!!.close()
        } catch (e: Exception) {
        }
        lordetorDB = MiscDB(LordetorApplication.getInstance(), 1)
        val lordetorDBOrWarningDB = LordetorApplication.checkStaticDbOrLordetorDb(lordetorDB)
        // Maps the check result 1, 2, 3, 4 to the error codes 00, 01, 02, 03; any other value
        // throws before the dialog is built. Only 00 skips the dialog.
        val errorCode: String = when (lordetorDBOrWarningDB) {
            1 -> "00"
            2 -> "01"
            3 -> "02"
            4 -> "03"
            else -> throw NullPointerException()
        }
        // Once this stored count reaches 3, onResume no longer starts the download or shows the
        // dialog; the current count is passed to IgnoreCountClickListener.
        val showLordetorDbInvalidDialogIgnoreCount =
            SharedPreferenceReader.getInstance().prefs.getInt(
                "showLordetorDbInvalidDialogIgnoreCount", 0
            )
        if (!errorCode.equals("00", ignoreCase = true) && showLordetorDbInvalidDialogIgnoreCount < 3) {
            LordetorApplication.initDownloadOfStaticDB()
            val myIntent = Intent(
                applicationContext, MainScreen::class.java
            )
            myIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            // Tapping the notification reopens MainScreen with NEW_TASK and CLEAR_TOP; a pending
            // intent must state its mutability on API 31 and higher, here FLAG_IMMUTABLE.
            val pendingIntent = PendingIntent.getActivity(
                applicationContext, Common.generateViewId(), myIntent,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val notificationManager = NotificationManagerCompat.from(applicationContext)
            val warningNotification = NotificationCompat.Builder(
                applicationContext,
                "LordetorChannelWarning"
            )
                .setSmallIcon(R.drawable.notif_normal)
                .setContentTitle(this.getString(R.string.expired))
                .setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_LIGHTS)
                .setLocalOnly(false)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentText(this.getString(R.string.followInstructionsInDialog))
                .setStyle(
                    NotificationCompat.BigTextStyle()
                        .bigText(this.getString(R.string.followInstructionsInDialog))
                )
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .build()
            // Any exception from notify is ignored, so the dialog below still appears.
            try {
                notificationManager.notify(
                    451526430,
                    warningNotification
                )
            } catch (ignored: Exception) {
            }
            val errorMessage = this.getString(R.string.dbErrorcodeMessage, errorCode)
            val currentAlert = LordetorAlertDialog(this as Context)
            currentAlert.cancelable = false
            currentAlert.title = this.getString(R.string.expired)
            currentAlert.contentText = errorMessage
            val positive = this.getString(R.string.appRestart)
            // Restart terminates the app and starts it again from the splash screen.
            val restartListener = RestartAppClickListener(this, notificationManager, currentAlert)
            currentAlert.positiveText = positive
            currentAlert.mPositiveClickListener = restartListener
            val negative = this.getString(R.string.ignore)
            val ignoreListener = IgnoreCountClickListener(
                this, notificationManager, showLordetorDbInvalidDialogIgnoreCount, currentAlert
            )
            currentAlert.negativeText = negative
            currentAlert.mNegativeClickListener = ignoreListener
            currentAlert.show()
            // CounterTask with its default 20 s writes the countdown onto the restart button once
            // a second and dismisses the dialog at 0.
            val timer = Timer()
            timer.schedule(CounterTask(timer, currentAlert), 0, 1000)
        }
        LordetorApplication.getInstance().checkPowerSaveMode()
    }

    /**
     * Saves the five resolving flags so a recreated activity does not request a permission whose
     * system dialog is still open.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        savedInstanceState.putBoolean("resolving_location_permission", mResolvingLocationPermission)
        savedInstanceState.putBoolean(
            "resolving_location_background_permission",
            mResolvingLocationBackgroundPermission
        )
        savedInstanceState.putBoolean(
            "resolving_phone_state_permission",
            mResolvingPhoneStatePermission
        )
        savedInstanceState.putBoolean(
            "resolving_bluetooth_permission",
            mResolvingBluetoothPermission
        )
        savedInstanceState.putBoolean(
            "resolving_notification_permission",
            mResolvingNotificationPermission
        )
        super.onSaveInstanceState(savedInstanceState)
    }

    /**
     * Closes the confirm view and returns the panel to normal. The countdown timers are cancelled
     * and nulled so the next showConfirmView starts fresh ones, and both flags on lastLordetor are
     * cleared so the same entry cannot reopen the confirm or section-control view. The screen is
     * then redrawn, as no GPS for status 3 or from mLocation otherwise, and the right-side pane
     * and any map hidden by showConfirmView come back.
     */
    fun removeConfirmViews() {
        streetTV!!.visibility = View.INVISIBLE
        if (keepMobileCamCounterTimer != null) {
            keepMobileCamCounterTimer!!.cancel()
            keepMobileCamCounterTimer = null
        }
        if (keepMobileCamTimer != null) {
            keepMobileCamTimer!!.cancel()
            keepMobileCamTimer = null
        }
        if (currentRightMenuState != 1 && currentRightMenuState != 2 && !menuActive
        ) {
            mainInfoRow!!.visibility = View.VISIBLE
        }
        ShowConfirmViewDispatcher.instance.hideConfirmView()
        mainInfoRowConfirm!!.visibility = View.GONE
        bottomNormalRow!!.visibility = View.VISIBLE
        distanceTV2!!.setTextColor(grayColorForSecondLine)
        distanceTV2!!.visibility = View.INVISIBLE
        camTypeIV2!!.visibility = View.INVISIBLE
        bottomConfirmRow!!.visibility = View.GONE
        streetTV!!.visibility = View.INVISIBLE
        streetTV!!.setTextColor(grayColorForSecondLine)
        streetTV!!.gravity = Gravity.CENTER
        streetTV!!.setPadding(0, 0, 0, 0)
        streetTV!!.text = ""
        val parms2 = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        parms2.addRule(RelativeLayout.CENTER_IN_PARENT, 1)
        streetTV!!.layoutParams = parms2
        streetTV!!.maxWidth = (resources.displayMetrics.widthPixels * 0.75).toInt()
        // confirmBlocking must be false before updateScreen runs below, because updateScreen skips
        // most rows while it is true.
        confirmBlocking = false
        if (lastLordetor != null) {
            lastLordetor!!.canBeShownForFeedback = false
            lastLordetor!!.canBeShowForScAlert = false
        }
        if (GPSStatusHolder.getInstance().lastGPSStatus == 3) {
            cleanScreenForNoGPS()
        } else {
            updateScreen(mLocation)
        }
        if (menuActive && !showWebView) {
            enableRowsForMenu()
        } else if (currentRightMenuState == 1) {
            enableRowsForInfo()
        } else if (currentRightMenuState == 2) {
            enableRowsForMap()
        }
        if (showWebView) {
            showWebViewMap(true)
            showWebView = false
        }
    }

    /**
     * Ends the section-control alert: restores the normal rows when the panel state is 3, hides
     * the confirm layout and the second line, clears scAlertActive and both lastLordetor flags,
     * and cleans the screen for GPS status 3. Unlike removeConfirmViews it does not redraw from
     * mLocation; the next location update does that.
     */
    fun removeScAlertViews() {
        if (currentRightMenuState == 3) {
            mainInfoRow!!.visibility = View.VISIBLE
            bottomNormalRow!!.visibility = View.VISIBLE
        }
        ShowConfirmViewDispatcher.instance.hideConfirmView()
        mainInfoRowConfirm!!.visibility = View.GONE
        distanceTV2!!.setTextColor(grayColorForSecondLine)
        bottomConfirmRow!!.visibility = View.GONE
        streetTV!!.visibility = View.INVISIBLE
        streetTV!!.setTextColor(grayColorForSecondLine)
        streetTV!!.gravity = Gravity.CENTER
        streetTV!!.setPadding(0, 0, 0, 0)
        val parms2 = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        parms2.addRule(RelativeLayout.CENTER_IN_PARENT, 1)
        streetTV!!.layoutParams = parms2
        streetTV!!.maxWidth = (resources.displayMetrics.widthPixels * 0.75).toInt()
        scAlertActive = false
        if (lastLordetor != null) {
            lastLordetor!!.canBeShownForFeedback = false
            lastLordetor!!.canBeShowForScAlert = false
        }
        if (GPSStatusHolder.getInstance().lastGPSStatus == 3) {
            cleanScreenForNoGPS()
        }
    }

    /**
     * Counts entries of LordetorArea whose Calculator.getDistanceVincenty value from mLocation is
     * at most 25.0, split into mobile, static and danger, where a danger entry counts as danger
     * whether mobile or not. Entries at 10, 20 and 30 with the first two mobile and not danger
     * give 2, 0, 0. Without a location all counts are 0. The results reach the views through
     * viewHandler as FixAcquiredRunnable modes 1 to 3, followed by MainScreenUpdater mode 7.
     */
    fun setCamAroundNumbers() {
        var camsAroundMobile = 0
        var camsAroundStatic = 0
        var camsAroundDanger = 0
        if (mLocation != null) {
            for (b in LordetorArea.getInstance().lordetorList) {
                val calculatedDistance = Calculator.getDistanceVincenty(
                    mLocation!!.latitude, mLocation!!.longitude, b.lati, b.longi
                )
                if (calculatedDistance <= 25.0) {
                    if (b.mobile) {
                        if (!b.isDanger) {
                            camsAroundMobile++
                        } else {
                            camsAroundDanger++
                        }
                    } else {
                        if (!b.isDanger) {
                            camsAroundStatic++
                        } else {
                            camsAroundDanger++
                        }
                    }
                }
            }
        }
        viewHandler!!.post(FixAcquiredRunnable(this, camsAroundMobile, 1))
        viewHandler!!.post(FixAcquiredRunnable(this, camsAroundStatic, 2))
        viewHandler!!.post(FixAcquiredRunnable(this, camsAroundDanger, 3))
        viewHandler!!.post(MainScreenUpdater(this, 7))
    }

    /**
     * Posts MainScreenUpdater modes 3 to 6; the handler runs them in the order posted.
     */
    fun setCamSystemInfo() {
        viewHandler!!.post(MainScreenUpdater(this, 3))
        viewHandler!!.post(MainScreenUpdater(this, 4))
        viewHandler!!.post(MainScreenUpdater(this, 5))
        viewHandler!!.post(MainScreenUpdater(this, 6))
    }

    /**
     * Paints all five distance rows grey and redraws the idle image. Outside confirm mode it also
     * ends a running warning wake-up: when the warning wake lock is held it clears keep-screen-on,
     * dismiss-keyguard and show-when-locked, moves the task back if panelForBackgroundModus is
     * set, and releases the lock. Every caller that greys the rows therefore also ends such a
     * wake-up.
     */
    fun setDistanceRowsToGrey() {
        distance1TR!!.background = resources.getDrawable(R.drawable.distance_grey)
        distance2TR!!.background = resources.getDrawable(R.drawable.distance_grey)
        distance3TR!!.background = resources.getDrawable(R.drawable.distance_grey)
        distance4TR!!.background = resources.getDrawable(R.drawable.distance_grey)
        distance5TR!!.background = resources.getDrawable(R.drawable.distance_grey)
        updateNoWarningGraphic(GPSStatusHolder.getInstance().lastGPSStatus)
        if (!ConfirmStateHolder.instance.inConfirmMode) {
            val wakeLock = LordetorWarningNotificationSoundPlayer.wl
            if (wakeLock != null && wakeLock.isHeld) {
                window.clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                )
                if (BackgroundInfoHolder.getInstance().prefs.getBoolean(
                        "panelForBackgroundModus", false
                    )
                ) {
                    moveTaskToBack(true)
                }
                LordetorWarningNotificationSoundPlayer.wl.release()
            }
        }
    }

    /**
     * Shows the info pane, restores the settings icon and sets state 1; menuActive is cleared
     * because info replaces the menu. Both orientations use the same switch icon.
     */
    fun setRightMenuToInfo() {
        enableRowsForInfo()
        if (this.isLandscape) {
            switchIV!!.setImageDrawable(svgPanelGfxDrawable)
        } else {
            switchIV!!.setImageDrawable(svgPanelGfxDrawable)
        }
        settingsIV!!.setImageDrawable(svgMenuSettingDrawable)
        currentRightMenuState = 1
        menuActive = false
    }

    /**
     * Speed-detector callback; the zeroing is posted as MainScreenUpdater mode 8.
     */
    override fun setSpeedToZero() {
        viewHandler!!.post(MainScreenUpdater(this, 8))
    }

    /**
     * Non-cancelable notice shared by every menu action that needs internet; its OK button uses
     * DialogActionListener mode 9.
     */
    fun showAlertForNoInternetConnection() {
        val firstDialog = LordetorAlertDialog(this as Context)
        firstDialog.cancelable = false
        firstDialog.title = this.getString(R.string.notPossibleText)
        firstDialog.contentText = this.getString(R.string.noInternetConnectionDialog)
        val positiveButtonText = this.getString(R.string.okayText)
        val positiveButtonActionListener =
            DialogActionListener(this, firstDialog, 9)
        firstDialog.positiveText = positiveButtonText
        firstDialog.mPositiveClickListener = positiveButtonActionListener
        firstDialog.show()
    }

    /**
     * Switches the panel to the confirm view for lastLordetorForConfirmView. A visible map is
     * hidden and flagged for removeConfirmViews to show again. The retain timer
     * (MainScreenTimerTask mode 3 after MOBILE_CAM_RETAINED_IN_SECONDS) and the 1 s counter (mode
     * 4) start only when absent, so a repeated call keeps the running countdown while
     * confirmCamCounterPos is reset.
     */
    fun showConfirmView() {
        val webViewPlaceholder = findViewById<FrameLayout>(R.id.webViewPlaceholderMain)
        if (webViewPlaceholder != null) {
            if (webViewPlaceholder.childCount > 0) {
                webViewPlaceholder.visibility = View.GONE
                showWebView = true
            }
        }
        confirmCamCounterPos =
            (properties!!["MOBILE_CAM_RETAINED_IN_SECONDS"] as String).toInt()
        if (keepMobileCamTimer == null) {
            keepMobileCamTimer = Timer()
            keepMobileCamTimer!!.schedule(
                MainScreenTimerTask(this, 3),
                (properties!!["MOBILE_CAM_RETAINED_IN_SECONDS"] as String).toLong() * 1000
            )
        }
        if (keepMobileCamCounterTimer == null) {
            keepMobileCamCounterTimer = Timer()
            keepMobileCamCounterTimer!!.schedule(
                MainScreenTimerTask(this, 4), 1000, 1000
            )
        }
        ShowConfirmViewDispatcher.instance.showConfirmView()
        // Requires lastLordetorForConfirmView to be set by the caller.
        currentToConfirmLordetorId = lastLordetorForConfirmView!!.id
        menuScrollView!!.visibility = View.GONE
        infoSV!!.visibility = View.GONE
        mainInfoRow!!.visibility = View.GONE
        mainInfoRowConfirm!!.visibility = View.VISIBLE
        bottomNormalRow!!.visibility = View.GONE
        bottomConfirmRow!!.visibility = View.VISIBLE
        text1Row!!.visibility = View.VISIBLE
        text2Row!!.visibility = View.VISIBLE
        setDistanceRowsToGrey()
        camIndicatorTV!!.visibility = View.INVISIBLE
        arrowIV!!.visibility = View.INVISIBLE
        lordetorStarsIV!!.visibility = View.GONE
        camTypeIV2!!.visibility = View.INVISIBLE
        distanceTV2!!.visibility = View.INVISIBLE
        distanceTV2!!.setTextColor(grayColorForSecondLine)
        distanceTV1!!.visibility = View.INVISIBLE
        distanceTV1!!.setTextColor(grayColorForFirstLine)
        streetTV!!.visibility = View.VISIBLE
        val shortInfo =
            resources.getString(R.string.didYouSeeThatCamShort)
        // With MOBILE_CAM_RETAINED_IN_SECONDS at 30 the second line reads the short question
        // followed by 30s.
        streetTV!!.text = "$shortInfo " + properties!!["MOBILE_CAM_RETAINED_IN_SECONDS"] + "s"
        streetTV!!.setTextColor(grayColorForSecondLine)
        streetTV!!.gravity = Gravity.CENTER
        streetTV!!.maxWidth = resources.displayMetrics.widthPixels
        streetTV!!.setPadding(0, 0, 0, 0)
        streetStatusTV!!.text = lastLordetorForConfirmView!!.street
        UniqueIdProvider.removeNotification()
        streetStatusTV!!.setTextColor(Color.WHITE)
        distanceTV1!!.setTextColor(Color.WHITE)
        camTypeIV1!!.visibility = View.VISIBLE
        if (lastLordetorForConfirmView!!.isDanger) {
            camTypeIV1!!.setImageDrawable(resources.getDrawable(R.drawable.ic_warning_white))
        } else {
            camTypeIV1!!.setImageDrawable(resources.getDrawable(R.drawable.ic_street_mobile_cams_white))
        }
        streetStatusTV!!.gravity = Gravity.LEFT
        streetStatusTV!!.setPadding(10, 0, 0, 0)
        val parms3 = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        parms3.addRule(RelativeLayout.RIGHT_OF, R.id.camTypeIV1)
        streetStatusTV!!.layoutParams = parms3
        val parms2 = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        parms2.addRule(RelativeLayout.CENTER_IN_PARENT, 1)
        streetTV!!.layoutParams = parms2
        // The synthetic touch afterwards restarts the black-mode countdown, or reaches the gesture
        // detector when the black screen is shown.
        confirmBlocking = true
        doActionDownEvent()
    }

    /**
     * Shows the info popup from the JSON config when online. intervalinfoPopup controls repeats:
     * absent shows it every time, 0 never, a number above 1 once per value, and 1 or text that is
     * not a number every time. The popup shows the news URL in a WebView when one is set, else the
     * HTML info text, and closes itself after durationinfoPopup seconds, or 20 when that is
     * missing or not a number.
     */
    fun showNews() {
        if (OptionsHolder.getInstance().isOnline) {
            val preferences =
                PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val jsonConfig: JsonConfig? = JsonConfigHolder.getInstance().jsonConfig
            if (jsonConfig != null && jsonConfig.getInfoPopup() != null) {
                if (jsonConfig.getInfoPopup().getIntervalinfoPopup() == null
                    || !jsonConfig.getInfoPopup().getIntervalinfoPopup().equals(
                        "0", ignoreCase = true
                    )
                ) {
                    try {
                        if (jsonConfig.getInfoPopup().getIntervalinfoPopup() != null) {
                            // With interval 5 the first call stores newsShown_5 and shows the
                            // popup; later calls return early until the config carries another
                            // value such as 6.
                            if (jsonConfig.getInfoPopup().getIntervalinfoPopup().toInt() > 1) {
                                // Popups with an interval above 1 are shown only once per interval value
                                val isNewsShown = preferences.getBoolean(
                                    "newsShown_" + jsonConfig.getInfoPopup().getIntervalinfoPopup(), false
                                )
                                if (isNewsShown) {
                                    return
                                }
                                val edit = preferences.edit()
                                edit.putBoolean(
                                    "newsShown_" + jsonConfig.getInfoPopup().getIntervalinfoPopup(), true
                                ).apply()
                            }
                        }
                    } catch (ignored: NumberFormatException) {
                    }
                } else {
                    return
                }
                // The Timer and the CounterTask sit in one-element arrays that the close and touch
                // listeners receive, so all of them work on the same slots.
                val timer = arrayOf<Timer?>(
                    Timer()
                )
                var time = 20
                try {
                    time = jsonConfig.getInfoPopup().getDurationinfoPopup().toInt()
                } catch (ignored: Exception) {
                }
                val url = jsonConfig.getConfig().getNewsURL()
                val info = jsonConfig.getInfoPopup().getInfo()

                // Show popup with URL
                if (url != null && url.isNotEmpty()) {
                    val counterTask = arrayOf<CounterTask?>(null)
                    val alertDialog = LordetorAlertDialog(this)
                    alertDialog.cancelableOnTouchOutside = false
                    alertDialog.backgroundColor = resources.getColor(R.color.ff19)
                    alertDialog.iconResource = R.drawable.notif_normal
                    alertDialog.title = this.getString(R.string.newsroom)
                    alertDialog.titleColor = resources.getColor(R.color.white)
                    alertDialog.mShowHeaderDivider = false
                    alertDialog.mIconLeftMargin = 16f
                    alertDialog.mIconRightMargin = 8f
                    alertDialog.positiveButtonBackgroundColor = resources.getColor(R.color.gray)
                    val positiveButtonText =
                        this.getString(R.string.close)
                    val positiveButtonActionListener =
                        CounterDismissClickListener(this, timer, alertDialog, 0)
                    alertDialog.positiveText = positiveButtonText
                    alertDialog.mPositiveClickListener = positiveButtonActionListener
                    // The countdown starts at once, before the page has loaded.
                    counterTask[0] = CounterTask(timer[0]!!, time, alertDialog)
                    timer[0]!!.schedule(counterTask[0], 0, 1000)

                    // Init Container
                    val container = FrameLayout(this)
                    container.setLayoutParams(
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
                        )
                    )
                    container.setBackgroundColor(resources.getColor(R.color.transparent))

                    // Init Spinner
                    val innerContainer = LinearLayout(this)
                    innerContainer.setLayoutParams(
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER
                        )
                    )
                    innerContainer.setOrientation(LinearLayout.VERTICAL)
                    innerContainer.setGravity(Gravity.CENTER)
                    val pb = ProgressBar(this)
                    pb.setLayoutParams(
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    )
                    pb.setBackgroundColor(resources.getColor(R.color.transparent))
                    val pbText = TextView(this)
                    pbText.setLayoutParams(
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    )
                    val params =
                        pbText.getLayoutParams() as LinearLayout.LayoutParams
                    params.setMargins(0, Common.convertDpToPixel(16f, this).toInt(), 0, 0)
                    pbText.setBackgroundColor(resources.getColor(R.color.transparent))
                    pbText.text = resources.getString(R.string.newsLoading)
                    pbText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
                    // Add Spinner to Container
                    innerContainer.addView(pb)
                    innerContainer.addView(pbText)
                    container.addView(innerContainer)

                    // Add WebView
                    val web = WebView(this)
                    web.settings.domStorageEnabled = true
                    web.settings.javaScriptEnabled = true
                    web.settings.allowFileAccess = false
                    web.settings.allowContentAccess = false
                    web.setLayoutParams(
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                    )
                    web.setBackgroundColor(resources.getColor(R.color.transparent))
                    web.setOnTouchListener(CounterRestartTouchListener(this, timer, counterTask, time, alertDialog, 0))
                    // ProgressWebViewClient gets innerContainer, the spinner and loading text
                    // layered under the WebView in the same FrameLayout.
                    web.webViewClient = ProgressWebViewClient(this, innerContainer)
                    web.addOnAttachStateChangeListener(WebViewDetachListener())

                    container.addView(web)
                    alertDialog.customView = container
                    alertDialog.show()

                    // Load only after the dialog is shown
                    web.settings.defaultTextEncodingName = "UTF-8"
                    if (!url.startsWith("file://")) {
                        web.loadUrl(url)
                    }
                } else { // Show popup with HTML text
                    if (info != null && info.isNotEmpty()) {
                        val counterTask = arrayOf<CounterTask?>(null)
                        val alertDialog = LordetorAlertDialog(this)
                        alertDialog.cancelableOnTouchOutside = false
                        alertDialog.backgroundColor = resources.getColor(R.color.ff19)
                        alertDialog.iconResource = R.drawable.ic_noalert
                        alertDialog.title = this.getString(R.string.newsroom)
                        alertDialog.titleColor = resources.getColor(R.color.white)
                        alertDialog.mShowHeaderDivider = false
                        alertDialog.mIconLeftMargin = 16f
                        alertDialog.mIconRightMargin = 8f
                        alertDialog.positiveButtonBackgroundColor = resources.getColor(R.color.gray)
                        val positiveButtonText =
                            this.getString(R.string.close)
                        val positiveButtonActionListener =
                            CounterDismissClickListener(this, timer, alertDialog, 1)
                        alertDialog.positiveText = positiveButtonText
                        alertDialog.mPositiveClickListener = positiveButtonActionListener
                        counterTask[0] = CounterTask(timer[0]!!, time, alertDialog)
                        timer[0]!!.schedule(counterTask[0], 0, 1000)

                        val web = WebView(this)
                        web.settings.domStorageEnabled = true
                        web.settings.javaScriptEnabled = true
                        web.settings.allowFileAccess = false
                        web.settings.allowContentAccess = false
                        web.setOnTouchListener(CounterRestartTouchListener(this, timer, counterTask, time, alertDialog, 1))
                        web.webViewClient = ErrorWebViewClient(0, this)
                        alertDialog.customView = web
                        alertDialog.show()
                        web.settings.defaultTextEncodingName = "UTF-8"
                        // The info text is rendered as HTML from loadData in UTF-8, with
                        // ErrorWebViewClient mode 0 attached.
                        web.loadData(info, "text/html; charset=UTF-8", "UTF-8")
                    }
                }
            }
        }
    }

    /**
     * Shows the section-control text on the second line and starts three timers, each only when
     * absent: removal after REMOVE_SC_ALERT_AUTOMCATICALLY_IN_SECONDS (mode 5), a blink every 1000
     * ms (mode 7) and the blink stop after SC_BLINKING_IN_SECONDS (mode 6). scBlinkingActive is
     * set with the blink timer so the clean methods leave the icon alone.
     */
    fun showSectionControlView() {
        if (removeScAlertTimer == null) {
            removeScAlertTimer = Timer()
            removeScAlertTimer!!.schedule(
                MainScreenTimerTask(this, 5),
                (properties!!["REMOVE_SC_ALERT_AUTOMCATICALLY_IN_SECONDS"] as String).toLong() * 1000
            )
        }
        camTypeIV2!!.visibility = View.INVISIBLE
        distanceTV2!!.visibility = View.INVISIBLE
        distanceTV2!!.setTextColor(grayColorForSecondLine)
        streetTV!!.visibility = View.VISIBLE
        streetTV!!.text = this.getString(R.string.scWarning)
        streetTV!!.setTextColor(grayColorForSecondLine)
        streetTV!!.gravity = Gravity.CENTER
        streetTV!!.maxWidth = resources.displayMetrics.widthPixels
        streetTV!!.setPadding(0, 0, 0, 0)
        distanceTV1!!.setTextColor(Color.WHITE)
        val parms2 = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        parms2.addRule(RelativeLayout.CENTER_IN_PARENT, 1)
        streetTV!!.layoutParams = parms2
        if (scBlinkTimer == null) {
            scBlinkTimer = Timer()
            scBlinkingActive = true
            scBlinkTimer!!.schedule(
                MainScreenTimerTask(this, 7), 0, 1000
            )
        }
        if (scBlinkStopTimer == null) {
            scBlinkStopTimer = Timer()
            scBlinkStopTimer!!.schedule(
                MainScreenTimerTask(this, 6),
                (properties!!["SC_BLINKING_IN_SECONDS"] as String).toLong() * 1000
            )
        }
        scAlertActive = true
    }

    /**
     * Clears the placeholder and either adds the shared map WebView from WebViewMapHolder and
     * shows it, or hides the placeholder. A layout without webViewPlaceholderMain makes this a
     * no-op. Clearing first keeps the map from being added twice.
     */
    fun showWebViewMap(doShowWebView: Boolean) {
        val webViewPlaceholder =
            findViewById<FrameLayout>(R.id.webViewPlaceholderMain) ?: return
        webViewPlaceholder.removeAllViews()
        if (doShowWebView) {
            val mapWebView = WebViewMapHolder.getInstance().getWebView(
                this
            )
            webViewPlaceholder.addView(mapWebView)
            webViewPlaceholder.visibility = View.VISIBLE
        } else {
            webViewPlaceholder.visibility = View.GONE
        }
    }

    /**
     * Nulling the field lets the null checks elsewhere tell that no such timer runs.
     */
    fun stopNoStatsResultTimer() {
        if (noStatsResultTimer != null) {
            noStatsResultTimer!!.cancel()
            noStatsResultTimer = null
        }
    }

    fun stopPointsTimer() {
        if (pointsTimer != null) {
            pointsTimer!!.cancel()
            pointsTimer = null
        }
    }

    /**
     * GPS observer callback; the satellite count reaches the view through FixAcquiredRunnable mode
     * 0.
     */
    override fun updateGPSFix(numOfSatellitesUsedInFix: Int) {
        viewHandler!!.post(
            FixAcquiredRunnable(
                this, numOfSatellitesUsedInFix, 0
            )
        )
    }

    /**
     * Refreshes the GPS info dialog only while it is showing: position, time of the last fix,
     * current time, error count, satellites used against satellites seen, and which location API
     * is in use. With 12 satellites of which 7 are used in the fix, the line reads 7 / 12. Times
     * use the pattern dd.MM.yyyy / HH:mm:ss in the German locale.
     */
    fun updateGPSInfoDialog(
        location: Location?, errorCount: Int,
        status: GnssStatus?
    ) {
        this.errorCount = errorCount
        if (gpsInfoDialog != null && gpsInfoDialog!!.isShowing) {
            // A dialog without a custom view is left untouched.
            val container = gpsInfoDialog!!.customView ?: return
            val lat = container.findViewById<TextView>(R.id.gps_info_latitude)!!
            val lon = gpsInfoDialog!!.customView.findViewById<TextView>(R.id.gps_info_longitude)!!
            val lastFix = gpsInfoDialog!!.customView.findViewById<TextView>(R.id.gps_info_last_fix)!!
            val currentTime =
                gpsInfoDialog!!.customView.findViewById<TextView>(R.id.gps_info_current_time)!!
            val errorTV = gpsInfoDialog!!.customView.findViewById<TextView>(R.id.gps_info_error)!!
            val fixSatellites =
                gpsInfoDialog!!.customView.findViewById<TextView>(R.id.gps_info_fix_satellites)!!
            val api = gpsInfoDialog!!.customView.findViewById<TextView>(R.id.gps_info_location_api)!!
            lat.text =
                "" + this.getString(R.string.latitudeText) + ": " + (location?.latitude
                    ?: this.getString(R.string.noLocation))
            lon.text =
                "" + this.getString(R.string.longitudeText) + ": " + (location?.longitude
                    ?: this.getString(R.string.noLocation))
            val sdf = SimpleDateFormat("dd.MM.yyyy / HH:mm:ss", Locale.GERMANY)
            if (location != null) {
                try {
                    val dateString = sdf.format(Date(location.time))
                    lastFix.text = this.getString(R.string.lastGpsFix) + ": " + dateString
                } catch (ignored: IllegalArgumentException) {
                }
            } else {
                lastFix.text = this.getString(R.string.lastGpsFix) + ": " + this.getString(R.string.noLocation)
            }
            val dateString = sdf.format(Date())
            currentTime.text = this.getString(R.string.currentTime) + ": " + dateString
            errorTV.text = this.getString(R.string.error) + ": " + errorCount
            if (status != null) {
                val numOfSatellites = status.satelliteCount
                var usedInFixCounter = 0
                var awaySatellitesAvailableCounter = 0
                for (i in 0 until numOfSatellites) {
                    if (status.usedInFix(i)) {
                        usedInFixCounter++
                    }
                    awaySatellitesAvailableCounter++
                }
                fixSatellites.text = (this.getString(R.string.fixSatellites) + ": " + usedInFixCounter + " / " + awaySatellitesAvailableCounter
                        + " " + this.getString(R.string.satellitesUsedInFix))
            } else {
                fixSatellites.text =
                    "" + this.getString(R.string.fixSatellites) + ": " + this.getString(R.string.noLocation)
            }
            // The Google API text appears only when BaseActivity.mGoogleApiClient exists and is
            // connected.
            val mGoogleApiClient = BaseActivity.mGoogleApiClient
            if ((mGoogleApiClient != null) && mGoogleApiClient.isConnected) {
                api.text = "" + this.getString(R.string.accessingAndroidLocationVia) + ": Google Location Services API"
            } else {
                api.text = "" + this.getString(R.string.accessingAndroidLocationVia) + ": android.location API"
            }
        }
    }

    /**
     * Redraws the main image when no warning is shown. GPS status 3 gives the GPS icon, red-tinted
     * in black mode, and clears isInWarningMode. Otherwise the noWarningGraphic option decides: 2
     * loads the user file no_warning.graphic, 0 the built-in no-alert image with a gray tint when
     * offline, 1 the smiley. The color filter is cleared first so an old tint does not remain.
     */
    fun updateNoWarningGraphic(lastGPSState: Int) {
        if (lordetorImageIV != null) {
            lordetorImageIV!!.clearColorFilter()
            if (lastGPSState != 3) {
                if (OptionsHolder.getInstance().getNoWarningGraphic() == 2) {
                    // If reading or scaling the file fails, including an OutOfMemoryError, the
                    // error is logged and 0 is stored under noWarningGraphic; the stream is closed
                    // after either outcome.
                    var `is`: FileInputStream? = null
                    try {
                        `is` =
                            LordetorApplication.getInstance().openFileInput("no_warning.graphic")
                        lordetorImageIV!!.setImageBitmap(Common.scaleBitmapDown(this, `is`))
                    } catch (e: Exception) {
                        L.e(
                            "Set 'no_warning.graphic' from sdcard to lordetorImageIV failed: ",
                            e
                        )
                        val preferences =
                            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                        val edit = preferences.edit()
                        edit.putInt("noWarningGraphic", 0)
                        edit.apply()
                    } catch (e: OutOfMemoryError) {
                        L.e(
                            "Set 'no_warning.graphic' from sdcard to lordetorImageIV failed: ",
                            e
                        )
                        val preferences =
                            PreferenceManager.getDefaultSharedPreferences(applicationContext)
                        val edit = preferences.edit()
                        edit.putInt("noWarningGraphic", 0)
                        edit.apply()
                    }
                    if (`is` != null) {
                        try {
                            `is`.close()
                        } catch (ignored: IOException) {
                        }
                    }
                }
                if (OptionsHolder.getInstance().getNoWarningGraphic() == 0) {
                    if (this.isLandscape) {
                        if (mViewSwitcher != null && mViewSwitcher!!.displayedChild == 1) {
                            lordetorImageIV!!.setImageDrawable(resources.getDrawable(R.drawable.ic_noalert_ls_blackmode))
                        } else {
                            lordetorImageIV!!.setImageDrawable(resources.getDrawable(R.drawable.ic_noalert_ls))
                        }
                    } else {
                        if (mViewSwitcher != null && mViewSwitcher!!.displayedChild == 1) {
                            lordetorImageIV!!.setImageDrawable(resources.getDrawable(R.drawable.ic_noalert_blackmode))
                        } else {
                            lordetorImageIV!!.setImageDrawable(resources.getDrawable(R.drawable.ic_noalert))
                        }
                    }
                    // The tint is dark gray on the black screen and gray otherwise.
                    if (!(OptionsHolder.getInstance().isOnline && LordetorApplication.isInternetAvailable())) {
                        if (mViewSwitcher != null && mViewSwitcher!!.displayedChild == 1) {
                            lordetorImageIV!!.setColorFilter(
                                resources.getColor(R.color.gray_dark),
                                PorterDuff.Mode.SRC_ATOP
                            )
                        } else {
                            lordetorImageIV!!.setColorFilter(
                                resources.getColor(R.color.gray),
                                PorterDuff.Mode.SRC_ATOP
                            )
                        }
                    }
                } else if (OptionsHolder.getInstance().getNoWarningGraphic() == 1) {
                    if (this.isLandscape) {
                        lordetorImageIV!!.setImageDrawable(resources.getDrawable(R.drawable.ic_smiley_ls))
                    } else {
                        lordetorImageIV!!.setImageDrawable(resources.getDrawable(R.drawable.ic_smiley))
                    }
                }
            } else {
                if (this.isLandscape) {
                    lordetorImageIV!!.setImageDrawable(resources.getDrawable(R.drawable.ic_gps_ls))
                } else {
                    lordetorImageIV!!.setImageDrawable(resources.getDrawable(R.drawable.ic_gps))
                }
                if (mViewSwitcher != null && mViewSwitcher!!.displayedChild == 1) {
                    lordetorImageIV!!.setColorFilter(
                        resources.getColor(R.color.red_dark),
                        PorterDuff.Mode.SRC_ATOP
                    )
                }
                isInWarningMode = false
            }
        }
    }

    /**
     * A result of the users-around request (StatsHolder, mode 2). A count above zero ends the
     * waiting dots; FixAcquiredRunnable 5 shows it on the main thread.
     */
    override fun updateNumberOfAroundUsers(numberOfAroundUsers: Int) {
        if (numberOfAroundUsers > 0) {
            stopPointsTimer()
            stopNoStatsResultTimer()
        }
        viewHandler!!.post(FixAcquiredRunnable(this, numberOfAroundUsers, 5))
    }

    /**
     * A new total user count (StatsHolder, mode 1), shown by FixAcquiredRunnable 4 on the main
     * thread.
     */
    override fun updateNumberOfTotalUsers(numberOfTotalUsers: Int) {
        viewHandler!!.post(FixAcquiredRunnable(this, numberOfTotalUsers, 4))
    }

    /**
     * Redraws the panel for one location. It shows the speed, gets the entries in the target area
     * and either paints the first one (first line, stars, arrow, distance bars) and the second one
     * (second line), or, with an empty result, decides whether to open the confirm view, the
     * section-control view, keep the last warning or clean the screen. location must not be null:
     * the speed line dereferences it with !!.
     */
    fun updateScreen(location: Location?) {
        speedTV!!.visibility = View.VISIBLE
        kmhTV!!.visibility = View.VISIBLE
        // Location speed is in metres per second: 25 m/s times 3.6 gives 90 km/h, and times 2.237
        // gives about 55.9 mph before formatting.
        if (OptionsHolder.getInstance().getSpeedDisplay() == 0) {
            kmhTV!!.text = getString(R.string.speedKMH)
            speedTV!!.text = Constants.dfSpeed0DigitNoThousandSeperator.format(
                location!!.speed * 3.6
            )
        } else {
            kmhTV!!.text = getString(R.string.speedMPH)
            speedTV!!.text = Constants.dfSpeed0DigitNoThousandSeperator.format(
                location!!.speed * 2.237
            )
        }

        val longitude: Double = location.longitude
        val latitude: Double = location.latitude
        // Coordinate takes longitude first.
        val myCoordinate = Coordinate(longitude, latitude)

        // Entry 0 of the result is treated as the primary target and entry 1 as the secondary one
        // throughout the rest of this method.
        val lordetorInTargetArea: LinkedList<Lordetor> = Calculator.calculateLordetorInTargetArea(
            location, myCoordinate, mobileDistance, fixedDistance, angle, lordetorDB, miscDB
        ) as LinkedList<Lordetor>

        setCamAroundNumbers()
        if (lordetorInTargetArea.size > 0) {
            val firstLordetor: Lordetor = lordetorInTargetArea[0]

            // Confirm view for mobile warnings
            if (lastLordetor != null && lastLordetor!!.type != -1 && lastLordetor!!.mobile && !confirmBlocking) {
                if (firstLordetor.id != lastLordetor!!.id) {
                    if (firstLordetor.isDanger || firstLordetor.roundedDistanceAsMetres > 1000.0) {
                        if (lastLordetor!!.canBeShownForFeedback) {
                            lastLordetorForConfirmView = lastLordetor
                            showConfirmView()
                            return
                        }
                    }
                }
            }

            // Section control
            if (lastLordetor != null && lastLordetor!!.isSectionControlStart && !scAlertActive) {
                if (firstLordetor.id != lastLordetor!!.id) {
                    if (lastLordetor!!.canBeShowForScAlert) {
                        showSectionControlView()
                        return
                    }
                }
            }

            if (lastLordetor != null && lastLordetor!!.isSectionControlEnd && scAlertActive) {
                if (firstLordetor.id != lastLordetor!!.id) {
                    removeScAlertViews()
                    return
                }
            }

            // A new nearest entry replaces lastLordetor and resets the sound, vibration and
            // notification distance counters, so warnings for the new target start from zero.
            if (lastLordetor == null || firstLordetor.id != lastLordetor!!.id) {
                lastLordetor = LastLordetor(firstLordetor)
                OptionsHolder.getInstance().setLastDistancePerSoundReported(firstLordetor.id, 0)
                OptionsHolder.getInstance().lastDistancePerVibrationReported = 0
                OptionsHolder.getInstance().lastDistancePerNotificationReported = 0
                // The normal rows come back only outside confirm mode, and the pane check keeps
                // mainInfoRow hidden under info, map or menu.
                if (!confirmBlocking) {
                    bottomNormalRow!!.visibility = View.VISIBLE
                    bottomConfirmRow!!.visibility = View.GONE
                    if (currentRightMenuState != 1 && currentRightMenuState != 2 && !menuActive) {
                        mainInfoRow!!.visibility = View.VISIBLE
                    }
                    ShowConfirmViewDispatcher.instance.hideConfirmView()
                    mainInfoRowConfirm!!.visibility = View.GONE
                }
            }

            // Under 1000 rounded metres the first line turns white with white icons; farther
            // entries stay gray with gray icons. A danger entry takes the warning icon before the
            // mobile or static check.
            if (!confirmBlocking) {
                streetStatusTV!!.text = firstLordetor.street
                if (firstLordetor.roundedDistanceAsMetres < 1000.0) {
                    streetStatusTV!!.setTextColor(Color.WHITE)
                    distanceTV1!!.setTextColor(Color.WHITE)
                    if (firstLordetor.isDanger) {
                        camTypeIV1!!.setImageDrawable(resources.getDrawable(R.drawable.ic_warning_white))
                    } else if (!firstLordetor.mobile) {
                        camTypeIV1!!.setImageDrawable(resources.getDrawable(R.drawable.ic_street_static_cams_white))
                    } else if (firstLordetor.mobile) {
                        camTypeIV1!!.setImageDrawable(resources.getDrawable(R.drawable.ic_street_mobile_cams_white))
                    }
                } else {
                    streetStatusTV!!.setTextColor(grayColorForFirstLine)
                    distanceTV1!!.setTextColor(grayColorForFirstLine)
                    if (firstLordetor.isDanger) {
                        camTypeIV1!!.setImageDrawable(resources.getDrawable(R.drawable.ic_warning))
                    } else if (!firstLordetor.mobile) {
                        camTypeIV1!!.setImageDrawable(resources.getDrawable(R.drawable.ic_street_static_cam))
                    } else if (firstLordetor.mobile) {
                        camTypeIV1!!.setImageDrawable(resources.getDrawable(R.drawable.ic_street_mobile_cam))
                    }
                }
                // Left-aligned with 10 px padding and placed right of camTypeIV1; the clean
                // methods centre it again.
                streetStatusTV!!.gravity = Gravity.LEFT
                streetStatusTV!!.setPadding(10, 0, 0, 0)
                val parms3 = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                parms3.addRule(RelativeLayout.RIGHT_OF, R.id.camTypeIV1)
                streetStatusTV!!.layoutParams = parms3
                camTypeIV1!!.visibility = View.VISIBLE
            }
            // The second line mirrors the first for entry 1; with only one entry it is hidden and
            // re-centred.
            if (lordetorInTargetArea.size > 1) {
                val secondLordetor: Lordetor = lordetorInTargetArea[1]
                if (!confirmBlocking) {
                    camTypeIV2!!.visibility = View.VISIBLE
                    distanceTV2!!.visibility = View.VISIBLE
                    distanceTV2!!.text = LordetorHelper.getDistanceAsText(secondLordetor)
                    streetTV!!.visibility = View.VISIBLE
                    streetTV!!.text = secondLordetor.street
                    secondLordetor.roundedDistanceAsMetres
                    if (secondLordetor.roundedDistanceAsMetres < 1000.0) {
                        streetTV!!.setTextColor(Color.WHITE)
                        distanceTV2!!.setTextColor(Color.WHITE)
                        if (secondLordetor.isDanger) {
                            camTypeIV2!!.setImageDrawable(resources.getDrawable(R.drawable.ic_warning_white))
                        } else if (!secondLordetor.mobile) {
                            camTypeIV2!!.setImageDrawable(resources.getDrawable(R.drawable.ic_street_static_cams_white))
                        } else if (secondLordetor.mobile) {
                            camTypeIV2!!.setImageDrawable(resources.getDrawable(R.drawable.ic_street_mobile_cams_white))
                        }
                    } else {
                        streetTV!!.setTextColor(grayColorForSecondLine)
                        distanceTV2!!.setTextColor(grayColorForSecondLine)
                        if (secondLordetor.isDanger) {
                            camTypeIV2!!.setImageDrawable(resources.getDrawable(R.drawable.ic_warning))
                        } else if (!secondLordetor.mobile) {
                            camTypeIV2!!.setImageDrawable(resources.getDrawable(R.drawable.ic_street_static_cam))
                        } else if (secondLordetor.mobile) {
                            camTypeIV2!!.setImageDrawable(resources.getDrawable(R.drawable.ic_street_mobile_cam))
                        }
                    }
                    streetTV!!.gravity = Gravity.LEFT
                    streetTV!!.setPadding(10, 0, 0, 0)
                    val parms3 = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                    parms3.addRule(RelativeLayout.RIGHT_OF, R.id.camTypeIV2)
                    streetTV!!.layoutParams = parms3
                }
            } else {
                if (!confirmBlocking) {
                    camTypeIV2!!.visibility = View.INVISIBLE
                    distanceTV2!!.visibility = View.INVISIBLE
                    distanceTV2!!.setTextColor(grayColorForSecondLine)
                    streetTV!!.visibility = View.INVISIBLE
                    streetTV!!.setTextColor(grayColorForSecondLine)
                    streetTV!!.gravity = Gravity.CENTER
                    streetTV!!.setPadding(0, 0, 0, 0)
                    val parms2 = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                    parms2.addRule(RelativeLayout.CENTER_IN_PARENT, 1)
                    streetTV!!.layoutParams = parms2
                }
            }
            // Stars show only inside the first warning distance, where 1 to 3 stars pick the
            // matching image; any other count, and any entry farther out, shows the zero-star
            // image, hidden in black mode.
            if (firstLordetor.roundedDistanceAsMetres <= OPTICAL_FIRST_WARNING_IN_METERS) {
                when (firstLordetor.stars) {
                    1 -> {
                        lordetorStarsIV!!.visibility = View.VISIBLE
                        lordetorStarsIV!!.setImageDrawable(resources.getDrawable(R.drawable.ic_star_1_3))
                    }

                    2 -> {
                        lordetorStarsIV!!.visibility = View.VISIBLE
                        lordetorStarsIV!!.setImageDrawable(resources.getDrawable(R.drawable.ic_star_2_3))
                    }

                    3 -> {
                        lordetorStarsIV!!.visibility = View.VISIBLE
                        lordetorStarsIV!!.setImageDrawable(resources.getDrawable(R.drawable.ic_star_3_3))
                    }

                    else -> {
                        lordetorStarsIV!!.visibility = View.VISIBLE
                        lordetorStarsIV!!.setImageDrawable(resources.getDrawable(R.drawable.ic_star_0_3))
                        hideLordetorStarsIfInBlackmode()
                    }
                }
            } else {
                lordetorStarsIV!!.visibility = View.VISIBLE
                lordetorStarsIV!!.setImageDrawable(resources.getDrawable(R.drawable.ic_star_0_3))
                hideLordetorStarsIfInBlackmode()
            }
            if (firstLordetor.roundedDistanceAsMetres != null) {
                if (!confirmBlocking) {
                    distanceTV1!!.visibility = View.VISIBLE
                    distanceTV1!!.text = LordetorHelper.getDistanceAsText(firstLordetor)
                }
                // Inside the first warning distance the panel enters warning mode: a synthetic
                // touch when the black screen should only show without warnings, the entry image
                // on the main and confirm views, the section-control icon, the arrow, green rows
                // and the mobile indicator. Outside it the indicator and arrow are hidden and the
                // rows greyed.
                if (firstLordetor.roundedDistanceAsMetres <= OPTICAL_FIRST_WARNING_IN_METERS) {
                    isInWarningMode = true
                    if (SharedPreferenceReader.getInstance().prefs
                            .getBoolean("blackModeShowOnlyIfNoWarningPreference", false)
                    ) {
                        doActionDownEvent()
                    }
                    lordetorImageIV!!.clearColorFilter()
                    lordetorImageIV!!.setImageDrawable(LordetorHelper.getLordetorImageDrawable(firstLordetor, this))
                    if (!confirmBlocking) {
                        lordetorImageConfirmIV!!.setImageDrawable(
                            LordetorHelper.getLordetorImageDrawable(
                                firstLordetor, this
                            )
                        )
                    }
                    if (firstLordetor.isSectionControlStart || firstLordetor.isSectionControlEnd
                    ) {
                        scIV!!.setImageDrawable(resources.getDrawable(R.drawable.ic_section_control_act))
                    } else {
                        // Warning about an entry that is not a section control stops any blinking
                        // and resets the icon; with scBlinkingActive false the clean methods may
                        // change the icon again.
                        if (scBlinkStopTimer != null) {
                            scBlinkStopTimer!!.cancel()
                            scBlinkStopTimer = null
                        }
                        if (scBlinkTimer != null) {
                            scBlinkTimer!!.cancel()
                            scBlinkTimer = null
                        }
                        scBlinkingActive = false
                        scIV!!.setImageDrawable(resources.getDrawable(R.drawable.ic_section_control_inact))
                    }
                    if (!firstLordetor.isDanger) {
                        arrowIV!!.visibility = View.VISIBLE
                        // Difference between the driving direction and the bearing to the camera,
                        // rounded away from zero to 5 degree steps; 90 means straight ahead
                        val fromLatitude = Math.toRadians(location.latitude)
                        val toLatitude = Math.toRadians(firstLordetor.lati)
                        val deltaLongitude = Math.toRadians(firstLordetor.longi - location.longitude)
                        // Initial great-circle bearing from the current position to the entry,
                        // brought into 0 to 360 degrees by adding 360 and taking the remainder.
                        val bearingToLordetor = (Math.toDegrees(
                            Math.atan2(
                                Math.cos(toLatitude) * Math.sin(deltaLongitude),
                                Math.sin(toLatitude) * Math.cos(fromLatitude)
                                        - Math.cos(deltaLongitude) * (Math.cos(toLatitude) * Math.sin(fromLatitude))
                            )
                        ) + 360.0) % 360.0
                        // The difference is folded into -180 to 180: heading 10 and bearing 350
                        // give -340, folded to 20.
                        var bearingDifference = location.bearing - bearingToLordetor
                        if (bearingDifference > 180.0) {
                            bearingDifference -= 360.0
                        } else if (bearingDifference < -180.0) {
                            bearingDifference += 360.0
                        }
                        val angleDifference = bearingDifference.toInt()
                        // Each side is rounded away from zero to a multiple of 5 and subtracted
                        // from 90, after truncating to an Int. A difference of 30 gives 90 - 30 =
                        // 60; -12 rounds to -15 and gives 105; 0 gives 90. Differences beyond 90
                        // in either direction give values outside 0 to 180, for which no case
                        // below matches.
                        val relativeArrorPosition = 90 - if (angleDifference < 0) {
                            (Math.abs(angleDifference) / 5 + (if (Math.abs(angleDifference) % 5 > 0) 1 else 0)) * -5
                        } else {
                            (angleDifference / 5 + (if (angleDifference % 5 > 0) 1 else 0)) * 5
                        }
                        // arrowDrawable stays null when no case matches, and
                        // setImageDrawable(null) then shows no arrow image while the view stays
                        // visible.
                        var arrowDrawable: Drawable? = null
                        when (this.isLandscape) {
                            false -> {
                                when (relativeArrorPosition) {
                                    0 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_0018_090)

                                    5 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_0035_005)

                                    10 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_0034_010)

                                    15 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_0033_015)

                                    20 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_0032_020)

                                    25 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_0031_025)

                                    30 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_0030_030)

                                    35 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_0029_035)

                                    40 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_0028_040)

                                    45 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_0027_045)

                                    50 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_0026_050)

                                    55 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_0025_055)

                                    60 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_0024_060)

                                    65 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_0023_065)

                                    70 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_0022_070)

                                    75 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_0021_075)

                                    80 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_0020_080)

                                    85 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_0019_085)

                                    90 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_0018_090)

                                    95 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_0017_095)

                                    100 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_0016_100)

                                    105 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_0015_105)

                                    110 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_0014_110)

                                    115 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_0013_115)

                                    120 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_0012_120)

                                    125 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_0011_125)

                                    130 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_0010_130)

                                    135 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_0009_135)

                                    140 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_0008_140)

                                    145 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_0007_145)

                                    150 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_0006_150)

                                    155 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_0005_155)

                                    160 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_0004_160)

                                    165 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_0003_165)

                                    170 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_0002_170)

                                    175 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_0001_175)

                                    180 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_0000_180)
                                }
                            }

                            true -> {
                                when (relativeArrorPosition) {
                                    0 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_ls_0018_090)

                                    5 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_ls_0035_005)

                                    10 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_ls_0034_010)

                                    15 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_ls_0033_015)

                                    20 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_ls_0032_020)

                                    25 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_ls_0031_025)

                                    30 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_ls_0030_030)

                                    35 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_ls_0029_035)

                                    40 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_ls_0028_040)

                                    45 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_ls_0027_045)

                                    50 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_ls_0026_050)

                                    55 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_ls_0025_055)

                                    60 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_ls_0024_060)

                                    65 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_ls_0023_065)

                                    70 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_ls_0022_070)

                                    75 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_ls_0021_075)

                                    80 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_ls_0020_080)

                                    85 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_ls_0019_085)

                                    90 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_ls_0018_090)

                                    95 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_ls_0017_095)

                                    100 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_ls_0016_100)

                                    105 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_ls_0015_105)

                                    110 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_ls_0014_110)

                                    115 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_ls_0013_115)

                                    120 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_ls_0012_120)

                                    125 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_ls_0011_125)

                                    130 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_ls_0010_130)

                                    135 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_ls_0009_135)

                                    140 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_ls_0008_140)

                                    145 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_ls_0007_145)

                                    150 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_ls_0006_150)

                                    155 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_ls_0005_155)

                                    160 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_ls_0004_160)

                                    165 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_ls_0003_165)

                                    170 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_ls_0002_170)

                                    175 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_ls_0001_175)

                                    180 -> arrowDrawable = resources.getDrawable(R.drawable.ic_pfeilschild_ls_0000_180)
                                }
                            }
                        }
                        arrowIV!!.setImageDrawable(arrowDrawable)
                    } else {
                        arrowIV!!.visibility = View.INVISIBLE
                    }
                    // Inside the warning distance all five rows start green; the bands below then
                    // turn the first rows red.
                    distance1TR!!.background = resources.getDrawable(R.drawable.distance_green)
                    distance2TR!!.background = resources.getDrawable(R.drawable.distance_green)
                    distance3TR!!.background = resources.getDrawable(R.drawable.distance_green)
                    distance4TR!!.background = resources.getDrawable(R.drawable.distance_green)
                    distance5TR!!.background = resources.getDrawable(R.drawable.distance_green)
                    if (!firstLordetor.mobile) {
                        if (!confirmBlocking) {
                            camIndicatorTV!!.visibility = View.INVISIBLE
                        }
                    } else if (firstLordetor.mobile) {
                        // For mobile entries the indicator shows except for type 11 and for danger
                        // entries; for static entries it is hidden outside confirm mode.
                        if (firstLordetor.type == 11) {
                            camIndicatorTV!!.visibility = View.INVISIBLE
                        } else if (!firstLordetor.isDanger) {
                            camIndicatorTV!!.visibility = View.VISIBLE
                        } else {
                            camIndicatorTV!!.visibility = View.INVISIBLE
                        }
                    }
                } else {
                    camIndicatorTV!!.visibility = View.INVISIBLE
                    arrowIV!!.visibility = View.INVISIBLE
                    setDistanceRowsToGrey()
                }
                // Red bands by rounded distance: with SECOND to SIXTH at 500, 400, 300, 200 and
                // 100, a distance of 450 reddens one row, 350 two, 250 three, 150 four and 50 all
                // five through the last check. Above SECOND no row turns red.
                if (firstLordetor.roundedDistanceAsMetres <= OPTICAL_SECOND_WARNING_IN_METERS
                    && firstLordetor.roundedDistanceAsMetres > OPTICAL_THIRD_WARNING_IN_METERS
                ) {
                    distance1TR!!.background = resources.getDrawable(R.drawable.distance_red)
                } else if (firstLordetor.roundedDistanceAsMetres <= OPTICAL_THIRD_WARNING_IN_METERS
                    && firstLordetor.roundedDistanceAsMetres > OPTICAL_FOURTH_WARNING_IN_METERS
                ) {
                    distance1TR!!.background = resources.getDrawable(R.drawable.distance_red)
                    distance2TR!!.background = resources.getDrawable(R.drawable.distance_red)
                } else if (firstLordetor.roundedDistanceAsMetres <= OPTICAL_FOURTH_WARNING_IN_METERS
                    && firstLordetor.roundedDistanceAsMetres > OPTICAL_FIFTH_WARNING_IN_METERS
                ) {
                    distance1TR!!.background = resources.getDrawable(R.drawable.distance_red)
                    distance2TR!!.background = resources.getDrawable(R.drawable.distance_red)
                    distance3TR!!.background = resources.getDrawable(R.drawable.distance_red)
                } else if (firstLordetor.roundedDistanceAsMetres <= OPTICAL_FIFTH_WARNING_IN_METERS
                    && firstLordetor.roundedDistanceAsMetres > OPTICAL_SIXTH_WARNING_IN_METERS
                ) {
                    distance1TR!!.background = resources.getDrawable(R.drawable.distance_red)
                    distance2TR!!.background = resources.getDrawable(R.drawable.distance_red)
                    distance3TR!!.background = resources.getDrawable(R.drawable.distance_red)
                    distance4TR!!.background = resources.getDrawable(R.drawable.distance_red)
                } else if (firstLordetor.roundedDistanceAsMetres <= OPTICAL_FIFTH_WARNING_IN_METERS) {
                    distance1TR!!.background = resources.getDrawable(R.drawable.distance_red)
                    distance2TR!!.background = resources.getDrawable(R.drawable.distance_red)
                    distance3TR!!.background = resources.getDrawable(R.drawable.distance_red)
                    distance4TR!!.background = resources.getDrawable(R.drawable.distance_red)
                    distance5TR!!.background = resources.getDrawable(R.drawable.distance_red)
                }
            }

            // A mobile entry earns the feedback question once it is inside the first warning
            // distance and its Vincenty distance is at most SHOW_FEEDBACK_MIN_DISTANCE_IN_METERS /
            // 1000.0; the flag is read when the entry stops being first.
            if (firstLordetor.mobile) {
                if (firstLordetor.roundedDistanceAsMetres <= OPTICAL_FIRST_WARNING_IN_METERS) {
                    if (Calculator.getDistanceVincenty(
                            latitude, longitude,
                            firstLordetor.lati, firstLordetor.longi
                        ) <= SHOW_FEEDBACK_MIN_DISTANCE_IN_METERS / 1000.0
                    ) {
                        lastLordetor!!.canBeShownForFeedback = true
                    }
                }
            }
            // A section-control start inside the first warning distance earns the alert flag, read
            // when another entry becomes first or the list empties.
            if (firstLordetor.isSectionControlStart) {
                if (firstLordetor.roundedDistanceAsMetres <= OPTICAL_FIRST_WARNING_IN_METERS) {
                    lastLordetor!!.canBeShowForScAlert = true
                    return
                }
            }
        } else {
            // With no entries in range the same confirm and section-control checks run against the
            // previous target, so passing the last entry also opens them.
            if ((lastLordetor != null) && (lastLordetor!!.type != -1)) {
                if (lastLordetor!!.mobile && !confirmBlocking) {
                    if (lastLordetor!!.canBeShownForFeedback) {
                        lastLordetorForConfirmView = lastLordetor
                        showConfirmView()
                        return
                    }
                }
            }
            if (lastLordetor != null && lastLordetor!!.isSectionControlStart) {
                if (!scAlertActive) {
                    if (lastLordetor!!.canBeShowForScAlert) {
                        showSectionControlView()
                        return
                    }
                }
            }
            // Without a previous target there is nothing to keep: the screen is cleaned and
            // warning mode ends.
            if (lastLordetor == null) {
                cleanScreen()
                isInWarningMode = false
                return
            }

            // Keep the last warning while it is still ahead within the triangle and the heading fits
            val triangle: Triangle? = Calculator.calculateTriangle(location, myCoordinate, 1000.0, 140f)
            val lon: Double = lastLordetor!!.longi
            val lat: Double = lastLordetor!!.lati
            val lastCoordinate = Coordinate(lon, lat)

            if (triangle != null) {
                if (triangle.containsCoordinate(lastCoordinate)) {
                    val lon_diff = longitude - lon
                    val lat_diff = latitude - lat
                    val distance = Math.sqrt(lat_diff * lat_diff + lon_diff * lon_diff)
                    if (distance < 1000.0) {
                        if (Calculator.isLordetorHeadingInRange(
                                lastLordetor!!.heading.toDouble(),
                                lastLordetor!!.hdgtype,
                                location.bearing.toDouble(),
                                140.0
                            )
                        ) {
                            return
                        }
                    }
                }
                cleanScreen()
                isInWarningMode = false
                return
            }
        }
    }

    /**
     * GPS observer callback: stores the location for later redraws, reports and counts, then
     * redraws at once.
     */
    override fun updateWithNewLocation(location: Location?) {
        mLocation = location
        updateScreen(mLocation)
    }

    /**
     * Counts a dialog down once a second, showing the seconds left on its positive button, and
     * dismisses it at 0. A touch listener may replace it by a new one to start again from time.
     */
    inner class CounterTask(
        val timer: Timer,
        var time: Int,
        val dialog: LordetorAlertDialog
    ) : TimerTask() {

        /**
         * Counts the default 20 seconds.
         */
        constructor(timer: Timer, dialog: LordetorAlertDialog) : this(timer, 20, dialog)

        /**
         * time is read before it is decremented: with time 20 the first run shows 20, the
         * twentieth shows 1 and the twenty-first dismisses the dialog, about 20 s after scheduling
         * at a 1000 ms period. The view work is posted to viewHandler because run executes on the
         * Timer's own thread.
         */
        override fun run() {
            val secondsLeft = time--
            viewHandler!!.post {
                if (secondsLeft <= 0) {
                    timer.cancel()
                    dismissDialog(dialog)
                } else if (dialog.mPositive != null && dialog.positiveText != null) {
                    dialog.mPositive.text = dialog.positiveText + " (" + secondsLeft + ")"
                }
            }
        }
    }

    /**
     * getNumberOfUsers returns the total count in StatsHolder mode 1 and the around count in any
     * other mode.
     */
    companion object {
        @JvmStatic
        fun getNumberOfUsers(): Int {
            return if (StatsHolder.getInstance().selectedMode == 1) {
                StatsHolder.totalNumberOfUsers
            } else {
                StatsHolder.totalNumberOfAroundUsers
            }
        }
    }
}
