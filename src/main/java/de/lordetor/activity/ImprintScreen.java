/*
 * Shows the imprint page with a tappable mail field; as a TimeredActivity it gets the automatic
 * close timer. The finish button closes it, and onDestroy unbinds the drawables of the root
 * layout.
 */
package de.lordetor.activity;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.briraria.plus.R;

public class ImprintScreen extends TimeredActivity {

    public void onClickFinish(View sender) {
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, or Android throws
        // AndroidRuntimeException.
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.imprintscreen);
        TextView mail = (TextView) findViewById(R.id.imprinteMailValueTV);
        // LinkMovementMethod makes links inside the text respond to taps.
        mail.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        BaseActivity.unbindDrawables(findViewById(R.id.linearLayoutImprint));
    }

}
