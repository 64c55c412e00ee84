/*
 * Replaces the page text with a user's profile. show loads the user row for pageID and builds an
 * HTML fragment from the picture, two escaped fields and the raw text of column 8. It then reveals
 * the availability button, which passes pageID and parentID on to PageLayoutAvailability.
 */
package com.melrimex.landmarkevents;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

/** A user's profile (pageID is the user id): name, position, company, text and picture, and the user's meetings. */
public class PageLayoutFullSpeaker extends PageLayoutFull
{
	@Override
	void show()
	{
		DataBaseHelperNEW db = new DataBaseHelperNEW(this, settings.getString("dataPath", ""));
		db.openDataBase();
		String[] user = db.getUser(Integer.parseInt(getIntent().getStringExtra("pageID")));
		db.close();
		title.setText(user[1] + " " + user[2]);
		// Stripping "/uploads/" leaves a path relative to dataPath. A result of 3 characters or
		// fewer counts as no picture, and no img tag is written.
		String image = user[6].replace("/uploads/", "");
		String html = (image.length() > 3 ? "<img src='" + image + "' width='120'/>" : "") + "<p><b>"
				+ TextUtils.htmlEncode(user[5]) + "</b><br/>" + TextUtils.htmlEncode(user[4]) + "</p>" + user[8];
		webview.getSettings().setAllowFileAccess(true);
		webview.loadDataWithBaseURL("file://" + settings.getString("dataPath", ""), html, "text/html", "UTF-8", "");
		Button availability = (Button) findViewById(R.id.availabilityButton);
		availability.setVisibility(View.VISIBLE);
		availability.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(PageLayoutFullSpeaker.this, PageLayoutAvailability.class);
				intent.putExtra("pageID", getIntent().getStringExtra("pageID"));
				intent.putExtra("parentID", getIntent().getStringExtra("parentID"));
				startActivity(intent);
			}
		});
	}
}
