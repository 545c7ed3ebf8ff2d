package com.fenletix.eacs.guidelines;

import android.widget.TextView;

import org.json.JSONObject;

/**
 * Shows the tapped item's "text" as plain text.
 */
public class Screen_CustomText extends Screen_CustomHTML {

	@Override
	public void loadContent(TextView title, JSONObject item) {
		title.setText(item.optString("navBarTitleText"));
		webView.loadDataWithBaseURL(null, item.optString("text"), "text/plain", "utf-8", null);
	}
}
