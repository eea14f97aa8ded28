/*
 * Dialog button handler for PlayActivity that dismisses the activity's errorDialog field,
 * whichever dialog was clicked.
 */
package com.meltaza.dashcam;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

	final PlayActivity activity;

	DismissClickListener(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.errorDialog.dismiss();
	}
}
