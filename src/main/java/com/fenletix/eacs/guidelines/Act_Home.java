package com.fenletix.eacs.guidelines;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen. It reads the root screen from configData "BT_items"[0]."BT_screens"[0], uses it for
 * the header, colours and title, and lists that screen's "childItems".
 */
public class Act_Home extends Act_ActivityBase {
	public String thisActivityName = "Act_Home";
	/**
	 * This is 1 when onNewIntent has just run. onResume reads it to skip one initGUI and then
	 * resets it to 0.
	 */
	public int resumingSingleTop;

	public DownloadThread downloadThread;
	public String localFileName = "BT_config.txt";
	
	// Global Variables
	ImageView appImageView;  		
	Bitmap appImage;								// Downloaded Image
	ArrayList<SG_item> menuItems;					// The list items
	Adapter_List_Menu_Style_Home menuItemAdapter; 	// Needed for the ListView
	ListView myListView;							// List
	public int selectedIndex;
	private static final int ID_BOOKMARKS = 2;
	private static final int ID_FEEDBACK = 3;
	private static final int ID_HELP = 4;
	private static final int ID_INFO = 5;
	private static final int ID_PREFERENCES = 6;
	
    // onCreate - called when the activity is first created.
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with no progress indicator. Only refresh and the update check show one, and
        // initGUI hides it.
        hideProgress();
    
        // Create this objects connection to the "delegate"
        appDelegate = (AppDelegate) getApplication();	

        // Run the manual boot method if we need to
		if (appDelegate.contentManager.hasConfigFiles()==true) {appDelegate.contentManager.launchApp();}        
        
        // Setup layout differently for phone vs tablet
		if (appDelegate.currentDevice.getIsLargeDevice() == true) {
			setContentView(R.layout.act_home_large_device);
		} else {
			setContentView(R.layout.act_home_small_device);
		}

		// This must exist before the adapter below wraps it. initGUI refills the same list.
		menuItems = new ArrayList<SG_item>();
        
	    // Setup colors based on JSON
		String tempColor = "#FFFFFF";
		String tempColorText = "#000000";	
		String tempImage = "";
		// These defaults remain when the config keys are missing. The published header size then
		// falls back to 340 x 180.
		int tempHeight = 180;			// default heights
		int tempWidth = 340;
		try {
			// Load the JSON into a temporary object
			JSONArray tempArray = null;			    	
			try {
				tempArray = this.appDelegate.contentManager.configData.getJSONArray("BT_items");
			} catch (Exception e) {
				// Exit the app if no config data exists
				this.finish();
			}
			
			JSONObject tempObject = tempArray.getJSONObject(0);
			// Each colour lookup has its own catch, so a missing "backgroundColor" still lets the
			// font colour and header values load.
			try {
				tempColor = tempObject.getJSONArray("BT_screens").getJSONObject(0).getString("backgroundColor");
			} catch (Exception e) { 
				// do nothing
			}
			
			try {
				tempColorText = tempObject.getJSONArray("BT_screens").getJSONObject(0).getString("listTitleFontColor");
			} catch (Exception e) { 
				// do nothing
			}			
						
			// Values are read in order, so a missing key keeps those already read. For example, if
			// the height is found but the width is not, the width stays 340 and the image name
			// stays "".
			if (this.appDelegate.currentDevice.getIsLargeDevice() == true) {
				tempHeight = tempObject.getJSONArray("BT_screens").getJSONObject(0).getInt("headerImageHeightLargeDevice");
				tempWidth = tempObject.getJSONArray("BT_screens").getJSONObject(0).getInt("headerImageWidthLargeDevice");
				tempImage = tempObject.getJSONArray("BT_screens").getJSONObject(0).getString("headerImageNameLargeDevice");
			} else {
				tempHeight = tempObject.getJSONArray("BT_screens").getJSONObject(0).getInt("headerImageHeightSmallDevice");
				tempWidth = tempObject.getJSONArray("BT_screens").getJSONObject(0).getInt("headerImageWidthSmallDevice");			
				tempImage = tempObject.getJSONArray("BT_screens").getJSONObject(0).getString("headerImageNameSmallDevice");	
			}
						
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		// Save these colors into global variables
		this.appDelegate.activeProductColor = tempColor;
		this.appDelegate.activeProductHomeScreenFontColor = tempColorText;
		this.appDelegate.activeProductHeaderHeight = tempHeight;
		this.appDelegate.activeProductHeaderWidth = tempWidth;		
		
		// Now set the colors... 
		try {
            RelativeLayout myHeader = (RelativeLayout)findViewById(R.id.header);
            // This local shadows the field, which is assigned below.
            ListView myListView = (ListView)findViewById(R.id.myListView);
            RelativeLayout myLayoutMainOuter = (RelativeLayout) findViewById(R.id.layoutMainOuter);
			// Color.parseColor throws on a malformed value. The catch then leaves this and any
			// later views with their layout background.
			myHeader.setBackgroundColor(Color.parseColor(this.appDelegate.activeProductColor));
			myListView.setBackgroundColor(Color.parseColor(this.appDelegate.activeProductColor));
			myLayoutMainOuter.setBackgroundColor(Color.parseColor(this.appDelegate.activeProductColor));		
			myListView.setCacheColorHint(Color.parseColor(this.appDelegate.activeProductColor));			// this prevents the flashing on the list scrolling
			
		} catch (Exception e) 
		{
			e.printStackTrace();
		}

		// Init Action Menu buttons
		ActionItem bookmarksItem = new ActionItem(ID_BOOKMARKS, "Bookmarks", getResources().getDrawable(R.drawable.bookmark));
    	ActionItem feedbackItem = new ActionItem(ID_FEEDBACK, "Feedback", getResources().getDrawable(R.drawable.ic_action_chat));
    	ActionItem helpItem = new ActionItem(ID_HELP, "Help", getResources().getDrawable(R.drawable.ic_action_help));
    	ActionItem infoItem = new ActionItem(ID_INFO, "Info", getResources().getDrawable(R.drawable.ic_action_about));
    	ActionItem preferencesItem = new ActionItem(ID_PREFERENCES, "Preferences", getResources().getDrawable(R.drawable.ic_action_overflow));
        
        // use setSticky(true) to disable QuickAction dialog being dismissed after an item is clicked
        feedbackItem.setSticky(true);
    	
    	// This is final because the options button listener below captures it.
    	final QuickAction mQuickAction 	= new QuickAction(this);
    	
        mQuickAction.addActionItem(bookmarksItem);
        mQuickAction.addActionItem(feedbackItem);
        mQuickAction.addActionItem(helpItem);
        mQuickAction.addActionItem(infoItem);
        mQuickAction.addActionItem(preferencesItem);
        
        //setup the action item click listener
        mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {			
                @Override
                public void onItemClick(QuickAction quickAction, int pos, int actionId) {                        
                        // get the selected item ID
                        if (actionId == ID_INFO) {showInfo();}
                        else if (actionId == ID_BOOKMARKS) {showBookmarks();}
                        else if (actionId == ID_FEEDBACK) {showFeedback();}
                        else if (actionId == ID_HELP) {showHelp();}
                        else if (actionId == ID_PREFERENCES) {showAppPreferences();}
                        }
        });
         
        // Nothing to do when the menu is dismissed
        mQuickAction.setOnDismissListener(new QuickAction.OnDismissListener() {			
        		@Override
        		public void onDismiss() {
        		}
        });
        
		// Header
		appImageView = (ImageView)this.findViewById(R.id.appImageView);

		// List
		myListView = (ListView)this.findViewById(R.id.myListView);
		// -1 means nothing has been tapped yet. initGUI only restores a selection of 0 or more.
		selectedIndex = -1;
		// This first adapter uses list_menu_style_1. initGUI replaces it with one using
		// list_menu_style_home on the same list.
		menuItemAdapter = new Adapter_List_Menu_Style_Home(this, R.layout.list_menu_style_1,  menuItems);
		myListView.setAdapter(menuItemAdapter);

		
        // Setup the action button on the title bar
		ImageButton appOptionsButtonImg = (ImageButton) this.findViewById(R.id.btnAppOptions);
		appOptionsButtonImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View sender) {
                mQuickAction.show(sender);					
				}
		});
		
		EditText appSearchButtonImg;
		// If the layout has no homeSearchTxt, findViewById returns null and the catch skips
		// search.
		try {
			// Tapping the search field opens the search screen
			appSearchButtonImg = (EditText) findViewById(R.id.homeSearchTxt);
			appSearchButtonImg.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					showSearch();
					}		
			});
		} catch (Exception e) 
		{
			// do nothing
		}

		
        // Retrieve and set event image
		Bitmap headerBitmap = null;
		if (this.appDelegate.currentDevice.getIsLargeDevice() == true) 
		{
			// Both branches load the same tempImage, which is "" if the config read failed. Only
			// the minimum size differs: 768 x 240 here and 320 x 150 below.
			headerBitmap = this.appDelegate.getImageFromBundle(tempImage);
            
			this.appImageView.setMinimumWidth(768);
			this.appImageView.setMinimumHeight(240);
			Log.i("Notice", "Chose the ipad_splash.png");
		} 
		else 
		{            	
			// loads image:
			headerBitmap = this.appDelegate.getImageFromBundle(tempImage);
	    
			this.appImageView.setMinimumWidth(320);
			this.appImageView.setMinimumHeight(150);
			Log.i("Notice", "Chose the iphone splash.");
		}
		// If rounding or setting fails, the header keeps its layout image and currentApp is not
		// updated.
		try {
			// Save polished image into appImageView
			headerBitmap = this.appDelegate.roundImage(headerBitmap, 10);
	        this.appImageView.setImageBitmap(headerBitmap);
	        
	        // Save polished image into currentApp object
	        this.appDelegate.currentApp.setImage(headerBitmap);
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
       
        // Setup on click handler for the APPIMAGEVIEW
        this.appImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				fadeAppImage();			// fade the top image in
				showInfo();				// display the Info screen
                }
        });		
    }

    // onStart - good place to do data checks
    protected void onStart() {
    	super.onStart();
    	
		// This runs on every start, not only the first, so a pending pAlert shows whenever the
		// screen becomes visible.
		if (appDelegate.pAlert != null) {
			showPAlert();
		}

    	// Set on each start so the delegate tracks whichever screen is in front.
    	appDelegate.currentActivity = this.thisActivityName;
    	
		// If app NOT viewed previously -- show tutorial
		if ( this.appDelegate.contentManager.hasViewedTutorial() != true) {
			this.appDelegate.contentManager.promptForTutorial();
		}
    }
    
	
 
    // onResume - called when the activity will start interacting with the user.  
	public void onResume() 
	{
		super.onResume();
		
        LinearLayout myLay = (LinearLayout) this.findViewById(R.id.layoutMain);
        myLay.invalidate();
        myLay.setBackgroundResource(R.drawable.rounded_corners);
            
        // Skip re-running initGUI when resuming through onNewIntent
        if (this.resumingSingleTop != 1) {this.initGUI();}
        // Reset so the next ordinary resume rebuilds the list.
        this.resumingSingleTop = 0;
	}
	
	
	protected void onNewIntent(Intent intent)
	{
		// Set before onResume runs. For a reused top activity, onNewIntent comes first, so the
		// following onResume sees the flag.
		this.resumingSingleTop = 1;
		super.onNewIntent(intent);
		// Without this, getIntent would still return the intent the activity was created with.
		this.setIntent(intent);
	} 

	protected void onStop(){
		super.onStop();
	}
 
	public void onDestroy() 
	{  
	   super.onDestroy();
	}

	
    // -----------------------------------------------------------------------------------
    // ------------------------- MY CUSTOM METHODS --------------------------------------------
    // -----------------------------------------------------------------------------------
	
    // Initializes the GUI & populates the list with menu items
	public void initGUI()
	{ 
		// The adapter wraps menuItems, so clearing it also empties the list. The loop below then
		// refills it without duplicates.
		menuItemAdapter.clear();
		myListView.invalidate();
	    // With no config, the list stays empty and any progress indicator already showing is left
	    // up.
	    if (this.appDelegate.contentManager.configData != null) 
	    {
			try {
			    JSONArray tempArray = this.appDelegate.contentManager.configData.getJSONArray("BT_items");
			    JSONObject tempObject = tempArray.getJSONObject(0);
			    
			    // Save meta data into the CURRENTAPP object/delegate
			    this.appDelegate.currentApp.setName(tempObject.getString("name"));
			    this.appDelegate.currentApp.setVersion(tempObject.getString("version"));

			    // Get the first item in the BT_screens because it is the BTITEM that describes this screen (it's like the root of our tree)
			    JSONObject tempObject2 = tempObject.getJSONArray("BT_screens").getJSONObject(0);  
			    
			    // Mark this as the current screen... BT_screens is actually acting like an item on this screen.
			    // Save the CURRENTITEM object/delegate
			    SG_item currentItem = new SG_item();
			    currentItem.itemId = tempObject2.getString("itemId");
			    currentItem.itemType = tempObject2.getString("itemType");	    
			    // The adapters read list font colours from currentItem.jsonVars, so this must be
			    // set before the new adapter draws rows.
			    currentItem.jsonVars = tempObject2;
		  	    this.appDelegate.currentItem = currentItem;

			    // Modify the TITLE
			    String tempString = tempObject.getJSONArray("BT_screens").getJSONObject(0).getString("navBarTitleText");            
			    TextView myTitle = (TextView)this.findViewById(R.id.myTitle);
			    myTitle.setText(tempString);
			    	
				   
				// Initializes the GUI and populates the listview with menu items
			    JSONArray items = tempObject.getJSONArray("BT_screens").getJSONObject(0).getJSONArray("childItems"); 	
			    // iterate through the items; since this is the "root" we know that all are top level items     
			    for (int i = 0; i < items.length(); i++) { 
			    	JSONObject item = items.getJSONObject(i);	
			        SG_item sgItem = new SG_item();
			    	sgItem.itemId = item.getString("itemId");
			        sgItem.itemType = item.getString("itemType");	    
			        sgItem.jsonVars = item;
			        this.menuItems.add(sgItem);			        
			    }
			  
		      // Assign the new adapter (creates rows/fills them with data)
		      this.menuItemAdapter = new Adapter_List_Menu_Style_Home(this, R.layout.list_menu_style_home,  menuItems);
		      this.myListView.setAdapter(this.menuItemAdapter);
		      
		      // Set up the listener for the list
		      AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener(){	 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				    			// Save this selection index so it gets repositioned nicely on back transitions
				    			SG_item tempItem = menuItems.get(position);
				    			selectedIndex = position;
				    			
				    			// tempItem is whatever menu item you selected in the list (an SG_item)
				    	        menuTap(tempItem);
           } };    
		      this.myListView.setOnItemClickListener(listener);
		      
		      // Set the selected index of myListView
		      if (selectedIndex > -1) {
		    	  this.myListView.setSelection(selectedIndex);
		      }
		      
	
		      this.hideProgress();
		      
			} catch (Exception e) {
				this.hideProgress();
		        this.showAlert("Data Format Error","There was a problem reading data associated with this app." );
			}
	    }
	 
	}

	public void slideAppImage() {
		// The view moves vertically from one full height above its place (-1.0) to its place (0.0)
		// over 500 ms. The horizontal position is unchanged.
		Animation transAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		transAnim.setDuration(500);

		this.appImageView.startAnimation(transAnim);
	}

	
	public void fadeAppImage() {
		
		// Fades the header from transparent to opaque over 100 ms.
		AlphaAnimation fade = new AlphaAnimation(0.0f, 1.0f);
		fade.setDuration(100);
		this.appImageView.startAnimation(fade);	}
	
	
	// Resets the header image and the list, then downloads the app data again
	public void refresh()
	{        
        // SETUP BACKGROUND IMAGE
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.app_default);
        // polish the bitmap
        bitmap = this.appDelegate.roundImage(bitmap, 10);
        // supply a bitmap to the ImageView
        this.appImageView.setImageBitmap( bitmap );
        this.appDelegate.currentApp.setImage(bitmap);
        
        // Delete the existing DATA before downloading a new version
        this.appDelegate.deleteLocalData();
        
        // Refresh the LIST ADAPTOR
    	menuItemAdapter.clear();
    	myListView.invalidate();
        
        // Refresh the navTitle
        TextView myTitle = (TextView)this.findViewById(R.id.myTitle);
        myTitle.setText("");
        
        // Threads off downloading the application data
        this.showProgress("Downloading...", "This should only take a moment");
        this.downloadAppData();        
	}
	

	public void downloadAppData() 
	{ 
		// An appGuid of one character or fewer skips the download. No handler message follows, so
		// a progress indicator shown by refresh stays up.
		if (appGuid.length() > 1) 
		{ 
			// setup download command
			remoteDataCommand = "getAppJSON";

			// Start to build url string
			String dUrl = this.appDelegate.currentApp.dataUrl + "?command=" + remoteDataCommand;
			dUrl +="&appGuid=" + appGuid;
			dUrl +="&appApiKey=" + appApiKey;
			  
			// Thread off downloadThread
			downloadThread = new DownloadThread();
			downloadThread.setDownloadURL(dUrl);
			// The response text is saved under localFileName.
			downloadThread.setSaveAsFileName(localFileName);
			downloadThread.setDownloadType("text");
			downloadThread.setThreadRunning(true);
			downloadThread.start();

			Log.i("ZZ", this.thisActivityName + ":downloadAppData: " + dUrl);
		}

	} 

	public void showAppPreferences()
	{
		// Places the preferences over the whole content area. The back stack entry lets Back
		// return to this screen.
		getFragmentManager().beginTransaction().replace(android.R.id.content, new PrefsFragment()).addToBackStack(null)
				.commit();
	}


	// The worker to thread download the URL provided
	public class DownloadThread extends Thread
	{          
		boolean threadRunning = false;    
		String downloadURL = "";
		String saveAsFileName = "";
		String downloadType = "";
		
		void setThreadRunning(boolean bool){
			this.threadRunning = bool;
		}
    	 
		void setDownloadURL(String dUrl){
			this.downloadURL = dUrl;
		}
    	 
		void setSaveAsFileName(String saveAsName){
			this.saveAsFileName = saveAsName;
		}
		void setDownloadType(String inputString){
			this.downloadType = inputString;
		}

		@Override
		public void run(){
			// Text
			if (this.downloadType.equals("text")) {
				// JSONData is written here and read by the handler after the message arrives.
				JSONData = appDelegate.downloadText(this.downloadURL);
				appDelegate.saveText(this.saveAsFileName, JSONData);
		    	// Send finished message to handler - the name of the Thread/message does not matter
				downloadAppDataHandler.sendMessage(downloadAppDataHandler.obtainMessage());
		    	// Stop the Thread
		    	this.setThreadRunning(false);
			}
		   
			// image
			if (this.downloadType.equals("image")) {
				appImage = appDelegate.downloadImage(this.downloadURL);	
				appDelegate.saveBitmap(this.saveAsFileName, appImage);				
			 
				// Send finished message to handler - the name of the Thread/message does not matter
				downloadImageHandler.sendMessage(downloadImageHandler.obtainMessage());
				// Stop the Thread
				this.setThreadRunning(false);
			}
			
			// Check for updates
			if (this.downloadType.equals("checkforupdates")) {
				// The update check keeps the response in JSONData for comparison and does not save
				// it to a file.
				JSONData = appDelegate.downloadText(this.downloadURL);
		    	// Send finished message to handler - the name of the Thread/message does not matter
				downloadUpdateHandler.sendMessage(downloadUpdateHandler.obtainMessage());
		    	// Stop the Thread
		    	this.setThreadRunning(false);
			}
		}
	}


	// Re-initializes the GUI once the app data download completes
	Handler downloadAppDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) 
		{
			// Once download is completes re-init the GUI
			initGUI();      
		}
	};	
	

	// This is the handler that displays the downloaded image
	Handler downloadImageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) 
		{		
			// Downloaded app image
	        if (appImage != null) 
	        {
	        	// Set this image so that it is accessible for other objects... like other threads & screens
	        	appDelegate.currentApp.setImage(appImage);
    	
				// Transform the image by clipping rectangle into rounded corners
				appImage = appDelegate.roundImage(appImage, 10);
				
	        	// Apply image to the appImageView 
	            appImageView.setImageBitmap(appImage);

		        // Now setup some animations on this appImageView
				slideAppImage();		// slide the app image from top

	        } else {
	        	showAlert("Download Error","There was a problem downloading an image. Please check your internet connection then try again." );
	        }
		}	
	};

    // Handles the result of the update check and downloads the data again if it changed
	Handler downloadUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) 
		{		
			// Both the stored modifiedUTC and the response must be non-null and longer than 5
			// characters. For example, a 5-character reply such as "error" is ignored and nothing
			// is downloaded.
			String tempModifiedUTC = AppDelegate.currentApp.modifiedUTC;
			Log.i("ZZ",thisActivityName + ":downloadUpdateHandler " + JSONData);
			
			if (tempModifiedUTC == null) {return;}
			if (JSONData == null) {return;}
			if (tempModifiedUTC.length() <= 5) {return;}
			if (JSONData.length() <= 5) {return;}

			// Any difference from the stored value counts as an update. Local data is deleted
			// before the new download starts.
			if (tempModifiedUTC.equals(JSONData) == false) 
			{
			  // Delete the existing DATA (because it may be expired)
		      appDelegate.deleteLocalData();
		      
		      // Threads off downloading the JSON Data
		      showProgress("Downloading...", "Updating application data, this may take a moment.");
		      downloadAppData();	
			} 
		}	
	};

}
