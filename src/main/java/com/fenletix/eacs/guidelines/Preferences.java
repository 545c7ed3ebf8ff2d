package com.fenletix.eacs.guidelines;

import android.app.Activity;
import android.os.Bundle;

/**
 * The settings screen of the options menu: PrefsFragment on a screen of its own.
 */
public class Preferences extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getFragmentManager().beginTransaction().replace(android.R.id.content, new PrefsFragment()).commit();
	}
}
