package com.fenletix.eacs.guidelines;

import android.content.Context;
import android.content.Intent;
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
 * Row adapter for SG_bookmark. It shows the capitalised title and the saved screen's
 * "navBarTitleText". Tapping the icon opens the bookmark editor.
 */
public class Adapter_List_Menu_Style_Bookmark extends ArrayAdapter<SG_bookmark>
{
	int resource; 

	public Adapter_List_Menu_Style_Bookmark(Context context, int resource, List<SG_bookmark> items) 
	{
		super(context, resource, items);
		this.resource = resource;
	}

	@Override 
	public View getView(int position, View convertView, ViewGroup parent) { 
		
		// Coerce the convertView which is possibly null, then insert the TextView
		//      generated from the JSON within the Item object.
		CheckableLinearLayout newView;
		// This is final so the icon listener can capture the row's bookmark.
		final SG_bookmark item;
		String topText = "";
		String bottomText = "";
		
		// Get the array
		item = super.getItem(position);
	
		// Populate parts of the array into easier variables
		topText = item.title;

		// Inflate the view (if necessary) or pull the previously converted view to edit
		if (convertView == null) 
		{
			newView = new CheckableLinearLayout(getContext());
			LayoutInflater vi;
			vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi.inflate(resource, newView, true); 
		} else {
			newView = (CheckableLinearLayout) convertView;
		}
        
		// Tapping the icon opens the bookmark editor
		ImageView img = (ImageView) newView.findViewById(R.id.imgIcon);
		// The listener is replaced on every bind, so a recycled row opens the bookmark it now
		// shows.
		img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), SG_screen_addBookmark.class);
				intent.putExtra("title", item.title); 			
				intent.putExtra("notes", item.notes); 	
				intent.putExtra("localFileName", item.localFileName); 
				// screenData is passed as text, so the receiving screen must parse it back into
				// JSON.
				intent.putExtra("screenData", item.screenData.toString()); 
				
				getContext().startActivity(intent); 	// launch activity								
		    }
		});

		// style text
        TextView textView1 = (TextView)newView.findViewById(R.id.txtTitle);
        TextView textView2 = (TextView)newView.findViewById(R.id.txtDescription);

       
		// Set the first line
		if (topText.length() > 0) {
			// Upper-cases only the first character, so "notes" becomes "Notes". An empty title is
			// left unchanged.
			topText =topText.substring(0, 1).toUpperCase()
			     + topText.substring(1, topText.length());
		}
		
    	textView1.setText(topText);
    	// This colour is set by Act_Home.onCreate and defaults to "#000000".
    	textView1.setTextColor(Color.parseColor(AppDelegate.activeProductHomeScreenFontColor));
    	
        // Set the second line if it exists
		if (item.screenData.has("navBarTitleText")) { 
			try {
				bottomText = item.screenData.getString("navBarTitleText");
			} catch (JSONException e) { /* DO NOHING */};
		}
		textView2.setText(bottomText);
    	textView2.setTextColor(Color.parseColor(AppDelegate.activeProductHomeScreenFontColor));

		// Rows with a description get 10/3 px title padding and a 50 px minimum height.
		if (bottomText.length() > 0) { 
			// adjust padding on title to be next to center
			textView1.setPadding(10, 3, 10, 3);
			newView.setMinimumHeight(50);
		} else {
			textView1.setPadding(0, 0, 0, 0);
			newView.setMinimumHeight(0);
		}
		

		// Following sets the image on the right	
		ImageView img2 = (ImageView) newView.findViewById(R.id.imgChevron);
		// This is checked after capitalisation. One-character titles hide the chevron.
		if (topText.length() > 1) {
			img2.setImageResource(R.drawable.chevron_1);
			img2.setVisibility(View.VISIBLE);
		} else {
			img2.setVisibility(View.INVISIBLE);
		}
	        
        return newView; 
	} 
}
