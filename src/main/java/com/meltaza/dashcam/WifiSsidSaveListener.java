/*
 * Validates and saves the edited SSID when the complete button is tapped. A valid length sends the
 * value to DeviceService only if it differs from savedSsid, then restores the read-only layout.
 * Any other length shows an alert and leaves the row in edit mode.
 */
package com.meltaza.dashcam;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

class WifiSsidSaveListener implements View.OnClickListener
{
	final WiFiSettingActivity activity;
	
	WifiSsidSaveListener(WiFiSettingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		String newSsid = activity.ssidEdit.getText().toString();
		// Accepted lengths are 1 to 32 characters: an empty field raises the alert, and so does a
		// 33-character one.
		if(newSsid.length() >= 1 && newSsid.length() <= 32)
		{
			// An unchanged value skips the device call and only leaves edit mode.
			if(!TextUtils.equals(newSsid, activity.savedSsid))
			{
				activity.savedSsid = newSsid;
				DeviceService.setSsid(newSsid);
			}
			
			activity.ssidCommentLayout.setVisibility(View.GONE);
			activity.deleteSsidButton.setVisibility(View.GONE);
			activity.completeButton.setVisibility(View.GONE);
			
			activity.ssidTitle.setVisibility(View.VISIBLE);
			activity.ssidLayout.setVisibility(View.VISIBLE);
			activity.editSsidButton.setVisibility(View.VISIBLE);
			activity.ssidEdit.setGravity(Gravity.RIGHT);
			activity.ssidEdit.setEnabled(false);
		}
		else
		{
			// The alert has no buttons; cancelling it restores savedSsid, and the field stays
			// editable.
			new AlertDialog.Builder(activity)
				.setMessage(R.string.message_setting_wifi_ssid)
				.setOnCancelListener(new WifiSsidCancelListener(this))
				.show();
		}
	}
}
