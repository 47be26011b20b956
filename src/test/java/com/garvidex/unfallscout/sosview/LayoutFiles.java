/*
 * Test-only inflater that walks a layout's XML with a pull parser and builds the views itself,
 * using Robolectric's AttributeSetBuilder for each element's attributes and a stack for the open
 * parents.
 */
package com.garvidex.unfallscout.sosview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import org.robolectric.Robolectric;
import org.robolectric.android.AttributeSetBuilder;
import org.xmlpull.v1.XmlPullParser;

/** Layouts with the SOS views, inflated under Robolectric from their XML files. */
public final class LayoutFiles {

	/**
	 * Inflates a layout that aapt has not compiled (a test resource, or the host layout of the accident-help run), as
	 * LayoutInflater does: each element becomes its view class built with the element's attributes, added to its parent
	 * with layout params from the same attributes. The stream is closed.
	 */
	public static View inflate(Context context, InputStream layout) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		// Namespace processing gives each attribute its namespace URI, which the loop below needs
		// to tell android attributes from the app's own.
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		try (InputStream in = layout) {
			parser.setInput(in, "UTF-8");
			Deque<View> open = new ArrayDeque<>();
			View root = null;
			for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.END_TAG) {
					// Pops the view pushed by the matching start tag, so the top of the stack is
					// always the parent of the next element.
					open.pop();
				} else if (event == XmlPullParser.START_TAG) {
					AttributeSetBuilder builder = Robolectric.buildAttributeSet();
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						String name = parser.getAttributeName(i);
						// Android attributes are found by reflection on the android.R.attr field
						// of the same name, which throws NoSuchFieldException for an unknown name;
						// the others come from a resource lookup in the app's package.
						builder.addAttribute("http://schemas.android.com/apk/res/android".equals(parser.getAttributeNamespace(i))
								? android.R.attr.class.getField(name).getInt(null)
								: context.getResources().getIdentifier(name, "attr", context.getPackageName()), parser.getAttributeValue(i));
					}
					AttributeSet attrs = builder.build();
					String name = parser.getName();
					// Names without a dot are taken as widgets, so Button becomes
					// android.widget.Button; a qualified name is used as written.
					View view = LayoutInflater.from(context).createView(context, name, name.contains(".") ? null : "android.widget.", attrs);
					if (open.isEmpty()) {
						root = view;
					} else {
						((ViewGroup) open.peek()).addView(view, ((ViewGroup) open.peek()).generateLayoutParams(attrs));
					}
					open.push(view);
				}
			}
			// Null when the stream holds no element.
			return root;
		}
	}
}
