package com.fenletix.eacs.guidelines;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void homeShowsRootScreen() throws Exception {
        Act_Home home = Robolectric.buildActivity(Act_Home.class).setup().get();
        assertEquals(AppDelegate.class, RuntimeEnvironment.getApplication().getClass());
        assertEquals("EACS Guidelines", ((TextView) home.findViewById(R.id.myTitle)).getText().toString());
        ListView list = home.findViewById(R.id.myListView);
        assertEquals(12, list.getAdapter().getCount());
        System.out.println("filesDir=" + home.getFilesDir() + " dataDir=" + home.getPackageManager().getApplicationInfo(home.getPackageName(), 0).dataDir);
    }
}
