package com.fenletix.eacs.guidelines;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * Shows the tapped item's "html" under its nav-bar title. The screens that extend it show other
 * content in the same frame through loadContent.
 */
public class Screen_CustomHTML extends Act_ActivityBase {
	public WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_web);
		thisActivityName = getClass().getSimpleName();
		appDelegate = (AppDelegate) getApplication();

		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		webView = (WebView) findViewById(R.id.myWebView);
		loadContent((TextView) findViewById(R.id.myTitle), AppDelegate.currentItem.getJsonVars());
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppDelegate.currentActivity = thisActivityName;
	}

	/**
	 * Relative links and images in the HTML are read from the bundled assets.
	 */
	public void loadContent(TextView title, JSONObject item) {
		title.setText(item.optString("navBarTitleText"));
		webView.loadDataWithBaseURL("file:///android_asset/", item.optString("html"), "text/html", "utf-8", null);
	}
}
