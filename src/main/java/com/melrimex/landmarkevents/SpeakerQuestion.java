/*
 * Shows a form for sending a question to a speaker, styled and labelled from the "releaseInfo"
 * preferences, and sends it to the CMS question API. onCreate hides the name, company and
 * recipient fields, fills the subheader from the local database, and sizes the bar images loaded
 * from the data path. Tapping Send with a non-empty question disables the button and starts
 * sendQuestionAsync. That task builds a GET URL from the fields and preferences on a background
 * thread and records the outcome in the shared submitted field. onPostExecute reads that field on
 * the UI thread and either closes the screen or re-enables Send.
 */
package com.melrimex.landmarkevents;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SpeakerQuestion extends Activity{
	SharedPreferences settings;
	
	Bundle extras;
	/**
	 * Taken from the intent's "pageID" extra in onCreate and put into the request URL as it
	 * stands, without Uri.encode.
	 */
	String pageID;
	EditText mEditText_comp = null, mEditText_question = null, mEditText_name = null, mEditText_to = null;
	/**
	 * Starts false and is set only inside doInBackground's try block; onPostExecute reads it
	 * afterwards to pick the toast.
	 */
	Boolean submitted = false;
    /** Called when the activity is first created. */
	
	public void onCreate(Bundle savedInstanceState) {
		
		pageID = null;
		
		// Read before super.onCreate because setTheme below needs the stored theme id.
		settings = getSharedPreferences("releaseInfo", 0);
		// The theme is set before super.onCreate and setContentView so the views inflated from the
		// layout use it; the "appTheme" value is a style resource id.
		setTheme(settings.getInt("appTheme", R.style.Theme_MyConference_Default));

	     super.onCreate(savedInstanceState);
	     setContentView(R.layout.speakerquestion);
	     
	     final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	     
	     TextView nameLBL = (TextView) findViewById(R.id.nameLBL);
	     nameLBL.setTextColor(Color.parseColor(settings.getString("altColor", "#333")));
	     nameLBL.setVisibility(View.GONE);
	     
	     TextView compLBL = (TextView) findViewById(R.id.compLBL);
	     compLBL.setTextColor(Color.parseColor(settings.getString("altColor", "#333")));
	     compLBL.setVisibility(View.GONE);
	     
	     TextView qToLBL = (TextView) findViewById(R.id.qToLBL);
	     qToLBL.setTextColor(Color.parseColor(settings.getString("altColor", "#333")));
	     qToLBL.setVisibility(View.GONE);
	     
	     TextView messageLBL = (TextView) findViewById(R.id.MessageLBL);
	     messageLBL.setTextColor(Color.parseColor(settings.getString("altColor", "#333")));
	     
	     settings = getSharedPreferences("releaseInfo", 0);
	     
	     mEditText_comp = (EditText) findViewById(R.id.comp);
	     mEditText_comp.setTextColor(Color.parseColor(settings.getString("mainColor","#333")));
		 imm.hideSoftInputFromWindow(mEditText_comp.getWindowToken(), 0);
	     mEditText_comp.setVisibility(View.GONE);
	     
	     mEditText_name = (EditText) findViewById(R.id.name);
	     mEditText_name.setText( settings.getString("userName", ""));
	     mEditText_name.setVisibility(View.GONE);
	     mEditText_name.setTextColor(Color.parseColor(settings.getString("mainColor", "#333")));
	     imm.hideSoftInputFromWindow(mEditText_name.getWindowToken(), 0);
	     	     
	     mEditText_to = (EditText) findViewById(R.id.qTo);
	     mEditText_to.setVisibility(View.GONE);
	     mEditText_to.setTextColor(Color.parseColor(settings.getString("mainColor", "#333")));
	     imm.hideSoftInputFromWindow(mEditText_to.getWindowToken(), 0);
	     
	     TextView mqto = (TextView) findViewById(R.id.qToLBL);
	     mqto.setVisibility(View.GONE);
	     
	     
	     mEditText_question = (EditText) findViewById(R.id.message);
	     mEditText_question.setTextColor(Color.parseColor(settings.getString("mainColor","#333")));
		 imm.hideSoftInputFromWindow(mEditText_question.getWindowToken(), 0);
		 
		 extras = getIntent().getExtras();
		 // Requires the starting intent to carry extras with a "pageID" string.
		 pageID = extras.getString("pageID");
	     
		 
	     TextView subHeader = (TextView) findViewById(R.id.SubHeader);
	     // The database is opened, read once for the subheader, and closed within this method;
	     // "eventID" defaults to 1.
	     DataBaseHelperNEW db = new DataBaseHelperNEW(this, settings.getString("dataPath", ""));
	     db.openDataBase();
	     
	     subHeader.setText(db.getQuestionText(settings.getInt("eventID", 1)));
	     
	     db.close();
	     
	     final ImageButton logoButton = (ImageButton) findViewById(R.id.logo);
	     DisplayMetrics dm = getResources().getDisplayMetrics();
	     
		 Drawable d = BitmapDrawable.createFromPath(settings.getString("dataPath", "")+"topBarHome.png" );
	     logoButton.setImageDrawable(d);
	     // Scales the logo to the full screen width while keeping its aspect ratio: on a 1080 px
	     // wide screen with a 540x100 image, ratio is 2.0, so the height becomes 200.
	     float ratio = (float) dm.widthPixels / logoButton.getDrawable().getIntrinsicWidth();  
		 logoButton.getLayoutParams().width = dm.widthPixels;
		 logoButton.getLayoutParams().height = (int)(logoButton.getDrawable().getIntrinsicHeight()* ratio);
		 logoButton.setOnClickListener(new OnClickListener() {
			   public void onClick(View v) {
				   finish();
			   }
		 });
	     
	     RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl);
	     Button backButton = (Button) findViewById(R.id.backButton);
		 d = BitmapDrawable.createFromPath(settings.getString("dataPath", "")+"bottomNavBarAlpha.png" );
	     rl.setBackground(d);
	     // The bottom bar takes 6% of the screen height, truncated to an int: 1920 px gives 115.
	     rl.getLayoutParams().height = (int)(dm.heightPixels * .06);
	     
	     d = BitmapDrawable.createFromPath(settings.getString("dataPath", "")+"back.png" );
		 backButton.setBackground(d);
		 // Each bottom button is 20% of the screen width, e.g. 216 px on a 1080 px screen.
		 backButton.getLayoutParams().width = (int)(dm.widthPixels * .2);
		 backButton.setText(settings.getString("Back", "Back"));
		 
		 backButton.setOnClickListener(new OnClickListener() {
			   public void onClick(View v) {
				   finish();
			   }
		 });
		 
	     Button submitButton = (Button) findViewById(R.id.submitButton);
		 d = BitmapDrawable.createFromPath(settings.getString("dataPath", "")+"mid.png" );
		 submitButton.setBackground(d);
		 submitButton.getLayoutParams().width = (int)(dm.widthPixels * .2);
		 submitButton.setText(settings.getString("Send", "Send"));
		 submitButton.setOnClickListener(new OnClickListener() {
			   public void onClick(View v) {
				   // Only the question field is checked; a question of only spaces still has a
				   // length above zero and is sent.
				   if (mEditText_question.length() > 0){
					   // Send stays off until the answer comes, so a second tap posts nothing.
					   v.setEnabled(false);
					   sendQuestion();
				   } else {
					   Toast.makeText(SpeakerQuestion.this, "Please enter a question and the person you ask it to.", Toast.LENGTH_SHORT).show();
				   }
			   }
		 });
		 
	}
    
	private void sendQuestion(){
		sendQuestionAsync async = new sendQuestionAsync();
			
			 // doInBackground ignores this argument.
			 async.execute("");	
	}
	
	/**
	 * An inner, non-static class, so it reads the activity's settings, pageID and EditText fields
	 * directly.
	 */
	class sendQuestionAsync extends AsyncTask<String,String,String>{
			
		@Override
		protected void onPreExecute() {
			
		  super.onPreExecute();
		  
		}
		
		@Override
		protected String doInBackground(String... urls) {
						
			DefaultHttpClient httpclient = new DefaultHttpClient();
	            
	    	// Free-text values go through Uri.encode so spaces, '&' and '=' cannot break the
	    	// query. The hidden name and company fields are still sent; name is prefilled from
	    	// "userName". Email defaults to "off", userID comes from "bcID" with a default of 0,
	    	// and userIP is always 0.
	    	String url = settings.getString("CMS_URL", "") + "/device/api/question-api?" + 
	    			"eventApiKey=" + settings.getString("EventApiKey", "") + 
	    			"&pageID=" + pageID +
	    			"&questionText=" + Uri.encode(mEditText_question.getText().toString()) + 
	    			"&userCompany=" + Uri.encode(mEditText_comp.getText().toString()) + 
	    			"&userName=" + Uri.encode(mEditText_name.getText().toString()) + 
	    			"&userEmail=" + Uri.encode(settings.getString("email", "off")) + 
	    			"&userIP=0" + 
	    			"&userID=" + settings.getInt("bcID", 0);
	    	
	    	// Prepare a request object
	    	HttpGet httpget = new HttpGet(url); 
	    	 
	    	// Execute the request
	    	HttpResponse response;
			
	    	try {
			     response = httpclient.execute(httpget);
				
			      // The whole body is read line by line only so it can be logged; nothing else
			      // uses it.
			      BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			      String line = "";
		        StringBuffer sb = new StringBuffer("");
		        String NL = System.getProperty("line.separator");
		        while ((line = in.readLine()) != null) {
		            sb.append(line + NL);
		        }
		        in.close();
	
		        String result = sb.toString();
		        Log.v("My Response :: ", result);
		        
		        // Reached only when the request ran and the whole body was read without an
		        // IOException; an error status from the server does not count as submitted.
		        submitted = response.getStatusLine().getStatusCode() < 300;
		        
			} catch (ClientProtocolException e) {
				// Both exception paths only print the stack trace and leave submitted at its prior
				// value, false on a first attempt, so onPostExecute shows the error toast.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// The outcome reaches onPostExecute through the submitted field, not through this
			// return value.
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// A successful send closes the screen, so Send stays disabled and cannot post the
			// question again.
			if (submitted){
				Toast.makeText(SpeakerQuestion.this, "Your question has been submitted.", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				// Looked up by id because the clicked view is not available here; this undoes the
				// disabling done in the Send handler so the user can retry.
				findViewById(R.id.submitButton).setEnabled(true);
				Toast.makeText(SpeakerQuestion.this, "There was a problem submitting your question. Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
}
