package com.garvidex.unfallscout.sosview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvidex.unfallscout.R;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class SosViewsTest {

	@Test
	public void sosViewsInflateWithTheirAttributesAndShowTheirLabels() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewGroup host = (ViewGroup) inflate(activity, "sos_views.xml");
		activity.setContentView(host);

		ViewGroup tile = (ViewGroup) ((SosTile) host.getChildAt(0)).getChildAt(0);
		assertLabel(tile.getChildAt(0), "S O S", 28, activity.getColor(R.color.usc__white));
		assertLabel(tile.getChildAt(1), activity.getString(R.string.usc__emergency_call), 16, activity.getColor(R.color.usc__ff4040));

		ViewGroup strap = (ViewGroup) ((SosStrap) host.getChildAt(1)).getChildAt(0);
		assertLabel(strap.getChildAt(0), "S", 20, activity.getColor(R.color.usc__c40233));
		assertLabel(strap.getChildAt(1), "O", 20, activity.getColor(R.color.usc__c40233));
		assertLabel(strap.getChildAt(2), "S", 20, activity.getColor(R.color.usc__c40233));
		assertEquals(px(6, TypedValue.COMPLEX_UNIT_DIP), ((ViewGroup.MarginLayoutParams) strap.getChildAt(1).getLayoutParams()).topMargin, 1f);
	}

	private static void assertLabel(View view, String text, int sp, int color) {
		assertEquals(text, ((TextView) view).getText().toString());
		assertEquals(px(sp, TypedValue.COMPLEX_UNIT_SP), ((TextView) view).getTextSize(), 0.5f);
		assertEquals(color, ((TextView) view).getCurrentTextColor());
	}

	private static float px(int value, int unit) {
		return TypedValue.applyDimension(unit, value, RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
	}

	/**
	 * Inflates a layout that aapt has not compiled (a test resource), as LayoutInflater does: each element becomes its
	 * view class built with the element's attributes, added to its parent with layout params from the same attributes.
	 */
	private static View inflate(Context context, String resource) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		try (InputStream in = SosViewsTest.class.getResourceAsStream(resource)) {
			parser.setInput(in, "UTF-8");
			Deque<View> open = new ArrayDeque<>();
			View root = null;
			for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.END_TAG) {
					open.pop();
				} else if (event == XmlPullParser.START_TAG) {
					AttributeSetBuilder builder = Robolectric.buildAttributeSet();
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						String name = parser.getAttributeName(i);
						builder.addAttribute("http://schemas.android.com/apk/res/android".equals(parser.getAttributeNamespace(i))
								? android.R.attr.class.getField(name).getInt(null)
								: context.getResources().getIdentifier(name, "attr", context.getPackageName()), parser.getAttributeValue(i));
					}
					AttributeSet attrs = builder.build();
					String name = parser.getName();
					View view = LayoutInflater.from(context).createView(context, name, name.contains(".") ? null : "android.widget.", attrs);
					if (open.isEmpty()) {
						root = view;
					} else {
						((ViewGroup) open.peek()).addView(view, ((ViewGroup) open.peek()).generateLayoutParams(attrs));
					}
					open.push(view);
				}
			}
			return root;
		}
	}
}
