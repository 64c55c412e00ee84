/*
 * Builds the whole contact list once, in the constructor, from the event's users in the downloaded
 * database. Each call to get makes a new model, so every call queries again.
 */
package com.melrimex.landmarkevents;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts ContactListActivity shows: the rows of getChatContacts(searchString) in the same
 * order, or for "ShowOfflineMessages" one row per chat message received, from its sender.
 */
public class ContactModel
{
	private List<Contact> contacts = new ArrayList<Contact>();

	public static ContactModel get(Context context, String searchString)
	{
		return new ContactModel(context, searchString);
	}

	private ContactModel(Context context, String searchString)
	{
		SharedPreferences settings = context.getSharedPreferences("releaseInfo", 0);
		boolean messages = searchString.equals("ShowOfflineMessages");
		DataBaseHelperNEW db = new DataBaseHelperNEW(context, settings.getString("dataPath", ""));
		db.openDataBase();
		// For messages the search is emptied, so every user of the event can be matched as a
		// sender.
		String[][] users = db.getChatContacts(messages ? "" : searchString, settings.getInt("eventID", 1));
		db.close();
		if (!messages)
		{
			for (String[] user : users)
			{
				// The description reads "position, company", from user[5] and user[4].
				contacts.add(contact(user, user[5] + ", " + user[4]));
			}
			return;
		}
		// The outer loop runs over the messages, so rows keep the message order; a message whose
		// sender matches no user's jid, ignoring case, adds no row.
		for (String[] message : RoosterConnection.received())
		{
			for (String[] user : users)
			{
				if (user[3].equalsIgnoreCase(message[0]))
				{
					contacts.add(contact(user, message[2]));
				}
			}
		}
	}

	private static Contact contact(String[] user, String description)
	{
		// The title is the first and last name joined by a space. The type comes from the chat
		// column, and Integer.parseInt throws on an empty or non-numeric value there.
		return new Contact(user[3], user[1] + " " + user[2], description, user[6], Integer.parseInt(user[7]), Integer.valueOf(user[0]));
	}

	public List<Contact> getContacts()
	{
		return contacts;
	}
}
