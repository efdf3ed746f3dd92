/*
 * A single-screen browser built on a WebView, with a URL bar, a refresh/stop toggle, a download
 * button and a bottom bar that opens other screens behind an interstitial ad. The WebViewClient
 * callbacks drive the shared state that the click handlers read: webloading and lasturl for
 * refresh/stop, and btn_dwn's image, clickability and animation for the download button. A
 * download tap on a matching video page sends the page URL through a Volley queue. setResponse
 * turns the JSON reply into videoToolsLists, and showQualityBox shows one button per format that
 * starts DownloadActivity. Links to video files are intercepted in shouldOverrideUrlLoading, which
 * shows a legal notice and then showNotice to download or play the file.
 */
package com.welsarix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.welsarix.Modal.VideoTools;
import com.welsarix.providers.downloads.ui.DownloadActivity;
import com.welsarix.providers.downloads.ui.DownloadList;

import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class MainActivity extends Activity {
	  EditText editText;
	  WebView webview;
	  TranslateAnimation anim;
	  AlertDialog blockedDialog;
	  final String TAG=MainActivity.class.getName();
	  
	  /**
	   * True from onPageStarted until onPageFinished; the refresh/stop button reads it to choose
	   * between stopping and reloading.
	   */
	  private boolean webloading=false;
	  
	  ProgressDialog pDialog;
	  
	  /**
	   * The page URL captured by the download button at tap time; it is the value sent to the
	   * lookup service.
	   */
	  String url;
	  /**
	   * Starts as the stored startup URL and is replaced by each page URL passed to onPageStarted;
	   * the refresh button reloads it.
	   */
	  private String lasturl;
	  private ProgressBar progress ;
	  ImageView img_home,img_progress,img_setting,img_show_file,btn_dwn;
	  ProgressBar prgrBar;
	  
	  private Drawable favicon;
	  /**
	   * Rebuilt on every successful parse in setResponse. showQualityBox and its button handlers
	   * index into it by position.
	   */
	  public ArrayList<VideoTools> videoToolsLists;
	  /**
	   * The container inside the quality dialog that holds the format buttons, their dividers and
	   * the Close button.
	   */
	  private LinearLayout mainLayout;
	  
	  @SuppressLint("NewApi")
	@Override
	  protected void onCreate(Bundle savedInstanceState) 
	  {
		  super.onCreate(savedInstanceState);
		  requestWindowFeature(Window.FEATURE_NO_TITLE);
		  setContentView(R.layout.activity_main);
		  
		  // Runs before any request is made, because it replaces the process-wide
		  // HttpsURLConnection defaults that later HTTPS connections using that class pick up.
		  handleSSLHandshake();
		  
		  AdView mAdView = (AdView) findViewById(R.id.adView);
		  AdRequest adRequest = new AdRequest.Builder().build();
		  mAdView.loadAd(adRequest);
		  // The interstitial is shown from the bottom-bar listener; the close listener reloads it
		  // so that a fresh ad is ready for the next tap.
		  mInterstitialAd = new InterstitialAd(this);
	      mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
	      mInterstitialAd.setAdListener(new AdListener() {
	          @Override
	          public void onAdClosed() {
	              requestNewInterstitial();
	          }
	      });
	     requestNewInterstitial();
		  
		  // The refresh button reloads this value until the first page start replaces it.
		  lasturl = DataMgr.getStartup(this);
		  
		  editText = (EditText) findViewById(R.id.urlbar);
		  webview = (WebView) findViewById(R.id.webview);
		   // now define wich web page to display
		  webview.getSettings().setJavaScriptEnabled(true);
		  webview.getSettings().setDisplayZoomControls(false);
		  webview.getSettings().setSupportMultipleWindows(false);
		   
		   webview.setWebViewClient(new HelloWebViewClient());
		   webview.loadUrl("");
		   webview.requestFocus(View.FOCUS_DOWN);
		   
		   // A fixed mobile user agent is set first. The check below may append a suffix to it, so
		   // the order of these two steps matters.
		   webview.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 4.4; sdk Build/KRT16L) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36");
		   WebSettings webSettings = webview.getSettings();
		   webSettings.setSupportZoom(true);
		   webSettings.setBuiltInZoomControls(true);
		    webSettings.setDomStorageEnabled(false);
		    webSettings.setAllowFileAccess(true);
		    if (DataMgr.isForcemobile(this)==false)
		    	webSettings.setUserAgentString(webSettings.getUserAgentString()+"/tansoDL");
		   
		   final EditText urlBar=(EditText) findViewById(R.id.urlbar);
		   
		   {
		      urlBar.setOnKeyListener(new View.OnKeyListener()
		      {

			public boolean onKey(View view, int keyCode, KeyEvent event) 
			{
			     if (keyCode == KeyEvent.KEYCODE_ENTER) 
			     {
			    	 if (urlBar.getText().toString().length()<="http://".length())
			    	 {			    		 
			    		 webview.loadUrl("http://"+urlBar.getText().toString());
			    	 }
			          
			    	 // regionMatches is false for text shorter than the prefix instead of throwing
			    	 if((urlBar.getText().toString().length()>1) && (urlBar.getText().toString().regionMatches(true, 0, "http://", 0, 7) || urlBar.getText().toString().regionMatches(true, 0, "https://", 0, 8)))
			    	 {
			    	    	webview.loadUrl(urlBar.getText().toString());
			    	 }
			    	 else
			    	 {
			    	    webview.loadUrl("http://"+urlBar.getText().toString());
			    	 }
			     }

			     // Returning false leaves the key event to the EditText's own handling as well.
			     return false;
			}
			      });
		   }

		   final Drawable clearIcon = getResources().getDrawable(R.drawable.xedit);
		   // Bounds equal to the intrinsic size are needed because setCompoundDrawables, unlike
		   // its WithIntrinsicBounds variant, draws nothing without bounds.
		   clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		   
		   
		   favicon = getResources().getDrawable(R.drawable.favicon);
		   // The favicon is drawn at a fixed 37 by 30 pixels at the left of the URL bar.
		   favicon.setBounds(0, 0, 37, 30);
		   
		   editText.setCompoundDrawables(favicon, null, clearIcon, null);
		   
		   
		   editText.setOnTouchListener(new View.OnTouchListener() 
		   	{
			public boolean onTouch(View v, MotionEvent event) 
			{
				// a tap on the clear icon at the right edge empties the url bar
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					// The hit zone is the icon's width inside the right padding. With a width of
					// 500, padding of 10 and an icon 40 wide, a release at x > 450 clears the
					// text.
					if (event.getX() > editText.getWidth() - editText.getPaddingRight() - clearIcon.getIntrinsicWidth()) {
						editText.setText("");
						// Dropping the right drawable hides the clear icon until the text changes
						// again.
						editText.setCompoundDrawables(favicon, null, null, null);
					}
				}
			return false;
			}
		  });
		  editText.addTextChangedListener(new TextWatcher() 
		  {
	      public void afterTextChanged(Editable s) {}
	
	      public void beforeTextChanged(CharSequence s, int start, int count,
	                    int after)
	      {
	    	  
	      }
	
	      public void onTextChanged(CharSequence s, int start, int before, int count)
	      {
	    	  // Any edit, including setText from onPageStarted, brings the clear icon back.
	    	  editText.setCompoundDrawables(favicon, null, clearIcon, null);
	      }
	    });

		   final ImageView btnSetting=(ImageView) findViewById(R.id.btn_setting);
		   btnSetting.setOnClickListener(new View.OnClickListener() 
		   {	
				public void onClick(View v) 
				{
					Intent intent=new Intent(MainActivity.this, SettingActivity.class);
					startActivity(intent);
				}
		   });
		    
		   final ImageView btn=(ImageView) findViewById(R.id.refreshstop);
		   btn.setOnClickListener(new View.OnClickListener() 
		   {
				public void onClick(View v)
				{
					// webloading is kept by the WebViewClient, so the same button stops a load in
					// progress and otherwise reloads lasturl.
					if (webloading==true)
					{
						webview.stopLoading();
						Toast.makeText(MainActivity.this, "Stoping", Toast.LENGTH_SHORT).show();
					}
					else
					{
						webview.loadUrl(lasturl);
						Toast.makeText(MainActivity.this, "Refreshing", Toast.LENGTH_SHORT).show();
					}
				}
		   });
		   
		    
		   progress = (ProgressBar) findViewById(R.id.progressBar);
		  
		   btn_dwn=(ImageView) findViewById(R.id.btn_download_file);
		   btn_dwn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				url = webview.getUrl();
				StringBuilder sb = new StringBuilder();
				
				Log.d(TAG," "+url);
				
				// A request goes out only for pages whose URL contains one of these paths. The
				// page URL is encoded and appended as the q parameter.
				if (url != null && (url.contains("dailymotion.com/video/") || url.contains("metacafe.com/watch") || url.contains("vimeo.com"))){
					sb.append("https://getvideo.at/search?q="+Uri.encode(url));
				
				final ProgressDialog progressDialog =new ProgressDialog(MainActivity.this);
				progressDialog.setMessage("Fetching info....");
				progressDialog.show();
				
				String finalurl = sb.toString();
		    
				StringRequest strReq = new StringRequest(Request.Method.GET, finalurl, 
				 new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// An empty body only closes the progress dialog; no toast is shown.
						if (response.equals("")){
							Log.d("msg", ""+response);
							if(progressDialog!=null){
								progressDialog.dismiss();
							}
						}else {
							try {
								// Parsing is wrapped so that an exception thrown while building
								// the list or the dialog still closes the progress dialog in
								// finally.
								setResponse(1, response);
							}catch (Exception exception){
								exception.printStackTrace();
							}finally {
								if(progressDialog!=null){
									progressDialog.dismiss();
								}
							}
						}
				}
					}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					error.printStackTrace();
					if(progressDialog!=null){
						progressDialog.dismiss();
					}
				}
					});
				
				// A 60,000 ms timeout per attempt, with Volley's default retry count and backoff
				// multiplier.
				strReq.setRetryPolicy(new DefaultRetryPolicy(
		                60000, 
		                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 
		                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
						
					// The tag groups these requests so that the queue's cancelAll could target
					// them.
					strReq.setTag("Video");
					// Adding request to request queue
					getRequestQueue().add(strReq);
				}
				
				// This runs for every tap, whether or not a request was sent; showQualityBox hides
				// the bar again.
				progress.setVisibility(View.VISIBLE);
			}
		});
		   
		   webview.setWebChromeClient(new WebChromeClient() {
			   
			public void onProgressChanged(WebView view, int newProgress) {
		    // newProgress runs from 0 to 100 as the WebView loads, and the horizontal bar mirrors
		    // it.
		    progress.setProgress(newProgress);
			}
			   });
		   
		   img_progress = (ImageView) findViewById(R.id.btn_progress);
		   img_home = (ImageView) findViewById(R.id.btn_home);
		   img_show_file = (ImageView) findViewById(R.id.btn_listfile);
		   img_setting = (ImageView) findViewById(R.id.btn_setting);
		   
		   img_progress.setImageResource(R.drawable.download_off);
		   img_show_file.setImageResource(R.drawable.file_off);
		   img_setting.setImageResource(R.drawable.setting_off);
		   
		   // One listener serves all four bar buttons. Every tap first shows the interstitial if
		   // one is loaded, then acts according to the view id. The home button matches no branch,
		   // so it only triggers the ad.
		   View.OnClickListener barButtonListener =  new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mInterstitialAd.isLoaded()){
					mInterstitialAd.show();
				}
				if(v.getId()==R.id.btn_progress)
				{
	                  showDownloadList();
				}
				if(v.getId()==R.id.btn_listfile)
				{
					Intent i = new Intent(MainActivity.this, FileListActivity.class);
				    startActivity(i);
				}
				if(v.getId()==R.id.btn_setting)
				{
					Intent i = new Intent(MainActivity.this, SettingActivity.class);
				    startActivity(i);
				}
			  }
			};
			
		   img_progress.setOnClickListener(barButtonListener);
		   img_home.setOnClickListener(barButtonListener);
		   img_show_file.setOnClickListener(barButtonListener);
		   img_setting.setOnClickListener(barButtonListener);
		   
	  }
	  
		InterstitialAd mInterstitialAd;
		
	  /**
	   * Each call issues a new ad request. It is called once at startup and again after every
	   * close, so a shown ad is replaced.
	   */
	  private void requestNewInterstitial() {
	        AdRequest adRequest = new AdRequest.Builder().build();
	        mInterstitialAd.loadAd(adRequest);
	    }
	    
	  private void showDownloadList() {
			Intent intent = new Intent();
	        intent.setClass(this, DownloadList.class);
	        startActivity(intent);
		}

	  /**
	   * Set by the first back press and cleared 2000 ms later by the posted Runnable.
	   */
	  boolean doubleBackToExitPressedOnce;
	  
	  @Override
	  public void onBackPressed() {
	      // A second press inside the window falls through to the default handling, which finishes
	      // the activity.
	      if (doubleBackToExitPressedOnce) {
	          super.onBackPressed();
	          return;
	      }

	      this.doubleBackToExitPressedOnce = true;
	      Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

	      // For example, presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms only
	      // show the toast twice.
	      new Handler().postDelayed(new Runnable() {

	          @Override
	          public void run() {
	              doubleBackToExitPressedOnce=false;                       
	          }
	      }, 2000);
	}
	  
	  public void setResponse(int requestnumber, String response) {
			
			Log.e(TAG, "Json Parse data" + response);
			
			// The check is a plain substring test on the whole body, so the word anywhere in the
			// reply, even inside a value, leads to this toast.
			if(response.contains("error"))
			{
				Toast.makeText(MainActivity.this, "Please select Video", Toast.LENGTH_SHORT).show();
			}
			else
			{
			 try {
				 	JSONObject jsonObject = new JSONObject(response);
					// A new list replaces any list from an earlier lookup, so the dialog only ever
					// shows the latest reply.
					videoToolsLists = new ArrayList<VideoTools>();
					videoToolsLists.clear();
								
					// A missing "video_formats" key throws JSONException. The catch below logs
					// it and shows the same toast as an empty list.
					JSONArray jsonArray = jsonObject.getJSONArray("video_formats");
					for (int i = 0; i < jsonArray.length(); i++) {
						
						JSONObject formatObject = jsonArray.getJSONObject(i);
			                
							if(formatObject!=null)
							{
								VideoTools objVTools = new VideoTools();
								// isNull is true both for a missing key and for a JSON null, so
								// either case skips that setter.
								if(!formatObject.isNull("quality")){
									objVTools.setQuality(formatObject.getString("quality"));
								}
								if(!formatObject.isNull("url"))
								{
									objVTools.setUrl(formatObject.getString("url"));
								}
								if(!formatObject.isNull("filename"))
								{
									objVTools.setFilename(formatObject.getString("filename"));
								}
								if(!formatObject.isNull("format"))
								{
									objVTools.setFormat(formatObject.getString("format"));
								}
								videoToolsLists.add(objVTools);
								
							}
					}
					
					Log.e(TAG, "Arraylist Size" + videoToolsLists.size());
					
					// A non-empty list opens the quality dialog and hides the download button; the
					// dialog's Close button restores it.
					if(videoToolsLists.size()!=0)
					{
						 showQualityBox();
						 btn_dwn.setVisibility(ImageView.INVISIBLE);
					}
					else
					{
						Toast.makeText(MainActivity.this, "There are no any videos", Toast.LENGTH_SHORT).show();
					}
					
			} catch (JSONException e) {
				e.printStackTrace();
				// Malformed JSON gives the same toast as an empty format list.
				Toast.makeText(MainActivity.this, "There are no any videos", Toast.LENGTH_SHORT).show();
			}
			}
		}
	    
		/**
		 * Builds a non-cancelable dialog with one button and a colored divider per entry of
		 * videoToolsLists, then adds a Close button. Format buttons start downloads and leave the
		 * dialog open; only Close dismisses it and restores the download button.
		 */
		private void showQualityBox() {
		    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		    LayoutInflater inflater = this.getLayoutInflater();
		    final View dialogView = inflater.inflate(R.layout.customdialog, null);

		    mainLayout = (LinearLayout) dialogView.findViewById(R.id.linearSize);
		    
		    dialogBuilder.setView(dialogView);
		    mainLayout.removeAllViews();
		    
		    // Hides the bar that the download tap made visible, and blocks further download taps
		    // while the dialog is open.
		    progress.setVisibility(ProgressBar.GONE);
		    btn_dwn.setClickable(false);
		       
		    final AlertDialog alertDialog = dialogBuilder.create();
		    
		    // Back and outside taps cannot dismiss it, so the Close button is the only way out.
		    alertDialog.setCancelable(false);
	    
			for (int i = 0; i < videoToolsLists.size(); i++) 
			{
				Button btn = new Button(this);
				
				// A final copy of the loop index lets each click handler read its own list entry.
				final int finalI = i;
				
				View v = new View(this);
			    v.setBackgroundColor(Color.parseColor("#BF4242"));
			    v.setMinimumHeight(2);
				
				// Ids are the list indexes 0..n-1.
				btn.setId(i);
				mainLayout.addView(btn);
				mainLayout.addView(v);
				// The label is quality and format joined by a space, for example "720p mp4".
				btn.setText(videoToolsLists.get(i).getQuality()+" "+videoToolsLists.get(i).getFormat());
				btn.setBackgroundColor(Color.TRANSPARENT);
				btn.setTextColor(Color.parseColor("#BF4242"));
				btn .setOnClickListener(new View.OnClickListener() {

	                public void onClick(View view) 
	                {
					  Intent intent = new Intent(MainActivity.this, DownloadActivity.class);
					  // The chosen format's URL and filename travel to DownloadActivity as the
					  // "url" and "title" extras.
					  intent.putExtra("url", videoToolsLists.get(finalI).getUrl());
					  intent.putExtra("title", videoToolsLists.get(finalI).getFilename().toString());
					  startActivity(intent);
					  
					  Log.e(TAG, "Pass URL" + videoToolsLists.get(finalI).getUrl());
					  Log.e(TAG, "Pass FileName" + videoToolsLists.get(finalI).getFilename().toString());
	                }
				});
				 alertDialog.show();
			}
			 
			final Button btnClose = new Button(this);
			btnClose.setText("Close");
			btnClose.setBackgroundColor(Color.TRANSPARENT);
			btnClose.setTextColor(Color.parseColor("#BF4242"));
			btnClose .setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					
					// Clears the buttons and undoes the setClickable(false) and INVISIBLE set when
					// the dialog opened.
					mainLayout.removeAllViews();
					btn_dwn.setClickable(true);
					btn_dwn.setVisibility(ImageView.VISIBLE);
					alertDialog.dismiss();
				}
			});
			mainLayout.addView(btnClose);
	    } 

		public void showNotice(final String fileUrl) {
			    
			    View padView = LayoutInflater.from(this).inflate(R.layout.main, null);
			    final Dialog fileNameDialog = new Dialog(this);
			    fileNameDialog.setTitle("Choose Option");
			    
			    fileNameDialog.setContentView(padView);
			    
			    final TextView mUrlInputEditText = (TextView) fileNameDialog.findViewById(R.id.url_input_edittext);
				mUrlInputEditText.setText(URLUtil.guessFileName(fileUrl, null, null));
			
				final Button mStartDownloadButton = (Button) fileNameDialog.findViewById(R.id.start_download_button);
				final Button mShowDownloadListButton = (Button) fileNameDialog.findViewById(R.id.show_download_list_button);
				
				mStartDownloadButton.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View view) {
		                fileNameDialog.dismiss();
		                
		                Intent intent = new Intent(MainActivity.this, DownloadActivity.class);
		    		  	intent.putExtra("url", fileUrl);
		    		  	intent.putExtra("title", URLUtil.guessFileName(fileUrl, null, null));
		    		  	
		    		  	startActivity(intent);
			
		            }
	        	});
					    
				mShowDownloadListButton.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View view) {
		                
		            	if (fileNameDialog != null && fileNameDialog.isShowing()) {
		    				fileNameDialog.dismiss();
		    			}
		            	fileNameDialog.dismiss();
		            	// The dialog is dismissed before the chooser starts, so it is not left
		            	// open behind the player.
		            	playVideo(fileUrl);
		            }
		   		});
		    fileNameDialog.show();
		}


		  /**
		   * Watches each page load to keep the URL bar, the refresh/stop icon, the loading bar and
		   * the download button in step with the page. It also routes links to video files into
		   * the legal-notice dialog.
		   */
		  private class HelloWebViewClient extends WebViewClient 
		  {
		      public void onLoadResource(WebView view, String url) 
		      {
		    	 // Moves the cursor to the end of the URL bar on every resource load.
		    	 editText.setSelection(editText.getText().length());
		    	 
		    	 if (view.getUrl() != null) {
		    		 
		    		 // These checks use the page URL from view.getUrl(), not the resource URL
		    		 // passed in, so every resource on a matching page gives the same result.
		    		 if(view.getUrl().contains("youtube.com/watch") || view.getUrl().contains("dailymotion.com/video/") || view.getUrl().contains("vimeo.com/")|| view.getUrl().contains("metacafe.com/watch/")){
						
		    			 // Creating the animation only when anim is null keeps later resource
		    			 // loads from restarting it.
		    			 if (anim == null){
		    			 // Moves the button 0 to 15 pixels down and back every 100 ms, endlessly,
		    			 // so it bobs while a page with a supported path is open.
		    			 anim = new TranslateAnimation(0,0,0,15);
		    			 anim.setRepeatCount(Animation.INFINITE);
		    			 anim.setRepeatMode(Animation.REVERSE);
		    			 anim.setDuration(100);

		    			 anim.setFillAfter(true);
		    			 btn_dwn.setClickable(true);
		    			 btn_dwn.setImageResource(R.drawable.btn_download);
		    			 btn_dwn.startAnimation(anim);
		    			    
		    			 }
						
					}else{
						// Leaving a matching page stops the bobbing and resets anim to null, so
						// the next matching page starts it again.
						if (anim!=null && anim.isInitialized()) {
		    				anim.cancel();
		    				anim = null;
		    		    }
						btn_dwn.setClickable(false);
						btn_dwn.setImageResource(R.drawable.btn_download_cancel);
					}
					
		    		} 
		    	
		    	 
					    	 // The load is stopped on every resource load from a matching page;
					    	 // a new dialog is made only when none is showing.
					    	 if( view.getUrl() != null && view.getUrl().matches(".*youtube.com.*") ) 
					    	 {			                		                 
						          // The load is stopped on each resource load while the page URL
						          // matches the pattern.
						          view.stopLoading();
						          

					                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					                		MainActivity.this);
					 
					                // set title
					                alertDialogBuilder.setTitle("URL Blocked:");
					 
					                // set dialog message
					                alertDialogBuilder
					                        .setMessage("Sorry , download from youtube is blocked due to their terms of service. ")
					                        .setCancelable(false)
					                        .setPositiveButton("Close",
					                                new DialogInterface.OnClickListener() {
					                                    public void onClick(
					                                            DialogInterface dialog, int id) {
					                                        dialog.cancel();
					                                    }
					                                });
					                // A dialog that is already showing is reused, so repeated
					                // resource loads do not stack new dialogs.
					                if (blockedDialog == null || !blockedDialog.isShowing()) {
					                	blockedDialog = alertDialogBuilder.create();
					                }
					 
					                // show alert
					                blockedDialog.show();
					                
					    	 }					    	 
		          super.onLoadResource(view, url);
		      }
		      
		      @Override
		      public void onPageFinished(WebView view, String url) {
		            super.onPageFinished(view, url);
		            ProgressBar bar = (ProgressBar) findViewById(R.id.loading);
		            // Hides the spinner that onPageStarted showed, switches the icon back to
		            // refresh and clears webloading.
		            bar.setVisibility(View.INVISIBLE);
		            
		            ImageView refreshStop = (ImageView) findViewById(R.id.refreshstop);
		            refreshStop.setImageResource(R.drawable.refresh_);
		            
		            
		            webloading=false;
		      }
		      @Override
		      public void onPageStarted(WebView view, String url, Bitmap favicon) {
		            ProgressBar bar = (ProgressBar) findViewById(R.id.loading);
		            bar.setVisibility(View.VISIBLE);
		            webloading=true;
		            
		            // Each started page becomes the refresh target, is written into the URL bar,
		            // and is saved through DataMgr.
		            lasturl = url; 
		            
		            ImageView refreshStop = (ImageView) findViewById(R.id.refreshstop);
		            refreshStop.setImageResource(R.drawable.stop_);
		            
		            editText.setText(url);
		            DataMgr.updateLastUrl(MainActivity.this, url);
		      }
			      		      
		      /**
		       * Returning true means the WebView does not load the URL itself, so the code loads
		       * it explicitly below. Returning false leaves the URL to the WebView's own handling.
		       */
		      public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    	  
		    	   Log.e(TAG, "Loading " + url);
		    	   
		    	   // A URL containing "market" steps back one history entry first, and is then
		    	   // still loaded by the next line.
		    	   if(url.contains("market")){
		    		   webview.goBackOrForward(-1);
		    	   }
		    	   
		    	   view.loadUrl(url);
		    	   
		    	    boolean value = true;
		    	    // The MIME type comes from the URL's extension: ".../clip.mp4" gives "mp4" and
		    	    // then "video/mp4". A URL with no known extension gives null, which skips all
		    	    // the checks below and returns true.
		    	    String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		    	    MimeTypeMap mime = MimeTypeMap.getSingleton();
		    	    String mimeType = mime.getMimeTypeFromExtension(extension);
		    	    
		    	    System.out.println("MIME Type : " + mimeType);
		    	    if (mimeType != null) {
		    	    	
		    	    	// The branch is taken for a video MIME type or for an extension containing
		    	    	// "mp4" or "3gp". The WebView steps back, and the OK button in the notice
		    	    	// hands the URL to showNotice.
		    	    	if(mimeType.toLowerCase().contains("video") || extension.toLowerCase().contains("mp4")||extension.toLowerCase().contains("3gp")){
		    	    		webview.goBackOrForward(-1);
		    	    		
		    	    		 
		    				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				                		MainActivity.this);
				 
				                // set title
				                alertDialogBuilder.setTitle("Legal Notice:");
				 
				                // set dialog message
				                alertDialogBuilder
				                        .setMessage("If you download a copy of video content, you must retain all copyrights and other proprietary notices contained in or on such content and material. "
				                        		+ "Any material downloaded through this app is accessed and viewed at your own discretion and risk. You will be solaly responsible for and hereby waive any and all claims from application owner/developers. ")
				                        .setCancelable(false)
				                        .setPositiveButton("OK",
				                                new DialogInterface.OnClickListener() {
				                                    public void onClick(
				                                            DialogInterface dialog, int id) {
				                                        dialog.cancel();
				                                        
				                                        showNotice(url);
				                                    }
				                                });
				                alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								    public void onClick(DialogInterface dialog, int which) {
								        dialog.cancel();
								        
								        
								      }
								    });
				                AlertDialog alertDialog = alertDialogBuilder.create();
				 
				                // show alert
				                alertDialog.show();
				                
				                // false marks the URL as handled by the dialog, so it is not
				                // loaded again below.
				                value = false; 
				                
		    	    		
		    	    	}else if(extension.toLowerCase().contains("apk")){
		    	    		// For an apk extension the WebView goes back one entry; value stays
		    	    		// true.
		    	    		webview.goBack();
		    	    	}
		    	    	
		    	    	if (value) {
		    	    		// Load in the WebView.
		    	    		view.loadUrl(url);
		    	    	}
		    	    }
		    	    
		                return value;
		      }
		  }
		  
		   
		   private void playVideo(String playUrl) {
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(playUrl), "video/*");
				startActivity(Intent.createChooser(intent, "Complete action using"));
			}
		   @Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				// The back key walks the WebView history first. Only when there is no history left
				// does it reach the default handling, which leads to onBackPressed and its
				// double-press check.
				if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
					webview.goBack();
					return true;
				}
				return super.onKeyDown(keyCode, event);
			}

		   private RequestQueue mRequestQueue;
		    
		   /**
		    * The queue is created lazily on the first download lookup and reused afterwards. It
		    * uses the application context, so the queue does not hold on to this activity.
		    */
		   public RequestQueue getRequestQueue() {
	        if (mRequestQueue == null) {
	            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
	        }
	 
	        return mRequestQueue;
	    }
		   
		   /**
		    * Replaces the HttpsURLConnection defaults with a fresh SSL context that has platform
		    * default certificate checks. It also installs a hostname verifier that accepts only
		    * the four listed host names, each of which must also pass the previous default
		    * verifier. Any other host fails verification on connections that use these defaults.
		    * If any step throws, the exception is ignored and whatever was already set stays in
		    * place.
		    */
		   public static void handleSSLHandshake() {
			    try {
			        SSLContext sc = SSLContext.getInstance("SSL");
			        // null trust managers select the platform's default certificate validation
			        sc.init(null, null, new SecureRandom());
			        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			        final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
			        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
			            public boolean verify(String hostname, SSLSession session) {
			                return (hostname.equalsIgnoreCase("getvideo.at") || hostname.equalsIgnoreCase("www.vimeo.com") || hostname.equalsIgnoreCase("www.dailymotion.com.com") || hostname.equalsIgnoreCase("www.metacafe.com"))
			                        && defaultVerifier.verify(hostname, session);
			            }
			        });
			    } catch (Exception ignored) {
			    }
			}
}
