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

/**
 * Row adapter for SG_item. It shows "titleText", optional "descriptionText", an icon found by
 * "iconName", and a chevron.
 */
public class Adapter_List_Menu_Style_1 extends ArrayAdapter<SG_item>
{
	int resource; 

	public Adapter_List_Menu_Style_1(Context context, int resource, List<SG_item> items) 
	{
		super(context, resource, items);
		this.resource = resource;
	}

	@Override 
	public View getView(int position, View convertView, ViewGroup parent) { 
		
		// Coerce the convertView which is possibly null, then insert the TextView
		//      generated from the JSON within the Item object.
		CheckableRelativeLayout newView;
		SG_item item;
		String topText = "";
		
		// Get the array
		item = super.getItem(position);
	
		// Populate parts of the array into easier variables
		try 
		{
			// A missing "titleText" leaves the title empty, which also hides the chevron.
			topText = item.getJsonVars().getString("titleText");
		} catch (JSONException e)
		{ 
			// do nothing
		}

		// Inflate the view (if necessary) or pull the previously converted view to edit
		if (convertView == null) 
		{
			newView = new CheckableRelativeLayout(getContext());
			LayoutInflater vi;
			vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With attachToRoot true, the inflated layout becomes a child of the checkable
			// wrapper.
			vi.inflate(resource, newView, true); 
		} else {
			newView = (CheckableRelativeLayout) convertView;
		}
        
		// set image
    	// Get the relevant REGISTEREDITEM by using the iconName as the lookup variable
        Bitmap bcImage = null;
		String iconNameToFind = "";
		int tempCount = -1;
		try {
			// Grabs the iconName
			iconNameToFind = item.getJsonVars().getString("iconName");
			// this will display the associated image
			tempCount = AppDelegate.root_iconsFileNames.indexOf(iconNameToFind);
    		if (tempCount > -1) { bcImage = AppDelegate.root_iconsBitmaps.get(tempCount); }
    		
		} catch (JSONException e) { /* DO NOHING */};

		ImageView img1 = (ImageView) newView.findViewById(R.id.imgIcon);
		// A recycled row first drops the icon and padding of the row it showed before
		img1.setPadding(0, 0, 0, 0);
		img1.setImageDrawable(null);
		
		// If we found a matching ICON --> assign it
		if (bcImage != null) {
	        
			// Center icons narrower than 40 pixels with side padding
			int n = 40 - bcImage.getWidth();
			int adjustedPadding	= n / 2; 
			
			if (adjustedPadding > 0) { img1.setPadding(adjustedPadding, 0, adjustedPadding, 0); }
			
			// Apply the bitmap if there is one... 
	        img1.setImageBitmap( bcImage );
	    }
        
        TextView textView1 = (TextView)newView.findViewById(R.id.txtTitle);
        TextView textView2 = (TextView)newView.findViewById(R.id.txtDescription);

		// Apply custom fontColor from the config.JSON delegate (from the selected item) into the array
		if (AppDelegate.currentItem.getJsonVars().has("listTitleFontColor")) {	
			try {
				textView1.setTextColor(Color.parseColor(AppDelegate.currentItem.getJsonVars().getString("listTitleFontColor")));
			} catch (JSONException e) {
				e.printStackTrace();
			}		
		}
		if (AppDelegate.currentItem.getJsonVars().has("listDescriptionFontColor")) {	
			try {
				textView2.setTextColor(Color.parseColor(AppDelegate.currentItem.getJsonVars().getString("listDescriptionFontColor")));
			} catch (JSONException e) {
				e.printStackTrace();
			}		
		}	
		
		// Set the first line
        textView1.setText(topText);
        
        
        // Set the second line if it exists
        String bottomText = "";
		try {
			if (item.getJsonVars().has("descriptionText")) { bottomText = item.getJsonVars().getString("descriptionText"); }

		} catch (JSONException e) { /* DO NOHING */};
		textView2.setText(bottomText);
		
		// Following sets the image on the right				
		ImageView img2 = (ImageView) newView.findViewById(R.id.imgChevron);
		// The chevron shows only when the title has at least 2 characters.
		if (topText.length() > 1) {
			img2.setImageResource(R.drawable.chevron_1);
			img2.setVisibility(View.VISIBLE);
		} else {
			img2.setVisibility(View.INVISIBLE);
		}
	        
        return newView; 
	} 
}
