/*
 * A toggle row for the timestamp setting: a switch stores 1 or 0 in timestampIndex and sends that
 * value to the device, and the toggle shows on only while the index is 1.
 */
package com.meltaza.dashcam;

import android.view.View;

class TimestampSettingItem extends SettingItem
{
	final SettingActivity activity;
	
	public TimestampSettingItem(SettingActivity activity)
	{
		super(R.string.setting_timestamp, R.drawable.mark_icon, true);
		this.activity = activity;
	}

	@Override
	protected void onToggleChanged(View view, boolean on)
	{
		activity.timestampIndex = on ? 1 : 0;
		DeviceService.setTimestamp(activity.timestampIndex);
	}

	@Override
	protected boolean isToggled()
	{
		return activity.timestampIndex == 1;
	}
}
