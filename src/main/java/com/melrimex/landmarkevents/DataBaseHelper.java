package com.melrimex.landmarkevents;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * What the three database helpers share: one SQLite file in dataPath, opened by openDataBase and
 * closed by close, and queries whose values are bound as parameters.
 */
abstract class DataBaseHelper
{
	private final String path;
	protected SQLiteDatabase db;

	DataBaseHelper(String dataPath, String fileName)
	{
		path = dataPath + fileName;
	}

	public void openDataBase()
	{
		db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
	}

	public void close()
	{
		if (db != null)
		{
			db.close();
			db = null;
		}
	}

	private Cursor query(String sql, Object... args)
	{
		String[] values = new String[args.length];
		for (int i = 0; i < args.length; i++)
		{
			values[i] = String.valueOf(args[i]);
		}
		return db.rawQuery(sql, values);
	}

	private static String[] fields(Cursor c)
	{
		String[] fields = new String[c.getColumnCount()];
		for (int i = 0; i < fields.length; i++)
		{
			fields[i] = c.isNull(i) ? "" : c.getString(i);
		}
		return fields;
	}

	/** Every row of the query, each column as text; NULL reads as "". */
	protected String[][] rows(String sql, Object... args)
	{
		Cursor c = query(sql, args);
		String[][] result = new String[c.getCount()][];
		for (int r = 0; c.moveToNext(); r++)
		{
			result[r] = fields(c);
		}
		c.close();
		return result;
	}

	/** The first row, or a row of empty fields when the query finds none. */
	protected String[] row(String sql, Object... args)
	{
		Cursor c = query(sql, args);
		String[] result = new String[c.getColumnCount()];
		if (c.moveToFirst())
		{
			result = fields(c);
		}
		else
		{
			java.util.Arrays.fill(result, "");
		}
		c.close();
		return result;
	}

	/** The first column of every row. */
	protected String[] column(String sql, Object... args)
	{
		String[][] result = rows(sql, args);
		String[] values = new String[result.length];
		for (int r = 0; r < result.length; r++)
		{
			values[r] = result[r][0];
		}
		return values;
	}
}
