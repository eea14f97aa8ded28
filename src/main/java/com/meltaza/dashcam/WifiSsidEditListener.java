/*
 * Switches the SSID row into edit mode: it shows the comment layout, the clear button and the
 * complete button, and hides the read-only title, layout and edit button. The field is then
 * enabled and left-aligned with the cursor at the start.
 */
package com.meltaza.dashcam;

import android.view.Gravity;
import android.view.View;

class WifiSsidEditListener implements View.OnClickListener
{
	final WiFiSettingActivity activity;
	
	WifiSsidEditListener(WiFiSettingActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.ssidCommentLayout.setVisibility(View.VISIBLE);
		activity.deleteSsidButton.setVisibility(View.VISIBLE);
		activity.completeButton.setVisibility(View.VISIBLE);
		
		activity.ssidTitle.setVisibility(View.GONE);
		activity.ssidLayout.setVisibility(View.GONE);
		activity.editSsidButton.setVisibility(View.GONE);
		activity.ssidEdit.setSelection(0);
		activity.ssidEdit.setGravity(Gravity.LEFT);
		activity.ssidEdit.setEnabled(true);
		
		// completeButton is also rebound by the password edit handler, so it must point to the
		// SSID save listener each time SSID editing starts.
		activity.completeButton.setOnClickListener(activity.ssidListener);
	}
}
