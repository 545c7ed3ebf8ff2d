/*
 * Base activity for the app's screens: it routes a tapped menu item to the screen its type names,
 * downloads linked PDF and Word files on a worker thread, and stores per-product bookmarks in one
 * JSON file. menuTap stores the item in selectedItem and AppDelegate.currentItem before opening a
 * screen, and showCustomURL and showMenuItem read it back from there. Downloads write their
 * results into shared fields, then post to a Handler, which hides the progress box and opens the
 * file or shows an alert. Lifecycle overrides keep appDelegate's current-activity pointer set to
 * the visible subclass and report resume and pause to it.
 */
package com.fenletix.eacs.guidelines;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.fenletix.eacs.guidelines.exception.FenleTixException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Act_ActivityBase extends Activity implements AppDelegate.ApplicationLifecycleCallbacks {
	
	public AppDelegate appDelegate = (AppDelegate)getApplication();
	public String thisActivityName = "Act_ActivityBase";
	public String appGuid = "";
	public String appApiKey = "";
	public String screenGuid = "";

	public ProgressDialog myProgressBox;
	public String myDownloadText;
	public Bitmap myDownlaodImage;
	public AlertDialog myAlert;
	public SG_item selectedItem;
	/**
	 * Relative path handed to appDelegate's documents-dir helpers; the file holds one JSON object
	 * of the form {product: {localFileName: {title, notes, product, screenData}}}.
	 */
	public static final String BOOKMARKS_FILE_NAME = "userInfo/bookmarks.txt";
	
	public String saveBinaryFileName;
	public Bitmap saveImageFileName;
	public String saveAsFileName = "";
	public String remoteDataCommand = "";
	
	public String JSONData = "";
	public boolean binaryDownloadDone;
	
	public void showAlert(String aTitle,String aMessage) {
		try {
		  String theTitle = aTitle;
		  String theMessage = aMessage;
		  if (theTitle == "") {theTitle = "No Alert Title?";}
		  if (theMessage == "") {theMessage = "No alert message?";}
		  myAlert = new AlertDialog.Builder(Act_ActivityBase.this).create();
		  myAlert.setTitle(theTitle);myAlert.setMessage(theMessage);
		  myAlert.setIcon(R.drawable.icon_144);
		  myAlert.setCancelable(false);
		  myAlert.setButton("OK", new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int which) {
				  myAlert.dismiss();
				  } 
		  	}); 
		  myAlert.show();
		} catch (Exception e ) {
			/* just eat it */
		}
	}

	/**
	 * Shows a blocking alert and also copies its title and message into appDelegate.pAlert, so the
	 * no-argument showPAlert can show the same alert again until the user taps OK, which sets
	 * pAlert back to null.
	 */
	public void showPAlert(String aTitle,String aMessage) {
		String theTitle = aTitle;
		String theMessage = aMessage;
		if (theTitle == "") {theTitle = "No Alert Title?";}
		if (theMessage == "") {theMessage = "No alert message?";}
		myAlert = new AlertDialog.Builder(Act_ActivityBase.this).create();
		  myAlert.setTitle(theTitle);myAlert.setMessage(theMessage);
		  myAlert.setIcon(R.drawable.icon_144);
		  myAlert.setCancelable(false);
		  myAlert.setButton("OK", new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int which) {
				  myAlert.dismiss();
				  appDelegate.pAlert = null;
				  } 
		  	}); 
		  myAlert.show();
		  // The map is filled after show(), so it is present while the dialog is on screen, and
		  // the OK handler is its only reset.
		  appDelegate.pAlert = new Hashtable<String,String>();
		  appDelegate.pAlert.put("theTitle", theTitle);
		  appDelegate.pAlert.put("theMessage", theMessage);
		
	}
	
	/**
	 * Shows the alert saved in appDelegate.pAlert again, if there is one; when pAlert is null
	 * nothing happens. The map is rebuilt with the same values so it stays saved until OK is
	 * tapped.
	 */
	public void showPAlert() {
		if (appDelegate.pAlert != null) {
			String theTitle = appDelegate.pAlert.get("theTitle");
			String theMessage = appDelegate.pAlert.get("theMessage");

			myAlert = new AlertDialog.Builder(Act_ActivityBase.this).create();
			  myAlert.setTitle(theTitle);myAlert.setMessage(theMessage);
			  myAlert.setIcon(R.drawable.icon_144);
			  myAlert.setCancelable(false);
			  myAlert.setButton("OK", new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog, int which) {
					  myAlert.dismiss();
					  appDelegate.pAlert = null;
					  } 
			  	}); 
			  myAlert.show();
			  appDelegate.pAlert = new Hashtable<String,String>();
			  appDelegate.pAlert.put("theTitle", theTitle);
			  appDelegate.pAlert.put("theMessage", theMessage);
		}
		
	}
	
	/**
	 * Any earlier box is dismissed first, since myProgressBox holds only one reference and a box
	 * it no longer points to could never be hidden.
	 */
	public void showProgress(String  progressTitle, String progressMessage) {
		this.hideProgress();
		myProgressBox = ProgressDialog.show(this, progressTitle, progressMessage, true);				
	}
	
	public void hideProgress() {
		if (myProgressBox != null) {
		    myProgressBox.dismiss();
		}
	}
	
	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the activity, so these
	 * handlers let MyDownloadThread pass results back to that thread, where dialogs may be
	 * touched.
	 */
	Handler MyDownloadTextHandler = new Handler() 
    {
        @Override
            public void handleMessage(Message msg)
            	{
            	Log.i("ZZ",thisActivityName + ":MyDownloadTextHandler complete...");
            	if ( myDownloadText.length() < 1) {
            		hideProgress();
            		showAlert("Error Downloading Data?","Please check your internet connection then try again.");
            	}            	
            	}
    };

	
    /**
     * Runs after an image download; it reads myDownlaodImage, which the download thread set before
     * posting, and alerts when it is null.
     */
    Handler MyDownloadImageHandler = new Handler() 
    {
        @Override
            public void handleMessage(Message msg)
            	{
            	Log.i("ZZ",thisActivityName + ":MyDownloadImageHandler complete...");
        		hideProgress();
            	if ( myDownlaodImage == null ) {
            		showAlert("Error Downloading Image?","Please check your internet connection then try again.");	
            	}            		
            	}
    };
        
    /**
     * Runs after a "pdf" download: binaryDownloadDone holds the result of
     * downloadAndSaveBinaryFile, and on success the saved file is opened through showPDF.
     */
    Handler MyDownloadPDFHandler = new Handler()  
    {
        @Override
            public void handleMessage(Message msg)
            	{
            	Log.i("ZZ",thisActivityName + ":MyDownloadPDFHandler complete...");
            	hideProgress();
            	if ( !binaryDownloadDone ) {
					showAlert("Error Downloading PDF?","Please check your internet connection then try again. If you're sure you have a good connection, there may be a problem with the server?");            	
            	} else {
            		showPDF(saveBinaryFileName);
            	}    
            	}
    };
    
    /**
     * Same flow as the PDF handler for "doc" downloads, but it opens the file through showMSWord.
     */
    Handler MyDownloadWordHandler = new Handler()  
    {
        @Override
            public void handleMessage(Message msg)
            	{
            	Log.i("ZZ",thisActivityName + ":MyDownloadWordHandler complete...");
            	hideProgress();
            	if ( !binaryDownloadDone ) {
					showAlert("Error Downloading .DOC?","Please check your internet connection then try again. If you're sure you have a good connection, there may be a problem with the server?");            	
            	} else {
            		showMSWord(saveBinaryFileName); // bring up the Word client?
            	}    
            	}
    };
	
    /**
     * activeProduct is set before Act_Home starts so the home screen can read which product to
     * load; the progress box stays up until something calls hideProgress.
     */
    public void loadAppData(String appGuid) {
    	Intent intent = new Intent(this, Act_Home.class );
    	appDelegate.activeProduct = appGuid;
    	showProgress("", "Loading...");
        startActivity(intent);
    }
    
    /**
     * Adds or replaces the bookmark for item under product, keyed by the item's "localFileName"
     * value, then toasts and closes this screen. If parsing, the lookup or the key read throws a
     * JSONException, it toasts the failure and returns without finishing, so the user stays on the
     * screen.
     */
    public void saveBookmark(String product, String title, String notes, SG_item item) {
    	// Makes sure the file and the product's entry exist first, so getJSONObject(product) below
    	// finds an object; that method returns true in every path.
    	if(ensureExistsBookmarkInfoForProduct(product)) {
		JSONObject bookmark = new JSONObject();
		try {
			bookmark.put("title", title);
			bookmark.put("notes", notes);
			bookmark.put("product", product);
			bookmark.put("screenData", item.jsonVars);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String allBookmarksStr = null;
		try {
			allBookmarksStr = appDelegate.readTextFileFromDocumentsDir(BOOKMARKS_FILE_NAME);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
      	
		try {
			
			JSONObject allBookmarksJSON = new JSONObject(allBookmarksStr);
			// put replaces any bookmark already stored under the same localFileName, so saving
			// twice keeps one entry.
			allBookmarksJSON.getJSONObject(product).put(item.jsonVars.getString("localFileName"), bookmark);
			
			appDelegate.saveTextToDocumentsDir(BOOKMARKS_FILE_NAME, allBookmarksJSON.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(appDelegate, "The bookmark was not saved.", Toast.LENGTH_SHORT).show();
			return;
		}
      	
		Toast.makeText(appDelegate, "The bookmark was saved.", Toast.LENGTH_SHORT).show();
		this.finish();
    	}
	}

    /**
     * Creates the user-info area, then either writes a new file holding only {product: {}} or,
     * when the file exists, adds an empty entry for product only when it is missing. An entry
     * already there is left as is and the file is not rewritten.
     */
    public Boolean ensureExistsBookmarkInfoForProduct(String product) {
		appDelegate.createUserInfo();
    	// if the bookmarks file doesn't exist yet, create it with an empty entry for this product
    	if(!appDelegate.doesFileExist(BOOKMARKS_FILE_NAME)){
    		JSONObject initialBookmarksObject = new JSONObject();
    		JSONObject initialProdBookmarkObject = new JSONObject();
    		try {
    			initialBookmarksObject.put(product, initialProdBookmarkObject);
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    		appDelegate.saveTextToDocumentsDir(BOOKMARKS_FILE_NAME, initialBookmarksObject.toString());
    	} else {
    		// read the bookmarks file and see if it has an entry for this product, if not add it
    		String allBookmarksStr = "";
    		try {
    			allBookmarksStr = appDelegate.readTextFileFromDocumentsDir(BOOKMARKS_FILE_NAME);
    		} catch (FileNotFoundException e1) {
    			e1.printStackTrace();
    		}
    		
    		JSONObject allBookmarksJSON = null;
    		try {
    			allBookmarksJSON = new JSONObject(allBookmarksStr);
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    		
    		if(!allBookmarksJSON.has(product)) {
        		JSONObject initialProdBookmarkObject = new JSONObject();
        		try {
        			allBookmarksJSON.put(product, initialProdBookmarkObject);
        		} catch (JSONException e) {
        			e.printStackTrace();
        		}
        		appDelegate.saveTextToDocumentsDir(BOOKMARKS_FILE_NAME, allBookmarksJSON.toString());
    		}
    		
    	}
    	return true;
    }
    
	/**
	 * A null or empty product falls back to appDelegate.activeProduct. JSONObject.remove on a key
	 * that is absent does nothing, so deleting a bookmark that does not exist just rewrites the
	 * file unchanged.
	 */
	public void deleteBookmarkForProduct(String localFileName, String product) {
		if (product == null || product.equals("")) {
			product = appDelegate.activeProduct;
		}
		String allBookmarksStr = null;
		try {
			allBookmarksStr = appDelegate.readTextFileFromDocumentsDir(BOOKMARKS_FILE_NAME);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		JSONObject allBookmarksJSON = null;
		try {
			allBookmarksJSON = new JSONObject(allBookmarksStr);
			allBookmarksJSON.getJSONObject(product).remove(localFileName);
		} catch (JSONException e) {
			e.printStackTrace();
		}			
		appDelegate.saveTextToDocumentsDir(BOOKMARKS_FILE_NAME, allBookmarksJSON.toString());
	}
    
    /**
     * Returns true only when both the product entry and the localFileName entry are objects;
     * getJSONObject throws on a missing key, and the catch leaves exists false.
     */
    public Boolean doesBookmarkExistForProduct(String localFileName, String product) {
    	Boolean exists = false;
		String allBookmarksStr = "";
		try {
			allBookmarksStr = appDelegate.readTextFileFromDocumentsDir(BOOKMARKS_FILE_NAME);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		try {
			JSONObject allBookmarksJSON = new JSONObject(allBookmarksStr);
			if(allBookmarksJSON.getJSONObject(product).getJSONObject(localFileName) != null ) {
				exists = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	return exists;
    }
    
    /**
     * Unlike doesBookmarkExistForProduct, this checks the file and both keys with has() first, so
     * a missing bookmark returns null without an exception; a read or parse error also returns
     * null.
     */
    public JSONObject getBookmarkForProduct(String localFileName, String product) {
    	JSONObject bookmark = null;
    	try {
			if(appDelegate.doesFileExist(BOOKMARKS_FILE_NAME) ) {
				String allBookmarksStr = appDelegate.readTextFileFromDocumentsDir(BOOKMARKS_FILE_NAME);
				JSONObject allBookmarksJSON = new JSONObject(allBookmarksStr);
				if( allBookmarksJSON.has(product) && allBookmarksJSON.getJSONObject(product).has(localFileName)  ) {
					bookmark = allBookmarksJSON.getJSONObject(product).getJSONObject(localFileName);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return bookmark;
    }

    public void showInfo(){
    	Intent intent = new Intent(this, Screen_About.class); 
    	startActivity(intent);	
    }
    
    public void showIndex(){
    	Intent intent = new Intent(this, BT_screen_index.class);
    	startActivity(intent);
    }
    
    public void showSearch(){
    	Intent intent = new Intent(this, BT_screen_search.class);
    	startActivity(intent);
    }
    
    public void showTutorial(){
    	Intent intent = new Intent(this, Slide.class);
    	startActivity(intent);
    }
    
    public void showWhatsNew(){
    	Intent intent = new Intent(this, BT_screen_whatsNew.class);
    	startActivity(intent);
    }
    
    public void showFeedback(){
    	Intent intent = new Intent(this, BT_screen_feedback.class);
    	startActivity(intent);
    }
    
    public void showFeedbackWithMessage(String message){
    	Intent intent = new Intent(this, BT_screen_feedback.class);
    	intent.putExtra("prepMessage", message);
    	startActivity(intent);
    }
    
    /**
     * Looks up the calculator screen by its local file name; when no screen matches, nothing
     * happens.
     */
    public void showCalculator(){
    	SG_item item = appDelegate.getScreenWithLocalFileName("eacs_calculators.html");
    	if(item != null){
    		this.menuTap(item);
    	}
    	
    	
    }
    
    public void showAbbreviations(){
    	SG_item item = appDelegate.getScreenWithLocalFileName("abbreviations.html");
    	if(item != null){
    		this.menuTap(item);
    	}
    }
    
    /**
     * A FenleTixException from the nickname lookup becomes error dialog 404 carrying the exception
     * title; a null result opens nothing.
     */
    public void showHelp(){
    	try {
    		SG_item item = appDelegate.getScreenWithNickname("help");
    		if(item != null) {
    			this.menuTap(item);
    		}
    	}catch(FenleTixException e) {
        	Act_ActivityBase.this.showErrorDialog(404, "The page was not loaded because of an error" +
        			" with determining which page to load." + "\n" + e.getTitle() + 
        			"\nProblem occurred within Act_ActivityBase.showHelp");
    	}

    	
    }
    
    public void showBookmarks(){
    	Intent intent = new Intent(this, BT_screen_manageBookmarks.class);
    	startActivity(intent);
    }
    
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP makes an Act_Home already in the task come to the front, with the
	 * activities above it removed, instead of a new copy being stacked.
	 */
	public void goHome() {
		 try {
	        Intent i = new Intent(getBaseContext(), Act_Home.class);
	        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(i);
			 } catch (Exception e) {
				 e.printStackTrace();
		     }
	}

    /**
     * Sends the item to the screen its type string names. The item is stored first because the
     * opened screens, showCustomURL and showMenuItem read it from selectedItem or
     * AppDelegate.currentItem. The first chain picks at most one branch; the webView, video and
     * BT_menuItem checks after it are separate ifs.
     */
    public void menuTap(SG_item tappedItem) {
		this.selectedItem = tappedItem;
		AppDelegate.currentItem = tappedItem;
		if (tappedItem.getItemType().equals("screen_submenu")) {
			this.showSubMenu();
		} else if (tappedItem.getItemType().equals("screen_url")) {
			this.showCustomURL();
		} else if (tappedItem.getItemType().equals("screen_customText")) {
			this.showCustomText();
		} else if (tappedItem.getItemType().equals("screen_customHTML")) { 
			this.showCustomHTML();
		} else if (tappedItem.getItemType().equals("screen_customHtml")) { 
			this.showCustomHTML();	
		} else if (tappedItem.getItemType().equals("BT_screen_menuList")) {
			this.showMenuList();
		} else if (tappedItem.getItemType().equals("SanfordTutorialViewController")) { 
			this.showTutorial();
		} else if (tappedItem.getItemType().equals("SanfordWhatsNewViewController")) { 
			this.showWhatsNew();
		}
        
		// A webView item with "singleLaunch" equal to the string "1" opens
		// BT_screen_singleInstance; a missing key or any other value opens the normal web view.
		if (tappedItem.itemType.equals("BT_screen_webView")) {
			boolean singleLaunch = false;
			try {
				if(tappedItem.jsonVars.has("singleLaunch") && tappedItem.jsonVars.getString("singleLaunch").equals("1")) {
					singleLaunch = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(singleLaunch) {
				this.showSingleInstance();
			}else {
				this.showWebView();
			}
		}

		if (tappedItem.itemType.equals("screen_video")) {this.playVideo();}
		if (tappedItem.itemType.equals("BT_menuItem")) {this.showMenuItem();}
    }
    
    public void showWebView() {
    	Intent intent = new Intent(this, BT_screen_webView.class);
    	startActivity(intent);
    }
    public void showSingleInstance() {
    	Intent intent = new Intent(this, BT_screen_singleInstance.class);
    	startActivity(intent);
    }
    public void showMenuList() {
    	Intent i = new Intent(this, BT_screen_menuList.class);
    	startActivity(i);
    }
    
    public void showAppGroupList() {
    	showAlert("App Group List", "App Group List not supported on Android");
    }
    
    public void showCustomText() {
    	Intent i = new Intent(this, Screen_CustomText.class);
    	startActivity(i);
    	
    }
    
    public void showCustomURL() {
    	
    	try {
	    	JSONObject obj = selectedItem.jsonVars;
			
			// jsonVars is copied by serializing and parsing it, so the lookups below work on a
			// separate object.
			String objStr = obj.toString();	
			JSONObject obj2 = new JSONObject(objStr);
			
			String urlString = obj2.getString("url");
			
			// The cache name comes from "screenGuid", falling back to "guid", then to "itemId", so
			// two documents never share one cached name.
			String guid = "";
			try {
				guid = obj2.getString("screenGuid");
			} catch (Exception e) {
				// boom? just eat it
			}
			try {
				if(guid.length() < 1){
					guid = obj2.getString("guid"); // try again?
				}
			} catch (Exception e) {
				// boom? just eat it
			}
			if(guid.length() < 1){
				guid = obj2.optString("itemId");
			}
	
			// YouTube links open through ACTION_VIEW, everything else in Screen_CustomURL
			boolean launchExternalBrowser = true;
			// The whole JSON text is searched too, so a "youTubeVideo" key or value anywhere in
			// the item counts even when the URL does not say youtube.com.
			if ( (objStr.contains("youTubeVideo")) || ( urlString.contains("youtube.com") ) ) {
				launchExternalBrowser = false;
			} 
			
			boolean handledScreenLaunch = false;
			// A plain substring test, so ".pdf" anywhere in the URL, query string included, makes
			// it a PDF download.
			if ( (urlString.contains(".pdf")) || (urlString.contains(".PDF")) ) {
				handledScreenLaunch = true;
				saveBinaryFileName = guid + ".pdf";
				
				if ( appDelegate.fileExists(saveBinaryFileName) ) {
					showPDF(saveBinaryFileName);
				} else {
					showProgress("Downloading .PDF Doc", "Downloads are saved for faster viewing next time. \n\nWi-Fi is recommended for large downloads.");
			        // The setters must run before start(); the thread reads its own fields in
			        // run(), and start() makes the writes made here visible to it.
			        myDownloadThread = new MyDownloadThread();
					myDownloadThread.setDownloadURL(urlString);
			        myDownloadThread.setSaveAsFileName(saveBinaryFileName);
			        myDownloadThread.setDownloadType("pdf");
					myDownloadThread.setThreadRunning(true);
					myDownloadThread.start();
				}
			} 
			if ( (urlString.contains(".doc")) || (urlString.contains(".DOC")) ) {
				handledScreenLaunch = true;
				saveBinaryFileName = guid + ".doc";
				
				if ( appDelegate.fileExists(saveBinaryFileName) ) {
					showMSWord(saveBinaryFileName);
				} else {
					showProgress("Downloading Word .DOC", "Downloads are saved for faster viewing next time. \n\nWi-Fi is recommended for large downloads.");
			        myDownloadThread = new MyDownloadThread();
					myDownloadThread.setDownloadURL(urlString);
			        myDownloadThread.setSaveAsFileName(saveBinaryFileName);
			        myDownloadThread.setDownloadType("doc");
					myDownloadThread.setThreadRunning(true);
					myDownloadThread.start();
				}
			}
			
			// Screen_CustomURL opens only when the URL is neither a document nor a YouTube link.
			if (launchExternalBrowser){
				if(!handledScreenLaunch){
					Intent intent = new Intent(this, Screen_CustomURL.class);
					startActivity(intent);
				}
			}
			
			// Documents are already handled, so a YouTube URL that also names a .pdf or .doc is
			// downloaded and not sent to ACTION_VIEW.
			if (! (handledScreenLaunch) ) {
				if ( ! (launchExternalBrowser) ) {		
					startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(urlString)));
				}
			}

    	} catch (Exception e) {
    		this.showAlert("Error Processing", "There was a problem determining what screen to show?" + e.toString());
    	}
	}
   
    /**
     * Holds the latest download thread; each new download replaces the reference, and the earlier
     * thread keeps running on its own.
     */
    public MyDownloadThread myDownloadThread;
    /**
     * Runs one download away from the UI thread. Each branch stores its result in a field of the
     * activity, then posts an empty message to the matching handler, which reads that field on the
     * activity's thread. The save name must include the extension the viewer looks for, because
     * showPDF and showMSWord reopen it by that exact name.
     */
    public class MyDownloadThread extends Thread {
		 boolean threadRunning = false;
		 String downloadURL = "";
		 String saveAsFileName = "";
		 String downloadType = ""; // text, image, pdf, word, doc
		
		 void setThreadRunning(boolean isRunning) {
			 this.threadRunning = isRunning;
		 }
		void setDownloadURL(String urlToUse) {
			this.downloadURL = urlToUse;
		}
		void setSaveAsFileName(String saveAsFileName) {
			this.saveAsFileName = saveAsFileName;
		}
		void setDownloadType(String downloadType) {
			this.downloadType = downloadType;
		}
		@Override
		public void run() {
			if (this.downloadType == "text") {
			  	myDownloadText = appDelegate.downloadText(this.downloadURL);
			  	appDelegate.saveText(this.saveAsFileName, myDownloadText);
		    	MyDownloadTextHandler.sendMessage(MyDownloadTextHandler.obtainMessage());
			  	setThreadRunning(false);
			}
			if (this.downloadType == "image") {
				myDownlaodImage = appDelegate.downloadImage(this.downloadURL);
				appDelegate.saveBitmap(this.saveAsFileName, myDownlaodImage);
				MyDownloadImageHandler.sendMessage(MyDownloadImageHandler.obtainMessage());
			 	setThreadRunning(false);
			}
			// "pdf" and "word" both post to the PDF handler; "doc" posts to the Word handler
			// below.
			if ( (this.downloadType == "pdf") || (this.downloadType == "word") ) {
				
				binaryDownloadDone = appDelegate.downloadAndSaveBinaryFile(this.downloadURL, this.saveAsFileName);
				MyDownloadPDFHandler.sendMessage(MyDownloadPDFHandler.obtainMessage());
			 	setThreadRunning(false);
			}
			if (this.downloadType == "doc") {
				binaryDownloadDone = appDelegate.downloadAndSaveBinaryFile(this.downloadURL, this.saveAsFileName);
				MyDownloadWordHandler.sendMessage(MyDownloadWordHandler.obtainMessage());
			 	setThreadRunning(false);
			}
		 }
	}
    
    public void showCustomHTML() {
    	Intent i = new Intent(this, Screen_CustomHTML.class);
    	startActivity(i);
    }
    
    /**
     * Follows a menu item that points at another screen. The "loadScreenWithItemId" key takes
     * priority; "loadScreenWithNickname" is read only when that key is absent. So an item whose
     * itemId is "" opens nothing even if it has a nickname.
     */
    public void showMenuItem() {
	
    	String loadScreenWithNickname = "";
    	String loadScreenWithItemId = "";
    	try {
    		loadScreenWithItemId = AppDelegate.currentItem.getJsonVars().getString("loadScreenWithItemId");
    	} catch (JSONException e) {
    		try {
    			loadScreenWithNickname = AppDelegate.currentItem.getJsonVars().getString("loadScreenWithNickname");
    		} catch (JSONException e2) {
    			// do nothing
    		}
    	}
    	
    	if(!loadScreenWithItemId.equals("")) {
    		// A lookup that finds no screen returns null here and the tap is dropped without a
    		// message.
    		SG_item item = appDelegate.getScreenWithItemId(loadScreenWithItemId);
    		if(item != null){
    			this.menuTap(item);
    		}
    	}else if (!loadScreenWithNickname.equals("")) {
    		
    		try {
        		SG_item item = appDelegate.getScreenWithNickname(loadScreenWithNickname);
        		if(item != null){
        			this.menuTap(item);
        		}
        	} catch(FenleTixException e) {
				// Reported like showHelp, as error 404 with the exception title and the method
				// name.
				Act_ActivityBase.this.showErrorDialog(404, 
						"The page was not loaded because of an error with determining which page to load." + "\n" + e.getTitle() + "\nProblem occurred within Act_ActivityBase.showMenuItem");
			}
    	}
    	
    }
    
    public void showSubMenu() {
    	Intent i = new Intent(this, Screen_SubMenu.class);
    	startActivity(i);
    }
    
    public void playVideo(){
    	Intent i = new Intent(this, Screen_Video.class);
    	startActivity(i);
    }
    
    public void playAudio(){
    	showAlert("Audio", "Audio screen under construction");
    }
    
    /**
     * Returns true when at least one activity answers a bare Intent with this action and no data,
     * using MATCH_DEFAULT_ONLY as startActivity does.
     */
    public static boolean isIntentAvailable(Context context, String action) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo.size() > 0) {
            return true;
        }
        return false;
     }
    
    /**
     * Shows an OK/REPORT dialog titled, for example, "SG Error (404 )" for errorNo 404. REPORT
     * passes the title and message to the feedback screen as "prepMessage".
     */
    public void showErrorDialog(int errorNo, String errorMessage) {
		 final AlertDialog alert = new AlertDialog.Builder(this).create();
		 
		 final String e = errorMessage;
		 final String title = "SG Error (" + Integer.toString(errorNo) + " )";
		 
		 alert.setTitle(title); 
		 alert.setMessage(e);  
		
		 alert.setButton(DialogInterface.BUTTON_NEUTRAL,"OK", new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) { alert.dismiss();}
		 }); 
		 
		 alert.setButton(DialogInterface.BUTTON_POSITIVE,"REPORT", new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {
				 alert.dismiss();
				 showFeedbackWithMessage(title+"\n"+e);
			 }
		 });
		 alert.show();   
	 }
    
    /**
     * Opens a downloaded PDF from the app's data dir plus "/files/". It needs
     * appDelegate.fileExists to report the name and an installed app that handles application/pdf.
     * A missing viewer and a thrown exception both show the "not supported" text.
     */
    public void showPDF(String saveBinaryFileName) {
    	
		//Then if the pdf exists show it
		if ( appDelegate.fileExists(saveBinaryFileName) ) {
			try {
				PackageManager packageManager = getPackageManager();
				ApplicationInfo appInfo = packageManager.getApplicationInfo(getPackageName(), 0);
				File file = new File(appInfo.dataDir+"/files/"+saveBinaryFileName);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setType("application/pdf");
					List<ResolveInfo> list = packageManager.queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
					// Both tests must pass: list size 0 means no viewer is installed, and isFile
					// guards against the path being missing or a directory even after fileExists
					// succeeded.
					if ((list.size() > 0) && (file.isFile())) {
						Intent pdfIntent = new Intent();
						pdfIntent.setAction(Intent.ACTION_VIEW);
						pdfIntent.setDataAndType(Uri.fromFile(file), "application/pdf");
						pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(pdfIntent);
					} else {
					        // Show 'not-found' error message
							showAlert(".PDF Not Supported", "Your device does not support reading .PDF files");
					}
			} catch (Exception e) {
				showAlert("Error Opening .PDF", "Your device does not support reading .PDF files");
			}
		} else {
			showAlert("Error Saving .PDF?","An error occured while trying to save the document? Please check your internet connection then try again.");
		}
		    	
    }
    
    /**
     * Same steps as showPDF, with MIME type application/msword and Word-specific alerts.
     */
    public void showMSWord(String saveBinaryFileName) {
    	
		//Then if the document exists show it
    	Log.i("ZZ",thisActivityName + ":showMSWord: " + saveBinaryFileName);
		if ( appDelegate.fileExists(saveBinaryFileName) ) {
			try {
				PackageManager packageManager = getPackageManager();
				ApplicationInfo appInfo = packageManager.getApplicationInfo(getPackageName(), 0);
				File file = new File(appInfo.dataDir+"/files/"+saveBinaryFileName);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setType("application/msword");
					List<ResolveInfo> list = packageManager.queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
					
					if ( (list.size() > 0) && (file.isFile()) ) {
						Intent docIntent = new Intent();
						docIntent.setAction(android.content.Intent.ACTION_VIEW);
						docIntent.setDataAndType(Uri.fromFile(file), "application/msword");
						docIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(docIntent);
					} else {
					// Show 'not-found' error message
					showAlert(".DOC Not Supported", "Your device does not support reading Microsoft .DOC files");
					}
			} catch (Exception e) {
				showAlert("Error Opening .DOC", "Your device does not support reading Microsoft .DOC files");
			}
		} else {
			showAlert("Error Saving .DOC?","An error occured while trying to save the document? Please check your internet connection then try again.");
		}
		    	
    }

    @Override
    protected void onStart()
     {
         super.onStart();
         // Registered at start so appDelegate can reach whichever screen is now in front.
         appDelegate.setCurrentActivity(this);
     }
     
    /**
     * hasStarted skips the first onResume, which follows onCreate, so appDelegate.onActivityResume
     * is told only about returns to this screen.
     */
    private boolean hasStarted = false; // we don't want to handle onResume method at first time
    private boolean mEACSActivityOpened = false;

	@Override
    protected void onResume()
     {
         super.onResume();
         if (hasStarted==true && getApplication() instanceof AppDelegate) {
            ((AppDelegate)getApplication()).onActivityResume(this);
            // The flag is cleared once the screen is back in front, so it only describes the
            // launch made since the last resume.
            mEACSActivityOpened = false;
        }
         else
             hasStarted = true;
         appDelegate.setCurrentActivity(this);
     }
     
    @Override
    protected void onPause()
     {
         // The pointer is cleared before the pause is reported, so code run by onActivityPause
         // sees no current activity for this screen.
         clearReferences();
         super.onPause();
         // A finishing activity is not reported as paused; only a screen that may come back
         // counts.
         if (!isFinishing() && getApplication() instanceof AppDelegate)
             ((AppDelegate)getApplication()).onActivityPause(this);
     }
     
    @Override
    protected void onDestroy()
     {
         clearReferences();
         super.onDestroy();
     }
     
    //If Current Class is the same as currentActivity 
    //(Same: user's last tracking screen) then clear it.
    private void clearReferences()
     {
         Activity currActivity = appDelegate.getCurrentActivity();
         // Only clears the pointer when it still refers to this instance; a newer screen that
         // registered in its own onStart keeps its entry.
         if (currActivity!=null && currActivity.equals(this))
             appDelegate.setCurrentActivity(null);
     }
     
    /**
     * Every launch from this class and its subclasses, menuTap targets included, passes through
     * here so the EACS flag matches the most recent intent.
     */
    @Override
    public void startActivity(Intent intent)
     {
         checkIfEACSActivity(intent);
         super.startActivity(intent);
     }
     
    @Override
    public void startActivityForResult(Intent intent, int requestCode)
     {
         checkIfEACSActivity(intent);
         super.startActivityForResult(intent, requestCode);
     }
     
    //Records whether the started intent targets a component in the com.fenletix.eacs package
    private void checkIfEACSActivity(Intent intent)
     {
         ComponentName comp = intent.getComponent();
         // The flag is reset on every call. Intents with no component, such as ACTION_VIEW for
         // YouTube, PDF or DOC files, leave it false. Only an exact package match of
         // "com.fenletix.eacs" sets it.
         mEACSActivityOpened=false;
         if (comp!=null && comp.getPackageName()!=null && comp.getPackageName().equals("com.fenletix.eacs"))
                mEACSActivityOpened=true;
     }
     
     public boolean isEACSActivityOpened()
     {
         return mEACSActivityOpened;
     }
     
    //Is application in background?  
     public boolean isApplicationInBackground()
     {
         // The cast assumes the Application object is an AppDelegate; unlike onResume and onPause,
         // there is no instanceof check here.
         return ((AppDelegate)getApplication()).isApplicationInBackground();
     }
    
    /**
     * The settings item gets a Preferences intent, which onOptionsItemSelected starts when that
     * item is chosen.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.options_menu, menu);
		Intent intent = new Intent(this, Preferences.class);
		MenuItem item = menu.findItem(R.id.settings_option_item);
		item.setIntent(intent);/// set the intent to launch the settings page
		return true;
	}
    
    public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return true;
	}
    
    /**
     * Returns true for every item, so other menu items are reported handled even though only
     * settings does anything.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
    	case R.id.settings_option_item:
    		startActivity(item.getIntent());
    	}
    	return true;
    }
    
    /**
     * Only logs; setIntent is not called, so getIntent() still returns the intent that first
     * started this activity.
     */
    @Override
    protected void onNewIntent(Intent intent)
     {
         Log.i("ZZ", ":onNewIntent" );
     }
     
    @Override
     public boolean onSearchRequested() {
         startActivity(new Intent(this, BT_screen_index.class));
         return true;
     }
    
    /** Application has been Paused */
    @Override
    public void onApplicationPause() 
    {
            Log.i("notice", "The whole application was sent to the background.");
    }
    
    /** Application has been Resumed */
    @Override
    public void onApplicationResume()
    {
            Log.i("notice", "The whole application was resumed from the background.");
    }
	
    

}
