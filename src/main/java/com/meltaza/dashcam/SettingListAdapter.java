/*
 * Adapter over SettingActivity.menuItems that reads the array on every call and lets each ListItem
 * build its own view.
 */
package com.meltaza.dashcam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class SettingListAdapter extends BaseAdapter {

	final SettingActivity activity;

	private LayoutInflater inflater = null;

	public SettingListAdapter(SettingActivity activity, Context context) {
		this.activity = activity;
		this.inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return activity.menuItems.length;
	}

	@Override
	public Object getItem(int position) {
		return activity.menuItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// With two view types, the list recycles section rows only into section rows and setting
		// rows only into setting rows.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		ListItem item = activity.menuItems[position];
		if (item instanceof SectionTitleItem) {
			return 0;
		} else if (item instanceof SettingItem) {
			return 1;
		}
		// Any other ListItem gets IGNORE_ITEM_VIEW_TYPE, so its view is never recycled.
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem item = activity.menuItems[position];
		return item.inflateView(inflater, convertView, parent);
	}
}
