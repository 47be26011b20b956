/*
 * Takes the page address and headline from the launching intent. An address that is not http or
 * https goes to another app through an ACTION_VIEW intent; any other address gets a web view,
 * which is built in code, added to the layout's placeholder frame and loaded. A WebChromeClient
 * turns the load progress into the bar's text and visibility. The back key walks the web view's
 * history before it leaves the screen. webView is set only on the loading path, so the methods
 * that read it must allow it to be null.
 */
package de.lordetor.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.briraria.plus.R;

import de.lordetor.dialog.LordetorAlertDialog;
import de.lordetor.widget.TextProgressBar;

/**
 * Shows the web page given in the "Website" extra (manual, news, support, extras) under the
 * headline from "extraHeadline". A link that is no web page (market://) is handed to the app that
 * opens it.
 */
public class WebViewActivity extends BaseActivity {

	/**
	 * The maximum is set to 100, the same range the chrome client reports, so newProgress can be
	 * passed to setProgress unchanged.
	 */
	public TextProgressBar progressBar;

	/**
	 * Stays null when the address is missing or takes the intent path, and is set to null again in
	 * onDestroy.
	 */
	public WebView webView;

	@Override
	public final void onBackPressed() {
		// Back first walks back through the pages opened in the web view.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Closes the screen at once and skips the web view history that the back key would walk first.
	 */
	public void onClickBack(View sender) {
		finish();
	}

	/**
	 * The layout's onClick attribute needs this method; a touch on the frame does nothing here.
	 */
	public void onClickScreen(View sender) {
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.webview_activity);

		// Both stay null when the intent or its extras are missing. A null headline shows as an
		// empty title, and a null address closes the screen below.
		String website = null;
		String headline = null;
		if (getIntent() != null && getIntent().getExtras() != null) {
			website = getIntent().getExtras().getString("Website");
			headline = getIntent().getExtras().getString("extraHeadline");
		}

		TextView headlineTV = (TextView) findViewById(R.id.webHeadlineTV);
		headlineTV.setText(headline != null ? headline : "");

		progressBar = (TextProgressBar) findViewById(R.id.loadProgressBar);
		progressBar.setMax(100);
		progressBar.setText(getString(R.string.loadingPage) + " 0 %");

		// The headline and the progress bar are already set up at this point. The return after
		// finish keeps a web view from being built with no address.
		if (website == null) {
			finish();
			return;
		}

		Uri uri = Uri.parse(website);
		// The scheme is compared without regard to case, so an upper-case HTTPS address still
		// loads here. An address with no scheme has a null scheme, fails both tests and takes the
		// intent path.
		if (!"http".equalsIgnoreCase(uri.getScheme()) && !"https".equalsIgnoreCase(uri.getScheme())) {
			// A store link or other app link: the app that handles it is opened instead.
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
				finish();
			} catch (ActivityNotFoundException e) {
				// The bar still shows 0 % here, so it is hidden. The dialog cannot be cancelled,
				// so the only way on is its OK button.
				progressBar.setVisibility(View.INVISIBLE);
				LordetorAlertDialog lordetorAlertDialog = new LordetorAlertDialog(this);
				lordetorAlertDialog.cancelable = false;
				lordetorAlertDialog.title = getString(R.string.error);
				lordetorAlertDialog.contentText = getString(R.string.cannotLoadTheWebPage);
				lordetorAlertDialog.positiveText = getString(R.string.okayText);
				// dismisses the dialog and closes this screen
				lordetorAlertDialog.mPositiveClickListener = new MainScreenClickListener(this, 4, lordetorAlertDialog);
				lordetorAlertDialog.show();
			}
			return;
		}

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new ErrorWebViewClient(1, this));
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				progressBar.setText(getString(R.string.loadingPage) + " " + newProgress + " %");
				// the bar is hidden once the page is loaded
				if (newProgress >= 100) {
					progressBar.setVisibility(View.GONE);
				} else if (progressBar.getVisibility() == View.GONE) {
					// The bar shows again when the progress drops below 100 after it was hidden,
					// as it does when a link starts a new page load.
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		});
		// the web view is stopped and destroyed when it leaves the window
		webView.addOnAttachStateChangeListener(new WebViewDetachListener());

		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.webViewPlaceholder);
		frameLayout.addView(webView);
		webView.loadUrl(website);
	}

	@Override
	public final void onDestroy() {
		// The layout's root is passed to BaseActivity.unbindDrawables before the web view
		// reference is dropped.
		BaseActivity.unbindDrawables(findViewById(R.id.rootView));
		webView = null;
		super.onDestroy();
	}
}
