/*
 * A settings row whose summary is the entry of resolutionValues at resolutionIndex, and whose tap
 * sets exitRequested and opens ChoiceActivity over those values with the current index
 * preselected.
 */
package com.meltaza.dashcam;

import android.view.View;

class VideoResolutionSettingItem extends SettingItem
{
	final SettingActivity activity;
	
	public VideoResolutionSettingItem(SettingActivity activity)
	{
		super(R.string.setting_video_resolution, R.drawable.resolution_icon, false);
		this.activity = activity;
	}

	@Override
	protected String getSummary()
	{
		return SettingActivity.valueAt(activity.resolutionValues, activity.resolutionIndex);
	}

	@Override
	public void onItemClick(View view)
	{
		activity.exitRequested = true;
		// Request code 1 is returned to SettingActivity with the chosen resolution.
		activity.startActivityForResult(ChoiceActivity.createIntent(activity, activity.getString(R.string.setting_video_resolution), activity.resolutionValues, activity.resolutionIndex), 1);
	}
}
