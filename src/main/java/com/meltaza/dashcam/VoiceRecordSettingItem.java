package com.meltaza.dashcam;

import android.view.View;

class VoiceRecordSettingItem extends SettingItem
{
	final SettingActivity activity;
	
	public VoiceRecordSettingItem(SettingActivity activity)
	{
		super(R.string.setting_voice_record, R.drawable.record_icon, true);
		this.activity = activity;
	}

	@Override
	protected void onToggleChanged(View view, boolean on)
	{
		// lcdIndex holds 1 or 0 and is sent to setVoiceRecord; any value but 1 shows the toggle off.
		activity.lcdIndex = on ? 1 : 0;
		DeviceService.setVoiceRecord(activity.lcdIndex);
	}

	@Override
	protected boolean isToggled()
	{
		return activity.lcdIndex == 1;
	}
}
