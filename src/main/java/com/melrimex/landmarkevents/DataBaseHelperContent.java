package com.melrimex.landmarkevents;

import android.content.Context;

/** The content files of the event (content.sqlite): pages, styles and banners fetched from the images folder. */
public class DataBaseHelperContent extends DataBaseHelper
{
	public DataBaseHelperContent(Context context, String dataPath)
	{
		super(dataPath, "content.sqlite");
	}

	public String[] getImages()
	{
		return column("SELECT file FROM content");
	}

	/** The banner file of a side menu: -96 the right one, -98 the left one. */
	public String getBottomImage(Integer id, Integer eventID)
	{
		return row("SELECT file FROM content WHERE id=? AND eventID=?", id, eventID)[0];
	}
}
