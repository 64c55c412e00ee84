package com.melrimex.landmarkevents;

import android.content.Context;

/** The user's own data (conferenceInfo.sqlite), the one local copy that the app writes: access and agenda. */
public class DataBaseHelperChecklist extends DataBaseHelper
{
	public DataBaseHelperChecklist(Context context, String dataPath)
	{
		super(dataPath, "conferenceInfo.sqlite");
	}

	/** Above 0 when the user has access to the event. */
	public Integer getConference(Integer eventID)
	{
		String access = row("SELECT access FROM conference WHERE eventID=?", eventID)[0];
		return access.length() > 0 ? Integer.valueOf(access) : 0;
	}

	public void insertAgenda(Integer id, String start, String end, String date, String type, String title, String dateTime,
			String source, String extra, Integer eventID)
	{
		db.execSQL("INSERT INTO agenda (id, start, end, date, type, title, dateTime, source, extra, eventID)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[] { id, start, end, date, type, title, dateTime, source, extra, eventID });
	}

	public void deleteAllPrepopulatedAgenda()
	{
		db.execSQL("DELETE FROM agenda WHERE source = 'prepopulated'");
	}

	public void deleteMeetingBookingAgendas()
	{
		db.execSQL("DELETE FROM agenda WHERE source = 'meeting'");
	}

	/** The agenda by date and start time: [0] id, [1] start, [2] end, [3] date, [4] title. */
	public String[][] getAgenda(Integer eventID)
	{
		return rows("SELECT id, start, end, date, title FROM agenda WHERE eventID=? ORDER BY substr(dateTime, 1, 10), start",
				eventID);
	}
}
