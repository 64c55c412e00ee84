package com.melrimex.landmarkevents;

import android.os.Bundle;

/** The users list: NavigationFull on the users' node, whose id arrives as a String. */
public class NavigationFullSpeaker extends NavigationFull
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		getIntent().putExtra("parentID", Integer.parseInt(getIntent().getStringExtra("parentID")));
		super.onCreate(savedInstanceState);
	}
}
