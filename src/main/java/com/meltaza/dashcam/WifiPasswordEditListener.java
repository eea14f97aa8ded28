/*
 * Switches the password row into edit mode: it shows the comment layout, the clear button and the
 * complete button, and hides the read-only title, layout and edit button. The field is then
 * enabled and left-aligned with the cursor at the start.
 */
package com.meltaza.dashcam;

import android.view.Gravity;
import android.view.View;

class WifiPasswordEditListener implements View.OnClickListener
{
	final WiFiSettingActivity activity;
	
	WifiPasswordEditListener(WiFiSettingActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.passwordCommentLayout.setVisibility(View.VISIBLE);
		activity.deletePasswordButton.setVisibility(View.VISIBLE);
		activity.completeButton.setVisibility(View.VISIBLE);
		
		activity.passwordTitle.setVisibility(View.GONE);
		activity.passwordLayout.setVisibility(View.GONE);
		activity.editPasswordButton.setVisibility(View.GONE);
		activity.passwordEdit.setSelection(0);
		activity.passwordEdit.setGravity(Gravity.LEFT);
		activity.passwordEdit.setEnabled(true);
		
		// completeButton is also rebound by the SSID edit handler, so it must point to the
		// password save listener each time password editing starts.
		activity.completeButton.setOnClickListener(activity.passwordListener);
	}
}
