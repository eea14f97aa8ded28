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
		// voiceRecordIndex holds 1 or 0 and is sent to setVoiceRecord; any value but 1 shows the
		// toggle off.
		activity.voiceRecordIndex = on ? 1 : 0;
		DeviceService.setVoiceRecord(activity.voiceRecordIndex);
	}

	@Override
	protected boolean isToggled()
	{
		return activity.voiceRecordIndex == 1;
	}
}
