/*
 * Loads the app's JSON configuration and index from two bundled asset files into public fields. It
 * also drives startup navigation to the home, what's-new and tutorial screens, each started from
 * the application context. A tutorial flag kept in private shared preferences records whether the
 * prompt has been answered. promptForTutorial sets that flag through the delegate's contentManager
 * and then opens the chosen screen. The Context given to the constructor must be the AppDelegate,
 * because every asset, preference and activity call goes through that cast.
 */
package com.fenletix.eacs.guidelines;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class SG_ContentManager {
    private Context context;
    /**
     * Same object as context, cast once; the constructor throws ClassCastException if the context
     * is not an AppDelegate.
     */
    private AppDelegate appDelegate;
    private String configDataFilename;
    private String indexConfigDataFilename;
    private Boolean productUpdatesOnServerDateArrival;


    /**
     * Holds the BT_appConfig object from the config file; stays null until loadAppContent gets
     * that far.
     */
    public JSONObject configData;
    /**
     * The BT_index array from the index file; it is assigned before configData, so a config file
     * lacking BT_appConfig still leaves this set.
     */
    public JSONArray indexConfigData;

    public SG_ContentManager(Context context){
        this.context = context;
        this.appDelegate = (AppDelegate) context;
        this.configDataFilename = "BT_config.txt";
        this.indexConfigDataFilename = "SGIndex.txt";
    }

    /**
     * Startup entry point that only loads content; no screen is shown here.
     */
    public void launchApp(){
        this.loadAppContent();
    }

    public void loadAppContent(){

        try {
            String tempString;
            // Load JSON data from BT_config.txt
            InputStream cStream = this.appDelegate.getAssets().open(this.configDataFilename);
            try {
                // Sizes the buffer from available() and reads until end of stream; the text is
                // decoded with the platform default charset.
                byte[] buffer = new byte[cStream.available()];
                while (cStream.read(buffer) != -1);
                tempString = new String(buffer);

            } catch (OutOfMemoryError e) {
                // If that allocation fails, requests a collection and reads again into a fixed
                // 1024-byte buffer, which tempString is then built from.
                System.gc();
                byte[] buffer = new byte[1024];
                while (cStream.read(buffer) != -1);
                tempString = new String(buffer);
            }

            cStream.close();
            // A parse error here jumps to the catch before the index file is opened, so both
            // fields keep whatever they held before.
            JSONObject jsonObject=new JSONObject(tempString);



            // Load JSON data from production index file
            InputStream iStream = this.appDelegate.getAssets().open(this.indexConfigDataFilename);
            try {
                byte[] buffer = new byte[iStream.available()];
                while (iStream.read(buffer) != -1);
                tempString = new String(buffer);

            } catch (OutOfMemoryError e) {
                System.gc();
                byte[] buffer = new byte[1024];
                while (iStream.read(buffer) != -1);
                tempString = new String(buffer);
            }
            iStream.close();
            JSONObject indexData = new JSONObject(tempString);
            // Throws if BT_index is missing or not an array, which also skips the configData
            // assignment.
            this.indexConfigData = indexData.getJSONArray("BT_index");


            // Assign jsonObject to configData
            this.configData = jsonObject.getJSONObject("BT_appConfig");
        }
        catch (Exception e) {
            // Any IO or JSON failure is only printed; callers get no signal beyond the fields
            // keeping their previous values.
            e.printStackTrace();

        }

    }

    /**
     * Returns false unconditionally, so getCurrentVersion takes its null branch every time.
     */
    public Boolean shouldLoadFromMockBundle(){
        return false;
    }

    /**
     * True only when both asset files are present in the bundle; it does not check that they
     * parse.
     */
    public Boolean hasConfigFiles(){
        return (this.appDelegate.doesFileExistInBundle(this.configDataFilename) && this.appDelegate.doesFileExistInBundle(this.indexConfigDataFilename));
    }

    public String getCurrentVersion(){
        if (this.shouldLoadFromMockBundle()){
            return this.appDelegate.readTextFileFromBundle("currentVersion.txt");
        }
        else{
            return null;
        }
    }

    public void showHomeScreen(){

        try {
            Intent intent = new Intent(this.appDelegate.getApplicationContext(), Act_Home.class);
            // CLEAR_TOP finishes activities above an existing home activity in the task instead of
            // stacking another; NEW_TASK is required because the start comes from the application
            // context, not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.appDelegate.getApplicationContext().startActivity(intent);
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    public void showWhatsNewScreen(){

        try {
            Intent intent = new Intent(this.appDelegate.getApplicationContext(), BT_screen_whatsNew.class);
            // Unlike the home screen there is no CLEAR_TOP, so activities already in the task are
            // kept.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.appDelegate.getApplicationContext().startActivity(intent);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public void showTutorialScreen(){

        try {
            Intent intent = new Intent(this.appDelegate.getApplicationContext(), Slide.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.appDelegate.getApplicationContext().startActivity(intent);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public Boolean hasViewedTutorial(){
        SharedPreferences sharedPref;
        // Reads from the private user-state preferences file; defaults to false when the flag was
        // never written.
        sharedPref = this.appDelegate.getSharedPreferences(Consts.kUserStatePreferences,Context.MODE_PRIVATE);
        return sharedPref.getBoolean(Consts.kUserHasViewedTutorial,false);
    }

    public void setHasViewedTutorial(Boolean hasViewedTutorialBoolean){
        SharedPreferences sharedPref;
        sharedPref = this.appDelegate.getSharedPreferences(Consts.kUserStatePreferences,Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedEdit = sharedPref.edit();
        sharedEdit.putBoolean(Consts.kUserHasViewedTutorial, hasViewedTutorialBoolean);
        // apply() commits to memory at once and writes to disk in the background, so a following
        // hasViewedTutorial already sees the new value.
        sharedEdit.apply();
    }

    public void promptForTutorial(){
        // Build the primary modal
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // All three buttons set the flag, so the prompt counts as answered whichever is
                // chosen; only the positive and neutral buttons navigate.
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        // Show Tutorial button clicked -- go to tutorial screen
                        appDelegate.contentManager.setHasViewedTutorial(true);
                        appDelegate.contentManager.showTutorialScreen();
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        // What's New button clicked -- go to whatsnew screen
                        appDelegate.contentManager.setHasViewedTutorial(true);
                        appDelegate.contentManager.showWhatsNewScreen();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        // Dismiss button clicked -- close modal permanently
                        appDelegate.contentManager.setHasViewedTutorial(true);
                        break;
                }
            }
        };

        // Configure and show the primary modal
        if(this.appDelegate.getCurrentActivity() !=null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.appDelegate.getCurrentActivity());
            builder.setMessage("You may be interested in the following:").setPositiveButton("Show Tutorial", dialogClickListener)
                    .setNegativeButton("Dismiss", dialogClickListener).setNeutralButton("What's New", dialogClickListener).show();
        }else{
            Log.e("SG_ContentManager", "The current activity is NULL.");
        }
    }

}
