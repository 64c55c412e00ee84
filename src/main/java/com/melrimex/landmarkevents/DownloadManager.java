package com.melrimex.landmarkevents;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownloadManager
{
	private boolean complete = false;

	/**
	 * Saves url as dataPath + fileName, and unpacks a .zip into dataPath as well. Throws when the
	 * server cannot be reached or answers with an error.
	 */
	public void DownloadFromUrl(String url, String fileName, Context context) throws IOException
	{
		complete = false;
		try
		{
			String dataPath = context.getSharedPreferences("releaseInfo", 0).getString("dataPath", "");
			File file = new File(dataPath + fileName);
			file.getParentFile().mkdirs();
			InputStream in = new URL(url).openStream();
			save(in, file);
			in.close();
			if (fileName.endsWith(".zip"))
			{
				ZipInputStream zip = new ZipInputStream(new java.io.FileInputStream(file));
				for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry())
				{
					if (!entry.isDirectory())
					{
						// Only the entry's file name is kept, so every file lands in dataPath itself.
						save(zip, new File(dataPath + new File(entry.getName()).getName()));
					}
				}
				zip.close();
			}
		} finally
		{
			complete = true;
		}
	}

	private void save(InputStream in, File file) throws IOException
	{
		OutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[8192];
		for (int n = in.read(buffer); n > 0; n = in.read(buffer))
		{
			out.write(buffer, 0, n);
		}
		out.close();
	}

	/** True once the last download has finished, whether or not it succeeded. */
	public boolean downloadComplete()
	{
		return complete;
	}
}
