/*
 * Shows the active product's bookmarks and lets the user open or delete them. onCreate sets up an
 * empty adapter. onStart runs each time the screen starts: it makes sure bookmark info exists for
 * appDelegate.activeProduct, reads the JSON file BOOKMARKS_FILE_NAME from the documents directory,
 * collects that product's bookmark objects and passes them to loadMenuList. loadMenuList turns
 * them into SG_bookmark rows sorted by title. It wires a tap to menuTap with the bookmark's saved
 * screenData, and a long press to a confirm dialog that deletes through deleteBookmarkForProduct
 * and removes the row from the adapter.
 */
package com.fenletix.eacs.guidelines;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BT_screen_manageBookmarks extends Act_ActivityBase {

    /**
     * Snapshot of AppDelegate.currentItem, taken in onCreate.
     */
    public SG_item theItem;

    String localFileName ="";

    // array for items model
    ArrayList<SG_bookmark> menuItems;
    /**
     * Rebuilt by loadMenuList and always wraps menuItems, so removing an entry through the adapter
     * also shrinks menuItems.
     */
    public Adapter_List_Menu_Style_Bookmark menuItemAdapter;
    Boolean isEditing = false;

    // save reference to which line the user tapped on to retrace backward navigation later
    int selectedIndex;

    public ListView bookmarksListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set layout content
        setContentView(R.layout.screen_manage_bookmarks);

        thisActivityName = "BT_screen_manageBookmark";

        appDelegate =((AppDelegate)getApplication());

        theItem = AppDelegate.currentItem;

        // set up the simple Back button
        final ImageButton back = (ImageButton)findViewById(R.id.btnBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(); }
        });

        // set the screen title
        try{
            ((TextView)findViewById(R.id.myTitle)).setText("Manage Bookmarks");
        }
        catch(Exception e){
        }

        // set up the referenced itms for this instance of this Activity
        bookmarksListView = (ListView)findViewById(R.id.bookmarksList);

        try{
            // A colour string that Color.parseColor rejects is caught and logged, so the screen
            // still opens with the layout's own background.
            bookmarksListView.setBackgroundColor( Color.parseColor( AppDelegate.activeProductColor ) );
        }
        catch( Exception e ){
            e.printStackTrace();
        }

        // let's add the listitems programatically
        menuItems = new ArrayList<SG_bookmark>();
        // save selected line
        selectedIndex = -1;

        // initialize the adapter
        menuItemAdapter = new Adapter_List_Menu_Style_Bookmark(this, R.layout.list_menu_style_bookmark, menuItems);

        // now add the adapter to the ListView object
        bookmarksListView.setAdapter(menuItemAdapter);

    }

    public void loadMenuList(JSONArray thisList){

        try{
            // Cleared first because onStart calls this each time the screen starts, and rows would
            // otherwise pile up.
            menuItems.clear();

            for(int i=0;i<thisList.length();i++){
                SG_bookmark thisBookmarkItem = new SG_bookmark();
                // copy in the title, note, and product tag, if present
                try{
                    // Each field is read in its own try block, so a bookmark missing "title",
                    // "notes" or "product" still loads its other fields and still gets a row.
                    thisBookmarkItem.title = thisList.getJSONObject(i).getString("title");}catch(JSONException e){e.printStackTrace();
                }
                try{
                    thisBookmarkItem.notes = thisList.getJSONObject(i).getString("notes");}catch(JSONException e){e.printStackTrace();
                }
                try{
                    thisBookmarkItem.product = thisList.getJSONObject(i).getString("product");}catch(JSONException e){e.printStackTrace();
                }

                // copy in the screenData JSON obj used to load the screen on tap
                try{
                    thisBookmarkItem.screenData = thisList.getJSONObject(i).getJSONObject("screenData");
                    // localFileName is copied out of screenData when present. The delete path
                    // passes it, together with product, to deleteBookmarkForProduct.
                    if(thisBookmarkItem.screenData.has("localFileName")){
                       thisBookmarkItem.localFileName = thisBookmarkItem.screenData.getString("localFileName");
                    }
                }catch(JSONException e){e.printStackTrace();
                }

                // add the listItem to the array that feeds the listview
                menuItems.add(thisBookmarkItem);
            }

            // sort by label
            Collections.sort(menuItems, new Comparator<SG_bookmark>() {
                @Override
                public int compare(SG_bookmark lhs, SG_bookmark rhs) {
                    // Case is ignored, so "apple", "Banana", "cherry" keep that order instead of
                    // putting "Banana" first.
                    return  lhs.title.compareToIgnoreCase(rhs.title);
                }
            });

            // initialize the adapter (again)
            menuItemAdapter = new Adapter_List_Menu_Style_Bookmark(this, R.layout.list_menu_style_bookmark, menuItems);

            // now add the adapter to the ListView object
            bookmarksListView.setAdapter(menuItemAdapter);

            // handle bookmark tap
            AdapterView.OnItemClickListener mMessageClickedHandler = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Position indexes menuItems directly; this works because the adapter shows
                    // that same list in the same order.
                    SG_bookmark theClickedBookmark = BT_screen_manageBookmarks.this.menuItems.get(position);
                    // The SG_item is rebuilt from the stored screenData, so menuTap opens the
                    // bookmarked screen as it was saved.
                    SG_item thisListItem = new SG_item(theClickedBookmark.screenData);

                    BT_screen_manageBookmarks.this.selectedIndex = position;
                    BT_screen_manageBookmarks.this.menuTap(thisListItem);
                }
            };

        bookmarksListView.setOnItemClickListener(mMessageClickedHandler);

        // handle bookmark delete on long press
        bookmarksListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int itemToDeleteIndex, long l) {
                // Read before the dialog opens and captured as final, so the callback deletes
                // exactly this bookmark.
                final SG_bookmark itemToDelete = (SG_bookmark)BT_screen_manageBookmarks.this.bookmarksListView.getItemAtPosition(itemToDeleteIndex);
                // ask the user to confirm the delete
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only "Yes" deletes; "No" leaves everything unchanged.
                        if(which==DialogInterface.BUTTON_POSITIVE) {
                            try {
                                // handle the delete and update
                                Thread deleteBookmark = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Storage is updated first; if this call throws, the
                                            // adapter lines below are skipped and the row stays in
                                            // the list.
                                            deleteBookmarkForProduct(itemToDelete.localFileName,itemToDelete.product);
                                            // ArrayAdapter.remove also removes the bookmark from
                                            // menuItems, the list the adapter wraps.
                                            menuItemAdapter.remove(itemToDelete);
                                            menuItemAdapter.notifyDataSetChanged();
                                            bookmarksListView.invalidateViews();
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }
                                    }
                                });
                                // run() executes the Runnable on the calling thread, the dialog's
                                // click thread, so the delete and the list refresh finish before
                                // onClick returns.
                                deleteBookmark.run();
                            }
                            catch( Exception e ){
                                e.printStackTrace();
                            }
                        }
                        else{
                            // no, do not take this action
                        }
                    }

                };

                AlertDialog.Builder builder1 = new AlertDialog.Builder(BT_screen_manageBookmarks.this);
                builder1.setMessage("Are you sure you want to delete this item?");
                builder1.setPositiveButton("Yes", dialogClickListener);
                builder1.setNegativeButton("No", dialogClickListener);
                builder1.show();

                // Returning true consumes the long press, so the tap handler does not also open
                // the bookmark.
                return true;
            }
        });

        }
        catch(Exception e){
            // Shown for any exception that escapes the steps above; hideProgress still runs
            // afterwards.
            showAlert("Data Format Error","There was a problem reading your bookmarks.");
        }

        hideProgress();
    }

    @Override
    public void onStart() {
        super.onStart();

        // setup for menu navigation
        // note that thisActivityName is set in the onCreate behavior of each subclassed class.
        AppDelegate.currentActivity = thisActivityName;

        // If no bookmark info can be ensured for the active product, the list stays as onCreate
        // left it, which is empty on the first start.
        Boolean validBookmarks = ensureExistsBookmarkInfoForProduct(appDelegate.activeProduct);

        if(validBookmarks) {
            try {

                // The file holds one JSON object keyed by product name. Each value is an object
                // whose own values are the bookmark records; the keys inside a product are not
                // used.
                String userBookmarkInfoAllProducts = appDelegate.readTextFileFromDocumentsDir(BOOKMARKS_FILE_NAME);
                JSONObject userBookmarkInfoJsonAllProducts = new JSONObject(userBookmarkInfoAllProducts);
                JSONObject userBookmarkInfoJsonThisProduct = userBookmarkInfoJsonAllProducts.getJSONObject(appDelegate.activeProduct);

                JSONArray userBookmarkInfoJsonThisProductToSend = new JSONArray();
                // Key order does not matter here, because loadMenuList sorts the rows by title.
                Iterator<String> iter = userBookmarkInfoJsonThisProduct.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    userBookmarkInfoJsonThisProductToSend.put(userBookmarkInfoJsonThisProduct.getJSONObject(key));
                }

                // hide or show the note text under message icon
                TextView myBookmarksCaption = (TextView) findViewById(R.id.bookmarksCaption);
                // see if there are any bookmarks on disk
                Boolean bookmarksExist = userBookmarkInfoJsonThisProductToSend.length() > 0;
                // The caption is shown only when the product has no bookmarks.
                int nextVisibleVal = View.VISIBLE;
                if (bookmarksExist) {
                    nextVisibleVal = View.INVISIBLE;
                }
                myBookmarksCaption.setVisibility(nextVisibleVal);


                loadMenuList(userBookmarkInfoJsonThisProductToSend);

            } catch (Exception e) {
                // Any read or parse failure, including a missing entry for the active product,
                // closes the screen.
                finish();
            }
        }

    }

    /**
     * onResume, onPause, onStop and onDestroy only call through to the base class.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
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
        // Logs configuration changes under the tag "ZZ"; no layout is rebuilt here.
        Log.i("ZZ",""+thisActivityName+":onConfigurationChanged called");
    }

}
