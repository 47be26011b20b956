/*
 * Shared WebViewClient for three kinds of owner, picked by classId. It handles main-frame load
 * errors, refuses every SSL error and decides which links stay inside the web view. For owner 0, a
 * failed main-frame load blanks the page and inserts the main screen's own error view. For id 1
 * and any other id, a dialog with one OK button is shown, and its listener closes it through the
 * owner. Link routing is identical for every id: https links to a fixed host list load in place,
 * and the rest go to another app via ACTION_VIEW.
 */
package de.lordetor.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.http.SslError
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.briraria.plus.R

import de.lordetor.dialog.LordetorAlertDialog
import de.lordetor.util.DialogButtonClickListener

/**
 * Web view client whose classId fixes the owner type: 0 MainScreen, 1 WebViewActivity, otherwise a
 * WebViewMapHolder whose context is a BaseActivity.
 */
class ErrorWebViewClient : WebViewClient {
    /**
     * Held as Any and cast on each use. It is also read from outside: branch 3 of
     * MainScreenClickListener casts it to WebViewActivity, so an id-1 client must be given that
     * activity.
     */
    val owner: Any

    val classId: Int

    constructor(
        classId: Int,
        owner: Any
    ) {
        this.classId = classId
        this.owner = owner
    }

    override fun onReceivedError(
        aWebView: WebView,
        aWebResourceRequest: WebResourceRequest,
        aWebResourceError: WebResourceError
    ) {
        when (classId) {
            // The bare return below ends onReceivedError itself, because run is inline. This
            // branch replaces the page instead of opening a dialog.
            0 -> run {
                super.onReceivedError(aWebView, aWebResourceRequest, aWebResourceError)
                // Error code -1 is ERROR_UNKNOWN; such errors, and those of a page's sub-resources,
                // leave the page untouched.
                if (aWebResourceError.errorCode == -1 || !aWebResourceRequest.isForMainFrame) return
                aWebView.setBackgroundColor((this.owner as MainScreen).getResources().getColor(R.color.white))
                aWebView.isVerticalScrollBarEnabled = false
                aWebView.isHorizontalScrollBarEnabled = false
                // The failed page is swapped for a blank one, and removeAllViews drops any earlier
                // child. A repeated error therefore leaves a single error view from
                // buildErrorViewForWebView on top.
                aWebView.loadUrl("about:blank")
                aWebView.removeAllViews()
                aWebView.addView((this.owner as MainScreen).buildErrorViewForWebView())
            }
            1 -> {
                super.onReceivedError(aWebView, aWebResourceRequest, aWebResourceError)
                // Unknown and host-lookup errors, and errors of a page's sub-resources, show no
                // dialog, so the web view's own error handling stays in place.
                if (aWebResourceRequest.isForMainFrame
                        && aWebResourceError.errorCode != WebViewClient.ERROR_UNKNOWN
                        && aWebResourceError.errorCode != WebViewClient.ERROR_HOST_LOOKUP) {
                    val webViewActivity: WebViewActivity = owner as WebViewActivity
                    // Loading has stopped, so the progress bar is hidden. A null progressBar
                    // throws here.
                    webViewActivity.progressBar!!.setVisibility(View.INVISIBLE)
                    val lordetorAlertDialog: LordetorAlertDialog = LordetorAlertDialog(webViewActivity)
                    // Cancelable, so back closes it as well as the OK button.
                    lordetorAlertDialog.cancelable = true
                    lordetorAlertDialog.title = webViewActivity!!.getString(R.string.error)
                    lordetorAlertDialog.contentText = webViewActivity!!.getString(R.string.cannotLoadTheWebPage)
                    val lordetorAlertDialogLeftButtonText: String = webViewActivity!!.getString(R.string.okayText)
                    // The client itself, not the activity, is passed as owner. Branch 3 of
                    // MainScreenClickListener casts it back to ErrorWebViewClient and reads its
                    // owner as the WebViewActivity that dismisses the dialog.
                    val lordetorAlertDialogLeftButtonClickListener: MainScreenClickListener = MainScreenClickListener(
                            this,
                            3,
                            lordetorAlertDialog
                        )
                    lordetorAlertDialog.positiveText = lordetorAlertDialogLeftButtonText
                    lordetorAlertDialog.mPositiveClickListener = lordetorAlertDialogLeftButtonClickListener
                    lordetorAlertDialog.show()
                }
            }
            else -> {
                super.onReceivedError(aWebView, aWebResourceRequest, aWebResourceError)
                if (aWebResourceRequest.isForMainFrame
                        && aWebResourceError.errorCode != WebViewClient.ERROR_UNKNOWN
                        && aWebResourceError.errorCode != WebViewClient.ERROR_HOST_LOOKUP) {
                    // The activity is found through the map holder's context field; any other type there
                    // throws a cast exception.
                    val lordetorAlertDialog: LordetorAlertDialog = LordetorAlertDialog(
                            (this.owner as
                                    WebViewMapHolder).context as BaseActivity
                            )
                    lordetorAlertDialog.cancelable = true
                    lordetorAlertDialog.title = ((this.owner as
                            WebViewMapHolder).context as BaseActivity).getString(R.string.error)
                    lordetorAlertDialog.contentText = ((this.owner as
                            WebViewMapHolder).context as BaseActivity).getString(R.string.cannotLoadTheWebPage)
                    val lordetorAlertDialogLeftButtonText: String = ((this.owner as
                            WebViewMapHolder).context as BaseActivity).getString(R.string.okayText)
                    // Unlike the activity branch, this OK listener gets only the dialog and no
                    // owner.
                    val lordetorAlertDialogLeftButtonClickListener: DialogButtonClickListener =
                            DialogButtonClickListener(
                            lordetorAlertDialog,
                            1
                            )
                    lordetorAlertDialog.positiveText = lordetorAlertDialogLeftButtonText
                    lordetorAlertDialog.mPositiveClickListener = lordetorAlertDialogLeftButtonClickListener
                    lordetorAlertDialog.show()
                }
            }
        }
    }

    /**
     * Every branch behaves the same: after super, the handler is cancelled, so a page with any
     * certificate error is never shown, whatever the owner. The safe call skips a null handler.
     */
    override fun onReceivedSslError(
        aWebView: WebView,
        aSslResult: SslErrorHandler?,
        aSslError: SslError
    ) {
        when (classId) {
            0 -> {
                super.onReceivedSslError(aWebView, aSslResult, aSslError)
                aSslResult?.cancel()
            }
            1 -> {
                super.onReceivedSslError(aWebView, aSslResult, aSslError)
                aSslResult?.cancel()
            }
            else -> {
                super.onReceivedSslError(aWebView, aSslResult, aSslError)
                aSslResult?.cancel()
            }
        }
    }

    /**
     * Returns false to let the web view load the link, and true once it has been handed to another
     * app. Example: an https request to map.publisher.example loads in place. The same host over
     * http fails the scheme test, and a subdomain such as x.map.publisher.example is not an exact
     * match, so both go out through ACTION_VIEW. The three classId branches are identical.
     */
    override fun shouldOverrideUrlLoading(
        aWebView: WebView,
        anUrl: WebResourceRequest?
    ): Boolean {
        var goLocal = false
        // Only https pages on these hosts stay in the web view; everything else opens externally
        when (classId) {
            0 -> {
                // The list is rebuilt on every call. contains() needs an exact, case-sensitive
                // host match.
                val urls: ArrayList<String> = ArrayList()
                urls.add("www.speedcam.example")
                urls.add("mm.speedcam.example")
                urls.add("speedcam.example")
                urls.add("publisher.example")
                urls.add("publisher-global.example")
                urls.add("www.publisher.example")
                urls.add("www.publisher-global.example")
                urls.add("map.publisher.example")
                urls.add("map.publisher-global.example")
                urls.add("appinfo.publisher-global.example")
                urls.add("www.partner.example")
                urls.add("partner.example")
                goLocal = if (anUrl != null && anUrl.getUrl() != null && anUrl.getUrl().getScheme() != null && anUrl.getUrl().getScheme()
                                .equals("https") &&
                        anUrl.getUrl().getHost() != null && urls.contains(anUrl.getUrl().getHost())
                ) {
                    false
                } else {
                    // If no app handles the URI, the exception is dropped and true is still
                    // returned, so the tap simply does nothing.
                    try {
                        // A null request or URI starts nothing, yet the branch still yields true,
                        // so the web view does not navigate either.
                        if (anUrl != null && anUrl.getUrl() != null) {
                            aWebView.getContext().startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        anUrl.getUrl()
                                    )
                            )
                        }
                    } catch (ignore: ActivityNotFoundException) {
                    }
                    true
                }
            }
            // Same host list and routing as id 0.
            1 -> {
                val urls: ArrayList<String> = ArrayList()
                urls.add("www.speedcam.example")
                urls.add("mm.speedcam.example")
                urls.add("speedcam.example")
                urls.add("publisher.example")
                urls.add("publisher-global.example")
                urls.add("www.publisher.example")
                urls.add("www.publisher-global.example")
                urls.add("map.publisher.example")
                urls.add("map.publisher-global.example")
                urls.add("appinfo.publisher-global.example")
                urls.add("www.partner.example")
                urls.add("partner.example")
                goLocal = if (anUrl != null && anUrl.getUrl() != null && anUrl.getUrl().getScheme() != null && anUrl.getUrl().getScheme()
                                .equals("https") &&
                        anUrl.getUrl().getHost() != null && urls.contains(anUrl.getUrl().getHost())
                ) {
                    false
                } else {
                    try {
                        if (anUrl != null && anUrl.getUrl() != null) {
                            aWebView.getContext().startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        anUrl.getUrl()
                                    )
                            )
                        }
                    } catch (ignore: ActivityNotFoundException) {
                    }
                    true
                }
            }
            else -> {
                val urls: ArrayList<String> = ArrayList()
                urls.add("www.speedcam.example")
                urls.add("mm.speedcam.example")
                urls.add("speedcam.example")
                urls.add("publisher.example")
                urls.add("publisher-global.example")
                urls.add("www.publisher.example")
                urls.add("www.publisher-global.example")
                urls.add("map.publisher.example")
                urls.add("map.publisher-global.example")
                urls.add("appinfo.publisher-global.example")
                urls.add("www.partner.example")
                urls.add("partner.example")
                goLocal = if (anUrl != null && anUrl.getUrl() != null && anUrl.getUrl().getScheme() != null && anUrl.getUrl().getScheme()
                                .equals("https") &&
                        anUrl.getUrl().getHost() != null && urls.contains(anUrl.getUrl().getHost())
                ) {
                    false
                } else {
                    try {
                        if (anUrl != null && anUrl.getUrl() != null) {
                            aWebView.getContext().startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        anUrl.getUrl()
                                    )
                            )
                        }
                    } catch (ignore: ActivityNotFoundException) {
                    }
                    true
                }
            }
        }
        // Each classId branch assigns this value, so the initial false is never returned as it
        // stands.
        return goLocal
    }
}
