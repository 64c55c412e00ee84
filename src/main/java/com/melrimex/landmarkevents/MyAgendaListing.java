/*
 * Loads the agenda once, in onCreate, into agenda. The list rows are built from it in the same
 * order, so a tapped position indexes the same row, and its id [0] goes out as pageID.
 */
package com.melrimex.landmarkevents;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The user's agenda from the checklist database, by date and time. A tap asks the speaker a
 * question when the agenda is of type 3 (SpeakerQ), and opens the page otherwise.
 */
public class MyAgendaListing extends ListActivity
{
	SharedPreferences settings;
	String[][] agenda;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		settings = getSharedPreferences("releaseInfo", 0);
		setTheme(settings.getInt("appTheme", R.style.Theme_MyConference_Default));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listing);
		PageLayoutFull.frame(this, settings);
		((TextView) findViewById(R.id.titleInfo)).setText("My Agenda");
		DataBaseHelperChecklist dbC = new DataBaseHelperChecklist(this, settings.getString("dataPath", ""));
		dbC.openDataBase();
		// Rows come ordered by the first ten characters of dateTime, then by start.
		agenda = dbC.getAgenda(settings.getInt("eventID", 1));
		dbC.close();
		String[] lines = new String[agenda.length];
		for (int r = 0; r < agenda.length; r++)
		{
			// Each line shows the date, a line break, "start - end", two spaces and the title,
			// from fields 3, 1, 2 and 4.
			lines[r] = agenda[r][3] + "\n" + agenda[r][1] + " - " + agenda[r][2] + "  " + agenda[r][4];
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		Intent intent;
		// The type is read from the intent that opened this screen, with 4 when it is absent, not
		// from the tapped row; only 3 leads to SpeakerQuestion.
		if (getIntent().getIntExtra("type", 4) == 3)
		{
			intent = new Intent(this, SpeakerQuestion.class);
			intent.putExtra("qTo", "na");
		}
		else
		{
			intent = new Intent(this, PageLayoutFull.class);
			// parentID is passed as the string "0", not as an int.
			intent.putExtra("parentID", "0");
		}
		intent.putExtra("pageID", agenda[position][0]);
		startActivity(intent);
	}
}
