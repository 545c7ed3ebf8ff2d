package com.fenletix.eacs.guidelines;

import android.widget.TextView;

import org.json.JSONObject;

/**
 * What is new in this version: the bundled what's-new page.
 */
public class BT_screen_whatsNew extends Screen_CustomHTML {

	@Override
	public void loadContent(TextView title, JSONObject item) {
		title.setText("What's New");
		webView.loadUrl("file:///android_asset/whats_new.html");
	}
}
