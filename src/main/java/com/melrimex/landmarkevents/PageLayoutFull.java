/*
 * Builds the page screen. onCreate applies the stored theme, inflates the layout, wires the shared
 * frame, colours the title and then calls show. Subclasses override show to fill the title and web
 * view from other sources. The base show reads the page row for the intent's pageID from the
 * downloaded database, opening and closing the helper around that one query. frame is static, so
 * activities that do not extend this class, such as Notes, reuse the logo and back button.
 */
package com.melrimex.landmarkevents;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

/** A page: the title and text of getPageText(pageID). The screens that show a page of another kind extend it. */
public class PageLayoutFull extends Activity
{
	SharedPreferences settings;
	TextView title;
	WebView webview;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		settings = getSharedPreferences("releaseInfo", 0);
		setTheme(settings.getInt("appTheme", R.style.Theme_MyConference_Default));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pagetextlayoutavail);
		frame(this, settings);
		title = (TextView) findViewById(R.id.titleInfo);
		title.setTextColor(Color.parseColor(settings.getString("mainColor", "#333")));
		webview = (WebView) findViewById(R.id.webView);
		// show runs last because it, and every override, uses title and webview, which are
		// assigned just above.
		show();
	}

	/** Fills the title and the web view. A header row's page (-1) has neither. */
	void show()
	{
		DataBaseHelperNEW db = new DataBaseHelperNEW(this, settings.getString("dataPath", ""));
		db.openDataBase();
		// pageID arrives as a String extra, and parseInt throws on null or non-numeric text.
		// Column 3 of the first row is the title and column 1 is the HTML body.
		String[][] page = db.getPageText(Integer.parseInt(getIntent().getStringExtra("pageID")));
		db.close();
		// An empty result, as for a header row's -1, leaves the title and web view blank instead
		// of indexing past the array.
		if (page.length > 0)
		{
			title.setText(page[0][3]);
			webview.loadDataWithBaseURL("", page[0][1], "text/html", "UTF-8", "");
		}
	}

	/** The frame the screens share: the logo leads home, the bottom bar holds the back button. */
	static void frame(final Activity activity, SharedPreferences settings)
	{
		String dataPath = settings.getString("dataPath", "");
		ImageButton logoButton = (ImageButton) activity.findViewById(R.id.logo);
		logoButton.setImageDrawable(BitmapDrawable.createFromPath(dataPath + "topBarHome.png"));
		logoButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(activity, MainActivity.class);
				// NEW_TASK together with CLEAR_TASK drops every screen in the task, so home
				// becomes the only screen and back from it leaves the app.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				activity.startActivity(intent);
			}
		});
		activity.findViewById(R.id.rl).setBackground(BitmapDrawable.createFromPath(dataPath + "bottomNavBarAlpha.png"));
		Button backButton = (Button) activity.findViewById(R.id.backButton);
		backButton.setBackground(BitmapDrawable.createFromPath(dataPath + "back.png"));
		backButton.setText(settings.getString("Back", "Back"));
		backButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				activity.finish();
			}
		});
	}
}
