/*
 * Adapts a list of NavigationFullSearch items to a ListView using the platform's two-line row,
 * with the name on top and the position text below. It keeps the caller's list itself rather than
 * a copy.
 */
package com.melrimex.landmarkevents;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** One row per item: its name and description; header rows (contactID -1) show their letter or group name alone. */
public class NavigationFullAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<NavigationFullSearch> items;

	public NavigationFullAdapter(Context context, ArrayList<NavigationFullSearch> items)
	{
		this.context = context;
		this.items = items;
	}

	public int getCount()
	{
		return items.size();
	}

	public Object getItem(int position)
	{
		return items.get(position);
	}

	public long getItemId(int position)
	{
		// The position serves as the row id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			// Inflating with the parent but false lets the row take the list's layout parameters
			// without being attached to it.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		NavigationFullSearch item = items.get(position);
		boolean header = item.getContactID() == -1;
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getName());
		TextView description = (TextView) convertView.findViewById(android.R.id.text2);
		description.setText(item.getPosition());
		// Rows are recycled between header and item rows, so the visibility and the background are
		// set on every call, in both cases.
		description.setVisibility(header ? View.GONE : View.VISIBLE);
		convertView.setBackgroundColor(header ? Color.LTGRAY : Color.TRANSPARENT);
		return convertView;
	}
}
