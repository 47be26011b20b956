package com.garvidex.unfallscout;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Info screen opened from the dashboard: what the accident help offers.
 */
public class InfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.usc__activity_info);

        findViewById(R.id.info_header_layout_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ActivityHelper.applyInsets(this, (ViewGroup) findViewById(R.id.info_root));
    }
}
