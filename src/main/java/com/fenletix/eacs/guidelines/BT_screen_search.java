package com.fenletix.eacs.guidelines;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.fenletix.eacs.guidelines.exception.FenleTixException;
import com.fenletix.eacs.guidelines.search.SearchBase;
import com.fenletix.eacs.guidelines.search.SearchBaseDataSource;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Search screen. Every non-empty change to the search bar queries SearchBaseDataSource again and
 * rebuilds the cursor and adapter.
 */
public class BT_screen_search extends Act_ActivityBase {
	
	public ListView myListView;
	public SimpleCursorAdapter menuItemAdapter;
	public EditText mySearchBar;
	
	
	public ArrayList<SearchBase> menuItems;
	public String searchTerm;
	private SearchBaseDataSource datasource;
	/**
	 * The adapter's current cursor; it is closed before each new query and when the screen is
	 * destroyed.
	 */
	public Cursor cMenuItems;
	
	int selectedIndex;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
        setContentView(R.layout.act_global_list_index);
        
        //NOTE: These MUST be set for EVERY activity.
		thisActivityName = "BT_screen_search"; 
        appDelegate = (AppDelegate)getApplication();
        
        datasource = new SearchBaseDataSource(this);
		try {
	 		datasource.open();
	    } catch (SQLiteCantOpenDatabaseException e) {
	    	//If the search database cannot be opened, send user home
	    	appDelegate.contentManager.showHomeScreen();
	    }
        
        // Add back button as callback.
      	ImageButton btnBack = (ImageButton)findViewById(R.id.btnBack);
      	btnBack.setOnClickListener(new View.OnClickListener() {
      		@Override
      		public void onClick(View v) {
      			finish();  
      		}
      	});
      	
      	ImageButton btnSearch = (ImageButton)findViewById(R.id.btnSearch);
    	//Set this button to either show or hide the keyboard dependent on its current status
      	btnSearch.setOnClickListener(new View.OnClickListener() {
      		@Override
      		public void onClick(View v) {
      			toggleSearch();
      			
      		}
      	});
      	
        
     //****************
      //Set the screen's title
      //****************
      String title = "Search";
              
      ((TextView)this.findViewById(R.id.myTitle)).setText(title);
      
     
      mySearchBar = (EditText)this.findViewById(R.id.mySearchBar);
      mySearchBar.addTextChangedListener(new TextWatcher() {
          @Override
          public void afterTextChanged(Editable s) {
          }

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count,
                  int after) {
          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before,
                  int count) {
              String mySearch = s.toString();
              // Clearing the box does not run a query, so the last results stay on screen.
              if (mySearch.length()>0) doMySearch(s.toString());

          }



      });
          
		//**********************************************
    // SETUP THE SINGLE-TAP HANDLER FOR ITEMS IN LIST
    //**********************************************

        mySearchBar.setFocusable(true);
        mySearchBar.requestFocus();

      myListView = (ListView)findViewById(R.id.myList);       
    	selectedIndex = -1;
      
    	// The first query uses an empty term, which also calls listTables.
    	setupCursor("");
      
		//Assign the cursor adapter to the listview
		myListView.setAdapter(menuItemAdapter);

    //Define the onClickListener
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
        	String urlKey = null;
    		String path = null;
    		try {
    			// Row positions match menuItems because the cursor is built from that same list.
    			SearchBase result = menuItems.get(position);
    			path = result.getPath();
    			//The page's file name is the last path segment, without any anchor
    			String[] tempSplit = path.split("/");
    			int len = tempSplit.length;
    	    	urlKey = tempSplit[ len-1 ];
    	    	String[] tempSplit2 = urlKey.split("#");
    	    	urlKey = tempSplit2[0];
    	    	
    	    	if (!urlKey.endsWith(".pdf")) {
        			//We need to make sure that the .html extension is added!
        			urlKey = urlKey + ".html";
        		}
    	    	
    	    	if (urlKey!=null) {
	        		SG_item screenItem = appDelegate.getScreenWithLocalFileName(urlKey);
	        		if (screenItem==null) {
	        			// Pages with no screen of their own open through the "Quick Reference"
	        			// screen, with the file name written into its localFileName.
	        			screenItem = appDelegate.getScreenWithNickname("Quick Reference");
	        			//Add the missing pdf information.
	                	try {
	                		screenItem.getJsonVars().put("localFileName", urlKey);
	    				} catch (JSONException e) {
	    					//Do nothing, it was an optional addition anyway
	    				}
	        		}
					if (!screenItem.getItemId().equals("")) {
	    				selectedIndex = position;
	    				Log.i("Search","Tapped search item:"+searchTerm);
	    				try {
	    					// If nothing has been typed yet, searchTerm is null, and org.json's
	    					// put removes the key instead of storing it.
	    					screenItem.getJsonVars().put("highlightedTerms", searchTerm);
	    				} catch (JSONException e) {
	    					//Do nothing, it was an optional addition anyway
	    				}
	    				
	    				menuTap(screenItem);
	        		}
    	    	}
    	    	
    		} catch (FenleTixException e) {
    			
    			//Provide a very detailed error report
    			StringBuffer errorMsg = new StringBuffer();
    			errorMsg.append("The page was not loaded because of an error with determining which page to load.");
    			errorMsg.append("\n");
    			errorMsg.append(e.getTitle());
    			errorMsg.append("\nProblem occurred within BT_screen_search.OnItemClickListener");
    			if (path!=null) {
    				errorMsg.append("\nDebugging url: '");
    				errorMsg.append(path);
    				errorMsg.append("'");
    			}
    			showErrorDialog(404, errorMsg.toString());
        	}

        }
    };
    
    // Make it use our listener
    myListView.setOnItemClickListener(itemClickListener);
		
	}
	
	/**
	 * The parameter shadows the searchTerm field, so this method does not change the stored term.
	 */
	private void setupCursor(String searchTerm) {
		
		if (searchTerm.isEmpty()) datasource.listTables();
      
    	// close any open cursors
    	clearOpenCursors();

    	
    	try {
    		menuItems = datasource.getSearchResults(searchTerm);
    	    
    		// Entries to be changed in the cursor
			cMenuItems = datasource.getSearchResultsCursor(menuItems);
			
	    } catch (Exception e) {
	    	// On a failed query the user sees a short toast and the screen closes.
	    	Toast.makeText(appDelegate, "Search Failed.",  Toast.LENGTH_SHORT).show();
	        finish();
	        return;
	    }

	
		// Map Cursor Columns to Views in ListView
		String[] fromFieldName = new String[] {"title", "subject"};
		int[] toViewID = new int[] {R.id.txtTitle, R.id.txtDescription};

		// Create SimpleCursorAdapter
		menuItemAdapter = new SimpleCursorAdapter(this, R.layout.list_menu_style_1, cMenuItems, fromFieldName, toViewID, 0);
		myListView.setAdapter(menuItemAdapter);
	
	}

	
	@Override
	protected void onStart() {		
		super.onStart();
		appDelegate.currentActivity = thisActivityName;
	}
	
	@Override
	protected void onResume() {
		
		//Reopen the search database closed in onPause
		datasource.open();
		
		super.onResume();
		
		//Restore the previous selection
		if (selectedIndex>-1 && myListView!=null) {
			
			// Restores the row last tapped before leaving for a result page.
			if (myListView.getAdapter().getCount()>=selectedIndex) {
				myListView.setSelection(selectedIndex);
			}
		}
		
		//Force open the keyboard
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mySearchBar, 0);
		
	}
	
	@Override
    protected void onPause() {		
		datasource.close();
        super.onPause();
    }
	
	
	// Rebuilds the cursor and adapter for the new search term

	public void doMySearch(String searchTerm) {
  		
  		this.searchTerm = searchTerm;
          setupCursor(searchTerm);
          // The adapter was just rebuilt by setupCursor, so this call runs on the new adapter.
          menuItemAdapter.notifyDataSetChanged();
  		
  	}
      
	public void toggleSearch() {
  		
  		//Show or hide the keyboard
  		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
  		// Flags of 0 switch the keyboard to the opposite of its current state.
  		imm.toggleSoftInput(0, 0);
  		
  	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
    	
    	// A failure to close the cursor is only logged.
    	clearOpenCursors();

	}
	
	public void clearOpenCursors() {
		if (cMenuItems!=null)
			try {
				cMenuItems.close();
			} catch (Exception e) { Log.i("BT_screen_search","Failed to close cursor!");}
	}
  
  
}
