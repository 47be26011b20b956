/*
 * Groups stateless static helpers; the only shared state is the id counter, changed only by
 * compareAndSet. Several helpers reach the app through LordetorApplication.getInstance() and
 * depend on that instance. Stream helpers close through close(), and the two config readers share
 * readString and return an empty string instead of throwing.
 */
package de.lordetor.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.briraria.plus.R;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import de.lordetor.application.LordetorApplication;
import de.lordetor.logging.L;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

/**
 * Static helpers shared by the screens, panels, services and requests.
 */
public final class Common {

	/** File name of the last JSON config fetched from the server (see ConfigRequestTask). */
	public static final String JSON_CONFIG = "json_config";

	/**
	 * Next value to hand out; starting at 1 means 0 is never returned.
	 */
	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

	private Common() {
	}

	/**
	 * Generates a value for a view id or a PendingIntent request code that is unique in this
	 * process. Values stay below 0x00FFFFFF so they never clash with aapt's ids.
	 */
	public static int generateViewId() {
		// Loops until compareAndSet wins; a thread that loses the race rereads the newer value.
		for (;;) {
			final int result = sNextGeneratedId.get();
			int newValue = result + 1;
			// Wraps to 1, so results lie in 1 to 0x00FFFFFF inclusive: a caller reading 0x00FFFFFF
			// gets it, and the next caller gets 1.
			if (newValue > 0x00FFFFFF) {
				newValue = 1;
			}
			if (sNextGeneratedId.compareAndSet(result, newValue)) {
				return result;
			}
		}
	}

	/**
	 * Serializes an object to a Base64 string that can be stored in the preferences.
	 */
	public static String serialize(Serializable object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		try {
			out.writeObject(object);
		} finally {
			// Closing flushes the object stream's buffer into bytes, so the array is taken only
			// after close.
			out.close();
		}
		// NO_WRAP keeps the result on one line, without newlines.
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * Reverse of serialize. Null or an empty string gives null.
	 */
	public static Object deserialize(String serialized) throws IOException {
		if (serialized == null || serialized.length() == 0) {
			return null;
		}
		byte[] data;
		try {
			// DEFAULT decoding also accepts the NO_WRAP output of serialize.
			data = Base64.decode(serialized, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			// Bad Base64 becomes an IOException, so callers handle one exception type.
			throw new IOException(e);
		}
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
		try {
			// A class changed since writing can fail with InvalidClassException, which is itself
			// an IOException.
			return in.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		} finally {
			in.close();
		}
	}

	/**
	 * Keeps the screen on while the given view is shown (or stops doing so).
	 */
	public static void enableKeepScreenOn(View view, boolean enable) {
		if (view != null) {
			view.setKeepScreenOn(enable);
		}
	}

	/**
	 * Converts a dp value into pixels of the device's screen density.
	 */
	public static float convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Scales by densityDpi/160; the float cast keeps the fraction. E.g. at 420 dpi, 10 dp
		// gives 26.25 px, where integer division would give 20.
		return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
	}

	/**
	 * True when an active network exists and reports connected.
	 */
	public static boolean hasActiveInternetConnection() {
		ConnectivityManager connectivityManager = (ConnectivityManager) LordetorApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager counts as offline.
		if (connectivityManager != null) {
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			// True means a network is connected, not that a server is reachable.
			return activeNetworkInfo != null && activeNetworkInfo.isConnected();
		}
		return false;
	}

	/**
	 * Decodes a (user chosen) image stream and scales it down so that its larger side is not
	 * bigger than 256 dp on this device; smaller images are returned as decoded.
	 */
	public static Bitmap scaleBitmapDown(Context context, InputStream inputStream) {
		Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
		// Undecodable data gives null, which callers must handle.
		if (bitmap == null) {
			return null;
		}
		// Truncated to whole pixels; at 420 dpi, 256 dp gives 672.
		int maxSize = (int) convertDpToPixel(256, context);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (width <= maxSize && height <= maxSize) {
			return bitmap;
		}
		// The smaller ratio keeps the aspect and fits both sides, e.g. 2000x1000 with 672 gives
		// 0.336 and so 672x336.
		float ratio = Math.min((float) maxSize / width, (float) maxSize / height);
		// max(1, ...) keeps a very thin image from rounding a side to 0, which createScaledBitmap
		// rejects.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * ratio)),
				Math.max(1, Math.round(height * ratio)), true);
	}

	/**
	 * Loads a drawable resource of the app and turns it by 90 degrees (the portrait panel shows
	 * the horizontal images upright).
	 */
	public static Bitmap rotateBitmap(int drawableId) {
		Bitmap source = BitmapFactory.decodeResource(LordetorApplication.getInstance().getResources(), drawableId);
		if (source == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		// Positive angles turn clockwise; the result's width and height are swapped.
		matrix.postRotate(90);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	/**
	 * Writes the stream to the app's private file with the given name, replacing it.
	 */
	public static void saveInputStreamToDisk(String fileName, InputStream inputStream) throws IOException {
		FileOutputStream out = null;
		try {
			// Opening with MODE_PRIVATE truncates any existing file at once.
			out = LordetorApplication.getInstance().openFileOutput(fileName, Context.MODE_PRIVATE);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = inputStream.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.flush();
		} finally {
			// Only the output is closed; the input stream stays the caller's to close.
			close(out);
		}
	}

	/**
	 * Reads the bundled JSON config (res/raw/json_config).
	 */
	public static String readStringFromRaw() {
		InputStream inputStream = null;
		try {
			inputStream = LordetorApplication.getInstance().getResources().openRawResource(R.raw.json_config);
			return readString(inputStream);
		} catch (Exception e) {
			L.e("Cannot read json_config from raw: ", e);
			// Every failure, a missing resource included, is logged and yields an empty string.
			return "";
		} finally {
			close(inputStream);
		}
	}

	/**
	 * Reads the last JSON config saved in the app's files; empty when there is none.
	 */
	public static String readStringFromDisk() {
		FileInputStream inputStream = null;
		try {
			inputStream = LordetorApplication.getInstance().openFileInput(JSON_CONFIG);
			return readString(inputStream);
		} catch (IOException e) {
			// A missing file throws FileNotFoundException, which is an IOException, and gives an
			// empty string without logging.
			return "";
		} finally {
			close(inputStream);
		}
	}

	private static String readString(InputStream inputStream) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
		StringBuilder builder = new StringBuilder();
		String line;
		// readLine strips line ends, so the joined text contains no newlines.
		while ((line = reader.readLine()) != null) {
			builder.append(line);
		}
		return builder.toString();
	}

	/**
	 * Closes quietly; null is ignored.
	 */
	public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Gzips the given bytes.
	 */
	public static byte[] gzip(byte[] data) throws IOException {
		// Sized to the input as a first guess; the buffer grows if the output is larger.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(data.length);
		GZIPOutputStream gzip = new GZIPOutputStream(bytes);
		try {
			gzip.write(data);
		} finally {
			// close finishes the gzip stream and writes its trailer, so bytes is read only
			// afterwards.
			gzip.close();
		}
		return bytes.toByteArray();
	}

	/**
	 * Parses an SVG from res/raw (androidsvg) and renders it into a PictureDrawable. A file that
	 * cannot be parsed gives an empty picture.
	 */
	public static PictureDrawable getPictureDrawable(Context context, int rawSvgId) {
		try {
			SVG svg = SVG.getFromResource(context.getResources(), rawSvgId);
			return new PictureDrawable(svg.renderToPicture());
		} catch (SVGParseException e) {
			L.e("Cannot parse SVG resource " + rawSvgId + ": ", e);
			// An empty Picture draws nothing, so callers get a drawable, never null.
			return new PictureDrawable(new Picture());
		}
	}

	/**
	 * Shows a raw SVG in the image view. The view is switched to software drawing, which
	 * PictureDrawables need.
	 */
	public static void setSvgImage(Context context, int rawSvgId, ImageView imageView) {
		if (imageView == null) {
			// With no view, the SVG is not parsed at all.
			return;
		}
		imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		imageView.setImageDrawable(getPictureDrawable(context, rawSvgId));
	}
}
