/*
 * Supplies the rows of a home-style menu list: getView takes an SG_item's JSON vars and fills an
 * inflated or recycled row with its title, icon and chevron, then returns it to the ListView.
 * Icons come from the bundled lists AppDelegate.root_iconsFileNames/root_iconsBitmaps, or else
 * from the active bundle through the application's AppDelegate. The title colour is read from
 * AppDelegate.currentItem, the screen's item rather than the row's, so every row shares it.
 */
package com.fenletix.eacs.guidelines;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.json.JSONException;

public class Adapter_List_Menu_Style_Home extends ArrayAdapter<SG_item> {

    /**
     * Layout id that getView inflates itself for each new row, instead of using ArrayAdapter's
     * default view.
     */
    int resource;

    public Adapter_List_Menu_Style_Home(Context context, int resource, List<SG_item> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String titleText = "";
        SG_item menuItem = getItem(position);
        // A row without "titleText" keeps the empty string, so it shows a blank title and, further
        // down, gets no chevron.
        try{titleText = menuItem.getJsonVars().getString("titleText");}catch(JSONException e){}

        LinearLayout newView;

        if (convertView == null) {
            newView = new LinearLayout(getContext());
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater li;
            li = (LayoutInflater)getContext().getSystemService(inflater);
            // The layout is attached inside a fresh LinearLayout, so the returned row is always a
            // LinearLayout. The cast in the else branch relies on the ListView recycling only rows
            // made here.
            li.inflate(resource,  newView, true);
        } else {
            newView = (LinearLayout) convertView;
        }

        // load the image: bundled icons first, otherwise from the active bundle
        Bitmap myBitmap = null;
        try{
            int indexOfStaticFile =AppDelegate.root_iconsFileNames.indexOf(menuItem.getJsonVars().getString("iconName") );
                if(indexOfStaticFile >-1){
                    myBitmap = AppDelegate.root_iconsBitmaps.get(indexOfStaticFile);
                }else{
                    AppDelegate theApp=(AppDelegate)super.getContext().getApplicationContext();
                    myBitmap =theApp.getImageFromActiveMockBundle ( menuItem.getJsonVars().getString("iconName") );
                }
        }catch(JSONException e ){}

        ImageView icon = (ImageView)newView.findViewById(R.id.imgIconHome);
        // a recycled row first drops the icon and padding of the row it showed before
        icon.setPadding(0,0,0,0);
        icon.setImageDrawable(null);
        if (myBitmap != null )
        {
            // center icons narrower than the default width
            int defaultIconPadding=40;
            // Example: a 24 px wide bitmap gives (40-24)/2 = 8 px on each side. A bitmap 40 px or
            // wider gives 0 or less, so no padding is set.
            int myIconPadding = (defaultIconPadding - myBitmap.getWidth())/2;
            if(myIconPadding>0){
                icon.setPadding(myIconPadding,0,myIconPadding,0);
            }
            icon.setImageBitmap(myBitmap);
        }

        // make the title
        TextView myTextView = (TextView)newView.findViewById(R.id.txtTitleHome);
        if ( AppDelegate.currentItem.getJsonVars().has("listTitleFontColor") ){
            try {
                myTextView.setTextColor(Color.parseColor(AppDelegate.currentItem.getJsonVars().getString("listTitleFontColor")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        myTextView.setText(titleText);

        // add chevron
        ImageView myChevron = (ImageView)newView.findViewById(R.id.imgChevronHome);
        // Titles of one character or fewer get no chevron.
        if(titleText.length()>1)
            myChevron.setImageResource(R.drawable.chevron_1);
        else
            myChevron.setImageDrawable(null);

        return newView;
    }
}
