/*
 * Builds the extras menu in onResume: a buy-plus row, plus one row for each EntryExtra in the
 * shared JSON config. A row the user has not yet seen in this app version carries a "1" badge.
 * Whether a row has been seen is stored in the default shared preferences, under the entry name
 * joined with the version, or under SHOWN_COMMERCIAL_SCREEN_ plus the version for the buy row.
 * Tapping buy sets that key, lowers the global badge count once per version and opens
 * CommercialScreenActivity.
 */
package de.lordetor.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.PictureDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briraria.plus.R;

import de.lordetor.common.BadgeView;
import de.lordetor.common.JsonConfigHolder;
import de.lordetor.common.PropertyHelper;
import de.lordetor.common.VersionHolder;
import de.lordetor.common.ViewElementsHolder;
import de.lordetor.requests.model.config.EntryExtra;
import de.lordetor.requests.model.config.JsonConfig;
import de.lordetor.requests.model.config.List;
import de.lordetor.util.Common;

import java.util.Properties;

public class ExtrasScreenActivity extends TimeredActivity {

    /**
     * Loads the arrow_grey raw picture through Common.getPictureDrawable and applies it to the
     * given view.
     */
    public final void createAndSetArrowDrawables(ImageView imagearrow) {
        PictureDrawable arrowpic = Common.getPictureDrawable(this, R.raw.arrow_grey);
        // switch the view to a software layer so the picture drawable is rendered
        try {
            // Calls setLayerType(int, Paint) by reflection with 1 and no paint. Any exception is
            // swallowed, so the drawable is still set where the call fails.
            imagearrow.getClass().getMethod("setLayerType", new Class[]{Integer.TYPE, Paint.class}).invoke(imagearrow, new Object[]{1, null});
        } catch (Exception exc) {
        }
        ((ImageView) imagearrow).setImageDrawable(arrowpic);

    }

    public void onClickBack(View sender) {
        finish();
    }

    public void onClickBuyPlusVersion(View sender) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());

        // Decrements only while the key is unset, so repeated taps in the same version lower the
        // count once.
        if (!prefs.getBoolean("SHOWN_COMMERCIAL_SCREEN_".concat(VersionHolder.getAppVersion()), false)) {
            ViewElementsHolder.getInstance().numberOfTotalBadges--;
        }

        SharedPreferences.Editor prefsEdit = prefs.edit();
        // The key includes the app version, so after a version change the flag reads false again
        // and the badge returns.
        prefsEdit.putBoolean("SHOWN_COMMERCIAL_SCREEN_".concat(VersionHolder.getAppVersion()), true).commit();

        Intent intent = new Intent(getApplicationContext(), CommercialScreenActivity.class);
        startActivityForResult(intent, 0);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        BaseActivity.unbindDrawables(findViewById(R.id.extrasLayout));
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The layout is set in onResume rather than onCreate, so each return to this screen
        // rebuilds the rows and re-reads the preferences; a changed flag shows up without
        // recreating the activity.
        setContentView(R.layout.extrasscreen);

        createAndSetArrowDrawables((ImageView) findViewById(R.id.buyPlusVersionArrowIV));

        Properties properties = PropertyHelper.getProperties(getApplicationContext().getResources());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());

        TextView buyPlusVersion = (TextView) findViewById(R.id.buyPlusVersionTV);

        buyPlusVersion.setText(this.getResources().getString(R.string.buyPlusVersion).replace("[APPNAME]", this.getString(R.string.app_name)));

        // Every level is checked for null; if the config, its extras or the list is missing, no
        // rows are added.
        List results;
        if (JsonConfigHolder.getInstance().getJsonConfig() != null) {
            if (((JsonConfig) JsonConfigHolder.getInstance().getJsonConfig()).getExtras() != null) {
                results = ((JsonConfig) JsonConfigHolder.getInstance().getJsonConfig()).getExtras().getList();
                if (results != null) {

                    int count = 0;

                    for (EntryExtra entry : results.getEntryExtra()) {
                        LinearLayout buyPlusVersionEntry = (LinearLayout) getLayoutInflater().inflate(R.layout.extrasscreen_entry, null);

                        TextView entryText = (TextView) buyPlusVersionEntry.findViewById(R.id.entry_text);
                        entryText.setText(entry.getName() + "          ");

                        ImageView arrow = (ImageView) buyPlusVersionEntry.findViewById(R.id.entry_arrow);
                        createAndSetArrowDrawables(arrow);

                        // Only the first row hides its divider; count becomes 1 then and never
                        // changes again, so every later row keeps its divider.
                        if (count == 0) {
                            TextView divider = (TextView) buyPlusVersionEntry.findViewById(R.id.divider);
                            divider.setVisibility(View.GONE);
                            count++;
                        }

                        // The key is entry name, underscore, version; for example, name "News"
                        // with version "2.1" reads the key "News_2.1".
                        if (!prefs.getBoolean(entry.getName() + "_" + VersionHolder.getAppVersion(), false)) {
                            BadgeView badge = new BadgeView(this, entryText);
                            badge.setText("1");
                            badge.setBadgePosition(2);
                            badge.show();
                        }

                        // Rows are appended in the order the config list returns them.
                        LinearLayout extrasScreenEntries = (LinearLayout) findViewById(R.id.extrasEntries);
                        extrasScreenEntries.addView(buyPlusVersionEntry);

                        buyPlusVersionEntry.setOnClickListener(new ExtrasItemClickListener(ExtrasScreenActivity.this, entry, prefs, 1));
                    }
                }
            }
        }

        // Boolean.valueOf is true only for "true" in any case, so a missing or other value hides
        // the whole buy row. Otherwise the row gets a badge until the commercial screen has been
        // opened in this version.
        if (!Boolean.valueOf(properties.getProperty("SHOW_BUY_MENU"))) {
            ((RelativeLayout) this.findViewById(R.id.buyPlusVersionRL)).setVisibility(View.GONE);
        } else if (!prefs.getBoolean("SHOWN_COMMERCIAL_SCREEN_".concat(VersionHolder.getAppVersion()), false)) {

            buyPlusVersion.setText(this.getResources().getString(R.string.buyPlusVersion).replace("[APPNAME]", this.getString(R.string.app_name)) + "          ");

            BadgeView badge = new BadgeView(this, buyPlusVersion);
            badge.setText("1");
            badge.setBadgePosition(2);
            badge.show();
        }

    }
}
