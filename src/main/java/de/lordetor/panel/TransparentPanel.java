/*
 * Shows, in a rounded translucent panel, the street and distance of the first entry that
 * Calculator returns for each new location, and tints a status row by GPS state. Its settings come
 * from the app's properties when the panel is built, and the shared LordetorGPSListener is reused
 * or created with them; the listener then calls updateWithNewLocation and updateGPSFix. Those two
 * callbacks share the lordetorActive flag: while an entry is shown, a GPS_PLUS fix leaves the red
 * row and the texts alone. Updates posted through viewHandler run on the looper of the thread that
 * built the panel.
 */
package de.lordetor.panel;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.briraria.plus.R;

import de.lordetor.activity.ILocationObserverActivity;
import de.lordetor.common.LordetorHelper;
import de.lordetor.common.GPSStatusHolder;
import de.lordetor.common.PropertyHelper;
import de.lordetor.database.MiscDB;
import de.lordetor.location.Lordetor;
import de.lordetor.location.LordetorGPSListener;
import de.lordetor.location.LordetorGPSListener.MyGpsStatus;
import de.lordetor.location.Calculator;
import de.lordetor.location.Coordinate;

import java.util.List;
import java.util.Properties;

/**
 * Info panel that shows the nearest camera ahead, its distance and the GPS state. It registers
 * itself as an observer of the shared LordetorGPSListener when it is constructed, leaves it when
 * detached from its window and registers again when attached anew.
 */
public class TransparentPanel extends LinearLayout implements ILocationObserverActivity {

	/**
	 * Built with the int arguments 1 and 0; both handles are passed to Calculator on every
	 * location update.
	 */
	private MiscDB lordetorDB;
	private MiscDB miscDB;

	private TextView lordetorNameTV;
	private TextView lordetorDistanceTV;
	private ImageView iconIV;
	private TextView speedTV;
	private TableRow statusRowTR;

	private BitmapFactory.Options options = new BitmapFactory.Options();

	private Paint innerPaint, borderPaint;

	/**
	 * The no-argument Handler constructor binds to the looper of the constructing thread, so
	 * runnables posted here run there.
	 */
	private final Handler viewHandler = new Handler();

	/**
	 * Read once in init and never changed; minimumDistanceForWarning is the cutoff for the first
	 * entry's rounded distance.
	 */
	private double minimumDistanceForWarning;
	private double mobileDistance;
	private float angle;
	private double fixedDistance;

	/**
	 * Set to true when updateWithNewLocation decides to show an entry. It is cleared by a location
	 * with nothing in range, or by a GPS_MINUS or GPS_MINUS_MINUS fix.
	 */
	private boolean lordetorActive = false;
	
	/**
	 * Parsed with Color.parseColor for the status row when the fix is GPS_MINUS or GPS_MINUS_MINUS
	 * at build time, and when it is GPS_MINUS_MINUS later on.
	 */
	private static final String backgroundColor = "#969696";

	
	public TransparentPanel(Context context) {
		super(context, null);
		init(context);
	}

	public TransparentPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Parses the settings and joins the GPS listener. It then inflates the layout, looks up its
	 * child views and colors the status row from the last known GPS state. A missing or
	 * non-numeric property among the seven keys makes Double.valueOf or Integer.valueOf throw, so
	 * the panel cannot be built.
	 */
	private void init(Context context) {
		lordetorDB = new MiscDB(getContext(), 1);
		miscDB = new MiscDB(getContext(), 0);

		Properties properties = PropertyHelper.getProperties(context.getResources());
		
		mobileDistance = Double.valueOf((String) properties.get("MOBILE_SEEK_DISTANCE_IN_METERS"));
		angle = Float.valueOf((String) properties.get("ANGLE"));
		fixedDistance = Double.valueOf((String) properties.get("FIX_SEEK_DISTANCE_IN_METERS"));
		minimumDistanceForWarning = Double.valueOf((String) properties.get("OPTICAL_FIRST_WARNING_IN_METERS"));
		
		int MIN_DISTANCE_FOR_GPS = Integer.valueOf((String) properties.get("MIN_DISTANCE_FOR_GPS"));
		// Both interval settings are multiplied by 1000 before use, so a property value of 5
		// becomes 5000.
		int MIN_INTERVAL_VALUE = Integer.valueOf((String) properties.get("MIN_INTERVAL_VALUE")) * 1000;
		int MINUS_MINUS_INTERVAL_VALUE = Integer.valueOf((String) properties.get("MINUS_MINUS_INTERVAL_VALUE")) * 1000;
		
		LordetorGPSListener bgl = null;

		LocationManager locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);

		// When a listener already exists it is reused, and the three GPS settings read above are
		// not passed to it.
		if (LordetorGPSListener.getExistingInstance() != null) {
			bgl = LordetorGPSListener.getExistingInstance();
		} else {
			//TODO: do we have to add the criteria to the listener?
			float minDistance = (float) MIN_DISTANCE_FOR_GPS;
			long minInterval = (long) MIN_INTERVAL_VALUE;
			long minusMinusInterval = (long) MINUS_MINUS_INTERVAL_VALUE;
			
			// A failure here is only logged. The panel then receives no updates until
			// onAttachedToWindow finds an existing listener.
			try {
				bgl = LordetorGPSListener.getInstance(locationManager, minDistance, minInterval, minusMinusInterval);
			} catch (Exception e) {
				Log.e(getClass().getName(), "Cannot get gps listener");
			}
		}
		if (bgl != null) {
			bgl.addObserver(this);
		}

		innerPaint = new Paint();
		innerPaint.setARGB(225, 75, 75, 75); // gray
		innerPaint.setAntiAlias(true);

		// The layout must be inflated before the findViewById calls below, or they return null.
		View.inflate(context, R.layout.panel, this);

		borderPaint = new Paint();
		borderPaint.setARGB(255, 255, 255, 255);
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2);

		lordetorNameTV = (TextView) findViewById(R.id.panelNextCamName);
		lordetorDistanceTV = (TextView) findViewById(R.id.panelcamdistance);
		statusRowTR = (TableRow) findViewById(R.id.statusRow);

		iconIV = (ImageView) findViewById(R.id.panelgfxStatus);
		speedTV = (TextView) findViewById(R.id.paneltxtStatus);

		// Only these three states change the row; any other value, null included, keeps the
		// background set by the layout.
		MyGpsStatus gpsStatus = GPSStatusHolder.getInstance().getLastGPSStatus();
		if (gpsStatus == MyGpsStatus.GPS_PLUS) {
			lordetorDistanceTV.setText("");
			statusRowTR.setBackgroundColor(Color.GREEN);
		} else if (gpsStatus == MyGpsStatus.GPS_MINUS) {
			lordetorDistanceTV.setText("");
			statusRowTR.setBackgroundColor(Color.parseColor(backgroundColor));
		} else if (gpsStatus == MyGpsStatus.GPS_MINUS_MINUS) {
			lordetorDistanceTV.setText("");
			statusRowTR.setBackgroundColor(Color.parseColor(backgroundColor));
		}
	}

	public void setInnerPaint(Paint innerPaint) {
		this.innerPaint = innerPaint;
	}

	public void setBorderPaint(Paint borderPaint) {
		this.borderPaint = borderPaint;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		RectF drawRect = new RectF();
		drawRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());

		canvas.drawRoundRect(drawRect, 5, 5, innerPaint);
		canvas.drawRoundRect(drawRect, 5, 5, borderPaint);

		super.dispatchDraw(canvas);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (LordetorGPSListener.getExistingInstance() != null) {
			LordetorGPSListener.getExistingInstance().addObserver(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregisters before the view is torn down, so the listener stops calling a detached
		// panel; onAttachedToWindow pairs with this.
		if (LordetorGPSListener.getExistingInstance() != null) {
			LordetorGPSListener.getExistingInstance().removeObserver(this);
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void updateWithNewLocation(Location location) {
		Log.i(this.getClass().getName(), "-----> Received a new Location: " + location);

		Coordinate startCoordinate = new Coordinate(location.getLongitude(), location.getLatitude());
		final List<Lordetor> lordetorList = Calculator.calculateLordetorInTargetArea(location, startCoordinate, mobileDistance,
				fixedDistance, angle, lordetorDB, miscDB);

		if (lordetorList != null && lordetorList.size() > 0 && lordetorList.get(0).getRoundedDistanceAsMetres() <= minimumDistanceForWarning) {
			// if lordetorList has a valid entry and the distance is not too high --> display!
			Log.i(this.getClass().getName(), "----> LordetorList has got entries and distance is lower than "+minimumDistanceForWarning+" - so display it in the panel");
			// The view changes are posted, but lordetorActive is set right after posting, so it is
			// already true before the runnable runs.
			viewHandler.post(new Runnable() {

				@SuppressWarnings("deprecation")
				public void run() {
					try {
						Lordetor lordetor = lordetorList.get(0);
						options.inPurgeable = true;

						// An entry of type 7 shows its getSpd() text instead of the icon; every
						// other type shows the panelgfx drawable.
						if (lordetor.getType() == 7) {
							speedTV.setVisibility(VISIBLE);
							iconIV.setVisibility(GONE);
							speedTV.setText(lordetor.getSpd());
						} else {
							iconIV.setImageDrawable(getResources().getDrawable(R.drawable.panelgfx));
							speedTV.setVisibility(GONE);
							iconIV.setVisibility(VISIBLE);
						}
						statusRowTR.setBackgroundColor(Color.RED);
						lordetorNameTV.setText(lordetor.getStreet());
						lordetorDistanceTV.setText(LordetorHelper.getDistanceAsText(lordetor));
					} catch (OutOfMemoryError e) {
						// An OutOfMemoryError raised while the views are updated is logged and
						// swallowed, so the views keep whatever part of the update was done.
						Log.d(this.getClass().getName(), "OutOfMemoryError during updateWithNewLocation#viewHandler.post", e);
					}
				}
			});
			lordetorActive = true;
			
		} else {
			// if lordetorList has no valid entry or the distance is too high --> set back to default...
			Log.i(this.getClass().getName(), "----> LordetorList has got NO entries -> resetting view");
			
			// Resets to the idle look: the icon is shown, the speed text is hidden and both texts
			// are cleared. On GPS_MINUS the row keeps whatever color it already has.
			iconIV.setVisibility(VISIBLE);
			speedTV.setVisibility(GONE);
			
			lordetorNameTV.setText("");
			lordetorDistanceTV.setText("");
			
			MyGpsStatus fixAcquired = GPSStatusHolder.getInstance().getLastGPSStatus();
			if(fixAcquired == MyGpsStatus.GPS_PLUS){
				statusRowTR.setBackgroundColor(Color.GREEN);
			} else if(fixAcquired == MyGpsStatus.GPS_MINUS){
				// nothing
			} else if(fixAcquired == MyGpsStatus.GPS_MINUS_MINUS){
				statusRowTR.setBackgroundColor(Color.parseColor(backgroundColor));
			}
			
			lordetorActive = false;
			
			Log.i(this.getClass().getName(), "----> DONE LordetorList has got NO entries -> resetting view");
		}
	}

	@Override
	public void updateStatus(int status) {
	}

	@Override
	public void updateLog(String log) {
		Log.v(this.getClass().getName(), "radar.example - GPS-Fix-Detection: " + log);
	}

	@Override
	public void updateGPSFix(final MyGpsStatus fixAcquired) {
		Log.i(this.getClass().getName(), "-----> Received an GPS fix");
		viewHandler.post(new Runnable() {

			public void run() {
				if (fixAcquired == MyGpsStatus.GPS_PLUS) {
					if(lordetorActive){
						//nothing				
					} else {
						speedTV.setVisibility(GONE);						
						iconIV.setVisibility(VISIBLE);
						iconIV.setImageDrawable(getResources().getDrawable(R.drawable.panelgfx));
						statusRowTR.setBackgroundColor(Color.GREEN);	
					}
				} else if (fixAcquired == MyGpsStatus.GPS_MINUS) {
					lordetorActive = false;	
				} else if(fixAcquired == MyGpsStatus.GPS_MINUS_MINUS){
					lordetorActive = false;	
					
					lordetorNameTV.setText("");
					lordetorDistanceTV.setText("");
					
					statusRowTR.setBackgroundColor(Color.parseColor(backgroundColor));
					speedTV.setVisibility(GONE);
					
					iconIV.setVisibility(VISIBLE);
					iconIV.setImageDrawable(getResources().getDrawable(R.drawable.panelgfxgps));
				}
			}
		});
	}

	@SuppressWarnings("unused")
	private void unbindDrawables(View view) {
		if (view != null) {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		}
	}
}
