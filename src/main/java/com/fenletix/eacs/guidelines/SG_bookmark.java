/*
 * Holds one saved bookmark: title, product, file name, notes and the JSON object it was built
 * from.
 */
package com.fenletix.eacs.guidelines;

import org.json.JSONException;
import org.json.JSONObject;

public class SG_bookmark {


	public String title;
	public String product;
	public String localFileName;
	public String notes;
	public JSONObject screenData;

	public SG_bookmark(){
		this.title = "";
		this.product = "";
		this.localFileName = "";
		this.notes = "";
		this.screenData = null;
		
	
	
	}


	public SG_bookmark(JSONObject jsonVars){

		// If any key is missing, fields read before it keep their values, later ones stay null,
		// and screenData is not set.
		try {
			this.title = jsonVars.getString("title");
			this.product = jsonVars.getString("product");
			this.localFileName = jsonVars.getString("localFileName");
			this.notes = jsonVars.getString("notes");
			this.screenData = jsonVars;
		}
		catch (JSONException e) {
			
		}



	}





}
