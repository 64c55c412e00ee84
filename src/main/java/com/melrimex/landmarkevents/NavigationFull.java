/*
 * Shows one level of a menu tree from the content database, chosen by the parentID intent extra,
 * either as a list with an optional letter index or as a column of buttons. onCreate reads
 * settings and extras, sizes the banner images, wires the bottom bar, then calls loadDatas.
 * loadDatas fills the static info rows and either builds buttons or calls setListAdapter, which
 * gets its rows from GetSearchResults. Taps reach loadFunctionality, which starts another activity
 * or reloads this screen in place by replacing parentID. onBackPressed climbs to the parent node,
 * and abstract PDFs are fetched by an inner AsyncTask that reports back through a volatile flag.
 */
package com.melrimex.landmarkevents;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NavigationFull extends ListActivity implements OnClickListener {
	Button buttonLeft;
	Button buttonRight;
	String title;
	String side;
	TextView tv;
	TextView tvSub;
	/**
	 * Current menu node; loadFunctionality, onBackPressed and the right menu button replace it and
	 * then call loadDatas to redraw in place.
	 */
	Integer parentID;
	/**
	 * Read with getInt, so it is 0 when the extra is absent; 0 selects the plain info listing and
	 * any other value selects the search listings in loadDatas.
	 */
	Integer searchFlag;
	ListView lv;
	EditText input;
	ImageView imgView;
	String searchString;
	/**
	 * Rows last built by GetSearchResults and handed to the adapter; results is the same list,
	 * since GetSearchResults returns it.
	 */
	ArrayList<NavigationFullSearch> search;
	ArrayList<NavigationFullSearch> results;
	NavigationFullAdapter adapter;
	/**
	 * Static, so they are shared by every instance of this activity. info holds the rows of the
	 * last loadDatas call and checklist holds the rows of the last GetSearchResults call; the two
	 * are separate queries.
	 */
	private static String[][] checklist = null, info = null;
	LinearLayout indexLayout, ll_011, linear;
	DisplayMetrics dm;
	ProgressBar Progress;
	/**
	 * Display strings aligned index for index with info; a row whose column 0 is null leaves a
	 * null entry here.
	 */
	private static String[] mListContent;
	/**
	 * First letter to list position, rebuilt by getIndexList and read by onClick when an index
	 * letter is tapped.
	 */
	Map<String, Integer> mapIndex;

	SharedPreferences settings;

	/**
	 * Set on the main thread by the abstract branch of loadFunctionality and read by
	 * downloadPDF4App on its worker thread.
	 */
	String url, filename;
	File file;
	// Written by the download thread and read by the waiting main thread.
	volatile Boolean downloadCompleted = false;
	/**
	 * Set while an abstract is being opened so that a second tap in the meantime skips the whole
	 * branch; cleared once PDFView has been started.
	 */
	Boolean boolBlocked = false;
	
	 @Override
     public void onCreate(Bundle savedInstanceState) {
		 // The theme id is stored in settings, and setTheme has to run before super.onCreate and
		 // setContentView for it to affect the inflated views.
		 this.settings = getSharedPreferences("releaseInfo", 0);
		     this.setTheme(settings.getInt("appTheme", R.style.Theme_MyConference_Default));
		   super.onCreate(savedInstanceState); 
          setContentView(R.layout.navigationfull);
          
          Progress = (ProgressBar)findViewById(R.id.ProgressBar); 
          Progress.setVisibility(View.GONE);
          
          tv = (TextView)findViewById(R.id.titleInfo);
          tv.setTextColor(Color.parseColor(settings.getString("mainColor", "#333"))); 
          tv.setTextSize(20);
          dm = getResources().getDisplayMetrics();
          // Screens wider than 1100 px get larger text, 20 becoming 30 for the title and 14
          // becoming 18 for the subtitle.
          if(dm.widthPixels > 1100)
          {
        	  tv.setTextSize(30);
          }
          
          tvSub = (TextView)findViewById(R.id.subTitle);
          tvSub.setTextColor(Color.parseColor(settings.getString("mainColor", "#333"))); 
          tvSub.setTextSize(14);
          tvSub.setVisibility(View.GONE);
          if(dm.widthPixels > 1100)
          {
        	  tvSub.setTextSize(18);
          }
          
          linear = (LinearLayout)findViewById(R.id.linear);
          ll_011 = (LinearLayout)findViewById(R.id.ll_011);
          
          ImageButton logoButton = (ImageButton)findViewById(R.id.logo);
      	// The image file name is appended directly to dataPath, so that stored path must end with
      	// a separator.
      	logoButton.setImageDrawable(BitmapDrawable.createFromPath(settings.getString("dataPath", "") + "topBarHome.png"));
  		// Scales the banner to the full screen width and keeps its aspect ratio: on a 720 px
  		// screen a 360x60 image gives factor 2.0, so the height is set to 120.
  		float heightFactor = (float) dm.widthPixels / logoButton.getDrawable().getIntrinsicWidth();
  		 logoButton.getLayoutParams().width = dm.widthPixels; 
  		logoButton.getLayoutParams().height = (int) (logoButton.getDrawable().getIntrinsicHeight() * heightFactor); 
  
  		logoButton.setOnClickListener(
  				new OnClickListener()
  				{
  					public void onClick(View v) {
  						Intent myIntent = new Intent(NavigationFull.this, MainActivity.class);
  	  					// NEW_TASK together with CLEAR_TASK empties the task first, so
  	  					// MainActivity becomes its only activity and Back from there does not
  	  					// return here.
  	  					myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
  	  					     Intent.FLAG_ACTIVITY_CLEAR_TASK);
  	  					startActivity(myIntent);
  						
  					}
  				});
          
          Bundle extras = getIntent().getExtras();
          // getExtras must be non-null, and side must be present because contains is called on it
          // below; a missing int extra reads as 0.
          parentID = extras.getInt("parentID");
          searchFlag = extras.getInt("search");
          searchString = extras.getString("searchString");
          side = extras.getString("side");
          
          // Any side value containing "side" hides the banner graphics block.
          if(side.contains("side"))
          {
        	((LinearLayout)findViewById(R.id.bannerGraphics)).setVisibility(View.GONE);
          }
          
          imgView = (ImageView)findViewById(R.id.bannerImage);
          
          // parentID is an Integer compared with an int, so it is unboxed and compared by value.
          // The left and right menu roots show a database image in place of the text title.
          if((parentID == settings.getInt("rightMenuParent", 0)) ||
        		  (parentID == settings.getInt("leftMenuParent", 0)))
          {
        	  tv.setVisibility(View.GONE);
        	  tvSub.setVisibility(View.GONE);
        	  
        	  imgView.setVisibility(View.VISIBLE);
        	  
        	  DataBaseHelperContent dbCon = new DataBaseHelperContent(NavigationFull.this, settings.getString("dataPath", ""));
            	dbCon.openDataBase();
            	
            	String filename = "";
            	
            	// The right-menu root and the left-menu root each take their bottom image from a
            	// different fixed key for the current event.
            	if(parentID == settings.getInt("rightMenuParent", 0))
            	{
            		filename = dbCon.getBottomImage(-96, settings.getInt("eventID", 1));
            	}
            	else
            	{
            		filename = dbCon.getBottomImage(-98, settings.getInt("eventID", 1));
            	}
          	  
          	  dbCon.close();
          	  
          	Drawable d = Drawable.createFromPath(settings.getString("dataPath", "") + filename);
    		imgView.setImageDrawable(d);
    		   // Same width-fitting rule as the logo, applied to the image just loaded.
    		   heightFactor = (float) dm.widthPixels / imgView.getDrawable().getIntrinsicWidth();
    		imgView.getLayoutParams().width = dm.widthPixels; 
    		imgView.getLayoutParams().height = (int) (imgView.getDrawable().getIntrinsicHeight() * heightFactor); 
          	  
          }
          else
          {
        	  imgView.setVisibility(View.GONE);
          }
          
             buttonLeft = (Button)findViewById(R.id.leftMenuButton);
             buttonRight = (Button)findViewById(R.id.rightMenuButton);
            
             if(settings.getInt("rightMenuParent", 0) == 0)
             {
            	 buttonRight.setVisibility(View.GONE); 
             }   
             
             buttonRight.setVisibility(View.GONE); 
             
             // A null transformation removes the default all-caps styling, so the label appears
             // exactly as stored.
             buttonLeft.setTransformationMethod(null);
            
             
             if(settings.getInt("leftMenuParent", 0) == 0) 
             {
            	 buttonLeft.setVisibility(View.GONE); 
             }
 		      // The button height is 10% of screen height, for example 128 px on a 1280 px tall
 		      // screen.
 		      buttonLeft.getLayoutParams().height =  (int)(dm.heightPixels * 0.10);
             buttonLeft.setOnClickListener(
                          new OnClickListener()
                          {
                                       public void onClick(View v) {
                                    	   Intent myIntent = new Intent(NavigationFull.this, MainActivity.class);
                                      	  					myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                      	  					     Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                      	  					startActivity(myIntent);
                                       }
                           });
             
             buttonRight.setTransformationMethod(null);
     		buttonRight.getLayoutParams().height =  (int)(dm.heightPixels * 0.10);
 
             buttonRight.setOnClickListener(
                          new OnClickListener()
                          {
                                       public void onClick(View v) {
                                    	   
                                    	   
                                    	   DataBaseHelperNEW db = new DataBaseHelperNEW(NavigationFull.this, settings.getString("dataPath", ""));
                   						
                       						db.openDataBase();
                       						// Column 4 containing "1" marks the current node as a
                       						// button-column node. That case starts a fresh
                       						// NavigationFull for the right-menu root and finishes
                       						// this one, carrying over searchFlag and side.
                       						// Otherwise parentID is swapped and the list is
                       						// reloaded in place.
                       						String[] values = db.getMenuItemFields(parentID);

                       						if (values[4].contains("1"))
                       						{
                       							
                       							Intent myIntent = new Intent(NavigationFull.this, NavigationFull.class);
                       			                 myIntent.putExtra("parentID", settings.getInt("rightMenuParent", 0)); 
                       			                 myIntent.putExtra("search", searchFlag);
                       			                 myIntent.putExtra("searchString", "");
                       			                 myIntent.putExtra("side",side);
                       			                 startActivity(myIntent);
                       							   
                       							   NavigationFull.this.finish();
                       						}
                       						else
                       						{
                       							parentID = settings.getInt("rightMenuParent", 0); 
                       				        	loadDatas();
                       				        	// loadDatas creates a new adapter through
                       				        	// setListAdapter when it takes the list branch, so
                       				        	// this notifies that new adapter.
                       				        	adapter.notifyDataSetChanged(); 
                       							
                       						}
                       						
                       						
                       						db.close();
                                       }
                           });

           RelativeLayout rl = (RelativeLayout)findViewById(R.id.rl);
           rl.setBackground(BitmapDrawable.createFromPath(settings.getString("dataPath", "") + "bottomNavBarAlpha.png"));
          
           // The bottom bar is 6% of screen height, for example about 76 px on a 1280 px tall
           // screen.
           rl.getLayoutParams().height =  (int)(dm.heightPixels * 0.06); 
          
           // Must come after tv, tvSub, imgView, linear and ll_011 are looked up, because
           // loadDatas reads all of them.
           loadDatas(); 
               
          // Back button.
           Button backButton = (Button) findViewById(R.id.backButton);
           backButton.setBackground(BitmapDrawable.createFromPath(settings.getString("dataPath", "") + "back.png"));
           backButton.getLayoutParams().width =  (int)(dm.widthPixels * 0.2); 
           // The label is read from settings, and "Back" is used when no value is stored; the
           // search button label works the same way.
           backButton.setText(settings.getString("Back", "Back"));
           backButton.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                            onBackPressed();
                    }
           }); 

           // Search button.
           Button searchButton = (Button) findViewById(R.id.searchButton);
           searchButton.setText(settings.getString("Search", "Search"));
           searchButton.setVisibility(View.GONE);
           searchButton.setOnClickListener(new OnClickListener() { 
                   public void onClick(View v) {

                	   AlertDialog.Builder alert = new AlertDialog.Builder(NavigationFull.this);

                	   alert.setTitle("Search");
 					  alert.setIcon(R.drawable.icon);
 					// The prompt text depends on the current parentID; any parent not listed gets
 					// the generic prompt.
 					if(parentID == 4)
 					{
 						alert.setMessage("Search by speaker name or biography.");
 					}
 					else if(parentID == 5)
 					{
 						alert.setMessage("Search by exhibitor name or description.");
 					}
 					else if(parentID == 6)
 					{
 						alert.setMessage("Search by sponsor name or description.");
 					}
 					
 					else if(parentID == 10)
 					{
 						alert.setMessage("Search by information desks");
 					}
 					else
 					{
 						alert.setMessage("Please enter your search term.");
 					}
 					  // Kept in a field so that the OK handler can read the typed text after the
 					  // dialog closes.
 					  input = new EditText(NavigationFull.this);
 					  alert.setView(input); 
						
 					alert.setPositiveButton("OK",new DialogInterface.OnClickListener() {

 						public void onClick(DialogInterface dialog, int whichButton) {
 							
 							// OK opens a new instance of this activity in search mode with the
 							// typed text and finishes the current one, so Back does not return to
 							// the unfiltered list.
 							Intent myIntent = new Intent(NavigationFull.this, NavigationFull.class);
 							myIntent.putExtra("search", 1);
 							myIntent.putExtra("title",title);
 							myIntent.putExtra("parentID", String.valueOf(parentID));
 							myIntent.putExtra("backParent", String.valueOf(-99));
 							myIntent.putExtra("homeParent", String.valueOf(-2));
 							myIntent.putExtra("side", side);
 							myIntent.putExtra("searchString", input.getText().toString());
 							startActivity(myIntent);
 							NavigationFull.this.finish();
 						}
 					}); 
 					  
 					  alert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {

 						 // Cancel adds no action; AlertDialog buttons dismiss the dialog on their
 						 // own.
 						 public void onClick(DialogInterface dialog, int whichButton) {
 						   }
 				});
 					  alert.show(); 

                       
                   } 
           });  
    }
    


	
	/**
	 * Maps each first letter to the list position of its header row, and later duplicates are ignored.
	 * In people lists each letter before it adds one header row; parent 5's list has none. LinkedHashMap
	 * keeps letters in the order they first appear. For ["Adams","Allen","Brown"] the map is {A=0, B=3}
	 * (B=2 for parent 5). Every entry must be non-null and non-empty, or substring throws.
	 */
	private void getIndexList(String[] names) {
	    mapIndex = new LinkedHashMap<String, Integer>();
	    for (int i = 0; i < names.length; i++) {
	      String name = names[i];
	      String index = name.substring(0, 1);

	      if (mapIndex.get(index) == null)
	       {
	        mapIndex.put(index, (parentID == 5) ? i : i + mapIndex.size());
	       }
	    }
	  }
	
	  /**
	   * Rebuilds the side index from mapIndex keys in first-seen order. removeAllViews stops
	   * letters from earlier loads from piling up, and each letter routes its taps to this
	   * activity's onClick.
	   */
	  private void displayIndex() {
	    List<String> indexList = new ArrayList<String>(mapIndex.keySet());
	    indexLayout.removeAllViews();
	    indexLayout.setVisibility(View.VISIBLE);
	    for (String index : indexList) {
	      TextView textView = (TextView) getLayoutInflater().inflate(R.layout.index, null);
	      textView.setText(index);
	      textView.setOnClickListener(this);
	      indexLayout.addView(textView);
	    }
	  }
	   

	  /**
	   * Only the index letters use the activity as their listener. The tapped letter is looked up
	   * in mapIndex, and the list scrolls to that letter's header row.
	   */
	  @Override
	  public void onClick(View view) {
	    TextView selectedIndex = (TextView) view;
	    lv.setSelection(mapIndex.get(selectedIndex.getText()));
	  }
	  
	  public void loadDatas()
	  {
		  // This check falls back to 1 when a menu-parent setting is missing, while onCreate falls
		  // back to 0.
		  if((parentID == settings.getInt("leftMenuParent", 1)) ||
				  (parentID == settings.getInt("rightMenuParent", 1)))
		  {
         	  tv.setVisibility(View.GONE);
         	  tvSub.setVisibility(View.GONE);
         	  
         	  imgView.setVisibility(View.VISIBLE);
         	  
         	// Re-fits the banner drawable already set in onCreate to screen width; the drawable
         	// must exist.
         	float heightFactor = (float) dm.widthPixels / imgView.getDrawable().getIntrinsicWidth();
     		imgView.getLayoutParams().width = dm.widthPixels; 
     		imgView.getLayoutParams().height = (int) (imgView.getDrawable().getIntrinsicHeight() * heightFactor); 
         	
         }
         else
         {
       	  imgView.setVisibility(View.GONE);
         }
		  
		  DataBaseHelperNEW db = new DataBaseHelperNEW(this, settings.getString("dataPath", ""));
			
			db.openDataBase();
			// Menu fields column 0 is the title and column 1 the subtitle. The subtitle is shown
			// and then hidden again when it is empty.
			tv.setText(db.getMenuItemFields(parentID)[0]);
			tvSub.setVisibility(View.VISIBLE);
			tvSub.setText(db.getMenuItemFields(parentID)[1]); 
			
			if(db.getMenuItemFields(parentID)[1].length() == 0)
			{
				tvSub.setVisibility(View.GONE);
			}
			
			
			// Row source: searchFlag 0 uses the info listing. Parents 5 and 6 with searchFlag 1
			// use the company listing. Every other search case uses the speaker listing filtered
			// by searchString.
			if (searchFlag == 0)
			{
				info = db.getInfoListing(parentID, settings.getInt("eventID", 1));
			}
			else
			{
				if ( ((parentID == 5) || (parentID == 6))  && (searchFlag == 1))
				{
					info = db.getCompanyListing(parentID, searchString, settings.getInt("eventID", 1));
				}
				else
				{
					info = db.getSpeakerListing(parentID, searchString, settings.getInt("eventID", 1));
				}
			}
			
			// info is static and is replaced by every load. The click handlers below read it
			// when pressed, not when created.
			if (db.getMenuItemFields(parentID)[4].contains("1"))
			{
				// Hides the list container; the list branch below does not set it visible again,
				// which onBackPressed handles.
				ll_011.setVisibility(View.GONE);
				linear.removeAllViews();
				linear.setVisibility(View.VISIBLE);
				
		        // A button-column node hides the list container and shows one button per row in
		        // linear, which an earlier load of a list node hid.
		        for (int i = 0; i <= info.length - 1; i++)
		        {

		        	     LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		             
		             Button btn = new Button(this);
		             // The row index doubles as the view id, so the lookup below finds this button
		             // and the click handler can index info with id_.
		             btn.setId(i);
		             final int id_ = btn.getId();
		             btn.setText(info[i][4]);
		             btn.setBackgroundResource(R.drawable.background);
		             Display display = getWindowManager().getDefaultDisplay();
		             //Layout Setup Info
		             float heightFactor;
		             Integer width;
		             btn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		             Point size = new Point();
		             display.getSize(size);
		             DisplayMetrics dm = getResources().getDisplayMetrics();
		             // Button height scales 80 px at a 640 px reference width; on a 1080 px wide
		             // screen the factor is 1.6875 and the height is 135. The side padding, and
		             // with it the icon size, is an eleventh of the display width, about 98 px
		             // there.
		             heightFactor = dm.widthPixels / (640F);
		             float floatHeight = heightFactor * 80F;
		             width = size.x/11;
		             btn.setPadding(width, 0, width, 0);
		             btn.setWidth(dm.widthPixels);
		             btn.setHeight((int)floatHeight);
		             btn.setTransformationMethod(null);
		             
		             btn.setTextSize(14);
		             if(dm.widthPixels > 1100)
		             {
		            	 btn.setTextSize(20);
		             }
		             
		             btn.setTextColor(Color.WHITE);
		             
		             Drawable img; 
		             
		      				// A column 18 value longer than three characters is taken as an icon
		      				// path: "/uploads/" is removed and the rest is resolved under
		      				// dataPath. Otherwise the bundled arrow is used.
		      				if (info[id_][18].length() > 3)
		      				{
		      					img = BitmapDrawable.createFromPath(settings.getString("dataPath", "") + info[id_][18].replace("/uploads/", ""));
		      				}
		      				else
		      				{
		      					img = getResources().getDrawable(R.drawable.arrow, null);
		      				}
		      		
		      			// icon is drawn as a square of the padding width
		      			img.setBounds(0, 0, width, width);
		             btn.setCompoundDrawables(img, null, null, null);
		             
		             linear.addView(btn, params); 
		             
		             Button btn1 = (Button) findViewById(id_);
		             // At tap time the handler reads row id_ of info: column 9 menu type, column 0
		             // page id, column 7 menu id and column 13 highlight image. Both numeric
		             // columns must parse as integers.
		             btn1.setOnClickListener(new OnClickListener() {
		                 public void onClick(View view) {
		                     loadFunctionality(info[id_][9],  id_, Integer.parseInt(info[id_][0]), Integer.parseInt(info[id_][7]), info[id_][13]);
		                 }
		             });
		            
		           }
			}
			else
			{
				linear.setVisibility(View.GONE);
				
				// The list branch builds one display string per info row for the side index.
				mListContent = new String[info.length];
				for (int r = 0 ; r < info.length; r++)
					{
					if (info[r][0] != null)
					{
					if (((parentID == 4) || (parentID == 9) || (parentID == 7) || (parentID == 3))  && (searchFlag == 1))
				    {
						// In these search lists the string is "last, first" from columns 2 and 1,
						// so a row with Ann in column 1 and Lee in column 2 gives "Lee, Ann".
						mListContent[r] = info[r][2] + ", " + info[r][1];
				    }
					else
					{
						mListContent[r] = info[r][4];
					}
					}
				}  
				
				// lv must be set before setListAdapter, which attaches the adapter to it.
				lv = (ListView) findViewById(android.R.id.list);
				
				setListAdapter();
				
				indexLayout = (LinearLayout) findViewById(R.id.side_index);
				// Only these parents in search mode get a letter index; parent 5 is included here
				// although GetSearchResults adds no letter headers for it.
				if (((parentID == 4) || (parentID == 9) || (parentID == 5) || (parentID == 7) || (parentID == 3))  && (searchFlag == 1))
				{
				       
				        getIndexList(mListContent);
				        
				        displayIndex();
				}
				else
				{
					indexLayout.setVisibility(View.GONE);
				}

			}
			
			
			
			// Closed only after every menu-field and listing read above, since each read goes
			// through this helper.
			db.close();
	  }
	
	public void onResume(Bundle savedInstanceState)
 	{
			setListAdapter(); 
 	}
	
	/**
     * This sets the initial list used on start, and also redisplays the list when a scan or cancel occurs
     */
  

public void setListAdapter()
{
	    // Rows come from getInfoListing for parentID inside GetSearchResults, not from info. A new
	    // adapter replaces the old one on each call.
	    search = GetSearchResults();

		adapter = new NavigationFullAdapter(this, search);
		lv.setAdapter(adapter);
		lv.setClickable(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
			        // Header rows built by GetSearchResults carry contact id -1, menu id 0 and
			        // menu type "none", so tapping one reaches loadFunctionality with those
			        // values.
			        NavigationFullSearch fullObject = (NavigationFullSearch) lv.getItemAtPosition(position);
			        loadFunctionality(fullObject.getMenuType(), position, fullObject.getContactID(), fullObject.getMenuID(), fullObject.getHighlightImage());
				}

		});  

}

/**
 * Dispatches a tapped row. newParentID 12 and a "sessionQA" highlight image are checked before the
 * menu type. Types are matched with contains in this order, so "list-users" and "list-chat-users"
 * must stay ahead of "user". highlightImage must not be null.
 */
private void loadFunctionality(String menuType, Integer position, Integer pageID, Integer newParentID, String highlightImage)
{
	// Menu id 12 opens a WebDisplay page whose URL is built only from stored settings; the token
	// settings fall back to "off".
	if (newParentID == 12)
	{
		DataBaseHelperNEW db = new DataBaseHelperNEW(NavigationFull.this, settings.getString("dataPath", ""));

		 Intent myIntent = new Intent(NavigationFull.this, WebDisplay.class);
		
		db.openDataBase();
		
		
		String url = settings.getString("CMS_URL", "") + "/user/edit-api/" + settings.getInt("bcID", 0) + "/1?userAPIKey=" + settings.getString("bcToken", "off") + "&eventID=" + settings.getInt("eventID", 0) + "&eventAPIKey=" + settings.getString("eventAPIKey", "off");
		 myIntent.putExtra("link",url);
		 myIntent.putExtra("abstractID",0);
		 myIntent.putExtra("id",  "twitter");
		 db.close();
         startActivity(myIntent);
	}
	else if (highlightImage.contains("sessionQA"))
	{
		// A highlight image containing "sessionQA" opens the question form for the page, with a
		// fixed intro text and "na" as addressee.
		Intent myIntent = new Intent(NavigationFull.this, SpeakerQuestion.class);
		myIntent.putExtra("pageID", pageID.toString());
		myIntent.putExtra("qTo", "na");
		myIntent.putExtra("info", "If you have any particular question that you would like the speaker to answer during this session please let us know by filling in the form below:\n\n");
		startActivity(myIntent); 
	}
	else if (menuType.contains("abstract")) 
	{
		
		DataBaseHelperNEW db = new DataBaseHelperNEW(NavigationFull.this, settings.getString("dataPath", ""));
			
			db.openDataBase();
				
					if(boolBlocked == false){
		         		 								 
							boolBlocked = true;
														
		         		   url = db.getAbstractURL(pageID);
		         		   // The file name is everything after the last slash, so a URL ending in
		         		   // "/docs/a.pdf" gives "a.pdf"; with no slash, lastIndexOf returns -1
		         		   // and the whole string is used.
		         		   filename = url.substring(url.lastIndexOf('/') + 1);
		         			   
		         			  db.close();
		         			  
		         			 // The PDF is looked for under dataPath and is downloaded only when no
		         			 // file of that name exists there yet.
		         			 file = new File(settings.getString("dataPath", "") + filename);
		         		       
		         		       // check if you got the file
		         		       if (!file.exists()) {
		         		    	  ConnectionDetector cd;
		         		    	  boolean isInternetPresent;
		         		    	  cd = new ConnectionDetector(getApplicationContext());
		         					// Check if Internet present
		         					isInternetPresent = cd.isConnectingToInternet();
		         					if (isInternetPresent) {
		         				   // Reset before the task starts so that the wait below cannot
		         				   // see a true left over from an earlier download.
		         				   downloadCompleted = false;
		         				   new downloadPDF4App()
		         			        .execute(NavigationFull.this); 
		         						
		         				// wait for the background download to finish
		         				while (!(downloadCompleted));
		         					}
		         					else
		         					{
		         					Toast toast = Toast.makeText(NavigationFull.this, "There is no internet connection, please try again later.", Toast.LENGTH_LONG);
		         							
		         							 toast.show();
		         					}
		         		       } 
		         			      // PDFView receives the original URL and the abstract's page id.
		         			      Intent myIntent = new Intent(NavigationFull.this, PDFView.class);
		         				   myIntent.putExtra("url", url); 
		         				   myIntent.putExtra("abstractID",pageID);
		         				   startActivity(myIntent);
		         				   boolBlocked = false;
							
					}

     }

	else if(menuType.contains("map"))
	{
		Intent myIntent = new Intent(NavigationFull.this, GoogleMapDisplay.class);
		
		DataBaseHelperNEW db = new DataBaseHelperNEW(NavigationFull.this, settings.getString("dataPath", ""));
		
		db.openDataBase();
		
		 // Column 10 of the tapped item's menu fields is parsed as the map id, and a non-numeric
		 // value throws NumberFormatException.
		 myIntent.putExtra("mapID",Integer.parseInt(db.getMenuItemFields(newParentID)[10]));
		
		 db.close();
		 
		 startActivity(myIntent);
	}
	
	else if(menuType.contains("list-documents"))
	{
		DataBaseHelperNEW db = new DataBaseHelperNEW(NavigationFull.this, settings.getString("dataPath", ""));
		
		db.openDataBase();
		
		Intent myIntent;
		
		// If the tapped node has child rows, the documents open in DocumentSearch; otherwise they
		// open in Briefcase. Both get the node's title, subtitle and column 11.
		if (db.getInfoListing(newParentID, settings.getInt("eventID", 1)).length > 0)
		{
			myIntent = new Intent(NavigationFull.this, DocumentSearch.class);
		}
		else
		{
			myIntent = new Intent(NavigationFull.this, Briefcase.class);
		}
		
		myIntent.putExtra("id",  "all");
		myIntent.putExtra("info", "");
		myIntent.putExtra("title", db.getMenuItemFields(newParentID)[0]);
		myIntent.putExtra("subTitle", db.getMenuItemFields(newParentID)[1]);
		myIntent.putExtra("orig", db.getMenuItemFields(newParentID)[11]);
		myIntent.putExtra("parentID", parentID);
		
		startActivity(myIntent);
		
		 db.close();

	}
	else if(menuType.contains("agenda"))
	{
		ConnectionDetector cd;
        boolean isInternetPresent;
        
        // creating connection detector class instance
        cd = new ConnectionDetector(getApplicationContext());
        
        DataBaseHelperNEW db = new DataBaseHelperNEW(NavigationFull.this, settings.getString("dataPath", ""));
        
		// get Internet status
		isInternetPresent = cd.isConnectingToInternet();
		// Online, the local agenda is rebuilt from three sources before the listing opens:
		// personal sessions, meetings the user originated and meetings the user approves. Offline,
		// the rebuild is skipped.
		if (isInternetPresent) {
		        
		        db.openDataBase();
		        
		        String[] result = db.getPersonalAgenda(settings.getInt("bcID", 0)); 
		        
		        DataBaseHelperChecklist dbC = new DataBaseHelperChecklist(NavigationFull.this, settings.getString("dataPath", ""));
		        dbC.openDataBase();
		        
		        // Earlier prepopulated rows are cleared first, so repeated taps replace the
		        // sessions and do not duplicate them.
		        dbC.deleteAllPrepopulatedAgenda();
		        
		        for (int r = 0 ; r < result.length; r++)
	    	   {
	    		    // A local info, so the rows that the button click handlers read stay as loaded.
	    		    String[][] info = db.getPageText(Integer.parseInt(result[r]));
	    		    String dateString = "";
	    		        
	    			String inputPattern = "yyyy-MM-dd HH:mm:ss";
	    		    String outputPattern = "EEEE dd MMM yyyy";
	    		    // The timestamp "yyyy-MM-dd HH:mm:ss" is turned into a weekday-and-date label
	    		    // in the UK locale. If parsing fails, the exception is swallowed and
	    		    // dateString stays empty.
	    		    SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.UK);
	    		    SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.UK);
	    		   
	    		    try
	   		    {
	    		    Date date = inputFormat.parse(info[0][14]);
	    		     dateString = outputFormat.format(date);
	   		    }
	   		    catch (Exception ex)
	   		    {
	   		    	
	   		    }
	    		    
	    		    if (info[0] != null)
	    		    {
	    		    	// substring(11, 16) takes the HH:mm part, so "yyyy-MM-dd 09:30:00" gives
	    		    	// "09:30", and each time value needs at least 16 characters. Single quotes
	    		    	// are doubled so the text can sit inside an SQL string literal.
	    		    	dbC.insertAgenda(Integer.parseInt(result[r]), info[0][14].replace("'", "''").substring(11, 16).trim(), info[0][13].replace("'", "''").substring(11, 16).trim(), dateString, "session", info[0][3].replace("'", "''"),
	    								info[0][13],
	    								"prepopulated",
	    								"", Integer.parseInt(info[0][26]));
	    		    }
	    		    
	    	   }
	        
	        // Meeting rows are cleared once here, and both meeting loops below then insert into
	        // the emptied table.
	        dbC.deleteMeetingBookingAgendas();
	        
	        
	        String[][] meetingResult = db.getOriginMeeting(settings.getInt("bcID", 0));
	        
	        for (int r = 0 ; r < meetingResult.length; r++)
	        {
	    		    String dateString = "";
	    		    
	    		    String inputPattern = "yyyy-MM-dd HH:mm:ss";
	    		    String outputPattern = "EEEE dd MMM yyyy";
	    		    SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.UK);
	    		    SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.UK);
	    		    
	    		    try
	    		    {
	    		    Date date = inputFormat.parse(meetingResult[r][1]);
	    		     dateString = outputFormat.format(date);
	    		    }
	    		    catch (Exception ex)
	    		    {
	    		    	
	    		    }
	    		    
	    		    if (meetingResult[r][0] != null)
	    		    {
	    		    	// Columns 1 and 2 supply the two HH:mm times, column 4 the title and
	    		    	// columns 5 and 6 the extra fields, with quotes doubled as above.
	    		    	dbC.insertAgenda(Integer.parseInt(meetingResult[r][0]), meetingResult[r][1].replace("'", "''").substring(11, 16).trim(), meetingResult[r][2].replace("'", "''").substring(11, 16).trim(), dateString, "session",meetingResult[r][4],
	    		    	
	    		    	meetingResult[r][1].trim().replace("'", "''"),
	    		    	
	    		    	meetingResult[r][5].replace("'", "''"),
	    		    	
	    		    	meetingResult[r][6].replace("'", "''"),
	    		    			settings.getInt("eventID", 1));
	    		    }
	    	   }
	        
	        
	        // Same conversion as the loop above, applied to the meetings the user approves.
	        meetingResult = db.getApproverMeeting(settings.getInt("bcID", 0));
	        
	        for (int r = 0 ; r < meetingResult.length; r++)
	        {
	    		    String dateString = "";
	    		    
	    		    String inputPattern = "yyyy-MM-dd HH:mm:ss";
	    		    String outputPattern = "EEEE dd MMM yyyy";
	    		    SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.UK);
	    		    SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.UK);
	    		    
	    		    try
	    		    {
	    		    Date date = inputFormat.parse(meetingResult[r][1]);
	    		     dateString = outputFormat.format(date);
	    		    }
	    		    catch (Exception ex)
	    		    {
	    		    	
	    		    }
	    		    
	    		    if (meetingResult[r][0] != null)
	    		    {
	    		    	dbC.insertAgenda(Integer.parseInt(meetingResult[r][0]), meetingResult[r][1].replace("'", "''").substring(11, 16).trim(), meetingResult[r][2].replace("'", "''").substring(11, 16).trim(), dateString, "session",meetingResult[r][4],
	    		    	
	    		    	meetingResult[r][1].trim().replace("'", "''"),
	    		    	
	    		    	meetingResult[r][5].replace("'", "''"),
	    		    	
	    		    	meetingResult[r][6].replace("'", "''"),
	    		    			settings.getInt("eventID", 1));
	    		    }
	    	   }
	        
		        dbC.close();
		        
		}
		
		 Intent myIntent = new Intent(NavigationFull.this, MyAgendaListing.class); 
		 myIntent.putExtra("level", 1);
		 // Column 6 selects the listing type by first match: Feedback gives 2, Vote gives 1,
		 // SpeakerQ gives 3 and anything else gives 4.
		 if (db.getMenuItemFields(newParentID)[6].contains("Feedback"))
	 		{
	 			myIntent.putExtra("type", 2);
	 		}
	 		else if (db.getMenuItemFields(newParentID)[6].contains("Vote"))
	 		{
	 			myIntent.putExtra("type", 1);
	 		}
	 		else if (db.getMenuItemFields(newParentID)[6].contains("SpeakerQ"))
	 		{
	 			myIntent.putExtra("type", 3);
	 		}
	 		else
	 		{
	 			myIntent.putExtra("type", 4);
	 		}
		
		 db.close();
		 startActivity(myIntent);
	
	}
	else if(menuType.contains("list-users"))
	{
		DataBaseHelperNEW db = new DataBaseHelperNEW(NavigationFull.this, settings.getString("dataPath", ""));
		
		db.openDataBase();
		 Intent myIntent = new Intent(NavigationFull.this, NavigationFullSpeaker.class);
		// The list parent comes from column 14 and the sort order from column 12, both passed as
		// strings; the list opens in search mode with an empty filter.
		myIntent.putExtra("parentID", db.getMenuItemFields(newParentID)[14]); 
		myIntent.putExtra("search", 1);
		myIntent.putExtra("searchString", "");
		myIntent.putExtra("side", side);
		myIntent.putExtra("title", db.getMenuItemFields(newParentID)[0]);
		myIntent.putExtra("subTitle", db.getMenuItemFields(newParentID)[1]);
		myIntent.putExtra("userSort", db.getMenuItemFields(newParentID)[12]);
		db.close();
		 startActivity(myIntent);
		
	}
	else if (menuType.contains("list-chat-users"))
	{
		boolean logged_in_state = true;

		if (logged_in_state) 
		{
		// Start the next activity
	   if (isServiceRunning(RoosterConnectionService.class)) 
	   {
	         Log.d("DataMap", "Rooster service already running. Starting contact list activity");
	         if (RoosterConnectionService.getState() == RoosterConnection.ConnectionState.DISCONNECTED) 
	         {
	         }
	         
	        Intent contactIntent = new Intent(NavigationFull.this, ContactListActivity.class);
	    contactIntent.putExtra("searchString", "");
	        startActivity(contactIntent);   
	   } 
	   else 
	   {
	         
	         Log.d("DataMap",
	           "Rooster service NOT running. Starting Service");
	         Intent i = new Intent(NavigationFull.this,
	           RoosterConnectionService.class);
	         startService(i);
	         // Start the next activity
	         Intent contactIntent = new Intent(NavigationFull.this,
	           ContactListActivity.class);
	         contactIntent.putExtra("searchString", "");
	         startActivity(contactIntent); 
	   }
		}
	}
	else if (menuType.contains("business"))
	{
		Intent myIntent = new Intent(NavigationFull.this, BusinessCardDetails.class);
		startActivity(myIntent); 
	}
	else if (menuType.contains("user"))
	{
		// A single person opens with last-name sort; the current parentID and the row's page id
		// are passed as strings.
		Intent myIntent = new Intent(NavigationFull.this, PageLayoutFullSpeaker.class);
		myIntent.putExtra("parentID", parentID.toString());
		myIntent.putExtra("pageID", pageID.toString());
		myIntent.putExtra("userSort", "lastName");
		myIntent.putExtra("source", 1);
		startActivity(myIntent); 
	}

	else if (menuType.contains("parent"))
	{
		DataBaseHelperNEW db = new DataBaseHelperNEW(NavigationFull.this, settings.getString("dataPath", ""));
			
			db.openDataBase();
			
			// The choice depends on the current node's column 4, not the tapped one's. A
			// button-column parent hands the child to a new activity and finishes; a list parent
			// reloads in place.
			String[] values = db.getMenuItemFields(parentID);
			
			if (values[4].contains("1"))
			{
				Intent myIntent = new Intent(NavigationFull.this, NavigationFull.class);
				 myIntent.putExtra("parentID", newParentID); 
				 myIntent.putExtra("search", searchFlag);
				 myIntent.putExtra("side",side);
				 myIntent.putExtra("searchString", "");
				 startActivity(myIntent);
				   
				   this.finish();
			}
			else
			{
				 // In-place descent swaps parentID and redraws; onBackPressed later walks back up
				 // through column 17 of the parent listing.
				 parentID = newParentID;
						tv.setVisibility(View.VISIBLE);
						tvSub.setVisibility(View.GONE);
				        	loadDatas();
                            adapter.notifyDataSetChanged();
			}
			
			
			db.close();
		
	}    
    
	else if (menuType.contains("internal-feedback"))
	{
		DataBaseHelperNEW db = new DataBaseHelperNEW(NavigationFull.this, settings.getString("dataPath", ""));
		
		 Intent myIntent = new Intent(NavigationFull.this, WebDisplay.class);
		
		db.openDataBase();
		
		// Column 5 of the tapped node's menu fields is the feedback form id, and the user token is
		// appended as a query parameter.
		String url = settings.getString("CMS_URL", "") + "/feedback/view/" + db.getMenuItemFields(newParentID)[5] + "?userAPIKey=" + settings.getString("bcToken", "");
		 myIntent.putExtra("link",url);
		 myIntent.putExtra("id",  "twitter");
		 myIntent.putExtra("abstractID",0);
		 
		 db.close();
         startActivity(myIntent);
	}
	else if (menuType.contains("notes"))
	{
		 Intent myIntent = new Intent(NavigationFull.this, Notes.class);
		 startActivity(myIntent);
	}        
    else if(menuType.contains("external"))
	{
		
		DataBaseHelperNEW db = new DataBaseHelperNEW(NavigationFull.this, settings.getString("dataPath", ""));
		
		 Intent myIntent = new Intent(NavigationFull.this, WebDisplay.class);
		
		db.openDataBase();
		
		// Column 2 of the tapped node's menu fields holds the full link.
		String url = db.getMenuItemFields(newParentID)[2];
		 myIntent.putExtra("link",url);
		 myIntent.putExtra("abstractID",0);
		 myIntent.putExtra("id",  "twitter");
		 
		 db.close();
         startActivity(myIntent);
	}
	else
    { 
		
		 // Any menu type not matched above opens a generic page for the row, passing the current
		 // parent and the page id as strings.
		 Intent myIntent = new Intent(NavigationFull.this, PageLayoutFull.class);
	        myIntent.putExtra("parentID", parentID.toString());
	        myIntent.putExtra("pageID", pageID.toString());
	        myIntent.putExtra("source", 1);
	        startActivity(myIntent); 
    }
	
	
}

/**
 * Walks the running services that ActivityManager reports and compares each fully qualified class
 * name with the given class's name.
 */
private boolean isServiceRunning(Class<?> serviceClass) {
	ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	for (ActivityManager.RunningServiceInfo service : manager
       .getRunningServices(Integer.MAX_VALUE)) {
      if (serviceClass.getName().equals(service.service.getClassName())) {
         return true;
      }
	}
	return false;
}
	  
   private  ArrayList<NavigationFullSearch> GetSearchResults(){
            results = new ArrayList<NavigationFullSearch>();
            
            NavigationFullSearch sr1 = new NavigationFullSearch();
            
            DataBaseHelperNEW db = new DataBaseHelperNEW(NavigationFull.this, settings.getString("dataPath", ""));
    		
    		db.openDataBase();
    		
            // Always reads the info listing for parentID, whatever searchFlag is.
            checklist = db.getInfoListing(parentID, settings.getInt("eventID", 1));
           
            String tmp = "";
            
         	for (int r = 0 ; r < checklist.length; r++)
         	{
         		// For parent 6 in search mode, a group header row is inserted whenever column 15
         		// changes, ignoring case; this assumes the rows arrive sorted by that column.
         		if ((parentID == 6) & (searchFlag == 1))
				{
					if (!tmp.equalsIgnoreCase(checklist[r][15]))
					{
						tmp = checklist[r][15];
						sr1.setContactID(-1);
						sr1.setType(0); 
						sr1.setName(checklist[r][15]);
						sr1.setCompany("");
						sr1.setImage("off");
						sr1.setPosition("off");
						sr1.setAgendaID(0);
						sr1.setMenuID(0);
						sr1.setPDF("off");
						sr1.setEventID(0);
						sr1.setMenuType("none");
						results.add(sr1);
						// A fresh object is needed because results keeps references; reusing sr1
						// would let the next row overwrite the header.
						sr1 = new NavigationFullSearch();
					}
				}
         		if (((parentID == 4) || (parentID == 3) || (parentID == 9) || (parentID == 7)) & (searchFlag == 1))
 				{
 					// For letter-grouped parents, a header is inserted when the upper-cased first
 					// letter of column 2 changes, so "adams" then "Baker" give headers A and B.
 					// Column 2 must be non-empty.
 					if (!tmp.equalsIgnoreCase(checklist[r][2].substring(0, 1).toUpperCase()))
 					{
 						tmp = checklist[r][2].substring(0, 1).toUpperCase();
 						sr1.setContactID(-1);
 						sr1.setType(0); 
 						sr1.setName(checklist[r][2].substring(0, 1).toUpperCase());
 						sr1.setCompany("");
 						sr1.setImage("off");
 						sr1.setPosition("off");
 						sr1.setAgendaID(0);
 						sr1.setMenuID(0);
 						sr1.setPDF("off");
 						sr1.setEventID(0);
 						sr1.setMenuType("none");
 						results.add(sr1);
 						sr1 = new NavigationFullSearch();
 					}
 				}  
         		
                     // Column 0 must parse as an integer, or NumberFormatException ends the whole
                     // build.
                     sr1.setContactID(Integer.parseInt(checklist[r][0]));
                     sr1.setType(0);
                    
                     sr1.setHighlightImage(checklist[r][13]);
                     sr1.setMenuType(checklist[r][9]);
                     sr1.setEventID(settings.getInt("eventID", 1));
                     
                     if (checklist[r][13].length() > 0)
					{
						sr1.setType(0);
					}
                     
                     if ( ( (parentID == 4) || (parentID == 9) || (parentID == 7) || (parentID == 3) ) && (searchFlag == 1))
                     {
                    	 // People rows show "first last" from columns 1 and 2, with column 8 and
                    	 // column 4 on two lines as the position.
                    	 sr1.setName(checklist[r][1] + " " + checklist[r][2]);
                    	
                    	 sr1.setCompany(checklist[r][4]);
                    	 sr1.setPosition(checklist[r][8] + "\n" + checklist[r][4]);
                     }
                     else
                     {
                    	 
                    	 if (checklist[r][9].contains("abstract"))
                    	 {
                    		 // Abstract rows take their name from the first cell returned by
                    		 // getAbstractID for column 11; that lookup must return at least one
                    		 // row.
                    		 sr1.setName(db.getAbstractID(Integer.parseInt(checklist[r][11]), "")[0][0]);
                             sr1.setCompany("");
                             sr1.setPosition(checklist[r][8]);
                    	 }
                    	 else
                    	 {
                    		 sr1.setName(checklist[r][4]);
                             sr1.setCompany(checklist[r][8]);
                             sr1.setPosition(checklist[r][8]);
                    	 }
                     }
                     
                     sr1.setImage(checklist[r][6].replace("/uploads/", ""));
                     sr1.setPDF(checklist[r][11]);
                     sr1.setMenuID(Integer.parseInt(checklist[r][7]));
                     // In search mode for these parents the menu id becomes the current parentID,
                     // so loadFunctionality receives the current node as newParentID.
                     if ( ( (parentID == 4) || (parentID == 5) || (parentID == 6) || (parentID == 9) || (parentID == 7) || (parentID == 3) ) && (searchFlag == 1))
                     {
                    	sr1.setMenuID(parentID);
                     }
                     
                     // Column 14 containing "session" marks the row with agenda id 1; all other
                     // rows get 0.
                     if (checklist[r][14].contains("session"))
                     {
                    	 sr1.setAgendaID(1);
                     }
                     else
                     {
                    	 sr1.setAgendaID(0);
                     }
                    

                     results.add(sr1);
                     sr1 = new NavigationFullSearch();
                    

            }
         	
         	db.close();
			
			return results;
    }
   
   @Override
   public void onBackPressed() {
		   
		   // Parent 14 simply finishes, with no tree walk.
		   if (parentID == 14)
		   { 
		    this.finish();
		   }
		   else
		   {
		
		   DataBaseHelperNEW db = new DataBaseHelperNEW(NavigationFull.this, settings.getString("dataPath", ""));
			
			db.openDataBase();
			if (searchFlag == 0)
			{
			// Column 17 of the first parent-listing row is the parent's own parent; a value above
			// 0 means the walk goes up a level in place, and 0 or less means the walk is at the
			// top and returns home.
			if (Integer.parseInt(db.getParentListing(parentID, settings.getInt("eventID", 1))[0][17]) > 0)
		   {
				
				   parentID = Integer.parseInt(db.getParentListing(parentID, settings.getInt("eventID", 1))[0][17]);
				   
				   if (db.getMenuItemFields(parentID)[4].contains("1"))
					{
						title = db.getParentListing(parentID, settings.getInt("eventID", 1))[0][1];
						loadDatas();
						 
						// The button-column path of loadDatas does not create an adapter, so
						// adapter can still be null when this screen opened on such a node.
						if(adapter != null)
				        {
					        	
					        	adapter.notifyDataSetChanged();
						}
						
					}
				   else
				   {
				   // Re-shows the list container because the list path of loadDatas leaves it as
				   // it is, and a previous button-column load hid it.
				   ll_011.setVisibility(View.VISIBLE);
					linear.setVisibility(View.GONE);
			    title = db.getParentListing(parentID, settings.getInt("eventID", 1))[0][1];
				                loadDatas();
				                adapter.notifyDataSetChanged();
					
		     	   }
		   }
			   
		   else
		   {
			   Intent myIntent = new Intent(NavigationFull.this, MainActivity.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
	  					     Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(myIntent);
				this.finish();
		   }
		   
			}
			else
			{
				// In search mode with a non-empty search string, Back does nothing; with an empty
				// one it returns home.
				if (searchString.length() > 0)
				{
					
				}
				else
				{
				 Intent myIntent = new Intent(NavigationFull.this, MainActivity.class); 
				 myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
   					     Intent.FLAG_ACTIVITY_CLEAR_TASK);
				 startActivity(myIntent); 
				 this.finish();
				}
			}
			
			db.close();
		   }
   }

   /**
    * Starts the download, then polls until downloadComplete reports true, writing the shared
    * downloadCompleted flag each time. Any exception is printed, and the flag is still set, so
    * the waiting main thread goes on; the task returns "success" either way.
    */
   class downloadPDF4App extends AsyncTask<Context, Void, String> {

       @Override
       protected String doInBackground(Context... burl) {

           try {

               // The context is the activity passed to execute in loadFunctionality.
               Context context = burl[0];

               context.getSharedPreferences("releaseInfo", 0);

               DownloadManager dm = new DownloadManager();
               // url and filename are read from the outer activity's fields, which the abstract
               // branch sets before execute.
               dm.DownloadFromUrl(url, filename, context);

               // Polls with no pause, writing each result to the volatile flag that the main
               // thread is spinning on.
               do {
                   downloadCompleted = dm.downloadComplete();
               } while (!downloadCompleted);

     
           } catch (Exception e) {
               e.printStackTrace();
               downloadCompleted = true;
           } 
            
           return "success";
       }
   }
}
