/*
 * Negative-button handler for the time-sync prompt; it does nothing, so the dialog closes and no
 * time is sent.
 */
package com.meltaza.dashcam;

import android.content.DialogInterface;

class SyncCancelListener implements DialogInterface.OnClickListener
{
	final SyncSettingItem parent;
	
	SyncCancelListener(SyncSettingItem parent)
	{
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
