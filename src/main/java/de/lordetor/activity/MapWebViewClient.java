/*
 * WebViewClient for WebViewMapHolder's web view. It shows a dialog when a main-frame load fails
 * and refuses pages with certificate errors. It keeps only https links to a fixed host list inside
 * the web view and hands every other link to an external app through ACTION_VIEW.
 */
package de.lordetor.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.briraria.plus.R;

import de.lordetor.dialog.LordetorAlertDialog;
import de.lordetor.util.DialogButtonClickListener;

import java.util.ArrayList;

/**
 * this is the {@link WebViewClient} implementation for the {@link WebViewMapHolder} to handle any
 * errors with an alert dialog.
 */
public final class MapWebViewClient extends WebViewClient {
  public final WebViewMapHolder mapHolder;

  /**
   * the constructor for the custom {@link WebViewClient} implementation.
   *
   * @param mapHolder the reference to the {@link WebViewMapHolder}.
   */
  public MapWebViewClient(final WebViewMapHolder mapHolder) {
    super();
    // The holder's context is used to build the error dialog and look up its texts.
    this.mapHolder = mapHolder;
  }

  @Override
  public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    super.onReceivedError(view, request, error);

    // Error code -1 and errors of a page's sub-resources are ignored here, so no dialog is shown
    // for them.
    if (error.getErrorCode() == -1 || !request.isForMainFrame()) {
      return;
    }

    // Each reported error builds and shows a new dialog.
    final LordetorAlertDialog lordetorAlertDialog = new LordetorAlertDialog(mapHolder.context);
    // Only a positive button is given, so the dialog offers just OK.
    lordetorAlertDialog.cancelable = true;
    lordetorAlertDialog.title = mapHolder.context.getString(R.string.error);
    lordetorAlertDialog.contentText = mapHolder.context.getString(R.string.cannotLoadTheWebPage);
    lordetorAlertDialog.positiveText = mapHolder.context.getString(R.string.okayText);
    lordetorAlertDialog.mPositiveClickListener = new DialogButtonClickListener(lordetorAlertDialog, 1);
    lordetorAlertDialog.show();

  }

  @Override
  public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    super.onReceivedSslError(view, handler, error);

    // Cancelling the handler refuses any page with a certificate error; the user is never offered
    // to proceed.
    if (handler != null) {
      handler.cancel();
    }
  }

  /**
   * Returning false lets the web view load the URL itself, while true means this client has taken
   * care of it.
   */
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
    // The host list is rebuilt on every call and matched exactly on the host string. An unlisted
    // subdomain of a listed host therefore opens externally, as does an http link even to a listed
    // host.
    final ArrayList<String> internalLinks = new ArrayList<>();
    internalLinks.add("www.radarwarn.example");
    internalLinks.add("mm.radarwarn.example");
    internalLinks.add("radarwarn.example");
    internalLinks.add("www.vendorone.example");
    internalLinks.add("vendorone.example");
    internalLinks.add("appinfo.vendorone-global.example");
    internalLinks.add("www.vendortwo.example");
    internalLinks.add("vendortwo.example");

    //https pages on the listed hosts stay in the embedded browser,
    //all others are opened externally.
    if (request != null && request.getUrl() != null && request.getUrl().getScheme() != null &&
        request.getUrl().getScheme().equals("https") && request.getUrl().getHost() != null &&
        internalLinks.contains(request.getUrl().getHost())) {
      //load the page internal
      return false;
    }

    // Returning true below even when no activity can handle the URL means the link is dropped
    // silently rather than loaded in the web view.
    try {
      //load with the external browser
      if (request != null && request.getUrl() != null) {
        // A null request or URL skips the launch but still returns true, so the web view loads
        // nothing.
        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
      }
    } catch (final ActivityNotFoundException e) {
      //we do not handle this
    }

    //we handle this
    return true;
  }
}
