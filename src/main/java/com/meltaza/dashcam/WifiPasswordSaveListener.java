/*
 * Validates and saves the edited Wi-Fi password when the complete button is tapped. A valid length
 * sends the value to DeviceService only if it differs from savedPassword, then returns the row to
 * its read-only layout. Any other length shows an alert and leaves the row in edit mode.
 */
package com.meltaza.dashcam;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

class WifiPasswordSaveListener implements View.OnClickListener
{
	final WiFiSettingActivity activity;
	
	WifiPasswordSaveListener(WiFiSettingActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		String newPassword = activity.passwordEdit.getText().toString();
		// Accepted lengths are 8 to 32 characters: 7 characters raises the alert, while 8 or 32
		// pass.
		if(newPassword.length() >= 8 && newPassword.length() <= 32)
		{
			// An unchanged value skips the device call and only leaves edit mode.
			if(!TextUtils.equals(newPassword, activity.savedPassword))
			{
				activity.savedPassword = newPassword;
				DeviceService.setPassword(newPassword);
			}
			
			activity.passwordCommentLayout.setVisibility(View.GONE);
			activity.deletePasswordButton.setVisibility(View.GONE);
			activity.completeButton.setVisibility(View.GONE);
			
			activity.passwordTitle.setVisibility(View.VISIBLE);
			activity.passwordLayout.setVisibility(View.VISIBLE);
			activity.editPasswordButton.setVisibility(View.VISIBLE);
			activity.passwordEdit.setGravity(Gravity.RIGHT);
			activity.passwordEdit.setEnabled(false);
		}
		else
		{
			// The alert has no buttons; cancelling it restores savedPassword, and the field stays
			// editable.
			new AlertDialog.Builder(activity)
				.setMessage(R.string.message_setting_wifi_password)
				.setOnCancelListener(new WifiPasswordCancelListener(this))
				.show();
		}
	}
}
