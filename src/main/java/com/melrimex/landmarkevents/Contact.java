package com.melrimex.landmarkevents;

/** A delegate in the contact list: type above 0 when the delegate has chat turned on. */
public class Contact
{
	private String jid, title, description, image;
	private int type;
	private Integer userID;

	public Contact(String jid, String title, String description, String image, int type, Integer userID)
	{
		this.jid = jid;
		this.title = title;
		this.description = description;
		this.image = image;
		this.type = type;
		this.userID = userID;
	}

	public String getJid()
	{
		return jid;
	}

	public String getTitle()
	{
		return title;
	}

	public String getDescription()
	{
		return description;
	}

	public String getImage()
	{
		return image;
	}

	public int getType()
	{
		return type;
	}

	public Integer getUserID()
	{
		return userID;
	}
}
