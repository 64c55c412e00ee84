/*
 * Shows the meeting availability for one page as a scrolling HTML list, framed by a themed header,
 * title, bottom bar and back button. onCreate reads the page and parent IDs from the launching
 * intent and loads availability rows from the database in the "dataPath" preference. It then turns
 * each row with a start time into a line of date, start and end time, and a description. Theme,
 * colours, image paths and button text all come from the "releaseInfo" preferences, so they must
 * be stored before this screen opens.
 */
package com.melrimex.landmarkevents;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ParseException;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PageLayoutAvailability extends Activity {

	Bundle extras;
	Integer pageID;
	Integer sponsorID;
	Integer parentID;
	File file;
	String url;
	String filename;
	/**
	 * Rows from getAvailability: column 0 is the start "yyyy-MM-dd HH:mm:ss", column 1 the end,
	 * column 2 the description; being static, it is shared by every instance.
	 */
	private static String[][] info;
	private static String[] mListContent;
	SharedPreferences settings; 
	ProgressBar Progress;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//set theme
		settings  = getSharedPreferences("releaseInfo", 0);
		// The theme must be applied before super.onCreate and setContentView, or the views are
		// inflated without it.
		setTheme(settings.getInt("appTheme", R.style.Theme_MyConference_Default));
		//house keeping...
		super.onCreate(savedInstanceState);
		
		//get extras from intent;

		extras = getIntent().getExtras();
		// A missing or non-numeric "pageID" or "parentID" extra makes parseInt throw, so the
		// launching intent must supply both as numeric strings.
		pageID = Integer.parseInt(extras.getString("pageID"));
		sponsorID = 0;
		parentID = Integer.parseInt(extras.getString("parentID"));
		
		// Image file names are appended straight onto dataPath, so the stored path must end with a
		// separator.
		DataBaseHelperNEW db = new DataBaseHelperNEW(this, settings.getString("dataPath", ""));
		db.openDataBase();
		info=db.getAvailability(pageID);
		db.close();
		
		//collect the first column of each row
		mListContent = new String[info.length];
		for (int r = 0; r<info.length; r++){  
			if(info[r][0]!=null){
				mListContent[r] = info[r][0];
			}
		}
		this.setContentView(R.layout.pagetextlayoutavail);
		//logo
		ImageButton logoButton = (ImageButton)findViewById(R.id.logo);
        DisplayMetrics dm  = getResources().getDisplayMetrics();
        logoButton.setImageDrawable(BitmapDrawable.createFromPath(settings.getString("dataPath", "") +"topBarHome.png"));
        
        // Scales the logo to full screen width while keeping its aspect ratio, e.g. a 540x100
        // image on a 1080-pixel screen gives factor 2.0 and height 200.
        float heightFactor = (float)dm.widthPixels/logoButton.getDrawable().getIntrinsicWidth();
        logoButton.getLayoutParams().width = dm.widthPixels;
		logoButton.getLayoutParams().height = (int)(logoButton.getDrawable().getIntrinsicHeight()*heightFactor);
        logoButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PageLayoutAvailability.this, MainActivity.class);
				// Clearing the task makes the home screen the only activity left, so Back from
				// there does not return here.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		 });
		//bottom navigation bar background
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.rl);
		rl.setBackground(BitmapDrawable.createFromPath(settings.getString("dataPath", "") +"bottomNavBarAlpha.png"));
		// The bottom bar takes 6% of screen height, e.g. 115 pixels on a 1920-pixel-tall screen.
		rl.getLayoutParams().height = (int)(dm.heightPixels*.06);
		//top of screen
		ScrollView mainScrollView = (ScrollView) findViewById(R.id.ScrollView01);
		mainScrollView.fullScroll(ScrollView.FOCUS_UP);
		mainScrollView.smoothScrollTo(0, 0);
		//page info
		TextView ti = (TextView)findViewById(R.id.titleInfo);
		ti.setText("Pending or confirmed meeting appointments:");
		   ti.setTextSize(20);
		   // Screens wider than 1100 pixels get the larger text; the HTML below uses the same
		   // threshold for 18px instead of 14px.
		   if(dm.widthPixels>1100){
		    ti.setTextSize(30);
		   }
		   ti.setTextColor(Color.parseColor(settings.getString("mainColor", "#333")));
		 //set data up for display
        String htmlString = "<html><head><meta name='viewport' content='width=device-width' /><style>body{font-family: Helvetica, sans-serif; font-size:14px; color:"+settings.getString("mainColor", "#333")+"; background-color:"+settings.getString("altColor", "#333")+"; a:#333333}</style></head><body>";
        if(dm.widthPixels>1100){
        	htmlString = "<html><head><meta name='viewport' content='width=device-width' /><style>body{font-family: Helvetica, sans-serif; font-size:18px; color:"+settings.getString("mainColor", "#333")+"; background-color:"+settings.getString("altColor", "#333")+"; a:#333333}</style></head><body>";
        }
        for (int r = 0; r<info.length; r++){ 
			// Rows with a null or empty start time are left out of the list.
			if(info[r][0]!=null && info[r][0].length()>0){
				String dateString = "";
				//date time stuff...
				String inputPattern = "yyyy-MM-dd HH:mm:ss";
				String outputPattern = "dd MMM yyyy";
				SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, java.util.Locale.UK);
				SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, java.util.Locale.UK);
				// If parsing fails, dateString stays empty and the line starts with ": ".
				try {
				    Date date = inputFormat.parse(info[r][0]);
				    dateString = outputFormat.format(date);
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (java.text.ParseException e) {
					e.printStackTrace();
				}
				// Characters 11 to 15 of the fixed pattern are "HH:mm", so both time columns need
				// at least 16 characters; only the description is HTML-encoded.
				htmlString = htmlString +dateString+ ": "+info[r][0].substring(11, 16)+" - "+info[r][1].substring(11, 16)+" "+TextUtils.htmlEncode(String.valueOf(info[r][2]))+"</br></br>";
			}
		}
		htmlString = htmlString + "</body></html>";
		//render web view.
		WebView webview = (WebView)findViewById(R.id.webView);
		 webview.getSettings().setJavaScriptEnabled(true);
		 webview.getSettings().setDomStorageEnabled(true);
		 webview.getSettings().setBuiltInZoomControls(true);
		 webview.getSettings().setSupportZoom(true);
		 webview.setBackgroundColor(Color.TRANSPARENT);
		 webview.loadDataWithBaseURL("", htmlString, "text/html", "UTF-8","");
		 //back button
	        Button backButton = (Button)findViewById(R.id.backButton);
	        backButton.setBackground(BitmapDrawable.createFromPath(settings.getString("dataPath", "") +"back.png"));
	        backButton.getLayoutParams().width = (int)(dm.widthPixels*.2);
	        backButton.setText(settings.getString("Back","Back"));
	        backButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			 });
	}
	@Override
	public void onBackPressed(){ 
		// Finishing returns to whichever activity started this one.
		finish();
	}
}
