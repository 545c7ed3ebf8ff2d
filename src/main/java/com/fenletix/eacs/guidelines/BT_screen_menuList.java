package com.fenletix.eacs.guidelines;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen listing the child items of the current menu item, filtered by the device-size flags on
 * each child.
 */
public class BT_screen_menuList extends Act_ActivityBase  {
	
    /**
     * Appears in the error dialog title when the menu's child items cannot be read.
     */
    public static final int MENU_NOT_FOUND_ERROR_CODE = 405;
	public SG_item theItem;
	
    //Action ids for the app options pop-up menu.  These MUST be unique.
    private static final int ID_FEEDBACK = 1;
    private static final int ID_HELP = 2;
    private static final int ID_HOME = 3;
    private static final int ID_SEARCH = 4;
    
	public ListView myListView;
	public Adapter_List_Menu_Style_1 menuItemAdapter;
	public ArrayList<SG_item> menuItems;
	int selectedIndex;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
        setContentView(R.layout.act_global_list_w_search);
        
        //NOTE: These MUST be set for EVERY activity.
		thisActivityName = "BT_screen_menuList"; 
		// appDelegate, appGuid and appApiKey are read from the application before anything else in
		// this screen uses them.
		appDelegate = (AppDelegate)getApplication();
		appGuid = AppDelegate.currentApp.guid;
		appApiKey = AppDelegate.currentApp.apiKey;
		// Captured once here; onStart and onResume push this item back into the delegate as the
		// current item.
		theItem = AppDelegate.currentItem;
        
        //Back button closes this screen
		ImageButton btnBack = (ImageButton)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();  
			}
		});
		
		// Use the same QuickAction pop-up menu to make it a "context" menu from "app options button"
		ActionItem feedbackItem    = new ActionItem(ID_FEEDBACK, "Feedback", getResources().getDrawable(R.drawable.ic_action_chat));
		ActionItem helpItem    = new ActionItem(ID_HELP, "Help", getResources().getDrawable(R.drawable.ic_action_help));
		ActionItem homeItem       = new ActionItem(ID_HOME, "Home",   getResources().getDrawable(R.drawable.home));
		ActionItem searchItem       = new ActionItem(ID_SEARCH, "Search",   getResources().getDrawable(R.drawable.ic_action_search));
		// Only the search action stays on screen after a tap; the other actions close the pop-up.
		searchItem.setSticky(true); //That way only this button "stays" and the others go away
		
		//create QuickAction
		final QuickAction mQuickAction  = new QuickAction(this);
		
		mQuickAction.addActionItem(feedbackItem);
		mQuickAction.addActionItem(helpItem);
		mQuickAction.addActionItem(homeItem);
		mQuickAction.addActionItem(searchItem);

		//Set listener for action item clicked
		mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {			
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {				
				
				if (actionId==ID_FEEDBACK) {
					showFeedback();
					
				} else if (actionId==ID_HELP) {
					showHelp();
					
				} else if (actionId==ID_HOME) {					
					goHome();
					
				} else if (actionId==ID_SEARCH) {
					showSearch();					
				} 				
			}
		});

		//set listnener for on dismiss event
		mQuickAction.setOnDismissListener(new QuickAction.OnDismissListener() {			
			@Override
			public void onDismiss() {
				
			}
		});
		
		//Finally set up the button
		ImageButton btnMore = (ImageButton)findViewById(R.id.btnAppOptions);
		
		btnMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				
				mQuickAction .show(v);
			}
		});
				
		// Set the title label from the item's nav bar title
		String menuItemTitle = "";

		// Any failure, including a null theItem or a missing key, leaves the title empty.
		try {
			menuItemTitle = theItem.getJsonVars().getString("navBarTitleText");					
		} catch (Exception jsonEx) { }	
		((TextView)this.findViewById(R.id.myTitle)).setText(menuItemTitle);

		
        //**********************************************
        // Instantiate the listview object
        //**********************************************
		myListView = (ListView)findViewById(R.id.myList);
		
		String backgroundColor = null;
		// A missing "backgroundColor" key leaves the list's default background.
		try {
			backgroundColor = theItem.getJsonVars().getString("backgroundColor");
			myListView.setBackgroundColor(Color.parseColor(backgroundColor));
		} catch (Exception jsonEx) { }
		
                //**********************************************
                // Populate the listview
                //**********************************************
        menuItems = new ArrayList<SG_item>();
        // -1 means no row is selected; onResume only restores the selection when this is 0 or
        // more.
        selectedIndex = -1; //Nothing selected by default
		       
		//Create the menu adapter and assign it to the listview
		menuItemAdapter = new Adapter_List_Menu_Style_1(this,R.layout.list_menu_style_1, menuItems);
		myListView.setAdapter(menuItemAdapter);
        
        // Now set up the highlighting code
      	AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
      	      @Override
      	      public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
      	    	myListView.setSelection(position);
      	      }
      	      
      	      @Override
      	      public void onNothingSelected(AdapterView<?> parentView) {
      	    	  myListView.setSelection(-1);
      	      }
      	 
      	 };
      	 
      	myListView.setOnItemSelectedListener(itemSelectedListener);

	}
	
	/**
	 * Here we should conditionally update the menu based on what a particular menu requires!
	 */
	@Override
	protected void onStart() {		
		super.onStart();
		appDelegate.currentActivity = thisActivityName;
				
        // Only webView and menuList item types do anything here; for a webView the current item is
        // re-published and no list is loaded.
        if (theItem!=null && theItem.getItemType()!=null) {
        	if (theItem.getItemType().equalsIgnoreCase("BT_screen_webView")) {
        		appDelegate.currentItem = theItem;
        	} else if (theItem.getItemType().equalsIgnoreCase("BT_screen_menuList")) {
        		//Figure out the menu's child items
        		JSONArray screenChildItems = null;
        		try {
	        		if (theItem.getJsonVars().has("childItems")) {
	        			screenChildItems = theItem.getJsonVars().getJSONArray("childItems");
	        		}	        		
        		} catch (JSONException jsonEx) { }
        		
        		// A missing or non-array "childItems" shows error 405; its OK button closes this
        		// screen.
        		if (screenChildItems==null) {
    				showErrorDialog(MENU_NOT_FOUND_ERROR_CODE, "The menu was not loaded because of an error with determining which menu to load.");
        		} else {
              		loadMenuList(screenChildItems);
        		}
        	}               	
        }
        
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// We wait until here to do this just in case the listview wasn't yet built
		if (theItem!=null) appDelegate.currentItem = theItem;
		
		//Restore the previous selection
		if (selectedIndex>-1 && myListView!=null) {
			
			if (myListView.getAdapter().getCount()>=selectedIndex) {

				myListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				myListView.setSelection(selectedIndex);
				myListView.setItemChecked(selectedIndex, true);
				myListView.setItemsCanFocus(true);
				setListviewSelection(myListView, selectedIndex);
				
				//47px down from the vertical middle of the device
				myListView.setSelectionFromTop(selectedIndex, 47+(AppDelegate.currentDevice.getDeviceHeight())/2);
				
				// The stored row is flagged so the adapter can draw it as selected again.
				SG_item selItem = menuItems.get(selectedIndex);
				selItem.setShowAsSelected(1);
			}
		}
		
	}

	/**
	 * Rebuilds menuItems from the JSON array. Any exception, such as a child without "itemId" or
	 * "itemType", stops the rebuild and shows a format alert. Rows added before the failure stay
	 * in menuItems. The progress indicator is hidden in both cases.
	 */
	public void loadMenuList(JSONArray screenChildItems) {
		
		try {
			
			//**********************
			// Flush current list items
			//**********************
			menuItems.clear();
		
			//**************
			//For each child item, create a sg_item
    		//**************
    		for (int i=0; i<screenChildItems.length(); i++) { 

    			SG_item thisItem = new SG_item();
    			JSONObject thisJO = screenChildItems.getJSONObject(i);
    			
    			thisItem.setItemId(screenChildItems.getJSONObject(i).getString("itemId"));
    			// "itemNickname" is optional and defaults to an empty string.
    			if (screenChildItems.getJSONObject(i).has("itemNickname")) {
    				thisItem.setItemNickname(screenChildItems.getJSONObject(i).getString("itemNickname"));
    			} else {
    				thisItem.setItemNickname("");
    			}
    			thisItem.setItemType(screenChildItems.getJSONObject(i).getString("itemType"));

    			thisItem.setJsonVars(thisJO);

    			// The large-device flag decides which of the size-only flags below remove an item.
    			boolean isLargeDevice = AppDelegate.currentDevice.getIsLargeDevice();
    			// A flag counts only when its value is exactly the string "1"; any other value, or
    			// no key, keeps the item.
    			boolean isLargeDeviceOnlyNoGPU = 	(thisItem.getJsonVars().has("largeDeviceOnlyNoGPU") && 
    						thisItem.getJsonVars().getString("largeDeviceOnlyNoGPU").equals("1"));
    			boolean isLargeDeviceOnly = 	(thisItem.getJsonVars().has("largeDeviceOnly") && 
    						thisItem.getJsonVars().getString("largeDeviceOnly").equals("1"));
    			boolean isSmallDeviceOnly = 		(thisItem.getJsonVars().has("smallDeviceOnly") && 
    						thisItem.getJsonVars().getString("smallDeviceOnly").equals("1"));

    			//Skip items flagged "largeDeviceOnly", "largeDeviceOnlyNoGPU" on small devices,
    			//and "smallDeviceOnly" on large devices
    			if (		!(!isLargeDevice && (isLargeDeviceOnlyNoGPU || isLargeDeviceOnly)) && 
    					!(isLargeDevice && isSmallDeviceOnly) ){
    				
    				menuItems.add(thisItem);

    			}

    		}

    		//Create the menu adapter and assign it to the listview
    		menuItemAdapter = new Adapter_List_Menu_Style_1(this,R.layout.list_menu_style_1, menuItems);
    		myListView.setAdapter(menuItemAdapter);

    		//**********************************************
    		// SETUP THE SINGLE-TAP HANDLER FOR MENU ITEMS
    		//**********************************************

    		//Define the onClick listener
    		AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {


    			@Override
    			public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {

    				SG_item thisItem = menuItems.get(position);

        			// Rows with an empty itemId do nothing when tapped and leave selectedIndex
        			// unchanged.
        			if (!thisItem.getItemId().equals("")) {
        					
        				// Remembered so onResume can restore the highlight after returning from
        				// the opened screen.
        				selectedIndex = position;
    						
    					//Allow us to show red bar on the clicked item
        				thisItem.setShowAsSelected(1);
            				
            			// Clears the previously checked row before the new one is selected.
            			myListView.clearChoices();
            			myListView.setSelection(selectedIndex);

	                	menuTap(thisItem);
        			}  		
    			}
    		};
    		
    		// Make it use our listener
    		myListView.setOnItemClickListener(itemClickListener);
    		
       } catch (Exception e) {
			
			showAlert("Data Format Error", "There was a problem reading data associated with this app.");
		}

		hideProgress();
	
	}
	
	//Selects the row after the list has been laid out and gives it focus
	private void setListviewSelection(final ListView list, final int pos) {
	    // Posted so it runs after the list has laid out its rows. getChildAt counts only the rows
	    // currently laid out, so v is null when pos is past them; then only the selection is set.
	    list.post(new Runnable()
	    {
	        @Override
	        public void run()
	        {
	            list.setSelection(pos);

	            View v = list.getChildAt(pos);
	            if (v != null)
	                v.requestFocus();
	        }
	    });
	}
	
	// Here is where we override the base method for handling errors
	@Override
	public void showErrorDialog(int statusCode, String message) {
	    AlertDialog.Builder alert = new AlertDialog.Builder(this);
	    final AlertDialog alertDialog = alert.create();
	    
	    // For a status code of 405, the title reads "SG Error (405 )".
	    String errorTitle = "SG Error (" + Integer.toString(statusCode) + " )";
	    alertDialog.setTitle(errorTitle);
	    alertDialog.setMessage(message);
	    
	    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	            alertDialog.dismiss();  //Kill the alert
	            finish();
	        }
	    });
	    
	    // REPORT opens feedback prefilled with the same title and message the user just saw.
	    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "REPORT", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	            alertDialog.dismiss();  //Kill the alert
	            showFeedbackWithMessage(errorTitle + "\n" + message);
	        }
	    });
	    
	    alertDialog.show();

	}

	/**
	 * Left empty; this screen has no text input that uses it.
	 */
	public void afterTextChanged(Editable arg0) {
		// Do Nothing
		
	}	
	
	
}
