/*
 * A settings row whose summary is the entry of recordTimeValues at recordTimeIndex, and whose tap
 * sets exitRequested and opens ChoiceActivity over those values with the current index
 * preselected.
 */
package com.meltaza.dashcam;

import android.view.View;

class VideoClipLengthSettingItem extends SettingItem
{
	final SettingActivity activity;
	
	public VideoClipLengthSettingItem(SettingActivity activity)
	{
		super(R.string.setting_video_clip_length, R.drawable.length_icon, false);
		this.activity = activity;
	}

	@Override
	protected String getSummary()
	{
		return SettingActivity.valueAt(activity.recordTimeValues, activity.recordTimeIndex);
	}
	
	@Override
	public void onItemClick(View view)
	{
		activity.exitRequested = true;
		// Request code 3 is returned to SettingActivity with the chosen clip length.
		activity.startActivityForResult(ChoiceActivity.createIntent(activity, activity.getString(R.string.setting_video_clip_length), activity.recordTimeValues, activity.recordTimeIndex), 3);
	}
}
