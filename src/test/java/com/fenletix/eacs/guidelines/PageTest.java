/*
 * Robolectric tests for the web page screens: which file a page loads, what JavaScript it sends
 * after loading, and where tapped links go. openPage opens a screen for a config item through the
 * home activity's menuTap, and lastUrl reads the web view's last loaded URL from its shadow. The
 * tests call the captured WebViewClient's onPageFinished and shouldOverrideUrlLoading directly,
 * then check the loaded URL, the started intent or the alert. Item variables such as jumpTo,
 * highlightedTerms and dataURL are set on the config item before the screen reads them.
 */
package com.fenletix.eacs.guidelines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PageTest extends AppTestBase {

    static BT_screen_webView openPage(Act_Home home, SG_item item) throws Exception {
        home.menuTap(item);
        return open(next(home));
    }

    static String lastUrl(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void pageLoadsItsFileThenJumpsAndHighlightsOnce() throws Exception {
        Act_Home home = home();
        SG_item art = home.appDelegate.getScreenWithItemId("art");
        // A jumpTo value on the item makes the page scroll to that anchor once loading has
        // finished.
        art.getJsonVars().put("jumpTo", "initial");
        BT_screen_webView page = openPage(home, art);
        assertEquals("Antiretroviral Therapy", ((android.widget.TextView) page.findViewById(R.id.myTitle)).getText().toString());
        assertEquals("file:///android_asset/art.html", lastUrl(page.webView));

        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        client.onPageFinished(page.webView, "file:///android_asset/art.html");
        assertEquals("javascript:jumpTo('initial');", lastUrl(page.webView));

        // After the terms are added, the last call sent highlights "it's"; its apostrophe is
        // escaped with a backslash, for example it's becomes 'it\'s', so the JavaScript string
        // literal is not cut short.
        art.getJsonVars().put("highlightedTerms", "two it's");
        client.onPageFinished(page.webView, "file:///android_asset/art.html");
        assertEquals("javascript:uiWebview_HighlightAllOccurencesOfString('it\\'s')", lastUrl(page.webView));
        client.onPageFinished(page.webView, "file:///android_asset/art.html");
        assertEquals("each is sent once", "javascript:uiWebview_HighlightAllOccurencesOfString('it\\'s')", lastUrl(page.webView));

        // Item "-1" is the external page screen; setting its dataURL makes it load that address
        // directly instead of a bundled file.
        SG_item external = home.appDelegate.getScreenWithItemId("-1");
        external.getJsonVars().put("dataURL", "http://localhost:8089/files/society.html");
        assertEquals("http://localhost:8089/files/society.html", lastUrl(openPage(home, external).webView));
    }

    @Test
    public void highlightSettingOffSendsNoHighlightCall() throws Exception {
        Act_Home home = home();
        // Turning the highlight preference off means the finished page sends no highlight call, so
        // the last URL stays the page file.
        PreferenceManager.getDefaultSharedPreferences(home).edit().putBoolean("should_highlight_search_terms", false).commit();
        SG_item art = home.appDelegate.getScreenWithItemId("art");
        art.getJsonVars().put("highlightedTerms", "regimens");
        BT_screen_webView page = openPage(home, art);
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, "file:///android_asset/art.html");
        assertEquals("file:///android_asset/art.html", lastUrl(page.webView));
    }

    @Test
    public void linkTapsOpenTheirPagesAndTheRightScreens() throws Exception {
        Act_Home home = home();
        BT_screen_webView page = openPage(home, home.appDelegate.getScreenWithItemId("art"));
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // Each row holds the tapped link, the id of the screen that must open, the file it must
        // load, and the jumpTo value it must carry (null when the link has no anchor).
        String[][] links = {
                {"file:///android_asset/comorbidities.html#renal", "comorbidities", "comorbidities.html", "renal"},
                {"file:///android_asset/drug_table.html", "quickref", "drug_table.html", null},
                {"file:///android_asset/generalized-antibacterial-sprectra-of-activity.html", "comparison", "comparison_tables.html", null},
                {"file:///android_asset/calculators.html", "renal", "renal_dose_revised.html", null},
        };
        for (String[] link : links) {
            // Every link here returns true, so the current web view does not load it; a new screen
            // opens instead.
            assertTrue(client.shouldOverrideUrlLoading(page.webView, link[0]));
            BT_screen_webView opened = open(next(page));
            assertEquals(link[1], opened.theItem.getItemId());
            assertEquals("file:///android_asset/" + link[2], lastUrl(opened.webView));
            assertEquals(link[3], opened.theItem.getJsonVars().optString("jumpTo", null));
        }

        // with no Quick Reference screen, a link to an unknown page with an anchor shows 404
        JSONArray screens = app().contentManager.configData.getJSONArray("BT_items").getJSONObject(0).getJSONArray("BT_screens");
        for (int i = 0; i < screens.length(); i++) {
            if (screens.getJSONObject(i).getString("itemNickname").equals("Quick Reference")) {
                screens.remove(i);
            }
        }
        // Even with no screen to open, the link is still handled: it returns true, shows the 404
        // alert and starts nothing.
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "file:///android_asset/unknown.html#part"));
        assertEquals("SG Error (404 )", alertTitle());
        assertNull(next(page));

        // An outside web address on a normal page goes to ACTION_VIEW so another app shows it.
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "https://www.example.org/guidelines"));
        Intent browser = next(page);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.org/guidelines", browser.getDataString());

        // A mailto link is wrapped in a chooser whose EXTRA_INTENT is an ACTION_SENDTO intent for
        // the same address.
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "mailto:info@society.example"));
        Intent chooser = next(page);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:info@society.example", mail.getDataString());
    }

    @Test
    public void singleInstancePageRoutesLinksAndGoesToTheBackgroundOnBack() throws Exception {
        Act_Home home = home();
        tapRow((ListView) home.findViewById(R.id.myListView), "Dosing Calculator");
        BT_screen_singleInstance single = open(next(home));
        assertEquals("file:///android_asset/renal_dose_revised.html", lastUrl(single.webView));
        WebViewClient client = shadowOf(single.webView).getWebViewClient();

        // a load that the user did not tap is left to the web view
        assertFalse(client.shouldOverrideUrlLoading(single.webView, "file:///android_asset/art#initial"));
        assertNull(next(single));

        // A hit-test result of SRC_ANCHOR_TYPE marks the same load as a tapped link, so the screen
        // now handles it.
        shadowOf(single.webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, ""));
        assertTrue(client.shouldOverrideUrlLoading(single.webView, "file:///android_asset/art#initial"));
        BT_screen_webView art = open(next(single));
        assertEquals("file:///android_asset/art.html", lastUrl(art.webView));
        // "art#initial" has no ".html", yet it opens art.html with the anchor stored as the item's
        // jumpTo.
        assertEquals("initial", art.theItem.getJsonVars().getString("jumpTo"));

        assertTrue(client.shouldOverrideUrlLoading(single.webView, "https://www.example.org/renal"));
        BT_screen_webView external = open(next(single));
        // Unlike a normal page, this screen opens an outside address in the app's external web
        // screen (item "-1") rather than sending an ACTION_VIEW intent.
        assertEquals("-1", external.theItem.getItemId());
        assertEquals("https://www.example.org/renal", lastUrl(external.webView));

        single.findViewById(R.id.btnBack).performClick();
        // Back moves the whole task to the background while the screen stays alive, so returning
        // to it keeps its state.
        assertTrue(shadowOf(single).isTaskMovedToBack());
        assertFalse(single.isFinishing());
    }
}
