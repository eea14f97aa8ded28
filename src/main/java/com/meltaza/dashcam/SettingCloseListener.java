/*
 * Close button for SettingActivity: sets exitRequested and finishes the activity.
 */
package com.meltaza.dashcam;

import android.view.View;

class SettingCloseListener implements View.OnClickListener {

	final SettingActivity activity;

	SettingCloseListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitRequested = true;
		activity.finish();
	}
}
