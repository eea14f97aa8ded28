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
		// videoOverrideIndex holds 1 or 0 and is sent to setVideoOverride; isToggled reads only 1
		// as on.
		activity.videoOverrideIndex = on ? 1 : 0;
		DeviceService.setVideoOverride(activity.videoOverrideIndex);
	}

	@Override
	protected boolean isToggled()
	{
		return activity.videoOverrideIndex == 1;
	}
}
