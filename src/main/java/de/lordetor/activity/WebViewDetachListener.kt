/*
 * Frees a WebView once it leaves its window: loading stops, its chrome client is cleared and the
 * view is destroyed. Other views, and attaching, are ignored.
 */
package de.lordetor.activity

import android.view.View
import android.webkit.WebView

public class WebViewDetachListener : View.OnAttachStateChangeListener {
  public override fun onViewAttachedToWindow(v: View) {
  }

  public override fun onViewDetachedFromWindow(v: View) {
      if (v is WebView) {
          (v as WebView).stopLoading()
          (v as WebView).setWebChromeClient(null)
          (v as WebView).destroy()
      }
  }
}
