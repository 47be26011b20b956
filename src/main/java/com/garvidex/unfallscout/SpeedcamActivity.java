package com.garvidex.unfallscout;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Speed-camera screen opened from the dashboard: what to do after being flashed.
 */
public class SpeedcamActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.usc__activity_speedcam);

        findViewById(R.id.speedcam_header_layout_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ActivityHelper.applyInsets(this, (ViewGroup) findViewById(R.id.speedcam_root));
    }
}
