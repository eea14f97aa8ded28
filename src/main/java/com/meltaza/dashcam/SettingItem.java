/*
 * Base for one settings row. inflateView builds or reuses a list_item_setting view, fills in the
 * icon, title and summary, and shows either an on/off toggle or a next arrow. The item is the
 * click listener for both the row and the toggle: onClick sends toggle clicks to onToggleChanged
 * and all other clicks to onItemClick. Subclasses override those two methods, getSummary and
 * isToggled.
 */
package com.meltaza.dashcam;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

class SettingItem implements View.OnClickListener, ListItem {

	private int titleResId = 0;
	private int iconResId = 0;
	private boolean toggleable = false;

	public SettingItem(int titleResId, int iconResId,
			boolean toggleable) {
		this.titleResId = titleResId;
		this.iconResId = iconResId;
		this.toggleable = toggleable;
	}

	@Override
	public View inflateView(LayoutInflater inflater, View convertView,
			ViewGroup parent) {

		SettingViewHolder holder = null;

		if (convertView == null) {
			holder = new SettingViewHolder();

			convertView = inflater.inflate(R.layout.list_item_setting, parent,
					false);

			holder.icon = convertView.findViewById(R.id.icon);
			holder.title = convertView.findViewById(R.id.title);
			holder.value = convertView.findViewById(R.id.value);
			holder.onOffToggle = convertView
					.findViewById(R.id.on_off);
			holder.nextArrow = convertView.findViewById(R.id.next);

			convertView.setTag(holder);
		} else {
			holder = (SettingViewHolder) convertView.getTag();
		}

		// Listeners are set on every call, not only at inflation, because a recycled view may
		// still point at the item that last used it.
		convertView.setOnClickListener(this);
		holder.onOffToggle.setOnClickListener(this);

		holder.icon.setImageResource(iconResId);
		holder.title.setText(titleResId);
		holder.value.setText(getSummary());

		if (toggleable) {
			holder.nextArrow.setVisibility(View.GONE);
			holder.onOffToggle.setVisibility(View.VISIBLE);
			// The checked state comes from isToggled every time, so a recycled toggle does not
			// keep another row's state.
			holder.onOffToggle.setChecked(isToggled());
		} else {
			holder.nextArrow.setVisibility(View.VISIBLE);
			holder.onOffToggle.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Empty by default, so rows that don't override it show a blank value.
	 */
	protected String getSummary() {
		return "";
	}
	
	public void onItemClick(View v) {}

	protected void onToggleChanged(View v, boolean checked) {
	}

	protected boolean isToggled() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.on_off:
			// The toggle has already flipped when the click arrives, so isChecked is the new
			// state.
			onToggleChanged(v, ((ToggleButton) v).isChecked());
			break;

		default:
			onItemClick(v);
			break;
		}
	}
}
