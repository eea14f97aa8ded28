/*
 * When a dialog is cancelled, finishes MainActivity rather than only closing the dialog.
 */
package com.meltaza.dashcam;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnCancelListener {

	final MainActivity activity;

	ExitCancelListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
