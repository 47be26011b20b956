/*
 * Web view client for a main-screen page shown under a loading text layout. A finished load hides
 * that layout and turns the vertical scrollbar on. A main-frame error other than the unknown code
 * hides it too and replaces the page with the main screen's error view. Every SSL error is
 * refused, and links follow the same https host list as ErrorWebViewClient, with the rest handed
 * to other apps.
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
import android.widget.LinearLayout

import com.briraria.plus.R

class ProgressWebViewClient : WebViewClient {
    val mainScreen: MainScreen

    /**
     * The loading text layout. Both a finished load and a main-frame error hide it, and nothing
     * here shows it again.
     */
    val mTextLayout: LinearLayout

    constructor(
        mainScreen: MainScreen,
        mTextLayout: LinearLayout
    ) {
        this.mainScreen = mainScreen
        this.mTextLayout = mTextLayout
    }

    override fun onPageFinished(
        aWebView: WebView,
        anUrl: String
    ) {
        super.onPageFinished(aWebView, anUrl)
        mTextLayout.visibility = View.INVISIBLE
        aWebView.isVerticalScrollBarEnabled = true
    }

    override fun onReceivedError(
        aWebView: WebView,
        aWebResourceRequest: WebResourceRequest,
        aWebResourceError: WebResourceError
    ) {
        super.onReceivedError(aWebView, aWebResourceRequest, aWebResourceError)
        // Error code -1 is ERROR_UNKNOWN; such errors, and those of a page's sub-resources, leave
        // the page and loading text as they are.
        if (aWebResourceError.errorCode == -1 || !aWebResourceRequest.isForMainFrame) return
        mTextLayout.visibility = View.INVISIBLE
        aWebView.setBackgroundColor(mainScreen.getResources().getColor(R.color.white))
        aWebView.isVerticalScrollBarEnabled = false
        aWebView.isHorizontalScrollBarEnabled = false
        // The blank page loads first, then removeAllViews runs before the add, so a repeated error
        // leaves one error view over an empty page.
        aWebView.loadUrl("about:blank")
        aWebView.removeAllViews()
        aWebView.addView(mainScreen.buildErrorViewForWebView())
    }

    override fun onReceivedSslError(
        aWebView: WebView,
        aSslResult: SslErrorHandler?,
        aSslError: SslError
    ) {
        super.onReceivedSslError(aWebView, aSslResult, aSslError)
        // Cancelled on any certificate error, so such a page never loads. A null handler is
        // skipped.
        aSslResult?.cancel()
    }

    /**
     * Returning true means the web view does not load the link. Example: an https request to a
     * listed host loads in place. The same host over http, or an unlisted subdomain, is opened
     * with ACTION_VIEW instead.
     */
    override fun shouldOverrideUrlLoading(
        aWebView: WebView,
        anUrl: WebResourceRequest?
    ): Boolean {
        var goLocal: Boolean = false
        // Only https pages on these hosts stay in the web view; everything else opens externally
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
        if (anUrl != null && anUrl.getUrl() != null && anUrl.getUrl().getScheme() != null && anUrl.getUrl().getScheme()
                .equals("https") &&
            anUrl.getUrl().getHost() != null && urls.contains(anUrl.getUrl().getHost())
        ) {
            goLocal = false
        } else {
            goLocal = true

            // A missing handler app or a null URI opens nothing, yet true is still returned, so
            // the tap has no effect.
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
        }
        return goLocal
    }
}
