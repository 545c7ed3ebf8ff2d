/*
 * Shows one content item in a WebView and turns taps on links inside that page into navigation to
 * other screens of the app. onCreate reads AppDelegate.currentItem and sets up the back button,
 * the title and the WebView clients. It then loads either a bundled asset file or a remote URL
 * taken from the item's JSON variables. shouldOverrideUrlLoading maps a tapped link to an SG_item
 * and passes it to menuTap, and onPageFinished scrolls to a "jumpTo" anchor stored on the item.
 * Screens pass state to each other by writing keys such as dataURL, localFileName and jumpTo into
 * the target item's jsonVars before handing it over.
 */
package com.fenletix.eacs.guidelines;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenletix.eacs.guidelines.exception.FenleTixException;

import org.json.JSONException;
import org.json.JSONObject;

public class BT_screen_singleInstance extends Act_ActivityBase {
	public WebView browser;
	public WebView webView;
	public String loadUrl;
	/**
	 * Captured once in onCreate; the WebViewClient callbacks read this field later, so they keep
	 * using the item this screen was opened with.
	 */
	public SG_item theItem;
	
    
    /** Called when the activity is first created. */
    @SuppressLint("SetJavaScriptEnabled")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        
        setContentView(R.layout.screen_customhtml);

        // onStart publishes this name to AppDelegate.currentActivity, and onConfigurationChanged
        // logs it.
        thisActivityName = "BT_screen_webView";
        
        appDelegate = ((AppDelegate)getApplication());
                
        webView = (WebView) findViewById(R.id.myWebView);
       
        theItem = AppDelegate.currentItem;

		/* dynamically choose button behavior w/singleLaunch item */
        boolean singleLaunch = false;
    	ImageButton btn_home = ((ImageButton) findViewById(R.id.btnBack) );
		// singleLaunch becomes true only when the key exists and its value equals the String "1";
		// get returns an Object, so a numeric 1 compares unequal and leaves it false. Any
		// exception, such as a null jsonVars, is printed and keeps the default.
		try {
			if (theItem.jsonVars.has("singleLaunch"))
				if (theItem.jsonVars.get("singleLaunch").equals("1"))
				singleLaunch = true;
		} catch (Exception e) {
			e.printStackTrace();
		}  
    	
		// In single-launch mode the back button sends the whole task to the background, so this
		// activity stays alive; otherwise finish returns to the previous activity.
		if (singleLaunch) {
	    	btn_home.setOnClickListener(new View.OnClickListener() {
				@Override

				public void onClick(View v) {
					moveTaskToBack(true);
				}
			});

		} else {
			btn_home.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						finish();				
				}
	        	
			});
		}
        
        
        JSONObject tmpObj;
		
        try {
			tmpObj = AppDelegate.currentItem.getJsonVars();
			
            // Both lookups run in order, so "guid" overrides "screenGuid" when both are present; a
            // missing key throws and leaves screenGuid unchanged.
            try{
                screenGuid = tmpObj.getString("screenGuid");
            } catch (Exception e) { }

            try{
                screenGuid = tmpObj.getString("guid");
            } catch (Exception e) { }        
            
	        // If navBarTitleText is missing, getString throws, the outer catch swallows it, and
	        // the layout's default title stays.
	        TextView tvTitle = (TextView) findViewById(R.id.myTitle);
	        tvTitle.setText(tmpObj.getString("navBarTitleText"));

		} catch (Exception e) {
			
		}
        

        if (this.webView != null) {
            this.webView.setBackgroundColor(Color.TRANSPARENT);
            // A scale of 0 leaves the initial zoom to the WebView's default behaviour.
            this.webView.setInitialScale(0);
            this.webView.getSettings().setSupportZoom(true);
            this.webView.getSettings().setBuiltInZoomControls(true);
            this.webView.getSettings().setJavaScriptEnabled(true);

            this.webView.setWebChromeClient(new WebChromeClient()
            {
                @Override
                public void onProgressChanged(WebView view, int progress)
                {
                    	                	
                }

            });

            this.webView.setWebViewClient(new WebViewClient() 
            {
                @Override
                public void onPageFinished(WebView view, String url) 
                {
                    super.onPageFinished(view, url);

                	// scroll to the requested anchor once the page has loaded
                	if( theItem.getJsonVars().has("jumpTo")) {
                        // If reading the value fails, jumpTo stays empty and the script below
                        // still runs with an empty argument.
                        String jumpTo = "";
                        try {
    				      jumpTo =theItem.getJsonVars().getString("jumpTo");                             
                        } catch (JSONException e1) {
                      	  e1.printStackTrace();
                      	} 
                        
                        // escape for use inside a single-quoted JavaScript string
                        jumpTo = jumpTo.replace("\\", "\\\\").replace("'", "\\'");
                        // Runs the page's own jumpTo function. Backslashes are doubled before
                        // quotes are escaped so the added escapes are not doubled again; for
                        // example a'b becomes a\'b.
                        BT_screen_singleInstance.this.webView.loadUrl("javascript:jumpTo('" + jumpTo + "');");
                	}
                	

                     
                }
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                    // A failed load only hides the progress indicator; no error is shown here.
                    BT_screen_singleInstance.this.hideProgress();
                }
                
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                	
                	// Uses contains, so "mailto:" anywhere in the URL sends the link to the email
                	// branch.
                	Boolean blnMailto = url.contains("mailto:");
                	SG_item pushItem = null;
                	Boolean blnClicked = false;
                	
                	try {
                		//any hit type other than unknown counts as a user click
                		blnClicked=	(view.getHitTestResult().getType() > WebView.HitTestResult.UNKNOWN_TYPE);
                	} catch (Exception e) {
                		//If an attempt fails, set clicked to true
						blnClicked = true;
					}
                	
                	// Navigation that is not a user click returns false, so the WebView loads the
                	// URL itself.
                	if (blnClicked) {
                	
	        			if (!blnMailto) {
						/* convert http://www.ncbi.nlm.nih.gov/pubmed to:
						http://www.ncbi.nlm.nih.gov/m/pubmed
						*/
		        			if (url.substring(0, 5).equals("http:") || url.substring(0, 6).equals("https:")) {
		        				// Web links are not opened in this WebView: the screen with item
		        				// id -1 gets the link, with one path rewritten, as its dataURL and
		        				// is opened instead.
		        				String externalURL =  url.replace("http://www.ncbi.nlm.nih.gov/pubmed","http://www.ncbi.nlm.nih.gov/m/pubmed");
		        				pushItem =  appDelegate.getScreenWithItemId("-1");
		        				try {
		        					pushItem.getJsonVars().put("dataURL",externalURL);
		        				} catch (JSONException e) {
		        				}
							} else {
				        	Intent browserIntent;
				        	
				        	//the anchor after '#' is kept so the jumpTo method can scroll to it within the page
				        	String pathSegments[] = url.split("/");
				        	// Only the last path segment is used, and the text after its last '#'
				        	// becomes the anchor; for example ".../dosing#renal" gives fn "dosing"
				        	// and jumpPage "renal", and fn then becomes "dosing.html".
				        	String fileNameAndAnchor[] = pathSegments[pathSegments.length-1].split("#");
				        	
				        	String fn= fileNameAndAnchor[0];
				        	String jumpPage = "";
				        	if (fileNameAndAnchor.length>1) {
				        		jumpPage = fileNameAndAnchor[fileNameAndAnchor.length-1];
				        	}
				        	
				        	// Any name that does not end in ".pdf" gets ".html" appended.
				        	if (!fn.endsWith(".pdf"))
				        		fn = fn + ".html";
				        	
				        	// Certain file names are sent to fixed screens instead of being looked
				        	// up by file name.
				        	if (fn.equals("generalized-antibacterial-sprectra-of-activity.html")) {
				        		try {    
				        			pushItem = appDelegate.getScreenWithNickname("Comparison Tables");
				        		} catch (FenleTixException sgEx) {
				        			StringBuffer errMsg = new StringBuffer();
				        			errMsg.append("The page was not loaded because of an error with determining which page to load.");errMsg.append("\n");
				        			errMsg.append(sgEx.getTitle());errMsg.append("\nProblem occurred within BT_screen_single.shouldOverrideUrlLoading1");
				        			if(url!=null) {
				        				errMsg.append("\nDebugging url: '");errMsg.append(url);errMsg.append("'");
				        			}
				        			// On lookup failure the error dialog carries the URL, and
				        			// pushItem stays null, so nothing is opened.
				        			showErrorDialog(404, errMsg.toString());
				        		}
				        	}  else 
				        		if (fn.equals("renal-impairment-drug-dosing-overview.html") || fn.equals("calculators.html") ) {
				        			pushItem = appDelegate.getScreenWithLocalFileName("renal_dose_revised.html");
				        		} else 
					        	if (url.length() >= 16 && url.substring(0, 16).equals("sanfordguidehep:")) {
					        		try {
					
						        	    browserIntent = new Intent(Intent.ACTION_MAIN);
						        	    browserIntent.setComponent(new ComponentName("com.sanfordguidehep.com","com.sanfordguidehep.com.Act_Home"));
										
										startActivity(browserIntent);
									} catch (ActivityNotFoundException e) {
						        		pushItem = appDelegate.getScreenWithItemId("-1");
										try {
					
										pushItem.getJsonVars().put("dataURL","https://market.android.com/details?id=com.fenletix.com");
										} catch (JSONException e2) {
										}
									}
					        	    
					        	} else {
		        	        			// Otherwise the screen whose local file matches fn is
		        	        			// used; if none exists, the generic "Quick Reference"
		        	        			// screen is reused and its localFileName is overwritten so
		        	        			// it shows this file.
		        	        			pushItem = appDelegate.getScreenWithLocalFileName(fn);
		        	        			if (pushItem == null) {
		        	        				try {
		        	        					pushItem = appDelegate.getScreenWithNickname("Quick Reference");
		        	        					pushItem.getJsonVars().put("localFileName",fn);
											} catch (JSONException e) {
												e.printStackTrace();
											} catch (FenleTixException sgEx) {
							        			StringBuffer errMsg = new StringBuffer();
							        			errMsg.append("The page was not loaded because of an error with determining which page to load.");errMsg.append("\n");
							        			errMsg.append(sgEx.getTitle());errMsg.append("\nProblem occurred within BT_screen_single.shouldOverrideUrlLoading2");
							        			if(url!=null) {
							        				errMsg.append("\nDebugging url: '");errMsg.append(url);errMsg.append("'");
							        			}
							        			showErrorDialog(404, errMsg.toString());
							        		}
		        	        			}
				            	         	 
				        			// Storing the anchor as jumpTo lets the target screen's
				        			// onPageFinished scroll to it; this applies to the fallback
				        			// screen as well.
				        			if (!(jumpPage.equals(""))) {
				        				try {
				        					pushItem.getJsonVars().put("jumpTo",jumpPage);
										} catch (JSONException e) {
											e.printStackTrace();
										}
				        			}
				        		}
				        	}
				        	
                		} else {
                			//mailto presumed
                			String email = url.replaceFirst("mailto:", ""); // remove the "mailto:" portion to get the email address
                            // The chooser built from this SENDTO intent lets the user pick an
                            // email app for the mailto address.
                            Intent intent = new Intent(Intent.ACTION_SENDTO);    
                            intent.setType("text/plain");
                            intent.setData(Uri.parse(url)); // the uri must begin with "mailto"
                            intent.putExtra(Intent.EXTRA_EMAIL, email); // the address without the "mailto:" prefix
                            BT_screen_singleInstance.this.startActivity(Intent.createChooser(intent, "Send Email"));
                		}
	        			// Every clicked branch returns true, so the WebView never loads the URL
	        			// itself, even when no screen was found.
	        			if (pushItem != null) {
                            BT_screen_singleInstance.this.menuTap(pushItem);
	        			}
                		return true;
	        		} else {
		                return false;
	        		}
		        	}
            });
            
            
        }

        // Missing keys are caught and leave the strings empty; localFileName takes priority over
        // dataURL below.
        String fileName = "";
		try {
			fileName = theItem.getJsonVars().getString("localFileName");
		} catch (Exception e) {
			
		}

		String dataUrl = "";
		try {
			dataUrl = theItem.getJsonVars().getString("dataURL");
		} catch (Exception e) {
		}

		// Values of two characters or fewer are treated as absent, so an empty item loads nothing.
		if (fileName.length()>2) {
	        
	        if (this.webView != null)
	        {
	        	// Local file names are resolved against the app's bundled assets folder.
	        	this.webView.loadUrl("file:///android_asset/" + fileName);

	        }
        } else if (dataUrl.length()>2) {
	        if (this.webView != null) {
	        	this.webView.loadUrl(dataUrl);
	        }
   
        }
        
    }
    

    @Override
    public void onStart() {
        super.onStart();

        // This is set on every start, so AppDelegate.currentActivity reflects whichever screen
        // became visible most recently.
        AppDelegate.currentActivity = thisActivityName;

    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After the base class handles the configuration change, it is only logged; the page is
        // not reloaded here.
        Log.i ("ZZ",thisActivityName + ":onConfigurationChanged called");
    }
}
