/*
 * Drives the app's start-up screen: it fetches the app's configuration, downloads the skin and the
 * databases when the server reports a new release, then opens MainSelectActivity. Online, the
 * chain runs getAppInfo → getAppInfoAsync → getSkin (after a one-second delay) → DownloadSkinTask
 * → getXML → DownloadFilesTask, whose onPostExecute starts downloadImages and moves on. Every step
 * reads and writes the "releaseInfo" preferences, which carry URLs, API keys, dataPath, eventID
 * and the release and checklist flags between steps and between launches. Offline, start-up goes
 * on with earlier downloads only if a skin file is present in dataPath; otherwise a dialog closes
 * the app.
 */
package com.melrimex.landmarkevents;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class splashscreen extends Activity
{
	/**
	 * Spinner made visible by getAppInfo and getXML and hidden again before navigation or error
	 * dialogs.
	 */
	ProgressBar Progress;
	/**
	 * Release number written on DownloadFilesTask's background thread; it stays 0 if the release
	 * request or parsing fails.
	 */
	Integer releaseNo;
	SharedPreferences checklistSettings;
	DataBaseHelperContent dbCon;
	DataBaseHelperNEW dbNEW;
	SharedPreferences settings;
	/**
	 * Last app-info JSON parsed by getAppInfoAsync; it is null until a response containing
	 * "CONFERENCE_URL" arrives.
	 */
	JSONObject loginData = null;
	/**
	 * Set by DownloadSkinTask either when the skin already exists or once its download-complete
	 * poll succeeds.
	 */
	Boolean downloadCompleted = false;

	/**
	 * Applies the stored theme, records the app ID, then branches on connectivity: online it
	 * starts the async start-up chain, offline it continues with local data or shows an error
	 * dialog.
	 */
	@Override
	public void onCreate(Bundle icicle)
	{
		// The theme is read from preferences and applied before super.onCreate and setContentView,
		// so a theme saved on an earlier launch takes effect before any view is inflated.
		settings = getSharedPreferences("releaseInfo", 0);					
		setTheme(settings.getInt("appTheme", R.style.Theme_MyConference_Default));
		super.onCreate(icicle);	
 		SharedPreferences.Editor prefEditor;
		prefEditor = settings.edit();
		// Committed at once, so the getInt on the online path reads back 253 and getAppInfo is
		// called with that ID.
		prefEditor.putInt("currentAppID", 253);
		prefEditor.commit();
		setContentView(R.layout.main);				
		checkNotNull("YOUR_SENDER_ID", "SENDER_ID");
		Progress =(ProgressBar)findViewById(R.id.ProgressBar);
		Progress.setVisibility(View.GONE);
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		if(cd.isConnectingToInternet())
		{					
			if (settings.getInt("currentAppID", 0) != 0)
			{
				ImageView IVsplashScreen = (ImageView)findViewById(R.id.splash);
				getAppInfo(settings.getInt("currentAppID", 0));
				// Token refresh runs in its own background task, in parallel with the app-info
				// request and independent of its outcome.
				sendDeviceToken();				
			}
			else
			{
				Intent mainIntent = new Intent(splashscreen.this, AppView.class);
				startActivity(mainIntent);
				
			}
		}
		else		{
			// With no stored dataPath the path becomes "noneskin.zip", a relative file, so a first
			// launch without network normally ends in the error dialog.
			File s = new File(settings.getString("dataPath", "none")+"skin.zip");
			if(s.exists())
			{
				DataBaseHelperChecklist dbCheck = new DataBaseHelperChecklist(
						splashscreen.this, settings.getString("dataPath", ""));
				dbCheck.openDataBase();
				// The checklist database decides access for the stored event, falling back to
				// event 1 when none is saved.
				Integer access = dbCheck.getConference(settings			
						.getInt("eventID", 1));
				dbCheck.close();

				// Check if the user has access to this conference
				if (access > 0)
				{				
					DataBaseHelperNEW db = new DataBaseHelperNEW(
							splashscreen.this, settings
									.getString("dataPath", ""));
					db.openDataBase();
					// Field 10 of the welcome info tells whether a local login is configured
					if (db.getWelcomeInfo(settings.getInt("eventID", 1))[10]
							.length() > 0)
					{
						Intent mainIntent = new Intent(splashscreen.this,
								MainSelectActivity.class);
						startActivity(mainIntent);
					} else
					{
						Intent mainIntent = new Intent(splashscreen.this,
								MainSelectActivity.class);
						startActivity(mainIntent);
					}
					db.close();
				} else
				{						
					Intent mainIntent = new Intent(splashscreen.this,
							MainSelectActivity.class);
					startActivity(mainIntent);
				}
			}
			else
			{
				//There is no Skin File and no Internet Connection
				AlertDialog.Builder builder = new AlertDialog.Builder(
						splashscreen.this);
				builder.setMessage("No Internet Connection available. Please try again later.")
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener()
								{
									public void onClick(
											DialogInterface dialog, int id)
									{
										splashscreen.this.finish();
									}

								});
				AlertDialog alert = builder.create();
				alert.setTitle("Internet Error");
				alert.show();				
			}
		}
	}

	private void sendDeviceToken()
	{
		// The empty-string argument is ignored; doInBackground does not read it.
		new sendDeviceTokenAsync().execute("");
	}

	private void checkNotNull(Object reference, String name)
	{
	}

	/**
	 * Builds the app-info URL by appending the ID to the stored or default base, e.g. ID 253 gives
	 * a URL ending in "appID=253", and fetches it off the main thread.
	 */
	public void getAppInfo(Integer appID)
	{
		Progress.setVisibility(View.VISIBLE);
		String regid = appID.toString();		
		new getAppInfoAsync().execute(settings.getString("appInfoURL", "https://app-backend.example/indexDownload.php?secKey14=YOUR_SECRET_KEY&appID=")+regid);
	}

	/**
	 * Maps a theme identifier case-insensitively to one of two named styles; any other identifier,
	 * including a different spelling, gets the default theme.
	 */
	public int getThemeID(String Identifier)
	{
		if (Identifier.equalsIgnoreCase("Allergan"))
		{
			return R.style.Theme_MyConference_Allergan;
		} else
		{
			if (Identifier.equalsIgnoreCase("AllerganPurple"))
			{
				return R.style.Theme_MyConference_AllerganPurple;
			}
			else
			{
				return R.style.Theme_MyConference_Default;
			}
		}
	}
	
	
	/**
	 * Starts the skin download; reached through a one-second delayed post from getAppInfoAsync and
	 * followed by getXML once the task finishes.
	 */
	public void getSkin()
	{
		new DownloadSkinTask().execute();	
	}
	
	public void getXML()
	{
		Progress.setVisibility(View.VISIBLE);
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		// Online, the release check always runs. Offline, the app closes unless the checklist flag
		// is 20, which DownloadFilesTask sets after a first full download; with the flag set,
		// nothing further happens here.
		if (cd.isConnectingToInternet())
		{
			new DownloadFilesTask().execute();
		}
		else if (settings.getInt("checklist" + settings.getString("AppApiKey", ""), 0) != 20)
		{
			Progress.setVisibility(View.GONE);
			AlertDialog.Builder builder = new AlertDialog.Builder(
					splashscreen.this);
			builder.setMessage(
					"No Internet Connection available,the App will close. Please try again later.")
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
										int id)
								{
									splashscreen.this.finish();
								}
							});
			AlertDialog alert = builder.create();
			alert.setTitle("Internet Error");
			alert.show();
		} // no else just keep going
	}

	

	/**
	 * Downloads every media file referenced by the two local databases that is not yet in
	 * dataPath. It has no onPostExecute, so its result is ignored and it keeps working after
	 * MainSelectActivity has started.
	 */
	class downloadImages extends AsyncTask<String, String, String>
	{

		protected String doInBackground(String... burl)
		{
			String returnVal = "error";
			try
			{
				DownloadManager dm = new DownloadManager();					
				dbNEW = new DataBaseHelperNEW(splashscreen.this, settings.getString("dataPath", "none"));
				dbNEW.openDataBase();
				String[] info;
				info = dbNEW.getUserImages();		
				for (int r = 0; r < info.length; r++)
				{
					// Local names drop every "/uploads/" occurrence, e.g. "/uploads/logo.png" is
					// stored as "logo.png" but fetched from CMS_URL + "/uploads/logo.png".
					String local = info[r].replace("/uploads/", "");
					File s = new File(settings.getString("dataPath", "none") + local);
					if (!s.exists())
					{
						String url = settings.getString("CMS_URL", "none") + info[r];
						dm.DownloadFromUrl(url, local, splashscreen.this);
					}
				}	
				info = dbNEW.getPageImages();		
				for (int r = 0; r < info.length; r++)
				{
					String local = info[r].replace("/uploads/", "");
					File s = new File(settings.getString("dataPath", "none") + local);
					if (!s.exists())
					{
						String url = settings.getString("CMS_URL", "none") + info[r];
						dm.DownloadFromUrl(url, local, splashscreen.this);
					}
				}	
				info = dbNEW.getBackgroundGraphics();		
				for (int r = 0; r < info.length; r++)
				{
					String local = info[r].replace("/uploads/", "");
					File s = new File(settings.getString("dataPath", "none") + local);
					if (!s.exists())
					{
						String url = settings.getString("CMS_URL", "none") + info[r];
						dm.DownloadFromUrl(url, local, splashscreen.this);
					}
				}	
				info = dbNEW.getItemImages();		
				for (int r = 0; r < info.length; r++)
				{
					String local = info[r].replace("/uploads/", "");
					File s = new File(settings.getString("dataPath", "none") + local);
					if (!s.exists())
					{
						String url = settings.getString("CMS_URL", "none") + info[r];
						dm.DownloadFromUrl(url, local, splashscreen.this);
					}
				}	
				info = dbNEW.getItemIconImages();		
				for (int r = 0; r < info.length; r++)
				{
					String local = info[r].replace("/uploads/", "");
					File s = new File(settings.getString("dataPath", "none") + local);
					if (!s.exists())
					{
						String url = settings.getString("CMS_URL", "none") + info[r];
						dm.DownloadFromUrl(url, local, splashscreen.this);
					}
				}	
				info = dbNEW.getImageLogoImages();		
				for (int r = 0; r < info.length; r++)
				{
					String local = info[r].replace("/uploads/", "");
					File s = new File(settings.getString("dataPath", "none") + local);
					if (!s.exists())
					{
						String url = settings.getString("CMS_URL", "none") + info[r];
						dm.DownloadFromUrl(url, local, splashscreen.this);
					}
				}	
				// Only PDFs for the stored event (default 1) are fetched, unlike the other lists,
				// which are not filtered by event.
				info = dbNEW.getAbstractPDFs(settings
						.getInt("eventID", 1));		
				for (int r = 0; r < info.length; r++)
				{
					String local = info[r].replace("/uploads/", "");
					File s = new File(settings.getString("dataPath", "none") + local);
					if (!s.exists())
					{
						String url = settings.getString("CMS_URL", "none") + info[r];
						dm.DownloadFromUrl(url, local, splashscreen.this);
					}
				}
				dbNEW.close();
				
				// The image list is read first and the database closed before any download starts,
				// so the loop below holds no open database.
				dbCon = new DataBaseHelperContent(splashscreen.this, settings.getString("dataPath", "none"));
				dbCon.openDataBase();
				info = dbCon.getImages();
				dbCon.close();
				for (int r = 0; r < info.length; r++)
				{
					File s = new File(settings.getString("dataPath", "none") + info[r]);
					// Content files that change often are always downloaded again
					if (info[r].contains("agenda") || info[r].contains("plan") || info[r].contains("xml") || info[r].contains("css") || info[r].contains("html"))
					{
						if (s.exists())
						{
							s.delete();
						}
						// The image base is derived from CONTENT_URL, e.g.
						// ".../content/content.sqlite" becomes ".../images/", to which the file
						// name is appended.
						String url = settings.getString("CONTENT_URL", "none").replace("/content/content.sqlite", "/images/") + info[r];					
						dm.DownloadFromUrl(url, info[r], splashscreen.this);
					}
					// This check runs after the refresh above as well; a file still missing at
					// this point is requested again, and other files are requested only when
					// absent.
					if (!s.exists())
					{
						String url = settings.getString("CONTENT_URL", "none").replace("/content/content.sqlite", "/images/") + info[r];					
						dm.DownloadFromUrl(url, info[r], splashscreen.this);
					}

				}
				returnVal = "success";
			} catch (Exception e)
			{
				returnVal = "error";
			}
				return returnVal;
		}
	}

	/**
	 * Compares the server's release number with the one saved for this AppApiKey and downloads the
	 * databases only when they differ or the server reports 0.
	 */
	private class DownloadFilesTask extends AsyncTask<String, String, String>
	{

		protected String doInBackground(String... params)
		{
			String returnVal = "error";
			try
			{
				releaseNo = 0;
				DataLoader dl = new DataLoader();
				String url = settings.getString("CMS_URL", "")
						+ "/device/api/release";
				HttpResponse response = dl.secureLoadData(url);
				BufferedReader in = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));
				StringBuffer sb = new StringBuffer("");
				String line = "";
				String NL = System.getProperty("line.separator");
				while ((line = in.readLine()) != null)
				{
					sb.append(line + NL);
				}
				in.close();

				
				// Lines were joined with the platform separator, then newlines are stripped, so a
				// body of "12\n" becomes "12".
				String result = sb.toString().replace("\n", "");
				Log.d("My Response :: ", result);
				
				// A non-numeric body throws NumberFormatException, which the catch below turns
				// into "error".
				releaseNo = Integer.parseInt(result);

					// E.g. saved release 7 and server 7 skips all downloads yet still returns
					// "success"; server 8 triggers the downloads and saves 8; a reply of 0 always
					// downloads.
					if (releaseNo != settings.getInt(
						"releaseVersion" + settings.getString("AppApiKey", ""), 0)
						|| releaseNo == 0)
				{
					DownloadManager dm = new DownloadManager();
					dm.DownloadFromUrl(settings.getString("CMS_URL", "") + "/"
							+ settings.getString("PUBLIC_FOLDER", "")
							+ "/database-download.sqlite",
							"database-download.sqlite", splashscreen.this);
					dm.DownloadFromUrl(
							settings.getString("CONTENT_URL", ""),
							"content.sqlite", splashscreen.this);
					checklistSettings = getSharedPreferences("checklist" + settings.getString("AppApiKey", ""),
							0);
					DataBaseHelperNEW db = new DataBaseHelperNEW(
							splashscreen.this, settings.getString("dataPath", ""));
					db.openDataBase();
					SharedPreferences.Editor prefEditor;
					prefEditor = settings.edit();
					//Set the Release Version for later comparison
					prefEditor.putInt("releaseVersion" + settings.getString("AppApiKey", ""), releaseNo);
					//Set "first" to 1
					prefEditor.putInt("first",1);
					// The active event ID is read only after the database downloads have been
					// started.
					prefEditor.putInt("eventID",db.getActiveEventID());
					prefEditor.commit();
					
					// First-time setup for this AppApiKey: the flag is set to 20, agenda and app
					// IDs are reset, and the conference database is fetched once.
					if (settings.getInt("checklist" + settings.getString("AppApiKey", ""), 0) != 20)
					{
						prefEditor = settings.edit();
						prefEditor.putInt("checklist" + settings.getString("AppApiKey", ""), 20);
						prefEditor.putInt("agendaID", -1);
						prefEditor.putInt("appID", 1);

						prefEditor.putInt("eventID",db.getActiveEventID());
						prefEditor.commit();

						dm.DownloadFromUrl(
								settings.getString("CONFERENCE_URL", ""),
								"conferenceInfo.sqlite", splashscreen.this);		
					}
					db.close();
					// else no checklist database update necessary
					dm.DownloadFromUrl(
							settings.getString("CONTENT_URL", ""),
							"content.sqlite", splashscreen.this);					
				}
				returnVal = "success";
			} catch (Exception e)
			{
				returnVal = "error";
			}
				return returnVal;
		}

		/**
		 * Every path but the error dialog ends in MainSelectActivity; the dialog's OK closes the
		 * app. On success downloadImages keeps running after that activity has started.
		 */
		protected void onPostExecute(String returnVal)
		{
			// Connectivity is checked again at completion, so the branch taken can differ from the
			// one that started the task.
			ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
			if (cd.isConnectingToInternet())
			{
				if (returnVal == "success")
				{
					new downloadImages().execute();				
				}
				else
				{
					// A failed download stops start-up with a dialog only for devices whose
					// "registered" preference is not "yes"; registered devices continue with
					// existing data.
					if (!settings.getString("registered","no").equals("yes"))
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(splashscreen.this);
						builder.setMessage("There was a fault downloading the data. Please re-try.")
							.setCancelable(false)
							.setPositiveButton("OK", 
								new DialogInterface.OnClickListener() 
								{
									public void onClick(DialogInterface dialog, int id) 
									{
										splashscreen.this.finish();
									}
								});
						AlertDialog alert = builder.create();
						alert.setTitle("Data Download Error");
						alert.show();
						return;
					}
				}
					Progress.setVisibility(View.GONE);
				

				// Both branches re-check event access against the checklist database before
				// navigating, as the offline path of onCreate does.
				DataBaseHelperChecklist dbCheck = new DataBaseHelperChecklist(
						splashscreen.this, settings.getString("dataPath", ""));
				// ---open checklist database---
				dbCheck.openDataBase();

				Integer access = dbCheck.getConference(settings
						.getInt("eventID", 1));
				dbCheck.close();

				// Check if the user has access to this conference
				if (access > 0)
				{
					DataBaseHelperNEW db = new DataBaseHelperNEW(
							splashscreen.this, settings
									.getString("dataPath", ""));
					db.openDataBase();
					// Field 10 of the welcome info tells whether a local login is configured
					if (db.getWelcomeInfo(settings.getInt("eventID", 1))[10]
							.length() > 0)
					{
						Intent mainIntent = new Intent(splashscreen.this,
								MainSelectActivity.class);
						startActivity(mainIntent);
					} else
					{
						Intent mainIntent = new Intent(splashscreen.this,
								MainSelectActivity.class);
						startActivity(mainIntent);
					}
					db.close();
				} else
				{
					Intent mainIntent = new Intent(splashscreen.this,
							MainSelectActivity.class);
					startActivity(mainIntent);
				}
			} else
			{
				// Offline at completion: no image download is started and navigation uses the
				// local databases only.
				Progress.setVisibility(View.GONE);
				DataBaseHelperChecklist dbCheck = new DataBaseHelperChecklist(
						splashscreen.this, settings.getString("dataPath", ""));					
					dbCheck.openDataBase();

					Integer access = dbCheck.getConference(settings
							.getInt("eventID", 1));
					dbCheck.close();

					// Check if the user has access to this conference
					if (access > 0)
					{
						DataBaseHelperNEW db = new DataBaseHelperNEW(
								splashscreen.this, settings
										.getString("dataPath", ""));
						db.openDataBase();
						// Field 10 of the welcome info tells whether a local login is configured
						if (db
								.getWelcomeInfo(settings.getInt("eventID",
										1))[10].length() > 0)
						{
							Intent mainIntent = new Intent(
								splashscreen.this, MainSelectActivity.class);
							startActivity(mainIntent);
						} else
						{
							Intent mainIntent = new Intent(
									splashscreen.this, MainSelectActivity.class);
							startActivity(mainIntent);
						}
						db.close();
					} else
					{
						Intent mainIntent = new Intent(splashscreen.this,
								MainSelectActivity.class);
						startActivity(mainIntent);
					}					
			}
		}
	}
	private class DownloadSkinTask extends AsyncTask<String, String, String>
	{

		/**
		 * Fetches skin.zip only when it is missing, then blocks this background thread until the
		 * download manager reports completion.
		 */
		protected String doInBackground(String... params)
		{
			String returnVal = "error";
			try
			{
				DownloadManager dm = new DownloadManager();
				File s = new File(settings.getString("dataPath", "none")+"skin.zip");
				if(!s.exists())
				{
					dm.DownloadFromUrl(settings.getString("CMS_URL", "") + "/uploads/"
						+ "skin.zip",
						"skin.zip", splashscreen.this);
				}
				else
				{
					downloadCompleted=true;
				}
				// Wait until the skin download has finished
				if(!downloadCompleted)
				{
					// Polls without sleeping; the loop ends only when downloadComplete returns
					// true, and an exception from it lands in the catch.
					do {
						downloadCompleted = dm.downloadComplete();
					}while(!downloadCompleted);
				}
				returnVal = "success";
			} catch (Exception e)
			{
				returnVal = "error";
			}
				return returnVal;
		}

		/**
		 * getXML runs whether or not the skin step succeeded.
		 */
		protected void onPostExecute(String returnVal)
		{
			getXML();
		}
	}
	

	/**
	 * Fetches the app configuration JSON, saves its keys into preferences, then either schedules
	 * the skin download or, offline, continues with local data.
	 */
	private class getAppInfoAsync extends
	AsyncTask<String, Void, String>
	{
		protected String doInBackground(String... params)
		{
			String resultString = "error";
			try
			{
				DataLoader dl = new DataLoader();
				HttpResponse response = dl.secureLoadData(params[0]);
				BufferedReader in = new BufferedReader(
						new InputStreamReader(response.getEntity()
								.getContent()));
				StringBuffer sb = new StringBuffer("");
				String line = "";
				String NL = System.getProperty("line.separator");
				while ((line = in.readLine()) != null)
				{
					sb.append(line + NL);
				}
				in.close();
				// Lines are joined with the separator and then newlines removed, so a JSON body
				// split over lines becomes one string for the substring test and parser.
				return sb.toString().replace("\n", "");
			} catch (ClientProtocolException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			} catch (UnrecoverableKeyException e)
			{
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e)
			{
				e.printStackTrace();
			} catch (URISyntaxException e)
			{
				e.printStackTrace();
			} catch (KeyStoreException e)
			{
				e.printStackTrace();
			} catch (KeyManagementException e)
			{
				e.printStackTrace();
			}
			// On any caught exception "error" is returned. It contains no "CONFERENCE_URL", so
			// onPostExecute handles it as a failed data download.
			return resultString;
		}

		protected void onPostExecute(String resultString)
		{			
			// The substring test keeps plain error bodies away from the JSON parser. A key missing
			// from the JSON throws before commit, so none of these values are saved. Either way
			// start-up goes on as after a failed data download.
			if (resultString.contains("CONFERENCE_URL"))
			{
				try
				{
					loginData = new JSONObject(
							resultString);
					SharedPreferences.Editor prefEditor;
					prefEditor = settings.edit();
					prefEditor
							.putString("CONFERENCE_URL", loginData
									.getString("CONFERENCE_URL"));
					prefEditor.putString("CHAT_PREFIX",
							loginData.getString("CHAT_PREFIX"));
					prefEditor.putString("CONTENT_URL", loginData
							.getString("CONTENT_URL"));
					prefEditor.putString("CMS_URL",
							loginData.getString("CMS_URL"));
					prefEditor.putString("AppApiKey",
							loginData.getString("AppApiKey"));
					
					// Context.getDir creates the private directory "app_" + AppApiKey if absent,
					// which the dataPath below names with the same prefix.
					splashscreen.this.getDir(loginData.getString("AppApiKey"), MODE_PRIVATE);
					prefEditor.putString("PUBLIC_FOLDER",
							loginData.getString("PUBLIC_FOLDER"));
					prefEditor.putString("IMAGEPATH",
							loginData.getString("IMAGEPATH"));
					prefEditor.putString("EventApiKey", loginData
							.getString("EventApiKey"));
					prefEditor.putString("eventAPIKey", loginData
							.getString("EventApiKey"));
					prefEditor.putString("IMAGEPATH",
							loginData.getString("IMAGEPATH"));
					prefEditor.putString("CONTENT_URL",
							loginData.getString("CONTENT_URL"));
					prefEditor.putString("mainColor", loginData
							.getString("FONTCOLOR"));
					prefEditor.putString("altColor",
							loginData.getString("ALTCOLOR"));
					prefEditor.putString("sideColor", loginData
							.getString("SIDECOLOR"));

					// Files for each AppApiKey live in their own folder, e.g. key "k1" gives the
					// string resource path followed by "app_k1/".
					prefEditor.putString("dataPath", getString(R.string.dataPath) +
																"app_" +
																loginData.getString("AppApiKey") +
																"/");
					// This theme is applied by setTheme on the next onCreate, not on the current
					// screen.
					prefEditor.putInt("appTheme", getThemeID("Allergan"));
					prefEditor.commit();
					
					ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
					if (cd.isConnectingToInternet())
					{
						 // The handler posts on the main thread, so getSkin starts its task from
						 // there after one second.
						 new Handler().postDelayed(new Runnable() {

					            // Keep the splash screen visible for a moment before loading the skin
					            @Override
					            public void run() {
					            	getSkin();
					            }
					        }, 1000); // delay in milliseconds
					}
					else
					{
						// Offline after a successful configuration fetch: navigates when the event
						// is accessible, otherwise closes the app unless the checklist flag is 20,
						// in which case no action follows.
						DataBaseHelperChecklist dbCheck = new DataBaseHelperChecklist(
								splashscreen.this, settings.getString("dataPath", ""));
						// ---open checklist database---
						dbCheck.openDataBase();
						
						Integer access = dbCheck.getConference(settings
							.getInt("eventID", 1));
						dbCheck.close();

						// Check if the user has access to this conference
						if (access > 0)
						{
							DataBaseHelperNEW db = new DataBaseHelperNEW(
									splashscreen.this, settings
											.getString("dataPath", ""));
							db.openDataBase();
							// Field 10 of the welcome info tells whether a local login is configured
							if (db
									.getWelcomeInfo(settings.getInt("eventID",
											1))[10].length() > 0)
							{
								Intent mainIntent = new Intent(
									splashscreen.this, MainSelectActivity.class);
								startActivity(mainIntent);
							} else
							{
								Intent mainIntent = new Intent(
										splashscreen.this, MainSelectActivity.class);
								startActivity(mainIntent);
							}
							db.close();
						} else if (settings.getInt("checklist" + settings.getString("AppApiKey", ""), 0) != 20)
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(
									splashscreen.this);
							builder.setMessage(
									"No Internet Connection available,the App will close. Please try again later.")
									.setCancelable(false)
									.setPositiveButton("OK",
											new DialogInterface.OnClickListener()
											{
												public void onClick(
														DialogInterface dialog,
														int id)
												{
													splashscreen.this.finish();
												}
											});
							AlertDialog alert = builder.create();
							alert.setTitle("Internet Error");
							alert.show();
						}
					}

				} catch (JSONException e1)
				{
					e1.printStackTrace();
					// Runs the completion logic of a fresh, never-executed task directly on the
					// main thread to reuse its error and navigation handling.
					new DownloadFilesTask().onPostExecute("error");
				}
			} else
			{
				new DownloadFilesTask().onPostExecute("error");
			}
		}
	}

	/**
	 * Runs the device token refresh on a background thread; exceptions are only printed and the
	 * result is always null.
	 */
	class sendDeviceTokenAsync extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... aurl)
		{
			try
			{				
				DeviceToken d = new DeviceToken(splashscreen.this);
				d.onTokenRefresh();	
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
		}
	}
}
