/*
 * A WebViewClient that, on any SSL error, first lets the base class handle it and then cancels the
 * request through the handler, if one is given.
 */
package de.lordetor.activity

import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient

class SslErrorWebViewClient : WebViewClient() {
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        super.onReceivedSslError(view, handler, error)
        if (handler != null) {
            handler.cancel()
        }
    }
}
