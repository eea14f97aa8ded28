/*
 * Positive-button handler for the time-sync prompt: reads the phone clock at the moment of the tap
 * and passes it to DeviceService.setTime.
 */
package com.meltaza.dashcam;

import android.content.DialogInterface;

import java.util.Date;

class SyncConfirmListener implements DialogInterface.OnClickListener
{
	final SyncSettingItem parent;
	
	SyncConfirmListener(SyncSettingItem parent)
	{
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		DeviceService.setTime(new Date());
	}
}
