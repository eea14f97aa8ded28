/*
 * When the invalid-SSID alert is cancelled, puts savedSsid back into the field, discarding the
 * rejected text.
 */
package com.meltaza.dashcam;

import android.content.DialogInterface;

class WifiSsidCancelListener implements DialogInterface.OnCancelListener
{
	final WifiSsidSaveListener parent;
	
	WifiSsidCancelListener(WifiSsidSaveListener parent)
	{
		this.parent = parent;
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		parent.activity.ssidEdit.setText(parent.activity.savedSsid);
	}
}
