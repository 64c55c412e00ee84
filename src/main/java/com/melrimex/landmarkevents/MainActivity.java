package com.melrimex.landmarkevents;

import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * The home screen: the event's main menu, shown by NavigationFull on the left menu's root. The
 * roots of both side menus come from the welcome info, fields [11] and [12].
 */
public class MainActivity extends NavigationFull
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		SharedPreferences settings = getSharedPreferences("releaseInfo", 0);
		DataBaseHelperNEW db = new DataBaseHelperNEW(this, settings.getString("dataPath", ""));
		db.openDataBase();
		String[] welcome = db.getWelcomeInfo(settings.getInt("eventID", 1));
		db.close();
		int leftMenuParent = Integer.parseInt(welcome[11]);
		settings.edit().putInt("leftMenuParent", leftMenuParent).putInt("rightMenuParent", Integer.parseInt(welcome[12])).commit();
		getIntent().putExtra("parentID", leftMenuParent).putExtra("search", 0).putExtra("searchString", "").putExtra("side", "");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed()
	{
		finish();
	}
}
