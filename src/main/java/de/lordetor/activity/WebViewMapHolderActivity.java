/*
 * Hosts a web view from WebViewMapHolder inside a placeholder frame, under a headline taken from
 * the "extraHeadline" intent extra. The load progress bar is hidden from the start. The back
 * button and the hardware back key both end in onBackPressed.
 */
package de.lordetor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.briraria.plus.R;

import de.lordetor.widget.TextProgressBar;

public class WebViewMapHolderActivity extends BaseActivity {

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // finish is called again after the default back handling.
        finish();
    }

    public void onClickBack(View sender)
	{
        this.onBackPressed();
	}

    /**
     * Empty handler: taps on the screen do nothing here.
     */
    public void onClickScreen(View sender) {}

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview_activity);

        TextView headline = (TextView) findViewById(R.id.webHeadlineTV);

        {
            TextProgressBar progressBar = (TextProgressBar) findViewById(R.id.loadProgressBar);
            progressBar.setVisibility(View.GONE);
        }

        {
            String extra = null;
            // Both getIntent and its extras are checked, so starting the activity without extras
            // yields an empty headline.
            if (getIntent() != null && getIntent().getExtras() != null) {
                extra = getIntent().getExtras().getString("extraHeadline");
            }

            if (extra != null) {
                headline.setText(extra);
            } else {
                headline.setText("");
            }
        }

        {
            FrameLayout frameLayout = (FrameLayout) this.findViewById(R.id.webViewPlaceholder);
            WebViewMapHolder instance = WebViewMapHolder.getInstance();
            // The activity is passed to getWebView, and the returned view becomes a child of the
            // placeholder frame.
            View webView = instance.getWebView(this);
            frameLayout.addView(webView);
        }

    }

    @Override
    public final void onDestroy() {
        // Drawables are unbound before super.onDestroy here, while the other screens unbind after
        // it.
        BaseActivity.unbindDrawables(findViewById(R.id.rootView));
        super.onDestroy();
    }
}
