/*
 * Chooses at start between the home menu and a login form. A background AsyncTask runs the login:
 * doInBackground posts the form and returns the response body, and onPostExecute, on the UI
 * thread, parses it. A good answer stores the user's fields and registered "yes" in the shared
 * releaseInfo preferences, so later starts skip the form. On a good login, or when no form is
 * needed, control passes to MainActivity and this activity finishes.
 */
package com.melrimex.landmarkevents;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Where every start-up path ends. When the event asks for a login (welcome info field [10]) and
 * this user has not registered yet, a login form checked by the CMS comes first; then the home
 * menu opens.
 */
public class MainSelectActivity extends Activity
{
	SharedPreferences settings;
	EditText email, password;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		settings = getSharedPreferences("releaseInfo", 0);
		setTheme(settings.getInt("appTheme", R.style.Theme_MyConference_Default));
		super.onCreate(savedInstanceState);
		DataBaseHelperNEW db = new DataBaseHelperNEW(this, settings.getString("dataPath", ""));
		db.openDataBase();
		// An empty field [10] in the welcome info means the event asks for no login.
		boolean loginConfigured = db.getWelcomeInfo(settings.getInt("eventID", 1))[10].length() > 0;
		db.close();
		if (!loginConfigured || settings.getString("registered", "no").equals("yes"))
		{
			openHome();
			// Returning here keeps the form from being built for an activity that is already
			// finishing.
			return;
		}
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		email = new EditText(this);
		email.setHint("Email");
		email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		password = new EditText(this);
		password.setHint("Password");
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Button loginButton = new Button(this);
		loginButton.setText("Login");
		loginButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Each tap starts a new task with the field values as they are at that moment;
				// taps are not blocked while a login is in flight.
				new loginAsync().execute(email.getText().toString(), password.getText().toString());
			}
		});
		form.addView(email);
		form.addView(password);
		form.addView(loginButton);
		setContentView(form);
	}

	private void openHome()
	{
		startActivity(new Intent(this, MainActivity.class));
		// Finishing removes this screen, so going back from the home menu does not land on the
		// form again.
		finish();
	}

	/** Posts email and password to the CMS; the answer is the user's JSON record, or null when the request fails. */
	class loginAsync extends AsyncTask<String, Void, String>
	{
		protected String doInBackground(String... login)
		{
			try
			{
				HttpPost post = new HttpPost(settings.getString("CMS_URL", "") + "/device/api/login");
				List<NameValuePair> form = new ArrayList<NameValuePair>();
				form.add(new BasicNameValuePair("email", login[0]));
				form.add(new BasicNameValuePair("password", login[1]));
				form.add(new BasicNameValuePair("eventApiKey", settings.getString("EventApiKey", "")));
				// The fields are sent URL-encoded as UTF-8.
				post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
				HttpResponse response = new DefaultHttpClient().execute(post);
				BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				StringBuffer sb = new StringBuffer("");
				String line = "";
				// readLine drops line breaks, and the joined lines are parsed as one JSON value.
				while ((line = in.readLine()) != null)
				{
					sb.append(line);
				}
				in.close();
				return sb.toString();
			} catch (Exception e)
			{
				e.printStackTrace();
				// Any failure in the request or the read yields null, which onPostExecute treats
				// like a bad login.
				return null;
			}
		}

		protected void onPostExecute(String result)
		{
			try
			{
				// A null result, text that is not JSON, or a missing field throws, and the catch
				// shows the toast and leaves the form up.
				JSONObject user = new JSONObject(result);
				SharedPreferences.Editor prefEditor = settings.edit();
				prefEditor.putInt("bcID", user.getInt("bcID"));
				prefEditor.putString("bcToken", user.getString("bcToken"));
				prefEditor.putString("userName", user.getString("userName"));
				prefEditor.putString("email", user.getString("email"));
				prefEditor.putString("registered", "yes");
				// Nothing is written unless every field was read: a getInt or getString that
				// throws skips this commit.
				prefEditor.commit();
				openHome();
			} catch (Exception e)
			{
				// One message covers both wrong credentials and an unreachable server, because the
				// catch cannot tell them apart.
				Toast.makeText(MainSelectActivity.this, "The email or password is not right, or the server can't be reached.",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
