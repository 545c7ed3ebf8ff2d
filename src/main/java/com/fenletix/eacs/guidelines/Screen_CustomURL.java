package com.fenletix.eacs.guidelines;

import android.widget.TextView;

import org.json.JSONObject;

/**
 * Opens the tapped item's "url" (any address that is neither a document nor a video).
 */
public class Screen_CustomURL extends Screen_CustomHTML {

	@Override
	public void loadContent(TextView title, JSONObject item) {
		title.setText(item.optString("navBarTitleText"));
		webView.loadUrl(item.optString("url"));
	}
}
