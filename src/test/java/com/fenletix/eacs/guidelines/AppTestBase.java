/*
 * Static helpers for Robolectric tests: they build screens through their full lifecycle, read the
 * intents that a screen or the application started, and drive the list rows, quick-action pop-ups
 * and alert dialogs the app shows. The helpers that follow started screens take one intent per
 * call, so a test reads each intent once and in order. The dialog helpers act on the most recent
 * dialog.
 */
package com.fenletix.eacs.guidelines;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts screens the way the app does and follows what they start. */
abstract class AppTestBase {

    static AppDelegate app() {
        return (AppDelegate) RuntimeEnvironment.getApplication();
    }

    /** Act_Home after the first-run prompt has been answered. */
    static Act_Home home() {
        // The flag goes into SG_USER_STATE before setup so it is there when Act_Home is created;
        // commit writes it synchronously.
        app().getSharedPreferences("SG_USER_STATE", Context.MODE_PRIVATE).edit()
                .putBoolean("SG_HAS_VIEWED_TUTORIAL", true).commit();
        return Robolectric.buildActivity(Act_Home.class).setup().get();
    }

    /** Creates and shows the screen that this intent starts. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        assertNotNull("no screen was started", intent);
        // The intent's component names the screen class, so the test builds the same screen the
        // app asked for, with the same extras.
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent next(Activity activity) {
        // Each call removes and returns the oldest intent not yet read, or null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    static Intent nextFromApp() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row whose title holds this text. */
    static void tapRow(ListView list, String title) {
        int position = shadowOf(list).findIndexOfItemContainingText(title);
        if (position < 0) {
            throw new AssertionError("no row " + title);
        }
        shadowOf(list).performItemClick(position);
    }

    static String rowTitle(ListView list, int position) {
        // Builds the row straight from the adapter, so it works even when the list has not been
        // laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.txtTitle)).getText().toString();
    }

    /** Opens the quick-action pop-up from the screen's options button and taps one action. */
    static void tapAction(Activity activity, int buttonId, String title) {
        activity.findViewById(buttonId).performClick();
        // The pop-up's content is QuickAction's LinearLayout, whose children are the TextView rows
        // in the order they were added.
        ViewGroup actions = (ViewGroup) popup().getContentView();
        for (int i = 0; i < actions.getChildCount(); i++) {
            if (((TextView) actions.getChildAt(i)).getText().toString().equals(title)) {
                actions.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no action " + title);
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String alertTitle() {
        return shadowOf(alert()).getTitle().toString();
    }

    static void press(int button) {
        alert().getButton(button).performClick();
        idle();
    }
}
