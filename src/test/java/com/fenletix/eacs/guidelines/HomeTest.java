/*
 * Robolectric tests that start the home activity from the bundled configuration and check what it
 * shows and where each tap leads. Each test builds the activity and clicks a list row, the options
 * button, the app image or a menu item. It then checks the next started intent, the latest alert
 * or pop-up, or the shared state held in AppDelegate and the app's content manager. Some tests
 * remove a screen from the loaded configuration JSON before tapping, so the app's later lookups
 * see the changed data. The last test steps an ActivityController through pause, stop and resume
 * to check the background flag and the info lines logged under the "notice" tag.
 */
package com.fenletix.eacs.guidelines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * RobolectricTestRunner runs these tests on the JVM against shadowed Android framework classes, so
 * views, dialogs and started intents can be inspected directly.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {

    @Test
    public void startShowsTheRootScreenOfTheBundledConfig() {
        Act_Home home = home();
        assertEquals("ACME Handbook", ((TextView) home.findViewById(R.id.myTitle)).getText().toString());
        assertEquals(Color.parseColor("#E8EAF6"), ((ColorDrawable) home.findViewById(R.id.header).getBackground()).getColor());
        assertNotNull(((BitmapDrawable) ((ImageView) home.findViewById(R.id.appImageView)).getDrawable()).getBitmap());
        assertNotNull(AppDelegate.currentApp.image);

        ListView list = home.findViewById(R.id.myListView);
        // Twelve home rows come from the bundled config; the "What's New" row checked below is the
        // last one, at index 11.
        assertEquals(12, list.getAdapter().getCount());
        TextView firstRow = list.getAdapter().getView(0, null, list).findViewById(R.id.txtTitleHome);
        assertEquals("Guidelines", firstRow.getText().toString());
        assertEquals(Color.parseColor("#1A237E"), firstRow.getCurrentTextColor());
        ImageView firstIcon = list.getAdapter().getView(0, null, list).findViewById(R.id.imgIconHome);
        // The icon for a row is looked up by file name: the index of "icon_pages.png" in
        // root_iconsFileNames picks the bitmap at that same index in root_iconsBitmaps, so the two
        // lists must stay in the same order.
        assertEquals(AppDelegate.root_iconsBitmaps.get(AppDelegate.root_iconsFileNames.indexOf("icon_pages.png")),
                ((BitmapDrawable) firstIcon.getDrawable()).getBitmap());
        // Passing the first row's view back in as the convertView makes the adapter reuse it for
        // row 2, which has no icon, so the old drawable must be cleared.
        View recycled = list.getAdapter().getView(2, firstIcon.getRootView(), list);
        assertNull("a row without an icon drops the recycled one", ((ImageView) recycled.findViewById(R.id.imgIconHome)).getDrawable());
        assertEquals("What's New", ((TextView) list.getAdapter().getView(11, null, list).findViewById(R.id.txtTitleHome)).getText().toString());
        // Start also records the active product and the data URL that later network tests rely on
        // (port 8089 matches the stub content server).
        assertEquals("acme-handbook", app().activeProduct);
        assertEquals("http://localhost:8089/", AppDelegate.currentApp.dataUrl);
    }

    @Test
    public void firstRunPromptRemembersEachChoice() throws Exception {
        // The three arrays are read by the same index: positive opens the tutorial slides, neutral
        // opens What's New, and negative opens nothing (null in both lists).
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE};
        Class<?>[] opened = {Slide.class, BT_screen_whatsNew.class, null};
        String[] pages = {"file:///android_asset/tutorial.html", "file:///android_asset/whats_new.html", null};
        for (int i = 0; i < buttons.length; i++) {
            // Each round starts from empty user-state preferences, so the build below shows the
            // prompt again.
            app().getSharedPreferences("SG_USER_STATE", Context.MODE_PRIVATE).edit().clear().commit();
            Robolectric.buildActivity(Act_Home.class).setup();
            assertEquals("You may be interested in the following:", shadowOf(alert()).getMessage().toString());
            press(buttons[i]);
            assertTrue(app().contentManager.hasViewedTutorial());
            Intent started = nextFromApp();
            if (opened[i] == null) {
                assertNull(started);
            } else {
                assertEquals(opened[i].getName(), started.getComponent().getClassName());
                // The started screen is created from the intent, and its web view must have loaded
                // the matching bundled asset page.
                Screen_CustomHTML screen = open(started);
                assertEquals(pages[i], shadowOf(screen.webView).getLastLoadedUrl());
                // The back button finishes the custom HTML screen instead of leaving it on the
                // stack.
                screen.findViewById(R.id.btnBack).performClick();
                assertTrue(screen.isFinishing());
            }
            // answered: the next start shows no prompt
            alert().dismiss();
            Robolectric.buildActivity(Act_Home.class).setup();
            assertFalse(alert().isShowing());
        }
    }

    @Test
    public void quickActionRunsTheTappedActionAndClosesUnlessSticky() {
        Act_Home home = home();
        tapAction(home, R.id.btnAppOptions, "Feedback");
        PopupWindow popup = popup();
        assertTrue("a sticky action keeps the pop-up open", popup.isShowing());
        assertEquals(BT_screen_feedback.class.getName(), next(home).getComponent().getClassName());

        // Bookmarks is not sticky, so a fresh popup() lookup finds the window closed.
        tapAction(home, R.id.btnAppOptions, "Bookmarks");
        assertFalse(popup().isShowing());
        assertEquals(BT_screen_manageBookmarks.class.getName(), next(home).getComponent().getClassName());

        // A QuickAction with two items of ids 7 and 9 shows that the click listener gets the child
        // position and the item's action id, not its title.
        final List<String> heard = new ArrayList<String>();
        QuickAction quickAction = new QuickAction(home);
        quickAction.addActionItem(new ActionItem(7, "First", null));
        quickAction.addActionItem(new ActionItem(9, "Second", null));
        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            public void onItemClick(QuickAction source, int pos, int actionId) {
                heard.add(pos + ":" + actionId);
            }
        });
        quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
            public void onDismiss() {
                heard.add("dismissed");
            }
        });
        quickAction.show(home.findViewById(R.id.btnAppOptions));
        // The pop-up's content view is a LinearLayout whose children are the item views in the
        // order they were added, so child 1 is "Second".
        LinearLayout actions = (LinearLayout) popup().getContentView();
        assertEquals("Second", ((TextView) actions.getChildAt(1)).getText().toString());
        actions.getChildAt(1).performClick();
        // "1:9" before "dismissed" shows that the click callback runs first and the dismissal
        // follows, because the item is not sticky.
        assertEquals("[1:9, dismissed]", heard.toString());
    }

    @Test
    public void helpAbbreviationsAndInfoOpenTheirScreens() throws Exception {
        Act_Home home = home();
        // Help is reached through the options button's quick action and opens a web view on the
        // bundled help page.
        tapAction(home, R.id.btnAppOptions, "Help");
        BT_screen_webView help = open(next(home));
        assertEquals("file:///android_asset/help.html", shadowOf(help.webView).getLastLoadedUrl());
        // A page's action list leaves out its own entry: the help page has no Help item and,
        // below, the abbreviations page has no Abbreviations item.
        assertEquals("[Abbreviations, Feedback, Home]", actionTitles(help));

        tapAction(help, R.id.btnAppOptions, "Abbreviations");
        BT_screen_webView abbreviations = open(next(help));
        assertEquals("file:///android_asset/abbreviations.html", shadowOf(abbreviations.webView).getLastLoadedUrl());
        assertEquals("[Feedback, Help, Home]", actionTitles(abbreviations));

        // Tapping the app image opens the About screen, filled with the app name, version and the
        // same bitmap held in AppDelegate.currentApp.image.
        home.findViewById(R.id.appImageView).performClick();
        Screen_About about = open(next(home));
        assertEquals("ACME Handbook", ((TextView) about.findViewById(R.id.txtName)).getText().toString());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.txtVersion)).getText().toString());
        assertEquals(AppDelegate.currentApp.image, ((BitmapDrawable) ((ImageView) about.findViewById(R.id.imgApp)).getDrawable()).getBitmap());
    }

    @Test
    public void missingHelpScreenShowsError404() throws Exception {
        Act_Home home = home();
        // Screens live under configData.BT_items[0].BT_screens; removing the one nicknamed "help"
        // leaves the Help action with no target.
        JSONArray screens = app().contentManager.configData.getJSONArray("BT_items").getJSONObject(0).getJSONArray("BT_screens");
        for (int i = 0; i < screens.length(); i++) {
            if (screens.getJSONObject(i).getString("itemNickname").equals("help")) {
                screens.remove(i);
            }
        }
        tapAction(home, R.id.btnAppOptions, "Help");
        // A missing target shows the 404 alert and starts no activity.
        assertEquals("SG Error (404 )", alertTitle());
        assertNull(next(home));
    }

    @Test
    public void settingsShowTheHighlightSwitchFromQuickActionAndOptionsMenu() throws Exception {
        Act_Home home = home();
        tapAction(home, R.id.btnAppOptions, "Preferences");
        // Fragment transactions are committed asynchronously, so they are run here before
        // findFragmentById is called, or the lookup would find nothing.
        home.getFragmentManager().executePendingTransactions();
        PreferenceFragment over = (PreferenceFragment) home.getFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(((SwitchPreference) over.findPreference("should_highlight_search_terms")).isChecked());
        // The overlay fragment has a white background, so the home list does not show through it.
        assertEquals(Color.WHITE, ((ColorDrawable) over.getView().getBackground()).getColor());

        // A PopupMenu is used only to get a real Menu for the activity to inflate its options
        // into.
        Menu menu = new PopupMenu(home, home.findViewById(R.id.btnAppOptions)).getMenu();
        home.onCreateOptionsMenu(menu);
        home.onOptionsItemSelected(menu.findItem(R.id.settings_option_item));
        Preferences settings = open(next(home));
        settings.getFragmentManager().executePendingTransactions();
        PreferenceFragment own = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        // The Preferences activity's own screen holds just one preference, the highlight switch.
        assertEquals(1, own.getPreferenceScreen().getPreferenceCount());
        assertTrue(own.findPreference("should_highlight_search_terms") instanceof SwitchPreference);
    }

    @Test
    public void leavingAndComingBackIsTrackedButMovingBetweenScreensIsNot() {
        ActivityController<Act_Home> controller = Robolectric.buildActivity(Act_Home.class);
        // Marking the tutorial as seen before setup stops the first-run prompt from appearing
        // during this test.
        app().contentManager.setHasViewedTutorial(true);
        Act_Home home = controller.setup().get();

        // Opening the index and then pausing and stopping counts as moving to another screen of
        // the app, so the flag stays false.
        home.showIndex();
        controller.pause().stop();
        assertFalse(app().isApplicationInBackground());
        controller.restart().start().resume();

        // Clearing the log means only messages from this pause and resume are counted.
        ShadowLog.clear();
        controller.pause();
        assertTrue(app().isApplicationInBackground());
        assertTrue(logged("The whole application was sent to the background."));
        controller.resume();
        assertFalse(app().isApplicationInBackground());
        int resumed = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("notice")) {
            if (item.msg.equals("The whole application was resumed from the background.")) {
                resumed++;
            }
        }
        // The resume message is expected twice, once from the app callbacks and once from the
        // screen.
        assertEquals("the callbacks and the screen", 2, resumed);
    }

    /**
     * True only if an INFO-level entry under the "notice" tag has exactly this text.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("notice")) {
            if (item.type == Log.INFO && item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the page's options pop-up, reads each child's title in order, and dismisses it again,
     * so the page is left with no pop-up open.
     */
    private static String actionTitles(BT_screen_webView page) {
        page.findViewById(R.id.btnAppOptions).performClick();
        LinearLayout actions = (LinearLayout) popup().getContentView();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < actions.getChildCount(); i++) {
            titles.add(((TextView) actions.getChildAt(i)).getText().toString());
        }
        popup().dismiss();
        return titles.toString();
    }
}
