/*
 * Done button handler for the Wi-Fi screen: sets exitRequested, then finishes WiFiSettingActivity.
 */
package com.meltaza.dashcam;

import android.view.View;

class WifiDoneListener implements View.OnClickListener
{
	final WiFiSettingActivity activity;
	
	WifiDoneListener(WiFiSettingActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.exitRequested = true;
		activity.finish();
	}
}
