package com.fenletix.eacs.guidelines;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.View;

/**
 * The app's settings, kept in the default shared preferences that the page screen reads.
 */
public class PrefsFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Act_Home shows this over its own content, which must not show through.
		view.setBackgroundColor(Color.WHITE);
	}
}
