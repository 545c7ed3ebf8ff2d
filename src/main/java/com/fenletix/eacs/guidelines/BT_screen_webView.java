/*
 * Shows an HTML page in a WebView, loaded from a bundled asset file or from a URL, both read from
 * the current item's JSON variables. onCreate takes the shared current item, wires the back
 * button, sets up the WebView and installs a client. That client runs jumpTo and highlighting
 * scripts when a page finishes and sends tapped links to email, an external viewer or another
 * screen of the app. onStart and onResume work out whether the page already has a bookmark, and
 * onStart builds the quick-action menu. onPause turns JavaScript off and onResume turns it back
 * on. The item's jsonVars act as a one-shot channel: jumpTo and highlightedTerms are removed once
 * used, and link handling writes jumpTo into the next item before calling menuTap.
 */
package com.fenletix.eacs.guidelines;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenletix.eacs.guidelines.exception.FenleTixException;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 Screen that shows an html page, loaded locally from the asset directory or from a dataURL.
*/

public class BT_screen_webView extends Act_ActivityBase {
    /**
     * webView is looked up again in onResume and onPause, so those calls always act on the
     * layout's view.
     */
    public WebView webView, browser;
    /**
     * Captured from AppDelegate.currentItem in onCreate; its jsonVars are read and changed by the
     * page-load and link handlers for as long as this screen lives.
     */
    public SG_item theItem;
    public String loadUrl;
    /**
     * Read from default shared preferences in onCreate, where a missing value counts as true; when
     * false, highlightAllOccurrencesOfString does nothing.
     */
    private Boolean shouldHighlight = true;
    //action menu
    private static final int ID_ADD_BOOKMARK = 1;
    private static final int ID_FEEDBACK = 3;
    private static final int ID_HELP = 4;
    private static final int ID_HOME = 5;
    private static final int ID_SEARCH = 6;
    private static final int ID_ABBREVIATIONS = 7;
    /**
     * These arrays only decide which items appear in the menu; the order shown is fixed by the
     * sequence of contains checks in onStart, not by the order here.
     */
    private Integer[] actionMenuItemsDefault = new Integer[]{ID_ADD_BOOKMARK, ID_ABBREVIATIONS, ID_FEEDBACK, ID_HELP, ID_HOME, ID_SEARCH};
    /**
     * On the help screen, bookmark, help and search are left out.
     */
    private Integer[] actionMenuItemsOnHelpScreen = new Integer[]{ID_ABBREVIATIONS, ID_FEEDBACK, ID_HOME};
    /**
     * On the abbreviations screen, bookmark, abbreviations and search are left out.
     */
    private Integer[] actionMenuItemsOnAbbrevScreen = new Integer[]{ID_FEEDBACK, ID_HELP, ID_HOME};
    //bookmark button
    public ImageView ivBookmarkBtn;
    /**
     * The asset file name used as the bookmark key together with the active product; it is set in
     * onStart and reused in onResume, and stays empty when the item has no localFileName.
     */
    private String localFileName = "";
    /**
     * True when a bookmark already exists for this page; it picks the Add or Edit label and the
     * bookmark button icon.
     */
    private Boolean alreadyHasBookmark = false;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.screen_customhtml);
        thisActivityName = "BT_screen_webView";

        appDelegate = (AppDelegate)getApplication();

        //setup webview
        this.webView = (WebView) findViewById(R.id.myWebView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote WebView debugging is switched on only when the app is built debuggable; the
            // KitKat guard is there because this static method first appears at that API level.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        // The caller must set AppDelegate.currentItem before starting this screen; everything
        // below reads its jsonVars.
        theItem = AppDelegate.currentItem;

        //if user has preference to highlight terms (set in settings), then highlighting = true, otherwise false
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Unset defaults to highlighting on.
        shouldHighlight = prefs.getBoolean(Consts.kShouldHighlightSearchTerms, true);

        //get the back button (which is activated differently, based upon whether the screen was launched on its own
        //or after coming into the app)
        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
        boolean shouldModifyBackBtn = false;
        try {
            // get returns the stored object, so only the string "1" matches; a numeric 1 in the
            // JSON would be an Integer and leave the normal back behaviour.
            if (theItem.jsonVars.has("singleLaunch") && (theItem.jsonVars.get("singleLaunch").equals("1"))) {
                shouldModifyBackBtn = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (shouldModifyBackBtn) { //send the app to the background, because there was no original launch page
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the whole task to the background instead of finishing, so the activity
                    // stays alive and no earlier screen is shown.
                    moveTaskToBack(true);
                }
            });
        } else {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Normal case: closing this activity returns to the screen that opened it.
                    finish();
                }
            });
        }

        try {
            JSONObject itemJsonVars = AppDelegate.currentItem.getJsonVars();
            try {
                // Both keys are tried in order, so "guid" overrides "screenGuid" when both are
                // present; a missing key throws and keeps the earlier value.
                this.screenGuid = itemJsonVars.getString("screenGuid");
            } catch (Exception ignore) {
            }

            try {
                this.screenGuid = itemJsonVars.getString("guid");
            } catch (Exception ignore) {
            }

            //set the navbar's txt
            TextView title = (TextView) findViewById(R.id.myTitle);
            // getString throws when the key is missing; the outer catch then skips the title, and
            // the layout's default text remains.
            String navBarTxt = itemJsonVars.getString("navBarTitleText");
            title.setText(navBarTxt);

        } catch (Exception ignore) {
        }

        //webview
        if (this.webView != null) {
            this.webView.setBackgroundColor(Color.WHITE);
            this.webView.setInitialScale(0); //DEFAULT scale
            WebSettings webViewSettings = this.webView.getSettings();
            webViewSettings.setSupportZoom(true);
            webViewSettings.setBuiltInZoomControls(true);
            //enable javascript
            webViewSettings.setJavaScriptEnabled(true);

            webView.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int progress) {
                }
            });

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // After each page load a pending anchor is scrolled to, e.g. jumpTo "sec2"
                    // runs javascript:jumpTo('sec2');. If reading the value fails, jumpTo('') is
                    // still called with an empty string.
                    if (theItem.getJsonVars().has("jumpTo")) {
                        String jumpToVal = "";
                        try {
                            jumpToVal = theItem.getJsonVars().getString("jumpTo");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        webView.loadUrl("javascript:jumpTo('" + jumpToVal + "');");
                        // Removing the key makes the jump one-shot, so later reloads of the page
                        // do not jump again.
                        theItem.jsonVars.remove("jumpTo"); //remove it now that it is being acted upon
                    }
                    //try to see if highlighting words matters
                    if (theItem.getJsonVars().has("highlightedTerms")) {
                        try {
                            String highlightedTerms = theItem.getJsonVars().getString("highlightedTerms");
                            Log.i("Search Highlight", "highlighted terms should be=" + highlightedTerms);
                            if (highlightedTerms.length() > 0) {
                                String[] terms = highlightedTerms.split(" ");
                                for (String term : terms) {
                                    highlightAllOccurrencesOfString(term);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        theItem.getJsonVars().remove("highlightedTerms");
                    }

                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Any load error hides the progress indicator so it does not stay on screen.
                    hideProgress();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true means this screen handled the URL and the WebView does not
                    // load it; false lets the WebView load it itself. URLs that do not count as a
                    // tap, or a failing hit test, fall through to false.
                    Boolean isLinkClick = false;
                    Boolean isMailto = false;
                    // contains matches "mailto:" anywhere in the URL, not only at the start.
                    isMailto = url.contains("mailto:");
                    try {
                        // On FROYO and lower an unknown hit is not treated as a tap. On newer
                        // versions any hit type, including UNKNOWN_TYPE, is treated as a tap.
                        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.FROYO) {
                            //API version is less than or equal to FROYO
                            isLinkClick = view.getHitTestResult().getType() > WebView.HitTestResult.UNKNOWN_TYPE;
                        } else { //API is higher
                            isLinkClick = view.getHitTestResult().getType() >= WebView.HitTestResult.UNKNOWN_TYPE;
                        }
                    } catch (Exception ex) {
                        //crash from a possible nullPointer
                        return false;
                    }

                    if (isLinkClick == true) {
                        SG_item theNewItem = null;
                        if (isMailto) { //wants to send email
                            // The mailto URI is passed as the data, and the address with the
                            // prefix removed is passed as the email extra; a chooser lets the user
                            // pick a mail app.
                            String addie = url.replaceFirst("mailto:", "");
                            Intent i = new Intent(Intent.ACTION_SENDTO);
                            i.setType("text/plain");
                            i.setData(Uri.parse(url));
                            i.putExtra(Intent.EXTRA_EMAIL, addie);
                            startActivity(Intent.createChooser(i, "Send Email"));
                        } else if (url.substring(0, 5).equals("http:") || url.substring(0, 6).equals("https:")) {
                            try {
                                // One site's address prefix is rewritten to its mobile path before
                                // the link is opened.
                                url = url.replace("http://www.ncbi.nlm.nih.gov/pubmed", "http://www.ncbi.nlm.nih.gov/m/pubmed");
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                            } catch (Exception ex) {
                                //do nothing
                            }
                        } else {
                            String[] stringList = url.split("/");
                            String fileName = stringList[stringList.length - 1];
                            String anchor = "";
                            if (fileName.split("#").length > 1) {
                                anchor = fileName.split("#")[fileName.split("#").length - 1];
                            }
                            fileName = fileName.split("#")[0];
                            Boolean isSpecialPage = false;
                            // These calculator pages, some matched without ".html", all route to
                            // the renal dosing screen below.
                            if (fileName.equals("creatinine-clearance")
                                    || fileName.equals("ideal-body-weight.html")
                                    || fileName.equals("body-mass-index.html")
                                    || fileName.equals("body-surface-area")
                                    || fileName.equals("unit-conversion")
                                    || fileName.equals("colistin-dosing")) {
                                isSpecialPage = true;
                            }
                            Log.i("ZZ", "filename=" + fileName);
                            if (fileName.equals("generalized-antibacterial-sprectra-of-activity.html")) {
                                //show comparison tables instead
                                try {
                                    // If the lookup throws, theNewItem stays null, so an error
                                    // dialog with the tapped URL is shown and nothing opens.
                                    theNewItem = appDelegate.getScreenWithNickname("Comparison Tables");
                                } catch (FenleTixException e) {
                                    //there is a problem with the local db
                                    StringBuffer msg = new StringBuffer();
                                    msg.append("The page was not loaded because of an error with determining which page to load.").append("\n");
                                    msg.append(e.getTitle()).append("\n");
                                    msg.append("Problem occurred within BT_screen_webView.shouldOverrideUrlLoading1");
                                    if (url != null) {
                                        msg.append("\n").append("Debugging url: '").append(url).append("'");
                                    }
                                    showErrorDialog(404, msg.toString());
                                }
                            } else if (fileName.equals("renal-impairment-drug-dosing-overview.html") || fileName.equals("calculators.html") || isSpecialPage) { //show renal dosing
                                theNewItem = appDelegate.getScreenWithLocalFileName("renal_dose_revised.html");
                            } else if ((url.length() >= 16) && (url.substring(0, 16).equals("sanfordguidehep:"))) {
                                //User tried to tap on our HEP link from the ID page
                                Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                                launchIntent.setComponent(new ComponentName("com.sanfordguidehep.com", "com.sanfordguidehep.com.Act_Home"));
                                try {
                                    startActivity(launchIntent);
                                } catch (ActivityNotFoundException e) {
                                    // When that app is not installed, the item with id "-1" is
                                    // given a store-listing dataURL and opened instead.
                                    theNewItem = appDelegate.getScreenWithItemId("-1");
                                    try {
                                        theNewItem.getJsonVars().put("dataURL", "https://market.android.com/details?id=com.fenletix.com");
                                    } catch (JSONException e1) {
                                        //do nothing
                                    }
                                }
                            } else {
                                // Local links are matched against screens by their asset file
                                // name.
                                theNewItem = appDelegate.getScreenWithLocalFileName(fileName);
                                //if the screen isnt found to be in the app,
                                //then show the quick reference screen and progammatically tap the result that was tapped in this webView
                                if (theNewItem == null) {
                                    try {
                                        theNewItem = appDelegate.getScreenWithNickname("Quick Reference");
                                        // The Quick Reference screen gets the file name in its
                                        // jsonVars, so it can tap the matching entry.
                                        theNewItem.getJsonVars().put("localFileName", fileName);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (FenleTixException e) {
                                        //there is a problem with the local db
                                        StringBuffer msg = new StringBuffer();
                                        msg.append("The page was not loaded because of an error with determining which page to load.").append("\n");
                                        msg.append(e.getTitle()).append("\n");
                                        msg.append("Problem occurred within BT_screen_webView.shouldOverrideUrlLoading2");
                                        if (url != null) {
                                            msg.append("\n").append("Debugging url: '").append(url).append("'");
                                        }
                                        showErrorDialog(404, msg.toString());
                                    }
                                }
                                // The anchor is passed on as jumpTo for the target screen to use;
                                // this class's onPageFinished reads it and then removes it.
                                if (anchor.equals("") == false && theNewItem != null) {
                                    try {
                                        theNewItem.getJsonVars().put("jumpTo", anchor);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }

                        if (theNewItem != null) {
                            //programmatically tap the appropriate link in the menu table
                            menuTap(theNewItem);
                        }
                        // True is returned for every link tap, even when no screen was found, so
                        // the WebView never follows these links itself.
                        return true;
                    }
                    return false;
                }
            });

        }

        String loadFile = "";
        String loadUrl = "";
        try {
            loadFile = theItem.getJsonVars().getString("localFileName");
        } catch (Exception ignore) {
        }
        try {
            loadUrl = theItem.getJsonVars().getString("dataURL");
        } catch (Exception ignore) {
        }
        //after trying to get the desired file, handle the possiblity that it's been specified as a URL dataURL instead
        if (loadFile.length() > 2) {
            if (this.webView != null) {
                this.webView.loadUrl("file:///android_asset/" + loadFile);
            }
        } else if (loadUrl.length() > 2) {
            if (this.webView != null) {
                this.webView.loadUrl(loadUrl);
            }
        }

    } // END onCreate

    @Override
    public void onStart() {
        super.onStart();
        // Stores this screen's name in a static field, so other code can tell which screen is in
        // front.
        AppDelegate.currentActivity = thisActivityName;

        // Reset first so a missing or unreadable key leaves "" rather than a stale name.
        localFileName = "";
        try {
            localFileName =  theItem.getJsonVars().getString("localFileName");
        } catch (Exception e) {
            localFileName = "";
        }
        // A non-null bookmark for this file and product means the menu offers "Edit Bookmark"
        // instead of "Add Bookmark".
        alreadyHasBookmark = getBookmarkForProduct(localFileName, appDelegate.activeProduct) != null;
        String addEdit;
        if (alreadyHasBookmark) {
            setBookmarkBtnState();
            addEdit = "Edit";
        } else {
            addEdit = "Add";
        }

        //QUICK ACTION menu
        ActionItem bookmarkItem = new ActionItem(ID_ADD_BOOKMARK, addEdit + " Bookmark", getResources().getDrawable(R.drawable.bookmark));
        ActionItem abbreviationsItem = new ActionItem(ID_ABBREVIATIONS, "Abbreviations", getResources().getDrawable(R.drawable.abbreviations));
        ActionItem feedbackItem = new ActionItem(ID_FEEDBACK, "Feedback", getResources().getDrawable(R.drawable.ic_action_chat));
        ActionItem helpItem = new ActionItem(ID_HELP, "Help", getResources().getDrawable(R.drawable.ic_action_help));
        ActionItem homeItem = new ActionItem(ID_HOME, "Home", getResources().getDrawable(R.drawable.home));
        ActionItem searchItem = new ActionItem(ID_SEARCH, "Search", getResources().getDrawable(R.drawable.ic_action_search));
        searchItem.setSticky(true);

        //build the Quick Action Menu
        final QuickAction quickAction = new QuickAction(this);
        // Nicknames are compared exactly and case-sensitively, so "Abbreviations" and "help" must
        // match as written.
        Integer[] applicableQuickActionItems = actionMenuItemsDefault;
        if (theItem.getItemNickname().equals("Abbreviations")) {
            applicableQuickActionItems = actionMenuItemsOnAbbrevScreen;
        } else if (theItem.getItemNickname().equals("help")) {
            applicableQuickActionItems = actionMenuItemsOnHelpScreen;
        }
        List<Integer> applicableQuickActionItemList = Arrays.asList(applicableQuickActionItems);
        //define order
        if (applicableQuickActionItemList.contains(ID_ABBREVIATIONS)) {
            quickAction.addActionItem(abbreviationsItem);
        }
        if (applicableQuickActionItemList.contains(ID_ADD_BOOKMARK)) {
            quickAction.addActionItem(bookmarkItem);
        }
        if (applicableQuickActionItemList.contains(ID_FEEDBACK)) {
            quickAction.addActionItem(feedbackItem);
        }
        if (applicableQuickActionItemList.contains(ID_HELP)) {
            quickAction.addActionItem(helpItem);
        }
        if (applicableQuickActionItemList.contains(ID_HOME)) {
            quickAction.addActionItem(homeItem);
        }
        if (applicableQuickActionItemList.contains(ID_SEARCH)) {
            quickAction.addActionItem(searchItem);
        }

        //tell the quick action item to respond appropriately
        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                if (actionId == ID_ABBREVIATIONS) {
                    showAbbreviations();
                } else if (actionId == ID_ADD_BOOKMARK) {
                    addBookmark();
                } else if (actionId == ID_FEEDBACK) {
                    showFeedback();
                } else if (actionId == ID_HELP) {
                    showHelp();
                } else if (actionId == ID_HOME) {
                    goHome();
                } else if (actionId == ID_SEARCH) {
                    showSearch();
                }
            }
        });

        // A new QuickAction is built on every onStart, and the options button is rebound to the
        // latest one.
        ImageButton btnAppOptions = (ImageButton) findViewById(R.id.btnAppOptions);
        btnAppOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quickAction.show(v);
            }
        });
    } // END OnStart

    //RE-INITIALIZE THE WEB VIEW
    @Override
    public void onResume() {
        try {
            // Looks up the view again and turns JavaScript back on after onPause turned it off; a
            // failure is only logged.
            this.webView = (WebView) findViewById(R.id.myWebView);
            this.webView.getSettings().setJavaScriptEnabled(true);
        } catch (Exception ignore) {
            Log.i("WebView", "onResume: Could not restart Javascript when entering foreground.");
        }

        //make sure the bookmark still exists
        alreadyHasBookmark = getBookmarkForProduct(localFileName, appDelegate.activeProduct) != null;
        // Called on every resume so the icon also switches back when a bookmark was removed.
        setBookmarkBtnState();

        super.onResume();
    }

    //DISABLE HTML HANDLING WHEN GOING TO BACKGROUND -- turn it back on in onResume
    @Override
    public void onPause() {
        try {
            this.webView = (WebView) findViewById(R.id.myWebView);
            // JavaScript is switched off while the screen is in the background; onResume turns it
            // back on.
            this.webView.getSettings().setJavaScriptEnabled(false);
        } catch (Exception ignore) {
            Log.i("WebView", "onResume: Could not stop Javascript when going to background.");
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("ZZ", thisActivityName + ":onConfigurationChanged called");
    }

    /**
     * Opens the bookmark screen with no extras; tappedBookmarkBtn takes a View so it can be used
     * as a click handler.
     */
    public void addBookmark() {
        Intent i = new Intent();
        i.setClass(getBaseContext(), SG_screen_addBookmark.class);
        startActivity(i);
    }
    public void tappedBookmarkBtn(View v) {
        addBookmark();
    }

    /**
     * Picks the "set" or "add" icon from alreadyHasBookmark and looks up the button each time it
     * is called.
     */
    public void setBookmarkBtnState() {
        Drawable imgAsDrawable = null;
        if (alreadyHasBookmark) {
            imgAsDrawable = getResources().getDrawable(R.drawable.ic_bookmarkset_alpha25);
        } else {
            imgAsDrawable = getResources().getDrawable(R.drawable.ic_bookmarkadd_alpha25);
        }
        this.ivBookmarkBtn = (ImageView) findViewById(R.id.ivBookmarkBtn);
        this.ivBookmarkBtn.setImageDrawable(imgAsDrawable);
    }

    //webview-specific highlighting through the page's javascript
    public void highlightAllOccurrencesOfString(String strFind) {
        if (shouldHighlight) {
            Log.i("Search Highlighting", "highlighted being called on: " + strFind);
            //escape the term so it stays inside the javascript string literal
            String escapedFind = strFind == null ? null : strFind.replace("\\", "\\\\").replace("'", "\\'");
            webView.loadUrl("javascript:uiWebview_HighlightAllOccurencesOfString('" + escapedFind + "')");
        }
    }

    public void removeAllHighlights() {
        // Not gated by the highlight preference, so it runs the page script even when highlighting
        // is off.
        webView.loadUrl("javascript:uiWebview_RemoveAllHighlights()");
    }
}
