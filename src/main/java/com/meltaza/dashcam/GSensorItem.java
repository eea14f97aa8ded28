/*
 * Settings row for G-sensor sensitivity. Its summary is the value at gsensorIndex, and a tap opens
 * a choice list of gsensorValues under request code 5.
 */
package com.meltaza.dashcam;

import android.view.View;

class GSensorItem extends SettingItem {

	final SettingActivity activity;

	public GSensorItem(SettingActivity activity) {
		super(R.string.setting_gsensor, R.drawable.sensor_icon, false);

		this.activity = activity;
	}

	@Override
	protected String getSummary() {
		return SettingActivity.valueAt(activity.gsensorValues, activity.gsensorIndex);
	}

	@Override
	public void onItemClick(View v) {
		activity.exitRequested = true;
		activity.startActivityForResult(ChoiceActivity.createIntent(
				activity, 
				activity.getString(R.string.setting_gsensor),
				activity.gsensorValues,
				activity.gsensorIndex),
				5);
	}
}
