/*
 * Ignores the item and shows the bundled tutorial page under a fixed title.
 */
package com.fenletix.eacs.guidelines;

import android.widget.TextView;

import org.json.JSONObject;

/**
 * The tutorial: the bundled tutorial page.
 */
public class Slide extends Screen_CustomHTML {

	@Override
	public void loadContent(TextView title, JSONObject item) {
		title.setText("Tutorial");
		webView.loadUrl("file:///android_asset/tutorial.html");
	}
}
