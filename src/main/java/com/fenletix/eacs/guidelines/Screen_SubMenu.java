/*
 * Shows the current screen's submenu as a list, filled from a saved JSON file when one exists or
 * else downloaded in the background. onCreate reads the screen's guid and title and builds the
 * file name and an empty adapter, and onStart chooses between the local file and downloadData.
 * DownloadThread fetches the text into the shared JSONData field, saves it when it is non-empty,
 * then posts an empty message; downloadTextHandler reads JSONData on the main thread and either
 * alerts or calls parseData. parseData turns results.screens into SG_item rows and rebinds the
 * list. The options menu's Refresh button starts the same download again.
 */
package com.fenletix.eacs.guidelines;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Screen_SubMenu extends Act_ActivityBase {
    public DownloadThread downloadThread;
    public ListView myListView;
    public Adapter_List_Menu_Style_1 menuItemAdapter;
    public ArrayList<SG_item> menuItems;
    int selectedIndex;

    /**
     * Created in a field initializer on the activity's thread, so handleMessage runs there and may
     * touch views. The message carries nothing; the result is read from JSONData, which the
     * download thread set before sending. An empty string means nothing arrived, so progress is
     * hidden here because parseData, which normally hides it, is skipped.
     */
    Handler downloadTextHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(JSONData.length() < 1) {
                hideProgress();
                showAlert("Error Downloading", "Please check your internet connection then try again.");
            }else{
                parseData(JSONData);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_global_list);

        thisActivityName = "Screen_SubMenu";
        // Sent as the command parameter of the download URL.
        remoteDataCommand = "subMenuViewController";

        // set up AppDelegate
        appDelegate = (AppDelegate)this.getApplication();

        // Both values go into the request query string built in downloadData.
        appGuid = AppDelegate.currentApp.guid;
        appApiKey = AppDelegate.currentApp.apiKey;

        // set up back button
        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // set up info button
        ImageButton btnInfo = (ImageButton) findViewById(R.id.btnInfo);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showInfo();
            }
        });

        // The guid is read as BT_screen_webView reads it, and the saved copy is named after it.
        screenGuid = AppDelegate.currentItem.getJsonVars().optString("guid", AppDelegate.currentItem.getJsonVars().optString("screenGuid"));
        // For a guid of abc this gives subMenu_abc.txt, the name onStart checks and the download
        // thread writes.
        saveAsFileName = "subMenu_" + screenGuid + ".txt";

        String pageTitle = "";
        // A missing titleText leaves the title empty instead of failing onCreate.
        try {
            pageTitle = AppDelegate.currentItem.getJsonVars().getString("titleText");
        }catch(JSONException e){}

        TextView pageTitleView = (TextView) findViewById(R.id.myTitle);
        pageTitleView.setText(pageTitle);

        // set up list
        myListView = (ListView) findViewById(R.id.myList);
        menuItems = new ArrayList<SG_item>();

        // onResume restores a selection only when this is above -1.
        selectedIndex = -1;  // nothing selected by default

        // The adapter is backed by menuItems; parseData refills that list and then binds a new
        // adapter to it.
        menuItemAdapter = new Adapter_List_Menu_Style_1(this, R.layout.list_menu_style_1, menuItems);
        myListView.setAdapter(menuItemAdapter);
        myListView.setTextFilterEnabled(true);
    }

    /**
     * Runs each time the activity becomes visible, so once a download has been saved, later starts
     * read the file and only the Refresh option fetches again.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Look for a saved copy locally
        if(appDelegate.fileExists(saveAsFileName)) {
            // read local data file instead of downloading
            JSONData = appDelegate.getLocalText(saveAsFileName);
            parseData(JSONData);
        }else{
            downloadData();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // stop thread
        if(downloadThread != null) {
            // Clear the flag, then join. The request cannot be cut short, so each join waits at most
            // 250 ms; a reply that comes later is still shown by the handler.
            boolean retry = true;
            downloadThread.setThreadRunning(false);
            // The loop repeats only when join throws, so an interrupted join is retried until it
            // returns normally.
            while (retry) {
                try {
                    downloadThread.join(250);
                    retry = false;
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        if(selectedIndex>-1 && myListView!=null){
            if (myListView.getAdapter().getCount() >= selectedIndex){
                myListView.setSelection(selectedIndex);
            }
        }
    }

    /**
     * The progress shown here is hidden by parseData, or by the handler when nothing was
     * downloaded. With a dataUrl of U the request is
     * U?appGuid=G&appApiKey=K&screenGuid=S&command=subMenuViewController.
     */
    public void downloadData(){
        showProgress("Loading...", "We'll save this to speed things up for next time.");

        String myCmd = AppDelegate.currentApp.dataUrl + "?appGuid=" + appGuid;
        myCmd = myCmd + "&appApiKey=" + appApiKey;
        myCmd = myCmd + "&screenGuid=" + screenGuid;
        myCmd = myCmd + "&command=" +  remoteDataCommand;

        // run the download thread
        downloadThread = new DownloadThread();
        downloadThread.setDownloadURL(myCmd);
        downloadThread.setSaveAsFileName(saveAsFileName);
        downloadThread.setDownloadType("text");
        downloadThread.setThreadRunning(true);
        downloadThread.start();
    }

    /**
     * Set the URL, file name and type through the setters before start, as downloadData does. The
     * outcome goes back through JSONData and downloadTextHandler rather than a return value.
     */
    public class DownloadThread extends Thread {
        boolean threadRunning = false;
        String downloadURL = "";
        String saveAsFileName = "";
        String downloadType = "";

        void setThreadRunning(boolean run) { threadRunning = run; }
        void setDownloadURL(String url) { downloadURL = url; }
        void setSaveAsFileName(String fileName) { saveAsFileName = fileName; }
        void setDownloadType(String fileType) { downloadType = fileType; } // text, image

        public void run() {
            // download text file
            if(downloadType=="text") {
                // Text that arrived is saved before the message is sent, so the next onStart finds
                // the file and reads it instead of downloading; a failed download saves nothing.
                JSONData = appDelegate.downloadText(downloadURL);
                if(JSONData.length() > 0) appDelegate.saveText(saveAsFileName, JSONData);
                downloadTextHandler.sendMessage(downloadTextHandler.obtainMessage());
                setThreadRunning(false);  // stop thread
            }

            // image type is downloaded and saved as text as well
            if(downloadType=="image") {
                JSONData = appDelegate.downloadText(downloadURL);
                if(JSONData.length() > 0) appDelegate.saveText(saveAsFileName, JSONData);
                downloadTextHandler.sendMessage(downloadTextHandler.obtainMessage());
                setThreadRunning(false);  // stop thread
            }
        }
    }

    /**
     * Expects {"results":{"screens":[...]}} where each screen has itemId, itemNickname and
     * itemType. Malformed JSON or any missing key jumps to the catch, which leaves the list empty
     * because the adapter is cleared first. hideProgress runs after the try on both paths.
     */
    public void parseData(String myJsonData){
        menuItemAdapter.clear();
        myListView.invalidate();

        try {
            JSONObject jsonRootObject = new JSONObject(myJsonData);
            JSONObject jsonObject = jsonRootObject.getJSONObject("results");

            menuItems.clear();

            // get screens array
            JSONArray jsonArray = jsonObject.getJSONArray("screens");

            for(int i=0; i < jsonArray.length(); i++)
            {
                JSONObject json_data = jsonArray.getJSONObject(i);

                SG_item thisItem = new SG_item();
                thisItem.setItemId(json_data.getString("itemId"));
                thisItem.setItemNickname(json_data.getString("itemNickname"));
                thisItem.setItemType(json_data.getString("itemType"));
                // The whole screen object is kept so later code can read any of its other keys.
                thisItem.setJsonVars(json_data);

                // The list was just cleared and i rises by one each pass, so inserting at i keeps
                // the server's order.
                menuItems.add(i, thisItem);
            }

            // The new adapter is backed by the same menuItems list that was just filled.
            menuItemAdapter = new Adapter_List_Menu_Style_1(this, R.layout.list_menu_style_1, menuItems);
            myListView.setAdapter(menuItemAdapter);

            //Setup Events
            AdapterView.OnItemClickListener itemClickListener =    new AdapterView.OnItemClickListener(){
                public void onItemClick(AdapterView<?> parent, View v, int position, long id){ }
            };
            myListView.setOnItemClickListener(itemClickListener);

        }catch(Exception de){
            showAlert("Data Format Error", "There was a problem reading data associated with this app.");
        }
        hideProgress();
    }

    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Builds and shows a new dialog each time the menu is prepared. Refresh downloads again
        // and overwrites the saved file when text arrives.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.menu_refresh);
        dialog.setTitle("Screen Options");

        Button btnRefresh = (Button) dialog.findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();

                downloadData();
            }
        });

        Button buttonCancel = (Button) dialog.findViewById(R.id.btnCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
        return true;
    }
}
