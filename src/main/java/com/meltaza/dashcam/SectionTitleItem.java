/*
 * List row that shows a section heading from a string resource. It inflates
 * list_item_section_title once and keeps its TextView in a TitleViewHolder tag, so reused views
 * skip findViewById.
 */
package com.meltaza.dashcam;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

class SectionTitleItem implements ListItem {

	private int titleResId = 0;

	public SectionTitleItem(int titleResId) {
		this.titleResId = titleResId;
	}

	@Override
	public View inflateView(LayoutInflater inflater, View convertView,
			ViewGroup parent) {

		TitleViewHolder holder = null;

		if (convertView == null) {
			holder = new TitleViewHolder();

			convertView = inflater.inflate(R.layout.list_item_section_title,
					parent, false);

			holder.titleView = convertView.findViewById(R.id.title);

			convertView.setTag(holder);
		} else {
			// A reused view must be a section row. The adapter ensures this by giving section
			// titles their own view type, 0.
			holder = (TitleViewHolder) convertView.getTag();
		}

		holder.titleView.setText(titleResId);

		return convertView;
	}
}
