/*
 * When the connect progress dialog is cancelled, cancels the ConnectTask, interrupting its thread,
 * and finishes the task's activity.
 */
package com.meltaza.dashcam;

import android.content.DialogInterface;

class ConnectCancelListener implements DialogInterface.OnCancelListener {

	final ConnectTask task;

	ConnectCancelListener(ConnectTask task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
		task.activity.finish();
	}
}
