/*
 * Lists the PDF files already saved in dataPath, in place of the event's documents, for the
 * inherited search and tap handling.
 */
package com.melrimex.landmarkevents;

import java.io.File;
import java.io.FilenameFilter;

/** The documents already on the device. */
public class Briefcase extends DocumentSearch
{
	@Override
	String[] documents()
	{
		String[] pdfs = new File(settings.getString("dataPath", "")).list(new FilenameFilter()
		{
			public boolean accept(File dir, String name)
			{
				return name.toLowerCase().endsWith(".pdf");
			}
		});
		// File.list gives null when dataPath is no readable directory, so that case shows an empty
		// list.
		return pdfs != null ? pdfs : new String[0];
	}
}
