/*
 * Empties the Wi-Fi password field on tap, leaving savedPassword and the device setting untouched.
 */
package com.meltaza.dashcam;

import android.view.View;

class ClearPasswordListener implements View.OnClickListener
{
	final WiFiSettingActivity activity;
	
	ClearPasswordListener(WiFiSettingActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.passwordEdit.setText("");
	}
}
