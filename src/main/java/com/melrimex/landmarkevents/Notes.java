/*
 * Shows one editable text field on the shared question layout. onCreate loads it from the "notes"
 * preference and onPause writes it back, so the text survives however the screen is left.
 */
package com.melrimex.landmarkevents;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/** The user's notes: one text field, kept in the preferences whenever the screen is left. */
public class Notes extends Activity
{
	SharedPreferences settings;
	EditText notes;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		settings = getSharedPreferences("releaseInfo", 0);
		// The theme is set before super.onCreate so that the views inflated afterwards use it.
		setTheme(settings.getInt("appTheme", R.style.Theme_MyConference_Default));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speakerquestion);
		PageLayoutFull.frame(this, settings);
		((TextView) findViewById(R.id.SubHeader)).setText("Notes");
		((TextView) findViewById(R.id.MessageLBL)).setText("Your notes are kept on this device.");
		// The layout's submit button is hidden; the note is saved only through onPause.
		findViewById(R.id.submitButton).setVisibility(View.GONE);
		notes = (EditText) findViewById(R.id.message);
		notes.setText(settings.getString("notes", ""));
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// commit writes synchronously, so the note is on disk before the pause completes.
		settings.edit().putString("notes", notes.getText().toString()).commit();
	}
}
