/*
 * Base class for a rounded, semi-transparent panel whose drawables depend on the selected widget
 * size. It colours a row of distance bars from configured thresholds and remembers the nearest
 * lordetor for later feedback. It also flashes a section control view from a timer thread via the
 * UI handler. The constructor registers a screen-on receiver. init() must then run after the
 * panel's layout is inflated, because it loads the properties, registers the panel with the
 * dispatchers and GPS listener, and sets up the paints, drawRect and views. dispatchDraw and
 * hideSectionControl rely on those.
 */
package de.lordetor.panel;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.briraria.plus.R;

import de.lordetor.activity.ContributeButtonDispatcher;
import de.lordetor.activity.IConfirmableObserverActivity;
import de.lordetor.activity.ScreenStateReceiver;
import de.lordetor.activity.ShowConfirmViewDispatcher;
import de.lordetor.activity.preference.WidgetSizeHolder;
import de.lordetor.application.LordetorApplication;
import de.lordetor.common.BackgroundInfoHolder;
import de.lordetor.common.InternetReachability;
import de.lordetor.common.LordetorHelper;
import de.lordetor.common.OptionsHolder;
import de.lordetor.common.PropertyHelper;
import de.lordetor.database.MiscDB;
import de.lordetor.location.LordetorGPSListener;
import de.lordetor.location.GPSSpeedDetector;
import de.lordetor.location.LastLordetor;
import de.lordetor.location.Lordetor;
import de.lordetor.logging.L;
import de.lordetor.util.SpeedCheckTask;

import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses supply hideDistanceBars, stopTimers and hideConfirmView; the shared drawing,
 * threshold, observer and timer logic lives here.
 */
public abstract class AbstractMultiSizePanel extends LinearLayout implements IConfirmableObserverActivity,
																	  ContributeButtonDispatcher.IContributeableObserverActivity,
																	  GPSSpeedDetector.IGPSSpeedDetectorObservable,
																	  LordetorGPSListener.ILordetorGPSListenerObserver,
																	  InternetReachability.IInternetReachabilityObserver
{
	/**
	 * Registered in the constructor with an ACTION_SCREEN_ON filter only, so it gets no screen-off
	 * broadcasts.
	 */
	public final ScreenStateReceiver screenOnOffReceiver;
	/**
	 * Compared in keepLastLordetor against the lordetor distance multiplied by 1000.
	 */
	public double SHOW_FEEDBACK_MIN_DISTANCE_IN_METERS;
	public double mobileDistance;
	public float angle;
	public double fixedDistance;
	/**
	 * Parsed in init from the same property as OPTICAL_FIRST_WARNING_IN_METERS, but kept as a
	 * double.
	 */
	public double minimumDistanceForWarning;
	/**
	 * The six OPTICAL_* thresholds come from the properties in init; colourDistanceBars tests them
	 * from the sixth upwards, so each later step should be a smaller distance than the one before.
	 */
	public int OPTICAL_FIFTH_WARNING_IN_METERS;
	public int OPTICAL_FIRST_WARNING_IN_METERS;
	public int OPTICAL_FOURTH_WARNING_IN_METERS;
	public int OPTICAL_SECOND_WARNING_IN_METERS;
	public int OPTICAL_SIXTH_WARNING_IN_METERS;
	public int OPTICAL_THIRD_WARNING_IN_METERS;
	/**
	 * A number of seconds; showConfirmView multiplies it by 1000L to get the Timer delay in
	 * milliseconds.
	 */
	public int confirmCamRetain;
	public LastLordetor lastLordetor;
	public ImageView starIV;
	public ViewGroup sectionControlLayout;
	/**
	 * The layout's own background, captured in init so it can be restored after the flashing task
	 * has set it to null.
	 */
	public Drawable sectionControlBackground;
	/**
	 * Non-null once a confirm clean-up has been scheduled; showConfirmView only schedules a new
	 * one while this is null.
	 */
	public Timer keepMobileCamTimer;
	public SpeedCheckTask cleanConfirmViewsTask;
	public Timer sectionControlLayoutTimer;
	/**
	 * Nulled together with its Timer by hideSectionControl; the posted UI runnables compare
	 * against this field to detect that they belong to a cancelled task.
	 */
	public SectionControlLayoutTimerTask sectionControlLayoutTimerTask;

	public Paint innerPaint, borderPaint;

	/**
	 * Reused on every draw and resized each time, so dispatchDraw allocates nothing.
	 */
	public RectF drawRect;

	/**
	 * Static, so every panel shares one GPS listener; init either reuses the existing instance or
	 * creates it.
	 */
	public static LordetorGPSListener bgl;

	/**
	 * Static and replaced with new MiscDB instances on every init call of any panel.
	 */
	public static MiscDB lordetorDB, miscDB;

	/**
	 * Bound to the looper of the thread that constructs the panel; Timer tasks run on their own
	 * thread and post their view changes through it.
	 */
	public final Handler viewHandler;

	/**
	 * Volatile so a change made on one thread is visible to the timer and handler threads.
	 */
	public volatile boolean confirmBlocking = false;

	public volatile boolean lastInternetAvailableState = false;

	public AbstractMultiSizePanel(LordetorApplication context)
	{
		super(context);
		viewHandler = new Handler();
		final IntentFilter screenIntentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenOnOffReceiver = new ScreenStateReceiver(2, this);
		// The receiver stays registered for the panel's lifetime.
		LordetorHelper.registerReceiver(getContext(), screenOnOffReceiver, screenIntentFilter);
	}

	/**
	 * Final, so subclasses cannot skip the frame; it needs drawRect and both paints from init,
	 * otherwise the first draw fails on a null reference.
	 */
	@Override
	public final void dispatchDraw(final Canvas canvas)
	{
		// Rahmen und Hintergrund der control bar
		drawRect.set(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
		// Fill first, then the 2 px white stroke over it, so the border is not painted over; both
		// use a 5 px corner radius.
		canvas.drawRoundRect(drawRect, 5, 5, innerPaint);
		canvas.drawRoundRect(drawRect, 5, 5, borderPaint);
		// Children are drawn last so they sit on top of the frame.
		super.dispatchDraw(canvas);
	}

	/**
	 * Exact string match on the selected widget size; for example "MEDIUM" gives
	 * panel_medium_plus_black. Any value other than the six listed sizes throws
	 * NoSuchElementException.
	 */
	public Drawable getDisabledContributeButton()
	{
		if (WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("PORTRAITLARGE"))
		{
			return this.getResources().getDrawable(R.drawable.panel_portrait_large_plus_black);
		}
		else if (WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("LARGE"))
		{
			return this.getResources().getDrawable(R.drawable.panel_large_plus_black);
		}
		else if (WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("PORTRAITMEDIUM"))
		{
			return this.getResources().getDrawable(R.drawable.panel_portrait_medium_plus_black);
		}
		else if (WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("MEDIUM"))
		{
			return this.getResources().getDrawable(R.drawable.panel_medium_plus_black);
		}
		else if (WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("PORTRAITSMALL"))
		{
			return this.getResources().getDrawable(R.drawable.panel_portrait_small_plus_black);
		}
		else if (WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("SMALL"))
		{
			return this.getResources().getDrawable(R.drawable.panel_small_plus_black);
		}
		throw new NoSuchElementException("Cannot find proper disabled contribute button drawable");
	}

	/**
	 * White counterpart of getDisabledContributeButton, with the same six sizes and the same
	 * exception for anything else.
	 */
	public Drawable getEnabledContributeButton()
	{
		if (WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("PORTRAITLARGE"))
		{
			return this.getResources().getDrawable(R.drawable.panel_portrait_large_plus_white);
		}
		else if (WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("LARGE"))
		{
			return this.getResources().getDrawable(R.drawable.panel_large_plus_white);
		}
		else if (WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("PORTRAITMEDIUM"))
		{
			return this.getResources().getDrawable(R.drawable.panel_portrait_medium_plus_white);
		}
		else if (WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("MEDIUM"))
		{
			return this.getResources().getDrawable(R.drawable.panel_medium_plus_white);
		}
		else if (WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("PORTRAITSMALL"))
		{
			return this.getResources().getDrawable(R.drawable.panel_portrait_small_plus_white);
		}
		else if (WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("SMALL"))
		{
			return this.getResources().getDrawable(R.drawable.panel_small_plus_white);
		}
		throw new NoSuchElementException("Cannot find proper enabled contribute button drawable");
	}

	/**
	 * Portrait and landscape variants of a size share one bar drawable, so only three drawables
	 * cover the six sizes.
	 */
	public Drawable getGreenDistanceBar()
	{
		if (WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("LARGE") || WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("PORTRAITLARGE"))
		{
			return this.getResources().getDrawable(R.drawable.panel_large_distancebar_green);
		}
		else if (WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("MEDIUM") || WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("PORTRAITMEDIUM"))
		{
			return this.getResources().getDrawable(R.drawable.panel_medium_distancebar_green);
		}
		else if (WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("SMALL") || WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("PORTRAITSMALL"))
		{
			return this.getResources().getDrawable(R.drawable.panel_small_distancebar_green);
		}
		throw new NoSuchElementException("Cannot find proper green distance drawable");
	}

	/**
	 * Mirrors getGreenDistanceBar with the red drawables.
	 */
	public Drawable getRedDistanceBar()
	{
		if (WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("LARGE") || WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("PORTRAITLARGE"))
		{
			return this.getResources().getDrawable(R.drawable.panel_large_distancebar_red);
		}
		else if (WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("MEDIUM") || WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("PORTRAITMEDIUM"))
		{
			return this.getResources().getDrawable(R.drawable.panel_medium_distancebar_red);
		}
		else if (WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("SMALL") || WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("PORTRAITSMALL"))
		{
			return this.getResources().getDrawable(R.drawable.panel_small_distancebar_red);
		}
		throw new NoSuchElementException("Cannot find proper red distance drawable");
	}

	/**
	 * Inside the first warning distance all bars are green; each closer OPTICAL_* step turns one
	 * more bar red, from the first bar on: one at the second step up to all five at the sixth.
	 */
	public final void colourDistanceBars(Lordetor lordetor, TextView... bars)
	{
		final double distance = lordetor.getRoundedDistanceAsMetres();
		// Stays 0 when the distance is beyond the second threshold, so every bar is green.
		int redBars = 0;
		// Checked from the smallest distance outward. For example, with a second threshold of 800,
		// a third of 600 and a distance of 700, only the last branch matches, giving one red bar.
		if (distance <= OPTICAL_SIXTH_WARNING_IN_METERS)
		{
			redBars = 5;
		}
		else if (distance <= OPTICAL_FIFTH_WARNING_IN_METERS)
		{
			redBars = 4;
		}
		else if (distance <= OPTICAL_FOURTH_WARNING_IN_METERS)
		{
			redBars = 3;
		}
		else if (distance <= OPTICAL_THIRD_WARNING_IN_METERS)
		{
			redBars = 2;
		}
		else if (distance <= OPTICAL_SECOND_WARNING_IN_METERS)
		{
			redBars = 1;
		}
		// Red bars fill from index 0. Past index 4 bars are always green because redBars never
		// exceeds 5, and with fewer bars the red count is cut at bars.length. Each bar gets a
		// freshly loaded drawable.
		for (int i = 0; i < bars.length; i++)
		{
			ViewCompat.setBackground(bars[i], i < redBars ? getRedDistanceBar() : getGreenDistanceBar());
		}
	}

	/**
	 * A new nearest camera becomes lastLordetor; the same camera keeps its flags. A mobile camera
	 * that came within SHOW_FEEDBACK_MIN_DISTANCE_IN_METERS may be asked about once it is passed.
	 */
	public final void keepLastLordetor(Lordetor lordetor)
	{
		// A different id replaces the remembered entry with a new LastLordetor; the same id keeps
		// the existing object and the flags set on it.
		if (this.lastLordetor == null || this.lastLordetor.id != lordetor.id)
		{
			this.lastLordetor = new LastLordetor(lordetor);
		}
		// The flag is only ever set here, never cleared, so once a mobile entry has come close
		// enough it stays flagged until a different id replaces it. For example, a distance of
		// 0.15 becomes 150, which is within a threshold of 200.
		if (lordetor.mobile && lordetor.distance != null && lordetor.distance * 1000.0 <= SHOW_FEEDBACK_MIN_DISTANCE_IN_METERS)
		{
			this.lastLordetor.canBeShownForFeedback = true;
		}
	}

	@Override
	public final void gpsEnabled()
	{
		// not used yet
	}

	@Override
	public final void gpsDisabled()
	{
		// not used yet
	}

	/**
	 * Needs sectionControlLayout and starIV from init.
	 */
	public final void hideSectionControl()
	{
		if (sectionControlLayoutTimer != null)
		{
			// A cancelled java.util.Timer cannot schedule again, so the field is nulled and
			// startSectionControlTimer builds a new one.
			sectionControlLayoutTimer.cancel();
			sectionControlLayoutTimer = null;
		}
		if (sectionControlLayoutTimerTask != null)
		{
			sectionControlLayoutTimerTask.cancel();
			// Nulling the field also makes any UI runnable already posted by this task return
			// early.
			sectionControlLayoutTimerTask = null;
		}
		sectionControlLayout.setVisibility(View.GONE);
		starIV.setVisibility(View.VISIBLE);
		// Restores the captured background, because the flashing may have left it set to null.
		ViewCompat.setBackground(sectionControlLayout, sectionControlBackground);
	}

	/**
	 * Parsing a missing or non-numeric property throws, which aborts init before the paints,
	 * drawRect and views are set.
	 */
	public void init()
	{
		// The integer arguments select the MiscDB variant; both static fields get new instances on
		// every call.
		lordetorDB = new MiscDB(this.getContext(), 1);
		miscDB = new MiscDB(this.getContext(), 0);

		final Properties properties = PropertyHelper.getProperties(this.getContext().getResources());
		this.mobileDistance = Double.valueOf((String) properties.get("MOBILE_SEEK_DISTANCE_IN_METERS"));
		this.angle = Float.valueOf((String) properties.get("ANGLE"));
		this.fixedDistance = Double.valueOf((String) properties.get("FIX_SEEK_DISTANCE_IN_METERS"));
		this.minimumDistanceForWarning = Double.valueOf((String) properties.get("OPTICAL_FIRST_WARNING_IN_METERS"));

		final int minimumDistanceForVisualGPSTrace = Integer.valueOf((String) properties.get("MIN_DISTANCE_FOR_GPS"));
		// Both interval values are scaled by 1000; for example, a property of 3 becomes 3000.
		final int visualSpeedIn = Integer.valueOf((String) properties.get("MIN_INTERVAL_VALUE")) * 1000;
		final int visualSpeedOut = Integer.valueOf((String) properties.get("MINUS_MINUS_INTERVAL_VALUE")) * 1000;

		// Observer() in ShowConfirmViewDispatcher registrieren
		final ShowConfirmViewDispatcher confirmDispatcherInstance = ShowConfirmViewDispatcher.instance;
		// The contains checks keep repeated init calls from registering this panel twice with each
		// dispatcher.
		if (!confirmDispatcherInstance.observers.contains(this))
		{
			confirmDispatcherInstance.observers.add(this);
		}

		// Observer() in ContributeButtonDispatcher registrieren
		final ContributeButtonDispatcher plusDispatcherInstance = ContributeButtonDispatcher.getInstance();
		if (!plusDispatcherInstance.observers.contains(this))
		{
			plusDispatcherInstance.observers.add(this);
		}

		// Observer() in GPSSpeedDetector registrieren
		final GPSSpeedDetector speedDetectorInstance = GPSSpeedDetector.getInstance();
		// initBgl runs before the panel joins the speed detector's observers.
		speedDetectorInstance.initBgl();
		if (!speedDetectorInstance.observers.contains(this))
		{
			speedDetectorInstance.observers.add(this);
		}

		// Observe Internet availability
		InternetReachability.getInstance().addObserver(this);

		// Obtain Singleton GPS Listener
		try
		{
			// The parameters read above are only used when no listener instance exists yet.
			LordetorGPSListener gpsListenerInstance = LordetorGPSListener.instance;
			if (gpsListenerInstance != null)
			{
				bgl = gpsListenerInstance;
			}
			else
			{
				bgl = LordetorGPSListener.getInstance(minimumDistanceForVisualGPSTrace, visualSpeedIn, visualSpeedOut);
			}
			bgl.addObserver(this);
		}
		catch (Exception e)
		{
			// Any failure is only logged, so init carries on with drawing setup; bgl then keeps
			// whatever value it had before.
			L.e("Exception during startup at trying to obtain a GPS Provider: ", e);
		}

		// ControlBar, Rahmen darum und Daten einstellen aus der properties Datei.
		this.innerPaint = new Paint();
		// Alpha 225 of 255 gives a nearly opaque dark grey fill.
		this.innerPaint.setARGB(225, 75, 75, 75);
		this.innerPaint.setAntiAlias(true);

		this.borderPaint = new Paint();
		this.borderPaint.setARGB(255, 255, 255, 255);
		this.borderPaint.setAntiAlias(true);
		this.borderPaint.setStyle(Paint.Style.STROKE);
		this.borderPaint.setStrokeWidth(2);

		this.drawRect = new RectF();

		// Constants
		OPTICAL_FIRST_WARNING_IN_METERS = Integer.valueOf((String) properties.get("OPTICAL_FIRST_WARNING_IN_METERS"));
		OPTICAL_SECOND_WARNING_IN_METERS = Integer.valueOf((String) properties.get("OPTICAL_SECOND_WARNING_IN_METERS"));
		OPTICAL_THIRD_WARNING_IN_METERS = Integer.valueOf((String) properties.get("OPTICAL_THIRD_WARNING_IN_METERS"));
		OPTICAL_FOURTH_WARNING_IN_METERS = Integer.valueOf((String) properties.get("OPTICAL_FOURTH_WARNING_IN_METERS"));
		OPTICAL_FIFTH_WARNING_IN_METERS = Integer.valueOf((String) properties.get("OPTICAL_FIFTH_WARNING_IN_METERS"));
		OPTICAL_SIXTH_WARNING_IN_METERS = Integer.valueOf((String) properties.get("OPTICAL_SIXTH_WARNING_IN_METERS"));

		SHOW_FEEDBACK_MIN_DISTANCE_IN_METERS = Double.valueOf((String) properties.get("SHOW_FEEDBACK_MIN_DISTANCE_IN_METERS"));
		this.confirmCamRetain = Integer.valueOf((String) properties.get("MOBILE_CAM_RETAINED_IN_SECONDS"));

		// get options
		OptionsHolder.getInstance().contributeWhenNotMoving = Boolean.valueOf(properties.getProperty("CONTRIBUTE_WHEN_NOT_MOVING"));
		this.starIV = (ImageView)findViewById(R.id.ic_star_panel);
		this.sectionControlLayout = (ViewGroup)findViewById(R.id.panel_section_control_layout);
		this.sectionControlBackground = this.sectionControlLayout.getBackground();
		// Created here but not scheduled; startSectionControlTimer does the scheduling.
		sectionControlLayoutTimer = new Timer();
		sectionControlLayoutTimerTask = new SectionControlLayoutTimerTask(this);
	}

	@Override
	public void showConfirmView()
	{
		this.confirmBlocking = true;
		// clean up the confirm views after the configured retain time
		if (BackgroundInfoHolder.getInstance().panelStartedDirectly && this.keepMobileCamTimer == null)
		{
			this.keepMobileCamTimer = new Timer();
			cleanConfirmViewsTask = new SpeedCheckTask(4, this);
			// One-shot run after confirmCamRetain seconds, with no repeat period.
			this.keepMobileCamTimer.schedule(this.cleanConfirmViewsTask, this.confirmCamRetain * 1000L);
		}
		this.hideDistanceBars();
	}

	public abstract void hideDistanceBars();

	public abstract void stopTimers();

	@Override
	public abstract void hideConfirmView();

	public final void startSectionControlTimer()
	{
		// Rebuilds the timer and task that hideSectionControl cancelled and nulled.
		if (sectionControlLayoutTimer == null)
		{
			sectionControlLayoutTimer = new Timer();
		}
		if (this.sectionControlLayoutTimerTask == null)
		{
			this.sectionControlLayoutTimerTask = new SectionControlLayoutTimerTask(this);
		}
		// A TimerTask can be scheduled only once, and hasStarted becomes true only when run first
		// executes.
		if (!this.sectionControlLayoutTimerTask.hasStarted)
		{
			// First run immediately, then every 1000 ms.
			this.sectionControlLayoutTimer.schedule(sectionControlLayoutTimerTask, 0L, 1000);
		}
	}

	/**
	 * Shows the section control view in place of the stars while the car is inside a section
	 * control and lets it flash once a second by switching its background off and on;
	 * hideSectionControl cancels it and restores the background.
	 */
	public static final class SectionControlLayoutTimerTask extends TimerTask
	{
		public final AbstractMultiSizePanel panel;
		/**
		 * Volatile because run sets it on the timer thread while startSectionControlTimer reads it
		 * on the caller's thread.
		 */
		public volatile boolean hasStarted = false;
		public boolean backgroundShown = false;

		public SectionControlLayoutTimerTask(AbstractMultiSizePanel panel)
		{
			this.panel = panel;
		}

		@Override
		public final void run()
		{
			hasStarted = true;
			// Toggles each tick: the first run shows the background, the second clears it, and so
			// on.
			backgroundShown = !backgroundShown;
			// Copied into a final local so the posted runnable applies this tick's value even if
			// the next tick toggles the field first.
			final boolean showBackground = backgroundShown;
			panel.viewHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					// A run posted just before hideSectionControl must not show the view again.
					if (panel.sectionControlLayoutTimerTask != SectionControlLayoutTimerTask.this)
					{
						return;
					}
					// Visibility is reapplied on every tick, so the stars stay hidden for as long
					// as the task keeps running.
					panel.starIV.setVisibility(View.GONE);
					panel.sectionControlLayout.setVisibility(View.VISIBLE);
					ViewCompat.setBackground(panel.sectionControlLayout, showBackground ? panel.sectionControlBackground : null);
				}
			});
		}
	}
}
