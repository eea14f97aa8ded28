/*
 * A settings row with no toggle whose tap sets exitRequested on SettingActivity and then starts
 * InfoActivity as a plain activity, with no result expected back.
 */
package com.meltaza.dashcam;

import android.content.Intent;
import android.view.View;

class SettingInfoItem extends SettingItem
{
	final SettingActivity activity;
	
	public SettingInfoItem(SettingActivity activity)
	{
		super(R.string.setting_information, R.drawable.info_icon, false);
		this.activity = activity;
	}

	@Override
	public void onItemClick(View view)
	{
		activity.exitRequested = true;
		activity.startActivity(new Intent(activity, InfoActivity.class));
	}
}
