/*
 * Describes a screen item by id, nickname and type, keeping the JSON it came from plus a
 * home-screen flag and an int selection marker.
 */
package com.fenletix.eacs.guidelines;

import org.json.JSONException;
import org.json.JSONObject;

public class SG_item {

	public SG_item(){

		this.itemId = "";
		this.itemNickname = "";
		this.itemType = "";
		this.isHomeScreen	=	false;
	}

	/**
	 * Package-private, so classes in this package, such as the bookmark screen, read jsonVars
	 * directly.
	 */
	String itemId = "";
		String itemNickname = "";
		String itemType = "";
		JSONObject jsonVars;
		Boolean isHomeScreen;
		public int showAsSelected = 0;
		

		/**
		 * Reading stops at the first missing key: earlier fields are set, the rest keep their
		 * empty-string defaults and jsonVars stays null, so getJsonVars can return null;
		 * isHomeScreen is false either way.
		 */
		public SG_item(JSONObject jsonVars){

			try {				
			this.itemId = jsonVars.getString("itemId");
			this.itemNickname = jsonVars.getString("itemNickname");
			this.itemType = jsonVars.getString("itemType");
			this.jsonVars = jsonVars;

			}
			catch (JSONException e) {
				
				
			}
			this.isHomeScreen	=	false;


		}


	    public void setItemId(String itemId) {
	        this.itemId = itemId;
	    }
	    public void setItemNickname(String itemNickname) {
	        this.itemNickname = itemNickname;
	    }
	    public void setItemType(String itemType) {
	        this.itemType = itemType;
	    }
	    public void setJsonVars(JSONObject jsonVars) {
	        this.jsonVars = jsonVars;
	    }


	    public String getItemId() {
	        return this.itemId ;
	    }
	    public String getItemNickname() {
	        return this.itemNickname ;
	    }
	    
	    public String getItemType() {
	        return this.itemType;
	    }
	    public JSONObject getJsonVars() {
	        return this.jsonVars;
	    }
	    public int getShowAsSelected() {
	        return this.showAsSelected;
	    }
	    public void setShowAsSelected( int showAsSelected) {
	        this.showAsSelected = showAsSelected;
	    }

}
