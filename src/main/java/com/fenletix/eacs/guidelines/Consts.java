/*
 * Shared string keys: two tags naming updater notifications, and the names of stored preference
 * values, such as the highlight setting, which BT_screen_webView reads with a default of true.
 */
package com.fenletix.eacs.guidelines;

public class Consts {
    /* Notification Tags */
    public static final String kReceivedResponseFromUpdater = "ReceivedResponseFromUpdater";
    public static final String kReceivedCompleteUpdateFromUpdater = "ReceivedCompleteUpdateFromUpdater";
    /*Preference State File Names*/
    public static final String kUserHasViewedTutorial = "SG_HAS_VIEWED_TUTORIAL";
    public static final String kShouldHighlightSearchTerms = "should_highlight_search_terms";
    public static final String kUserStatePreferences = "SG_USER_STATE";
}
