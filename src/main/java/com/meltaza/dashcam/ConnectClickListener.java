/*
 * Dialog button handler that starts a new ConnectTask for MainActivity and keeps the running task
 * in statusTask.
 */
package com.meltaza.dashcam;

import android.content.DialogInterface;

class ConnectClickListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	ConnectClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.statusTask = new ConnectTask(activity).execute();
	}
}
