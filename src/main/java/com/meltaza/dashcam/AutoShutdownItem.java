/*
 * Settings row for LCD auto-shutdown. Its summary is the value at the activity's current shutdown
 * index, and a tap opens a choice list of the shutdown values.
 */
package com.meltaza.dashcam;

import android.view.View;

class AutoShutdownItem extends SettingItem {

	final SettingActivity activity;

	public AutoShutdownItem(SettingActivity activity) {
		super(R.string.setting_lcd_auto_shutdown, R.drawable.screenpower_icon, false);

		this.activity = activity;
	}

	@Override
	protected String getSummary() {
		return SettingActivity.valueAt(activity.lcdShutdownValues,
				activity.lcdShutdownIndex);
	}

	@Override
	public void onItemClick(View v) {
		activity.exitRequested = true;
		// Request code 6 tags the result that comes back. The other shown setting items use 2 and
		// 5.
		activity.startActivityForResult(ChoiceActivity.createIntent(
				activity, 
				activity.getString(R.string.setting_lcd_auto_shutdown),
				activity.lcdShutdownValues,
				activity.lcdShutdownIndex),
				6);
	}
}
