/*
 * Receives app-wide pause and resume callbacks from AppDelegate; pause does nothing and resume
 * only writes a log line.
 */
package com.fenletix.eacs.guidelines;

import android.content.Context;
import android.util.Log;

public class MyApplicationLifecycleCallbacks implements AppDelegate.ApplicationLifecycleCallbacks {

    private AppDelegate appDelegate;
    private Context context;

    public MyApplicationLifecycleCallbacks(Context context) {
        this.context = context;
        // The context passed in must be the AppDelegate application object, or this cast throws
        // ClassCastException.
        appDelegate = (AppDelegate)context;
    }

    @Override
    public void onApplicationPause() {
    }

    @Override
    public void onApplicationResume() {
        Log.i("notice", "The whole application was resumed from the background.");
    }

}
