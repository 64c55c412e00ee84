package com.melrimex.landmarkevents;

import android.content.Context;

/**
 * The event's data, downloaded as database-download.sqlite. Each method returns its columns in the
 * order the screens index them.
 */
public class DataBaseHelperNEW extends DataBaseHelper
{
	/** The rows listed under a node: its items, then the people filed under it. */
	private static final String LISTING = "SELECT id, title AS first, '' AS last, '', title AS name, '', image, menuID,"
			+ " description AS info, menuType, '', abstractID, '', highlight, kind, grp, '', parentID, icon, rowid AS sort"
			+ " FROM items WHERE parentID=?1 AND eventID=?2 UNION ALL"
			+ " SELECT id, firstName, lastName, '', company, '', image, parentID, position, 'user', '', '', '', '', '',"
			+ " company, '', parentID, '', 0 FROM users WHERE parentID=?1 AND eventID=?2";
	private static final String USER = "SELECT id, firstName, lastName, jid, company, position, image, chat, bio FROM users ";
	private static final String MEETING = "SELECT id, startTime, endTime, status, title, 'meeting', location FROM meetings ";

	public DataBaseHelperNEW(Context context, String dataPath)
	{
		super(dataPath, "database-download.sqlite");
	}

	public String[] getMenuItemFields(Integer menuID)
	{
		return row("SELECT title, subtitle, link, id, display, feedback, agendaMode, '', '', '', mapID, orig, userSort, '',"
				+ " usersParent FROM menu WHERE id=?", menuID);
	}

	public String[][] getInfoListing(Integer parentID, Integer eventID)
	{
		return rows(LISTING + " ORDER BY 3 COLLATE NOCASE, 16, 20", parentID, eventID);
	}

	/** The node's rows whose names or descriptions contain search. */
	public String[][] getSpeakerListing(Integer parentID, String search, Integer eventID)
	{
		return rows("SELECT * FROM (" + LISTING + ") WHERE first || ' ' || last || ' ' || name || ' ' || info LIKE ?3"
				+ " ORDER BY last COLLATE NOCASE, grp, sort", parentID, eventID, "%" + search + "%");
	}

	public String[][] getCompanyListing(Integer parentID, String search, Integer eventID)
	{
		return getSpeakerListing(parentID, search, eventID);
	}

	/** The node itself: [1] its title, [17] the node above it (0 at the top). */
	public String[][] getParentListing(Integer parentID, Integer eventID)
	{
		return rows("SELECT id, title, '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', parentID FROM menu WHERE id=?",
				parentID);
	}

	public String[][] getPageText(Integer pageID)
	{
		return rows("SELECT id, text, image, title, '', '', '', '', '', '', '', '', '', endTime, startTime,"
				+ " '', '', '', '', '', '', '', '', '', '', '', eventID FROM pages WHERE id=?", pageID);
	}

	public String[][] getAbstractID(Integer abstractID, String search)
	{
		return rows("SELECT name, pdf FROM abstracts WHERE id=?", abstractID);
	}

	public String getAbstractURL(Integer abstractID)
	{
		return row("SELECT url FROM abstracts WHERE id=?", abstractID)[0];
	}

	/** A map: [1] title, [2] latitude, [3] longitude. */
	public String[] getMapInfo(Integer mapID)
	{
		return row("SELECT id, title, latitude, longitude FROM maps WHERE id=?", mapID);
	}

	public String[][] getAvailability(Integer userID)
	{
		return rows("SELECT startTime, endTime, title || ' (' || status || ')' FROM meetings WHERE origin=?1 OR approver=?1"
				+ " ORDER BY startTime", userID);
	}

	public String[][] getOriginMeeting(Integer userID)
	{
		return rows(MEETING + "WHERE origin=?", userID);
	}

	public String[][] getApproverMeeting(Integer userID)
	{
		return rows(MEETING + "WHERE approver=?", userID);
	}

	public String[] getPersonalAgenda(Integer userID)
	{
		return column("SELECT pageID FROM personalAgenda WHERE userID=?", userID);
	}

	/** [10] names the login the event asks for, empty when it asks none; [11] and [12] the left and right menu roots. */
	public String[] getWelcomeInfo(Integer eventID)
	{
		return row("SELECT * FROM events WHERE id=?", eventID);
	}

	public int getActiveEventID()
	{
		return Integer.parseInt(row("SELECT id FROM events WHERE active=1")[0]);
	}

	public String getQuestionText(Integer eventID)
	{
		return row("SELECT questionText FROM events WHERE id=?", eventID)[0];
	}

	/** The event's users whose name, company or position contain search, by last name. */
	public String[][] getChatContacts(String search, Integer eventID)
	{
		return rows(USER + "WHERE eventID=? AND firstName || ' ' || lastName || ' ' || company || ' ' || position LIKE ?"
				+ " ORDER BY lastName COLLATE NOCASE", eventID, "%" + search + "%");
	}

	/** One user: [1] first name, [2] last name, [3] jid, [4] company, [5] position, [6] image, [8] text. */
	public String[] getUser(Integer userID)
	{
		return row(USER + "WHERE id=?", userID);
	}

	public String[] getUserImages()
	{
		return column("SELECT image FROM users WHERE image <> ''");
	}

	public String[] getPageImages()
	{
		return column("SELECT image FROM pages WHERE image <> ''");
	}

	public String[] getBackgroundGraphics()
	{
		return column("SELECT background FROM events WHERE background <> ''");
	}

	public String[] getItemImages()
	{
		return column("SELECT image FROM items WHERE image <> ''");
	}

	public String[] getItemIconImages()
	{
		return column("SELECT icon FROM items WHERE icon <> ''");
	}

	public String[] getImageLogoImages()
	{
		return column("SELECT logo FROM events WHERE logo <> ''");
	}

	public String[] getAbstractPDFs(Integer eventID)
	{
		return column("SELECT pdf FROM abstracts WHERE eventID=?", eventID);
	}
}
