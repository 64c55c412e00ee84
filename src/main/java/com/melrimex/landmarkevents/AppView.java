package com.melrimex.landmarkevents;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Shown when no app is set up on this device (currentAppID 0): there is nothing to load. */
public class AppView extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("No conference app has been set up on this device.");
		setContentView(text);
	}
}
