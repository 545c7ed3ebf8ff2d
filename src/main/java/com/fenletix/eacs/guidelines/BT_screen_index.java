package com.fenletix.eacs.guidelines;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Index screen. It lists the indexConfigData entries followed by blank filler rows, and jumps to
 * matching titles as the user types.
 */
public class BT_screen_index extends Act_ActivityBase {
    public Adapter_List_Menu_Style_Index menuItemAdapter;
    public ArrayList<SG_item> menuItems;
    public ListView myListView;
    public EditText mySearchBar;

    int selectedIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_global_list_index);
        thisActivityName = "BT_screen_index";
        appDelegate   = ((AppDelegate)getApplication());


        final ImageButton back = (ImageButton)findViewById(R.id.btnBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(); }
        });

        // set up the button
        ImageButton searchButton = (ImageButton)findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSearch();
            }
        });

        // set the title
        ((TextView)findViewById(R.id.myTitle)).setText("Index");

        // set up the search bar
        mySearchBar = (EditText)findViewById(R.id.mySearchBar);
        mySearchBar.addTextChangedListener(new TextWatcher(){
            @Override
            public void afterTextChanged(Editable cs){}

            @Override
            public void beforeTextChanged(CharSequence cs,int a,int b,int c){}

            @Override
            public void onTextChanged(CharSequence cs,int a,int b,int c){
                // An empty field runs no search, so clearing it leaves the list where the last
                // match put it.
                if(cs.length()>0)
                    doMySearch(cs.toString());
            }
        });
        mySearchBar.setFocusable(true);
        // Focus starts in the search bar so typing searches without a tap first.
        mySearchBar.requestFocus();


        myListView = (ListView)findViewById(R.id.myList);

        // let's add the listitems programatically
        menuItems = new ArrayList<SG_item>();

        // save selected line
        selectedIndex = -1;

        // initialize the adapter
        menuItemAdapter = new Adapter_List_Menu_Style_Index(this, R.layout.list_menu_style_1, menuItems);

        // now add the adapter to the ListView object
        myListView.setAdapter(menuItemAdapter);

    }

    @Override
    protected void onStart(){
        super.onStart();
        AppDelegate.currentActivity = thisActivityName;

        try{
            // The list is rebuilt on every start, and any failure here closes the screen.
            loadMenuList(appDelegate.contentManager.indexConfigData);
        }
        catch(Exception e){finish();}

    }

    @Override
    protected void onResume() {
        super.onResume();

        // assure the listview is set to the previously selected index
        if(selectedIndex >-1 && myListView != null && myListView.getAdapter().getCount() >= selectedIndex){
            myListView.setSelection(selectedIndex);
        }
        // pull up the soft keyboard if not already up
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mySearchBar, 0);

    }

    /**
     * Builds one row per index entry, then appends blank fillers. Each real row opens an htmlDoc
     * screen keyed by the entry's itemId.
     */
    public void loadMenuList(JSONArray thisList){
        // populate the listview
        try{
            menuItems.clear();

            for(int i=0;i<thisList.length();i++){
                SG_item thisListItem = new SG_item();
                // getJSONObject returns the stored object, so the keys put below are written into
                // indexConfigData itself as well as the row.
                JSONObject thisJSONItem = thisList.getJSONObject(i);
                // An entry without "itemId" throws, which ends the load with the data format
                // alert.
                thisListItem.setItemId(thisList.getJSONObject(i).getString("itemId"));
                thisListItem.setItemNickname("");
                thisListItem.setItemType("BT_menuItem");

                // now that we have the item, set the link reference details in the json object to be read by menuTap
                thisJSONItem.put("loadScreenWithItemId", thisListItem.getItemId() );
                thisJSONItem.put("itemType", "BT_menuItem");
                thisJSONItem.put("loadScreenWithItemType", "htmlDoc");
                thisJSONItem.put("loadScreenTypeLabel", "HTML Doc");

                // embed the newly updated JSON object into the itemObject as item's vars
                thisListItem.setJsonVars(thisJSONItem);
                // add the listItem to the array that feeds the listview
                menuItems.add(thisListItem);
            }

            // add lines for visual consistency of white space (controlled by ListView XML padding commands)
            int blankLineCount = 9;
            // The fillers have an empty itemId and title, so they render as blank rows without a
            // chevron.
            for(int i=0;i<blankLineCount;i++)
            {
                // trick out the listitem with blank details (that we'll recognize/disallow when clicked on)
                JSONObject emptyRecord = new JSONObject();
                emptyRecord.put("titleText","");
                emptyRecord.put("descriptionText","");
                emptyRecord.put("rowAccessoryType","");
                SG_item filler = new SG_item();
                filler.setJsonVars(emptyRecord);
                filler.setItemId("");
                filler.setItemType("BT_menuItem");
                menuItems.add(filler);
            }

            // initialize the adapter
            menuItemAdapter = new Adapter_List_Menu_Style_Index(this, R.layout.list_menu_style_1, menuItems);

            // now add the adapter to the ListView object
            myListView.setAdapter(menuItemAdapter);


            AdapterView.OnItemClickListener mMessageClickedHandler = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    SG_item theClickedItem = BT_screen_index.this.menuItems.get(position);

                    // Taps on a row with an empty itemId, or within the last blankLineCount
                    // positions, do nothing, so filler rows never navigate.
                    if(!theClickedItem.getItemId().isEmpty() && position < BT_screen_index.this.menuItems.size() - blankLineCount)// just ignore it; no outbound link
                        {
                            BT_screen_index.this.selectedIndex = position;
                            BT_screen_index.this.menuTap(theClickedItem);
                        }
                }
            };

        myListView.setOnItemClickListener(mMessageClickedHandler);
        }
        catch(Exception e){
            showAlert("Data Format Error","There was a problem reading data associated with this app.");
        }

        // Runs whether or not loading failed.
        hideProgress();

    }

    /**
     * Finds the first entry whose "titleText" starts with s, ignoring case, and scrolls so the row
     * above it is at the top. A hit at index 5 puts row 4 at the top; a hit at index 0 puts row 0
     * at the top.
     */
    public void doMySearch(String s) {

        // setup menu list array item
        JSONArray menuList = appDelegate.contentManager.indexConfigData;
        // Without index data the screen cannot search, so it closes.
        if(menuList==null) {
            finish();
            return;
        }

        // search the menu title lines for match for term and scroll listview to the line above the first hit
        int found_index = -1;
        for(int i=0;i<menuList.length();i++) {
            JSONObject menuLineItem = null;
            // Entries that are not objects or lack "titleText" compare as empty and never match a
            // non-empty term.
            try{menuLineItem = menuList.getJSONObject(i);}catch(JSONException e){;}
            String menuLineStringCompare ="";
            if(menuLineItem != null) {
                try{menuLineStringCompare = menuLineItem.getString("titleText").toLowerCase();}catch(JSONException e){;}
            }
            if(menuLineStringCompare.length()>=s.length() && menuLineStringCompare.substring(0,s.length()).equals(s.toLowerCase())){
                found_index = Math.max(i-1, 0);
                break;
            }
        }

        if(found_index > -1)
        {
            // Stored so onResume can return to this position.
            selectedIndex = found_index;
            myListView.setSelectionFromTop(found_index,0);
        }
    }

    public void toggleSearch(){
        // toggle the soft keyboard
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // This toggles rather than shows, so the search button can also hide the keyboard.
        imm.toggleSoftInput(0, 0);

    }

}
