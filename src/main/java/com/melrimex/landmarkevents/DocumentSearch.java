/*
 * Lists document names with a search filter. show() filters whatever documents() returns into
 * shown, which backs the list adapter and also maps a tapped position back to a name. Subclasses
 * such as Briefcase change the source by overriding documents(). The search dialog only calls show
 * again with the typed text.
 */
package com.melrimex.landmarkevents;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/** The event's documents (extra id "all"), with a search box; a tap opens the document in PDFView. */
public class DocumentSearch extends ListActivity
{
	SharedPreferences settings;
	/**
	 * Always holds exactly the rows on screen, in the same order, so onListItemClick can index it
	 * by position.
	 */
	ArrayList<String> shown = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		settings = getSharedPreferences("releaseInfo", 0);
		// The theme is set before super.onCreate and setContentView so the layout is inflated with
		// it.
		setTheme(settings.getInt("appTheme", R.style.Theme_MyConference_Default));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listing);
		PageLayoutFull.frame(this, settings);
		((TextView) findViewById(R.id.titleInfo)).setText(getIntent().getStringExtra("title"));
		// An empty search matches every name, since contains("") is always true.
		show("");
		Button searchButton = (Button) findViewById(R.id.searchButton);
		searchButton.setVisibility(View.VISIBLE);
		searchButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// A new field is made for each dialog, so earlier search text is not kept.
				final EditText input = new EditText(DocumentSearch.this);
				new AlertDialog.Builder(DocumentSearch.this).setTitle("Search documents").setView(input)
						.setPositiveButton("Search", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								show(input.getText().toString());
							}
						}).setNegativeButton("Cancel", null).show();
			}
		});
	}

	/** The file names of the documents: here all of the event's. */
	String[] documents()
	{
		DataBaseHelperNEW db = new DataBaseHelperNEW(this, settings.getString("dataPath", ""));
		db.openDataBase();
		String[] pdfs = db.getAbstractPDFs(settings.getInt("eventID", 1));
		db.close();
		for (int r = 0; r < pdfs.length; r++)
		{
			// Keeps only the part after the last '/': "docs/talk.pdf" becomes "talk.pdf", and a
			// name with no '/' stays whole, because lastIndexOf gives -1.
			pdfs[r] = pdfs[r].substring(pdfs[r].lastIndexOf('/') + 1);
		}
		return pdfs;
	}

	/** Lists the documents whose names contain search, ignoring case. */
	void show(String search)
	{
		// Clearing shown and setting a new adapter on each call keeps the list and shown in step.
		shown.clear();
		for (String name : documents())
		{
			if (name.toLowerCase().contains(search.toLowerCase()))
			{
				shown.add(name);
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, shown));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		Intent intent = new Intent(this, PDFView.class);
		// Only the file name goes out as url.
		intent.putExtra("url", shown.get(position));
		startActivity(intent);
	}
}
