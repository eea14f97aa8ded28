/*
 * A settings row whose tap shows a confirmation alert before syncing the device clock; OK sends
 * the current time through SyncConfirmListener, while Cancel goes to SyncCancelListener, which
 * does nothing.
 */
package com.meltaza.dashcam;

import android.app.AlertDialog;
import android.view.View;

class SyncSettingItem extends SettingItem
{
	final SettingActivity activity;
	
	public SyncSettingItem(SettingActivity activity)
	{
		super(R.string.setting_sync, R.drawable.sync_icon, false);
		this.activity = activity;
	}

	@Override
	public void onItemClick(View view)
	{
		new AlertDialog.Builder(activity)
			.setMessage(R.string.setting_message_sync)
			.setPositiveButton(R.string.ok, new SyncConfirmListener(this))
			.setNegativeButton(R.string.cancel, new SyncCancelListener(this))
			.show();
	}
}
