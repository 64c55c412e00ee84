/*
 * Shows the signed-in user's own page: bcID becomes pageID and parent "0" in the intent before
 * super.onCreate runs.
 */
package com.melrimex.landmarkevents;

import android.os.Bundle;

/** The signed-in user's own profile. */
public class BusinessCardDetails extends PageLayoutFullSpeaker
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		int bcID = getSharedPreferences("releaseInfo", 0).getInt("bcID", 0);
		getIntent().putExtra("pageID", String.valueOf(bcID)).putExtra("parentID", "0");
		super.onCreate(savedInstanceState);
	}
}
