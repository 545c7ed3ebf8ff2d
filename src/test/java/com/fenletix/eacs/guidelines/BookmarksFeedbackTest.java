/*
 * Robolectric tests that run the bookmark and feedback flows end to end: adding a bookmark from a
 * page, listing bookmarks sorted and capitalized, opening, editing and deleting them, and sending
 * feedback from an error dialog. Saved bookmarks are read back from userInfo/bookmarks.txt under
 * the product key taken from the app's guid. Each test starts from home() and follows screens
 * through the intents they start.
 */
package com.fenletix.eacs.guidelines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BookmarksFeedbackTest extends AppTestBase {

    static JSONObject savedBookmarks() throws Exception {
        // The file holds one JSON object per product, each mapping a page's file name to its
        // bookmark's title and notes.
        return new JSONObject(app().readTextFileFromDocumentsDir("userInfo/bookmarks.txt")).getJSONObject("acme-handbook");
    }

    static void save(String itemId, String title) throws Exception {
        SG_screen_addBookmark editor = Robolectric.buildActivity(SG_screen_addBookmark.class).setup().get();
        // Saves through the editor's method rather than its form, for the current product and the
        // bundled screen with this itemId; the notes are "notes on " plus the id.
        editor.saveBookmark(app().activeProduct, title, "notes on " + itemId, app().getScreenWithItemId(itemId));
    }

    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void bookmarkIsAddedFromAPageAndThenShownAsSet() throws Exception {
        Act_Home home = home();
        // The controller is kept so the same page can later be paused and resumed.
        home.menuTap(home.appDelegate.getScreenWithItemId("art"));
        ActivityController<BT_screen_webView> pageController = Robolectric.buildActivity(BT_screen_webView.class, next(home)).setup();
        BT_screen_webView page = pageController.get();
        assertFalse("no bookmarks file yet", page.doesBookmarkExistForProduct("art.html", "acme-handbook"));

        tapAction(page, R.id.btnAppOptions, "Add Bookmark");
        SG_screen_addBookmark editor = open(next(page));
        assertEquals("Add Bookmark", text(editor.getWindow().getDecorView(), R.id.myTitle));
        // The editor's title field starts filled with the page's title, so saving without typing
        // one keeps it.
        assertEquals("Antiretroviral Therapy", text(editor.getWindow().getDecorView(), R.id.txtTitle));
        ((EditText) editor.findViewById(R.id.txtNotes)).setText("first line");
        editor.findViewById(R.id.btnSave).performClick();
        assertTrue(editor.isFinishing());
        JSONObject saved = savedBookmarks().getJSONObject("art.html");
        assertEquals("Antiretroviral Therapy", saved.getString("title"));
        assertEquals("first line", saved.getString("notes"));

        // A full pause-to-resume cycle makes the page check its bookmark again and show the set
        // icon.
        pageController.pause().stop().restart().start().resume();
        assertEquals(R.drawable.ic_bookmarkset_alpha25,
                shadowOf(((ImageView) page.findViewById(R.id.ivBookmarkBtn)).getDrawable()).getCreatedFromResId());
        // With the bookmark saved, the options pop-up now has an Edit Bookmark action; tapAction
        // fails if it is missing.
        tapAction(page, R.id.btnAppOptions, "Edit Bookmark");
        page.findViewById(R.id.ivBookmarkBtn).performClick();
        assertEquals(SG_screen_addBookmark.class.getName(), next(page).getComponent().getClassName());
    }

    @Test
    public void bookmarksAreListedSortedOpenedAndDeletedAfterYes() throws Exception {
        Act_Home home = home();
        tapAction(home, R.id.btnAppOptions, "Bookmarks");
        Intent showBookmarks = next(home);
        BT_screen_manageBookmarks empty = open(showBookmarks);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.bookmarksCaption).getVisibility());

        save("renal", "zebra");
        save("art", "Alpha");
        // An empty title sorts first, so rows come out as empty, Alpha, then Zebra, with the saved
        // "zebra" shown capitalized.
        save("comorbidities", "");
        BT_screen_manageBookmarks bookmarks = open(showBookmarks);
        assertEquals(View.INVISIBLE, bookmarks.findViewById(R.id.bookmarksCaption).getVisibility());
        ListView list = bookmarks.bookmarksListView;
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("", rowTitle(list, 0));
        assertEquals("Alpha", rowTitle(list, 1));
        assertEquals("Zebra", rowTitle(list, 2));
        // Row 2 is the renal bookmark; its description comes from the bookmarked screen, not from
        // the notes.
        assertEquals("Renal Dosing", text(list.getAdapter().getView(2, null, list), R.id.txtDescription));

        // Row 1 is the art bookmark, so opening it loads art.html from the bundled assets.
        shadowOf(list).performItemClick(1);
        BT_screen_webView page = open(next(bookmarks));
        assertEquals("file:///android_asset/art.html", shadowOf(page.webView).getLastLoadedUrl());

        // A long press asks first: No keeps all three rows, Yes removes the row and the saved
        // entry keyed by the renal page's file name.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, list.getAdapter().getCount());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, list.getAdapter().getCount());
        assertFalse(savedBookmarks().has("renal_dose_revised.html"));
    }

    @Test
    public void bookmarkIsEditedAndDeletedFromItsRow() throws Exception {
        home();
        save("renal", "");
        save("art", "Alpha");
        // The help screen is made current so the test can check that editing saves only the row's
        // page and not the current item.
        AppDelegate.currentItem = app().getScreenWithItemId("help");
        BT_screen_manageBookmarks bookmarks = Robolectric.buildActivity(BT_screen_manageBookmarks.class).setup().get();
        ListView list = bookmarks.bookmarksListView;

        // Tapping a row's icon opens the editor in manage mode for that bookmark; row 0 is the
        // renal one, whose title is empty.
        list.getAdapter().getView(0, null, list).findViewById(R.id.imgIcon).performClick();
        SG_screen_addBookmark editor = open(next(bookmarks));
        assertEquals("Manage Bookmark", text(editor.getWindow().getDecorView(), R.id.myTitle));
        assertEquals("", text(editor.getWindow().getDecorView(), R.id.txtTitle));
        assertEquals("notes on renal", text(editor.getWindow().getDecorView(), R.id.txtNotes));
        ((EditText) editor.findViewById(R.id.txtTitle)).setText("Kidneys");
        editor.findViewById(R.id.btnSave).performClick();
        assertEquals("Kidneys", savedBookmarks().getJSONObject("renal_dose_revised.html").getString("title"));
        assertFalse("the current item is not bookmarked", savedBookmarks().has("help.html"));

        list.getAdapter().getView(1, null, list).findViewById(R.id.imgIcon).performClick();
        SG_screen_addBookmark deleting = open(next(bookmarks));
        // Delete also asks first: No leaves art.html saved, Yes removes it, finishes the editor
        // and keeps the other bookmark.
        deleting.findViewById(R.id.btnDelete).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(savedBookmarks().has("art.html"));
        deleting.findViewById(R.id.btnDelete).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(deleting.isFinishing());
        assertFalse(savedBookmarks().has("art.html"));
        assertTrue(savedBookmarks().has("renal_dose_revised.html"));
    }

    @Test
    public void feedbackIsPrefilledAndSentThroughAChooser() throws Exception {
        Act_Home home = home();
        // The error dialog's positive button opens the feedback screen with the code and message
        // at the top of its text.
        home.showErrorDialog(404, "The page was not loaded.");
        press(DialogInterface.BUTTON_POSITIVE);
        BT_screen_feedback feedback = open(next(home));
        View screen = feedback.getWindow().getDecorView();
        assertEquals("techsupport@vendor.example", text(screen, R.id.etTo));
        String message = text(screen, R.id.etMessage);
        assertTrue(message.startsWith("SG Error (404 )\nThe page was not loaded.\n"));
        assertTrue(message.contains("\n\nDevice Stats:\n"));
        assertTrue(message.contains("com.fenletix.eacs, 1.0\nDisk Free/Total "));
        assertTrue(message.contains("System Uptime: "));

        // OK wraps a send intent in a chooser and copies the recipient, subject and unchanged
        // message body from the form.
        feedback.findViewById(R.id.btnOK).performClick();
        Intent chooser = next(feedback);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("techsupport@vendor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Reference App Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(message, mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
