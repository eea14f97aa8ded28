/*
 * Empties the SSID field on tap, leaving savedSsid and the device setting untouched.
 */
package com.meltaza.dashcam;

import android.view.View;

class ClearSsidListener implements View.OnClickListener
{
	final WiFiSettingActivity activity;
	
	ClearSsidListener(WiFiSettingActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.ssidEdit.setText("");
	}
}
