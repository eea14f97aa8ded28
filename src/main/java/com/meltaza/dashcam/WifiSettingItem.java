/*
 * A settings row whose summary is the current wifiSsid, or an empty string while it is null, and
 * whose tap sets exitRequested and opens WiFiSettingActivity with request code 8.
 */
package com.meltaza.dashcam;

import android.content.Intent;
import android.view.View;

class WifiSettingItem extends SettingItem
{
	final SettingActivity activity;
	
	public WifiSettingItem(SettingActivity activity)
	{
		super(R.string.setting_wifi, R.drawable.wifi_icon, false);
		this.activity = activity;
	}

	@Override
	protected String getSummary()
	{
		if(activity.wifiSsid != null)
		{
			return activity.wifiSsid;
		}
		else
		{
			return "";
		}
	}
	
	@Override
	public void onItemClick(View view)
	{
		activity.exitRequested = true;
		activity.startActivityForResult(new Intent(activity, WiFiSettingActivity.class), 8);
	}
}
