/*
 * A settings row whose summary is the entry of timeFormatValues at timeFormatIndex, and whose tap
 * sets exitRequested and opens ChoiceActivity over those values with the current index
 * preselected.
 */
package com.meltaza.dashcam;

import android.view.View;

class TimeFormatSettingItem extends SettingItem
{
	final SettingActivity activity;
	
	public TimeFormatSettingItem(SettingActivity activity)
	{
		super(R.string.setting_time_format, R.drawable.time_icon, false);
		this.activity = activity;
	}

	@Override
	protected String getSummary()
	{
		return SettingActivity.valueAt(activity.timeFormatValues, activity.timeFormatIndex);
	}

	@Override
	public void onItemClick(View view)
	{
		activity.exitRequested = true;
		// Request code 7 is returned to SettingActivity with the chosen result.
		activity.startActivityForResult(ChoiceActivity.createIntent(activity, activity.getString(R.string.setting_time_format), activity.timeFormatValues, activity.timeFormatIndex), 7);
	}
}
