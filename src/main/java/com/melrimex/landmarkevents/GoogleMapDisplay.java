package com.melrimex.landmarkevents;

import android.webkit.WebViewClient;

/** The map mapID (title, latitude, longitude) shown as a Google Maps web page. */
public class GoogleMapDisplay extends PageLayoutFull
{
	@Override
	void show()
	{
		DataBaseHelperNEW db = new DataBaseHelperNEW(this, settings.getString("dataPath", ""));
		db.openDataBase();
		String[] map = db.getMapInfo(getIntent().getIntExtra("mapID", 0));
		db.close();
		title.setText(map[1]);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl("https://maps.google.com/maps?q=" + map[2] + "," + map[3]);
	}
}
