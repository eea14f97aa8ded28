/*
 * Close button handler for PlayActivity: sets exitRequested and finishes the activity.
 */
package com.meltaza.dashcam;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

	final PlayActivity activity;

	CloseClickListener(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitRequested = true;
		activity.finish();
	}
}
