/*
 * Receives PlaybackTimerThread's 0x1234 ticks on the UI thread, shows the formatted status text,
 * and stops playback once progress passes the file's duration.
 */
package com.meltaza.dashcam;

import android.os.Handler;
import android.os.Message;

// 播放状态显示处理。
class PlaybackHandler extends Handler {

	final PlayActivity activity;

	PlaybackHandler(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0x1234:
			activity.timeText.setText(activity.statusText);

			if (activity.progress > activity.durationTotal) {
				activity.stopPlayback();
			}

			break;

		default:
			break;
		}
	}
}
