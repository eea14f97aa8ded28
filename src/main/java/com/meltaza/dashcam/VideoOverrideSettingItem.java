package com.meltaza.dashcam;

import android.view.View;

class VideoOverrideSettingItem extends SettingItem
{
	final SettingActivity activity;
	
	public VideoOverrideSettingItem(SettingActivity activity)
	{
		super(R.string.setting_video_override, R.drawable.loop_icon, true);
		this.activity = activity;
	}

	@Override
	protected void onToggleChanged(View view, boolean on)
	{
		// deviceIndex holds 1 or 0 and is sent to setVideoOverride; isToggled reads only 1 as on.
		activity.deviceIndex = on ? 1 : 0;
		DeviceService.setVideoOverride(activity.deviceIndex);
	}

	@Override
	protected boolean isToggled()
	{
		return activity.deviceIndex == 1;
	}
}
