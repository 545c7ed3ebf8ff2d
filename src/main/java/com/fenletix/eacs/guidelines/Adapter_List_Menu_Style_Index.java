/*
 * Builds rows for the index list in the same way as the home adapter, but on a
 * CheckableLinearLayout and with a description line. getView reads the item's "titleText",
 * "iconName" and "descriptionText" from its JSON vars. It resets each recycled property it may
 * set, then fills the icon, the capitalised title, the description, the spacing and the chevron.
 * Icons come only from the bundled AppDelegate.root_iconsFileNames/root_iconsBitmaps lists, so any
 * other icon name leaves the slot empty.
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
import android.widget.TextView;

import java.util.List;

import org.json.JSONException;

public class Adapter_List_Menu_Style_Index extends ArrayAdapter<SG_item> {

    int resource;

    public Adapter_List_Menu_Style_Index(Context context, int resource, List<SG_item> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String titleText = "";
        SG_item menuItem = getItem(position);
        try{titleText = menuItem.getJsonVars().getString("titleText");}catch(JSONException e){}

        CheckableLinearLayout newView;

        if (convertView == null) {
            newView = new CheckableLinearLayout(getContext());
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater li;
            li = (LayoutInflater)getContext().getSystemService(inflater);
            li.inflate(resource,  newView, true);
        } else {
            // Recycled rows are cast to CheckableLinearLayout, so this adapter must only receive
            // views it created itself.
            newView = (CheckableLinearLayout) convertView;
        }

        // load the image
        Bitmap myBitmap = null;
        try{
            int indexOfStaticFile =AppDelegate.root_iconsFileNames.indexOf(menuItem.getJsonVars().getString("iconName") );
            // There is no second lookup here: a name missing from the bundled list leaves myBitmap
            // null and the icon cleared.
            if(indexOfStaticFile >-1){
                myBitmap = AppDelegate.root_iconsBitmaps.get(indexOfStaticFile);
            }
        }catch(JSONException e){}

        ImageView icon = (ImageView)newView.findViewById(R.id.imgIcon);
        // a recycled row first drops the icon and padding of the row it showed before
        icon.setPadding(0,0,0,0);
        icon.setImageDrawable(null);
        if (myBitmap != null )
        {
            // center icons narrower than the default width
            int defaultIconPadding=40;
            // This uses the same centring as the home rows, so a 30 px icon gets (40-30)/2 = 5 px
            // on the left and on the right.
            int myIconPadding = (defaultIconPadding - myBitmap.getWidth())/2;
            if(myIconPadding>0){
                icon.setPadding(myIconPadding,0,myIconPadding,0);
            }
            icon.setImageBitmap(myBitmap);
        }

        // make the title
        TextView myTextView = (TextView)newView.findViewById(R.id.txtTitle);
        TextView myTextViewDescription = (TextView)newView.findViewById(R.id.txtDescription);
        // Only the first character is upper-cased, so "cardiac arrest" becomes "Cardiac arrest".
        // Empty titles skip this step, because substring(0,1) needs at least one character.
        if(titleText.length()>0)
            titleText = titleText.substring(0,1).toUpperCase()+titleText.substring(1,titleText.length());

        // The colour comes from the current screen item, not from this row.
        if ( AppDelegate.currentItem.getJsonVars().has("listTitleFontColor") ){
            try {
                myTextView.setTextColor(Color.parseColor(AppDelegate.currentItem.getJsonVars().getString("listTitleFontColor")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        myTextView.setText(titleText);
        String myDescription = "";
        // A row lacking a description sets an empty string, so it never keeps a recycled row's
        // description text.
        if( menuItem.getJsonVars().has("descriptionText")){
            try{myDescription = menuItem.getJsonVars().getString("descriptionText");}catch(JSONException e){}
        }
        myTextViewDescription.setText(myDescription);
        // if we have a description text line, add some padding and a minimum row height
        if(myDescription.length()>0){
            // These values are pixels. Rows without a description get no padding and no minimum
            // height.
            int indent=10;
            int verticalPadding=3;
            myTextView.setPadding(indent,verticalPadding,indent,verticalPadding);
            int minHeight=50;
            newView.setMinimumHeight(minHeight);
        }else{
            myTextView.setPadding(0,0,0,0);
            // Both branches set padding and minimum height, so a recycled row never keeps the
            // values of the other kind of row.
            newView.setMinimumHeight(0);
        }

        // add chevron
        ImageView myChevron = (ImageView)newView.findViewById(R.id.imgChevron);
        // Capitalising keeps the length the same. Titles of one character or fewer, including the
        // blank filler rows, therefore hide the chevron.
        if(titleText.length()>1){
            myChevron.setImageResource(R.drawable.chevron_1);
            myChevron.setVisibility(View.VISIBLE);
        }else
            myChevron.setVisibility(View.INVISIBLE);

        return newView;
    }
}
