/*
 * Robolectric tests for the two ways of finding a page: the index screen opened by the search
 * request and the free-text search screen opened from the home search field. The index tests check
 * that typing jumps the selection, that filler rows clear recycled icons and open nothing, and
 * that rows open their pages. The search tests check the three-character minimum, title matches
 * listed before text matches, highlighting after the page finishes loading, pages with no screen
 * of their own falling back to Quick Reference, and input with quotes, percent signs and brackets.
 */
package com.fenletix.eacs.guidelines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndexSearchTest extends AppTestBase {

    @Test
    public void indexListsEntriesJumpsWhileTypingAndOpensPages() throws Exception {
        Act_Home home = home();
        // The search request on the home activity opens the index screen.
        home.onSearchRequested();
        BT_screen_index index = open(next(home));
        ListView list = index.findViewById(R.id.myList);
        assertEquals("six entries and nine blank rows", 15, list.getAdapter().getCount());
        assertEquals("Abbreviations", rowTitle(list, 0));
        assertEquals("Co-morbidities", rowTitle(list, 2));

        ((EditText) index.findViewById(R.id.mySearchBar)).setText("CO");
        // With the search text "CO", the first title starting with "co" is "Co-morbidities" at row
        // 2, so the selection is set one row above it, at row 1.
        assertEquals("the row above the first title starting with co", 1, index.selectedIndex);

        // Giving the first entry an icon means that row 0's view carries a drawable when it is
        // handed back as the recycled view for filler row 10.
        index.menuItems.get(0).getJsonVars().put("iconName", "icon_pages.png");
        View filler = list.getAdapter().getView(10, list.getAdapter().getView(0, null, list), list);
        assertNull("a filler row drops the recycled icon", ((ImageView) filler.findViewById(R.id.imgIcon)).getDrawable());
        // Reusing a filler view for a real row must show the chevron again, so the chevron is
        // hidden on filler rows and restored on entry rows.
        assertEquals("a recycled filler row shows the chevron again", View.VISIBLE, list.getAdapter().getView(1, filler, list).findViewById(R.id.imgChevron).getVisibility());

        // Clicking filler row 10 must be ignored and start nothing.
        shadowOf(list).performItemClick(10);
        assertNull("a blank row opens nothing", next(index));
        tapRow(list, "Renal dosing");
        BT_screen_webView page = open(next(index));
        assertEquals("file:///android_asset/renal_dose_revised.html", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void searchFindsRowsFromThreeCharactersAndOpensThemHighlighted() throws Exception {
        Act_Home home = home();
        home.findViewById(R.id.homeSearchTxt).performClick();
        BT_screen_search search = open(next(home));
        EditText searchBar = search.findViewById(R.id.mySearchBar);

        // Two characters are below the minimum, so the result list stays empty.
        searchBar.setText("an");
        assertEquals(0, search.myListView.getAdapter().getCount());

        searchBar.setText("antiretroviral");
        ListView list = search.myListView;
        assertEquals(3, list.getAdapter().getCount());
        // "Antiretroviral Therapy" has the term in its title and comes first; "Renal Dosing"
        // matches only in its text.
        assertEquals("found in the title first, then in the text", "Antiretroviral Therapy", rowTitle(list, 0));
        assertEquals("Treatment", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtDescription)).getText().toString());
        assertEquals("Renal Dosing", rowTitle(list, 1));

        tapRow(list, "Renal Dosing");
        BT_screen_webView page = open(next(search));
        assertEquals("file:///android_asset/renal_dose_revised.html", shadowOf(page.webView).getLastLoadedUrl());
        // The page load is finished by hand; after that the screen loads a JavaScript call that
        // highlights the search term.
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, "file:///android_asset/renal_dose_revised.html");
        assertEquals("javascript:uiWebview_HighlightAllOccurencesOfString('antiretroviral')", shadowOf(page.webView).getLastLoadedUrl());

        // a page without a screen of its own opens in Quick Reference
        searchBar.setText("tenofovir");
        tapRow(search.myListView, "Drug Table");
        BT_screen_webView quickReference = open(next(search));
        assertEquals("Quick Reference", quickReference.theItem.getItemNickname());
        assertEquals("file:///android_asset/drug_table.html", shadowOf(quickReference.webView).getLastLoadedUrl());

        searchBar.setText("co-morbid");
        assertEquals("Co-morbidities", rowTitle(search.myListView, 0));

        // Quotes, percent signs and brackets in the query give an empty list, and the screen keeps
        // running.
        searchBar.setText("it's 100% [a]");
        assertEquals(0, search.myListView.getAdapter().getCount());
        assertFalse(search.isFinishing());
    }
}
