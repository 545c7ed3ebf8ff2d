/*
 * Shows the values held in the shared Obj_App: the header image when one is set, the name, and the
 * version after the word "Version". The back button only finishes this screen.
 */
package com.fenletix.eacs.guidelines;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Info: the app's header image, name and version.
 */
public class Screen_About extends Act_ActivityBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_about);
		thisActivityName = "Screen_About";
		appDelegate = (AppDelegate) getApplication();

		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		((TextView) findViewById(R.id.myTitle)).setText("Info");
		// The image is the header that Act_Home loaded; the layout's default shows until then.
		if (AppDelegate.currentApp.image != null) {
			((ImageView) findViewById(R.id.imgApp)).setImageBitmap(AppDelegate.currentApp.image);
		}
		((TextView) findViewById(R.id.txtName)).setText(AppDelegate.currentApp.name);
		((TextView) findViewById(R.id.txtVersion)).setText("Version " + AppDelegate.currentApp.version);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Records this screen as the one in front each time it becomes visible again, including
		// after a screen that covered it closes.
		AppDelegate.currentActivity = thisActivityName;
	}
}
