/*
 * Holds one row of a NavigationFull list as plain fields, each with a setter and some with a
 * getter. Every field starts at 0 or an empty string, so a row on which only some setters were
 * called still returns values from its getters. The exception is a setter that was given null.
 */
package com.melrimex.landmarkevents;

/** One row of a NavigationFull list; header rows carry contactID -1. */
public class NavigationFullSearch
{
	/**
	 * Integer rather than int, so a setter can store null and the matching getter then returns
	 * null as it is.
	 */
	private Integer contactID = 0, type = 0, agendaID = 0, menuID = 0, eventID = 0;
	/**
	 * Strings default to empty rather than null, so callers can call length or equals on a
	 * getter's result for a field that was never set.
	 */
	private String name = "", company = "", image = "", position = "", pdf = "", menuType = "", highlightImage = "";

	public void setContactID(Integer contactID)
	{
		this.contactID = contactID;
	}

	public Integer getContactID()
	{
		return contactID;
	}

	public void setType(Integer type)
	{
		this.type = type;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setCompany(String company)
	{
		this.company = company;
	}

	public void setImage(String image)
	{
		this.image = image;
	}

	public void setPosition(String position)
	{
		this.position = position;
	}

	public String getPosition()
	{
		return position;
	}

	public void setAgendaID(Integer agendaID)
	{
		this.agendaID = agendaID;
	}

	public void setMenuID(Integer menuID)
	{
		this.menuID = menuID;
	}

	public Integer getMenuID()
	{
		return menuID;
	}

	public void setPDF(String pdf)
	{
		this.pdf = pdf;
	}

	public void setEventID(Integer eventID)
	{
		this.eventID = eventID;
	}

	public void setMenuType(String menuType)
	{
		this.menuType = menuType;
	}

	public String getMenuType()
	{
		return menuType;
	}

	public void setHighlightImage(String highlightImage)
	{
		this.highlightImage = highlightImage;
	}

	public String getHighlightImage()
	{
		return highlightImage;
	}
}
