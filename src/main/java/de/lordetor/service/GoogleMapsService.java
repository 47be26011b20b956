/*
 * Turns a longitude and latitude into an address string on a background thread and hands the
 * result to a runnable supplied by the client, on the client's handler. A client binds, sets the
 * handler and the runnable through the binder, then calls getAddressForLocation. The worker asks
 * the platform Geocoder first and falls back to an HTTP request built from Constants and a key.
 * The result is split on commas into the runnable's array before the runnable is posted.
 */
package de.lordetor.service;

import android.app.Service;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import de.lordetor.common.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleMapsService extends Service {

	private final IBinder mGoogleMapsServiceBinder = new GoogleMapsServiceBinder();

	private Handler mCallbackHandler;
	private IGoogleMapRunnable mRunnable;
	
	/**
	 * Set and cleared by the worker thread and read on the caller's thread; volatile makes each
	 * change visible across both.
	 */
	private volatile boolean mIsBusy;

	public IBinder onBind(Intent intent) {
		return mGoogleMapsServiceBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	public class GoogleMapsServiceBinder extends Binder implements IGoogleMapsService {

		public void setActivityCallbackHandler(Handler handler) {
			mCallbackHandler = handler;
		}

		public void setRunnable(IGoogleMapRunnable runnable) {
			mRunnable = runnable;
		}

		/**
		 * The handler and the runnable must be set first, because the worker uses both directly,
		 * and the runnable must also implement Runnable for the cast. While mIsBusy is true a call
		 * returns at once, starts no thread and posts nothing.
		 */
		public void getAddressForLocation(final Double longitude, final Double latitude, final String googleMapsKey) {
			if (!mIsBusy) {
				Thread thread = new Thread() {

					@Override
					public void run() {
						mIsBusy = true;
						String address = _getAddressForLocation(longitude, latitude, googleMapsKey);
						// When no address is found the array is left untouched, so the runnable
						// still runs but sees whatever it held before.
						if (address != null) {
							mRunnable.setAddressArray(address.split(","));
						}
						mCallbackHandler.post((Runnable) mRunnable);
						mIsBusy = false;
					}
				};
				thread.start();
			}
		}
	}

	/**
	 * Returns the address text, or null when the Geocoder and the web request both fail. Geocoder
	 * takes latitude before longitude.
	 */
	public String _getAddressForLocation(Double longitude, Double latitude, String googleMapsKey) {
		// Step 1: Trying to get the address using GeoCode
		boolean addressFound = false;
		try {
			Log.i("GoogleMapsService", "Trying to get the address using GeoCode");
			Geocoder geoCoder = new Geocoder(this, Locale.getDefault());
			List<Address> addresses = geoCoder.getFromLocation(latitude, longitude, 1);
			
			if (addresses != null && addresses.size() > 0) {
				Address address = addresses.get(0);
				StringBuffer sb = new StringBuffer("");
				
				// All address lines up to the last index are joined with spaces.
				// The postal code and locality are appended after a comma, which is the separator
				// the caller splits on.
				for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
					sb.append(address.getAddressLine(i)).append(" ");
				}
				
				// A postal code of 12345 and a locality of Town add the tail ", 12345 Town"; with
				// no postal code only ", Town" is added.
				if(address.getPostalCode() != null && address.getPostalCode().length() > 0){
					sb.append(", " + address.getPostalCode() + " " +  address.getLocality());
				} else {
					sb.append(", " + address.getLocality());
				}
				Log.i("GoogleMapsService", "Got the address " + sb.toString() + " from the Geocoder");
				return sb.toString();			
			} else {
				// we cannot parse the address
				Log.i("GoogleMapsService", "Can NOT get the adress using the GeoCoder");
			}
		} catch (IOException e) {
			// An IOException from the Geocoder is not fatal: control falls through to the web
			// request below.
			Log.i("GoogleMapsService", "Can NOT get the adress using the GeoCoder");
		}

		// Step 2: If the GeoCoder does not return a valid value - try the Google Maps web API
		if (!addressFound) {
			HttpClient httpClient = new DefaultHttpClient();
			// The logged URL stops before the key, which is appended only to the request that is
			// sent.
			Log.i("GoogleMapsService", "Google-Request: " + Constants.GOOGLE_GEO_REVERSE_URL_PREFIX + latitude.toString() + "," + longitude.toString() + Constants.GOOGLE_GEO_REVERSE_URL_POSTFIX);
			HttpGet request = new HttpGet(Constants.GOOGLE_GEO_REVERSE_URL_PREFIX + latitude.toString() + "," + longitude.toString() + Constants.GOOGLE_GEO_REVERSE_URL_POSTFIX + googleMapsKey);

			try {
				HttpResponse response = httpClient.execute(request);
				int status = response.getStatusLine().getStatusCode();
				// Any status other than 200 logs the response body, and the method then returns
				// null.
				if (status != HttpURLConnection.HTTP_OK) {
					ByteArrayOutputStream ostream = new ByteArrayOutputStream();
					response.getEntity().writeTo(ostream);
					Log.e("GoogleMapsService / HTTP CLIENT", ostream.toString());
				} else {
					HttpEntity getResponseEntity = response.getEntity();

					if (getResponseEntity != null) {
						String str = EntityUtils.toString(getResponseEntity);

						if (str != null && str.length() > 0) {
							try {
								// Parsing and converting to JSON...
								JSONObject json = new JSONObject(str);
								// Takes the object's values in the order of names(), reads the
								// second value as an array and returns the address field of its
								// first object. A JSONException is logged here; other failures
								// reach the outer catch, and both cases return null.
								JSONArray nameArray = json.names();
								JSONArray valArray = json.toJSONArray(nameArray);
								return (String) ((JSONArray) valArray.get(1)).getJSONObject(0).get("address");
							} catch (JSONException e) {
								Log.e("GoogleMapsService", "There was an error parsing the JSON", e);
							}
						}
					}
				}
			} catch (Exception ex) {
				Log.e("GoogleMapsService", "Exception: ", ex);
			}
		}
		return null;
	}
}
