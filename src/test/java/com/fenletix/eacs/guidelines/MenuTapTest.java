/*
 * Robolectric tests for what tapping a menu row does: each item type opens its own screen class,
 * custom screens show the item's content, and menu lists drop rows meant for the other device
 * size. The network tests start a ContentServer on port 8089 that serves stub files, and stop it
 * in a finally block so the port is free for the next use. After each download the test joins the
 * screen's download thread and calls idle() before checking the saved file or the error alert. The
 * sub-menu test also holds the port with a socket that never replies, to show that leaving a
 * screen does not wait for the download.
 */
package com.fenletix.eacs.guidelines;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.StateSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import contentserver.ContentServer;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTapTest extends AppTestBase {

    /**
     * Port 8089 is the host named in the bundled config's data URL; the properties file and the
     * files folder give the server its sub-menu replies and the files it downloads.
     */
    static ContentServer startServer() throws Exception {
        return new ContentServer(8089, new File("stubs/contentserver/submenus.properties"), new File("stubs/contentserver/files"));
    }

    @Test
    public void everyHomeItemTypeOpensItsScreen() {
        Act_Home home = home();
        ListView list = home.findViewById(R.id.myListView);
        // Each row holds the row title, the activity class that tap must start, and the item id
        // that AppDelegate.currentItem must hold afterwards.
        String[][] expected = {
                {"Guidelines", BT_screen_menuList.class.getName(), "guidelines"},
                {"Quick Reference", BT_screen_webView.class.getName(), "quickref"},
                {"Dosing Calculator", BT_screen_singleInstance.class.getName(), "home_calculator"},
                {"Regional Guidance", Screen_SubMenu.class.getName(), "home_regional"},
                {"Society Website", Screen_CustomURL.class.getName(), "home_society"},
                {"Training Video", Screen_Video.class.getName(), "home_training"},
                {"Notes on Use", Screen_CustomText.class.getName(), "home_notes"},
                {"Key Changes", Screen_CustomHTML.class.getName(), "home_changes"},
                {"Tutorial", Slide.class.getName(), "home_tutorial"},
                {"What's New", BT_screen_whatsNew.class.getName(), "home_whatsnew"},
        };
        for (String[] row : expected) {
            tapRow(list, row[0]);
            // Comparing all three values at once means a failure message shows the title together
            // with the wrong class or id.
            assertArrayEquals(row, new String[]{row[0], next(home).getComponent().getClassName(), AppDelegate.currentItem.getItemId()});
        }
        // "Video Lectures" starts no screen of the app; it sends an ACTION_VIEW intent with an
        // external web address.
        tapRow(list, "Video Lectures");
        Intent video = next(home);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertTrue(video.getDataString().startsWith("https://www.youtube.com/"));
    }

    @Test
    public void customScreensShowTheTappedItemsContent() throws Exception {
        Act_Home home = home();
        ListView list = home.findViewById(R.id.myListView);

        tapRow(list, "Notes on Use");
        Screen_CustomText text = open(next(home));
        assertEquals("Notes on Use", ((TextView) text.findViewById(R.id.myTitle)).getText().toString());
        // The text screen loads its text into the web view as data with a base URL, not as a URL,
        // so the shadow's last loaded data is checked.
        assertEquals("These guidelines support, and do not replace, clinical judgement.", shadowOf(text.webView).getLastLoadDataWithBaseURL().data);

        tapRow(list, "Key Changes");
        Screen_CustomHTML html = open(next(home));
        assertTrue(shadowOf(html.webView).getLastLoadDataWithBaseURL().data.startsWith("<h3>Key changes</h3>"));
        assertEquals("text/html", shadowOf(html.webView).getLastLoadDataWithBaseURL().mimeType);

        tapRow(list, "Training Video");
        Screen_Video video = open(next(home));
        // The video and website addresses both point under the same localhost:8089 host as the
        // configured data URL.
        assertEquals("http://localhost:8089/files/training.mp4", shadowOf(video.videoView).getVideoURIString());

        tapRow(list, "Society Website");
        Screen_CustomURL url = open(next(home));
        assertEquals("http://localhost:8089/files/society.html", shadowOf(url.webView).getLastLoadedUrl());
        url.findViewById(R.id.btnBack).performClick();
        assertTrue(url.isFinishing());
    }

    @Test
    public void menuListShowsTheChildItemsForThisDeviceAndOpensThem() throws Exception {
        Act_Home home = home();
        tapRow((ListView) home.findViewById(R.id.myListView), "Guidelines");
        BT_screen_menuList menu = open(next(home));
        assertEquals("Guidelines", ((TextView) menu.findViewById(R.id.myTitle)).getText().toString());
        ListView list = menu.findViewById(R.id.myList);
        // a phone: the large-device-only items are left out
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Antiretroviral Therapy", rowTitle(list, 0));
        assertEquals("Drug Table", rowTitle(list, 2));
        View row = list.getAdapter().getView(0, null, list);
        row.getDrawableState();
        ((Checkable) row).setChecked(true);
        // After setChecked(true), the row's drawable state includes state_checked, so a checked
        // row is drawn checked.
        assertTrue("a checked row is drawn checked", StateSet.stateSetMatches(new int[]{android.R.attr.state_checked}, row.getDrawableState()));
        assertNull("a row without an icon drops the recycled one", ((ImageView) list.getAdapter().getView(2, row, list).findViewById(R.id.imgIcon)).getDrawable());

        tapRow(list, "Antiretroviral Therapy");
        BT_screen_webView page = open(next(menu));
        assertEquals("file:///android_asset/art.html", shadowOf(page.webView).getLastLoadedUrl());

        // a large device: only the small-device-only item is left out
        RuntimeEnvironment.setQualifiers("xlarge");
        // The device object is built again after the qualifiers change so that it reports the new
        // xlarge size before the next tap.
        AppDelegate.currentDevice = new Obj_Device(app());
        tapRow((ListView) home.findViewById(R.id.myListView), "Guidelines");
        ListView large = ((BT_screen_menuList) open(next(home))).findViewById(R.id.myList);
        // With the large-device rows included, the list has four rows instead of three, and the
        // extra row sits at index 2.
        assertEquals(4, large.getAdapter().getCount());
        assertEquals("Full-size Dosing Charts", rowTitle(large, 2));
    }

    @Test
    public void menuWithoutChildItemsShowsError405AndReportOpensFeedback() throws Exception {
        Act_Home home = home();
        // A hand-built menu item of type BT_screen_menuList that has no child items, so the opened
        // menu has nothing to load.
        home.menuTap(new SG_item(new JSONObject("{\"itemId\":\"m\",\"itemNickname\":\"\",\"itemType\":\"BT_screen_menuList\",\"navBarTitleText\":\"Empty\",\"backgroundColor\":\"pale\"}")));
        BT_screen_menuList menu = open(next(home));
        assertEquals("SG Error (405 )", alertTitle());
        // The alert's positive button opens the feedback screen, with the error title and reason
        // already filled into the "prepMessage" extra.
        press(DialogInterface.BUTTON_POSITIVE);
        Intent report = next(menu);
        assertEquals(BT_screen_feedback.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getStringExtra("prepMessage").startsWith("SG Error (405 )\nThe menu was not loaded"));
    }

    @Test
    public void documentIsDownloadedOnceSavedAndOpenedWithAViewer() throws Exception {
        Act_Home home = home();
        ListView list = home.findViewById(R.id.myListView);
        // The download is saved in the app's files folder under this name, and later taps check
        // this file.
        File saved = new File(home.getFilesDir(), "doc-summary.pdf");

        ContentServer server = startServer();
        try {
            tapRow(list, "Guidelines Summary (PDF)");
            // Waits for the download thread to end, then idle() lets its results reach the UI
            // before the file and the alert are checked.
            home.myDownloadThread.join();
            idle();
        } finally {
            server.stop();
        }
        assertArrayEquals(Files.readAllBytes(new File("stubs/contentserver/files/summary.pdf").toPath()), Files.readAllBytes(saved.toPath()));
        // The file is saved even though no app can open PDFs yet, so the user is told the format
        // is not supported.
        assertEquals(".PDF Not Supported", alertTitle());

        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "org.example.pdf";
        viewer.activityInfo.name = "Viewer";
        // Registers a package-manager entry for ACTION_VIEW with type application/pdf, so the next
        // tap finds a viewer.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setType("application/pdf"), viewer);
        Thread firstDownload = home.myDownloadThread;
        tapRow(list, "Guidelines Summary (PDF)");
        // The download thread field is the same Thread object as before, which shows that the
        // existing saved copy was used and no new download ran.
        assertEquals("the saved copy is opened without downloading", firstDownload, home.myDownloadThread);
        Intent opened = next(home);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.fromFile(saved), opened.getData());
        assertEquals("application/pdf", opened.getType());

        // Deleting local data removes the saved copy; with the server stopped, the next download
        // fails, an alert appears and no file is left behind.
        home.appDelegate.deleteLocalData();
        tapRow(list, "Guidelines Summary (PDF)");
        home.myDownloadThread.join();
        idle();
        assertEquals("Error Downloading PDF?", alertTitle());
        assertFalse(saved.exists());
    }

    @Test
    public void subMenuDownloadsSavesAndRefreshesItsScreens() throws Exception {
        Act_Home home = home();
        ListView homeList = home.findViewById(R.id.myListView);
        // a failed download is not saved
        tapRow(homeList, "Regional Guidance");
        ((Screen_SubMenu) open(next(home))).downloadThread.join();
        idle();
        assertEquals("Error Downloading", alertTitle());
        assertFalse(home.appDelegate.fileExists("subMenu_submenu-regional.txt"));

        // leaving does not wait for a server that has not answered
        final ServerSocket silent = new ServerSocket(8089);
        new Timer(true).schedule(new TimerTask() {
            public void run() {
                try { silent.close(); } catch (IOException e) { }
            }
        }, 3000);
        tapRow(homeList, "Regional Guidance");
        ActivityController<Screen_SubMenu> leaving = Robolectric.buildActivity(Screen_SubMenu.class, next(home)).setup();
        long left = System.currentTimeMillis();
        leaving.pause().stop();
        // Stopping the screen returns in under a second even though the server has not replied.
        assertTrue("onStop does not wait for the reply", System.currentTimeMillis() - left < 1000);
        // This join ends only once the timer closes the silent socket and the download fails.
        leaving.get().downloadThread.join();
        idle();

        ContentServer server = startServer();
        try {
            tapRow(homeList, "Regional Guidance");
            Screen_SubMenu subMenu = open(next(home));
            subMenu.downloadThread.join();
            idle();
            ListView list = subMenu.findViewById(R.id.myList);
            assertEquals(2, list.getAdapter().getCount());
            assertEquals("Eastern Europe", rowTitle(list, 0));
            assertEquals("Western Europe", rowTitle(list, 1));
            // A successful download is saved under "subMenu_" plus the item's id and ".txt".
            assertTrue(home.appDelegate.fileExists("subMenu_submenu-regional.txt"));
        } finally {
            server.stop();
        }

        // the saved copy is read with the server down, and Refresh then fails
        tapRow(homeList, "Regional Guidance");
        Screen_SubMenu again = Robolectric.buildActivity(Screen_SubMenu.class, next(home)).setup().get();
        // With a saved copy present, opening the screen starts no download at all.
        assertNull(again.downloadThread);
        assertEquals(2, ((ListView) again.findViewById(R.id.myList)).getAdapter().getCount());
        // Preparing the options menu shows a dialog with a Refresh button, which is then found as
        // the latest dialog.
        again.onPrepareOptionsMenu(new PopupMenu(again, again.findViewById(R.id.btnInfo)).getMenu());
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.btnRefresh).performClick();
        again.downloadThread.join();
        idle();
        assertEquals("Error Downloading", alertTitle());

        // The info button on the sub-menu screen opens the About screen.
        again.findViewById(R.id.btnInfo).performClick();
        assertEquals(Screen_About.class.getName(), next(again).getComponent().getClassName());
    }
}
