/*
 * Reads the title and address from AppDelegate.currentItem, which must be set before this screen
 * starts, and begins playback at once with standard media controls.
 */
package com.fenletix.eacs.guidelines;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Plays the tapped item's video from its "url".
 */
public class Screen_Video extends Act_ActivityBase {
	public VideoView videoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_video);
		thisActivityName = "Screen_Video";
		appDelegate = (AppDelegate) getApplication();

		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		((TextView) findViewById(R.id.myTitle)).setText(AppDelegate.currentItem.getJsonVars().optString("navBarTitleText"));
		videoView = (VideoView) findViewById(R.id.myVideoView);
		videoView.setMediaController(new MediaController(this));
		// optString gives "" rather than null for a missing url, so Uri.parse gets an empty string
		// instead of failing on null.
		videoView.setVideoURI(Uri.parse(AppDelegate.currentItem.getJsonVars().optString("url")));
		videoView.start();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Marks this screen as the one in front each time it becomes visible.
		AppDelegate.currentActivity = thisActivityName;
	}
}
