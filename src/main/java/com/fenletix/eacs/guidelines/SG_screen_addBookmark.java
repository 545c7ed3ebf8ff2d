/*
 * Screen for creating or editing a bookmark. onCreate works out from the intent extras which item
 * and localFileName the bookmark belongs to. onResume fills the title and notes from any stored
 * bookmark for that file and the active product. Save and delete then pass the same keys to the
 * base activity's bookmark helpers. The item starts as the app's current item and is replaced when
 * the intent carries screenData that parses. Colours come from the active product's static
 * settings.
 */
package com.fenletix.eacs.guidelines;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds or edits a bookmark for AppDelegate.currentItem, or for the bookmark whose screenData the
 * bookmark list passes in, in the active product. The lookup key is localFileName together with
 * the product.
 */
public class SG_screen_addBookmark extends Act_ActivityBase {

    /**
     * Starts as AppDelegate.currentItem; replaced by an item built from the screenData extra when
     * one parses.
     */
    public SG_item theItem;
    /**
     * Key for lookup, save and delete; taken from the intent extra, else from the item's JSON,
     * else left empty.
     */
    String localFileName = "";
    String title = "";
    String notes = "";

    JSONObject screenData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_add_bookmark);

        // Set before onStart, which publishes it as the current activity name.
        this.thisActivityName = "SG_screen_addBookmark";

        this.appDelegate = (AppDelegate) this.getApplication();
        this.theItem = AppDelegate.currentItem;

        ImageButton btnBackMainMenu = (ImageButton) findViewById(R.id.btnBack);
        // back button closes this screen
        btnBackMainMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        Button btnSave = (Button) findViewById(R.id.btnSave);
        // Captured by the Save listener, which reads their text at click time rather than now.
        final EditText txtTitle = (EditText) findViewById(R.id.txtTitle);
        final EditText txtNotes = (EditText) findViewById(R.id.txtNotes);
        txtNotes.setLongClickable(true);
        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String tempTitle = txtTitle.getText().toString();
                String tempNotes = txtNotes.getText().toString();

                // theItem is read when Save is clicked, so it reflects the replacement made later
                // in onCreate from screenData.
                saveBookmark(appDelegate.activeProduct,tempTitle,tempNotes,theItem);


            }
        });

        try {
            // If the activity was started without extras, getExtras() returns null and the
            // resulting exception skips this whole block, including the header text.
            this.title = getIntent().getExtras().getString("title");
            this.notes = getIntent().getExtras().getString("notes");
            this.localFileName = getIntent().getExtras().getString("localFileName");

            // determine if we're adding or modifying existing bookmark
            boolean tempBookmark = this.doesBookmarkExistForProduct(localFileName, this.appDelegate.activeProduct);
            // Decided once in onCreate, so the header does not change after a save or delete made
            // on this screen.
            if (tempBookmark) {
                TextView headerMessage = (TextView) findViewById(R.id.myTitle);
                headerMessage.setText("Manage Bookmark");

            }
            else{
                TextView headerMessage = (TextView) findViewById(R.id.myTitle);
                headerMessage.setText("Add Bookmark");
            }
            // From the bookmark list: Save keys the bookmark by its own screen, not the current item.
            this.screenData = new JSONObject(getIntent().getExtras().getString("screenData"));
            // Runs after the header is set; when screenData is absent or does not parse, the
            // exception leaves theItem as the current item.
            this.theItem = new SG_item(this.screenData);

        }
        catch(Exception e){
        }

        try {
            // Falls back to the item's own localFileName only when the extra was missing or empty;
            // if the item has no JSON or no such key, the key becomes empty.
            if (this.localFileName == null || this.localFileName.equals("")) {
                this.localFileName = theItem.getJsonVars().getString("localFileName");

            }
        }
        catch (Exception e){

            this.localFileName = "";
        }

        try {
            TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
            TextView lblNotes = (TextView) findViewById(R.id.lblNotes);
            RelativeLayout outerLayout = (RelativeLayout) findViewById(R.id.outerLayout);
            // parseColor throws on a malformed or null colour string; the catch then leaves the
            // layout's default colours.
            lblTitle.setTextColor(Color.parseColor(AppDelegate.activeProductHomeScreenFontColor));
            lblNotes.setTextColor(Color.parseColor(AppDelegate.activeProductHomeScreenFontColor));
            outerLayout.setBackgroundColor(Color.parseColor(AppDelegate.activeProductColor));
        }
        catch(Exception e){
            e.printStackTrace();

        }

    }

    @Override
    public void onStart() {
        super.onStart();

        AppDelegate.currentActivity = this.thisActivityName;
    }


    @Override
    public void onResume() {
        super.onResume();

        //determine if we're adding or modifying ..
        EditText txtTitle = (EditText) findViewById(R.id.txtTitle);
        EditText txtNotes = (EditText) findViewById(R.id.txtNotes);

        // Runs on each resume; a stored bookmark supplies both texts, otherwise only the title is
        // prefilled from the item's navBarTitleText and the notes are left as they are.
        JSONObject tempBookmark = this.getBookmarkForProduct(this.localFileName, this.appDelegate.activeProduct);
        if (tempBookmark != null) {

            try {
                txtTitle.setText(tempBookmark.getString("title"));
                txtNotes.setText(tempBookmark.getString("notes"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else{
            try {
                txtTitle.setText(theItem.jsonVars.getString("navBarTitleText"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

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
        Log.i("ZZ", this.thisActivityName + ":" + "onConfigurationChanged called");
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        // Clearing the menu means a long press shows no context menu items from this activity.
        menu.clear();
    }


    public void onDeleteBtnClick(View v){
        //Create the delete confirmation dialog box
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        // DELETE button clicked -- remove bookmark and close screen
                        deleteBookmarkForProduct(localFileName, appDelegate.activeProduct);
                        finish();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:

                        // No Thanks only dismisses the dialog; the screen stays open.
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to delete this bookmark?  This can't be undone!").setPositiveButton("DELETE", dialogClickListener)
                .setNegativeButton("No Thanks", dialogClickListener).show();
    }

}
