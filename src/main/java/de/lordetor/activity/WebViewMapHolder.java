/*
 * Keeps one web view for the whole process, built on the first request and afterwards moved from
 * activity to activity instead of being built again. Each call swaps the base context of the
 * view's MutableContextWrapper and detaches the view from its old parent. The caller must then add
 * the returned view to its own layout.
 */
package de.lordetor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.lordetor.common.PropertyHelper;

/**
 * Keeps the one web view with the map, so the map page is loaded once and survives switching
 * between the main screen and the map screen. context is the activity that shows it now; the
 * web view client shows its error dialogs there.
 */
public final class WebViewMapHolder {

	/**
	 * Created lazily by the synchronized getInstance and not reset in this class.
	 */
	public static WebViewMapHolder instance = null;

	public Context context;

	public WebView webView;

	public static synchronized WebViewMapHolder getInstance() {
		if (instance == null) {
			instance = new WebViewMapHolder();
		}
		return instance;
	}

	/**
	 * Hands the map web view to the given activity: it is created and loads MAP_URL on the first
	 * call; later calls take it out of its old parent and let it run in the new activity.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public synchronized WebView getWebView(final Activity activity) {
		this.context = activity;
		if (this.webView == null) {
			this.webView = new WebView(new MutableContextWrapper(activity));
			this.webView.getSettings().setJavaScriptEnabled(true);
			this.webView.getSettings().setDomStorageEnabled(true);
			this.webView.setWebViewClient(new MapWebViewClient(this));
			this.webView.loadUrl(PropertyHelper.getProperties(activity.getResources()).getProperty("MAP_URL"));
		} else {
			((MutableContextWrapper) this.webView.getContext()).setBaseContext(activity);
			// A view can have only one parent, so it is taken out of the old activity's layout
			// before the caller adds it again.
			if (this.webView.getParent() != null) {
				((ViewGroup) this.webView.getParent()).removeView(this.webView);
			}
		}
		return this.webView;
	}
}
