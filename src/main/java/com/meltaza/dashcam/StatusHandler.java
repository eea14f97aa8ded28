/*
 * Handles ClockThread's once-a-second 0x1234 message on the UI thread. It shows the time, hides
 * the bars after five ticks, refreshes the recording status and makes the emergency dialog blink.
 */
package com.meltaza.dashcam;

import android.os.Handler;
import android.os.Message;
import android.view.View;

// 时间显示及状态刷新处理。
class StatusHandler extends Handler {

	final MainActivity activity;

	StatusHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0x1234:
			activity.timeView.setText(activity.timeText);
			if (!activity.barsHidden) {
				++ activity.barsShownTicks;
				// For example, after a touch resets the count to 0, the fifth tick hides the bars.
				if (activity.barsShownTicks >= 5) {
					activity.bottomBar.setVisibility(View.GONE);
					activity.titleBar.setVisibility(View.GONE);
					activity.barsHidden = true;
				}
			}
			activity.updateRecStatus();

			// 报警对话框的交替显示隐藏。
			if (activity.emergencyActive) {
				// Alternates on each tick, so while emergencyActive holds, the dialog is shown for
				// one second and hidden for the next.
				if (activity.emergencyDialogShown) {
					activity.dismissDialog(activity.emergencyDialog);
					activity.emergencyDialogShown = false;
				} else {
					activity.showEmergencyDialog();
					activity.emergencyDialogShown = true;
				}
			}
			break;

		default:
			break;
		}
	}
}
