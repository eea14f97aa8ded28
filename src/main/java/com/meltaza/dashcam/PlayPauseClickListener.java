/*
 * Play/pause button for PlayActivity.
 */
package com.meltaza.dashcam;

import android.view.View;

// 播放/暂停按钮的处理。
class PlayPauseClickListener implements View.OnClickListener {

	final PlayActivity activity;

	PlayPauseClickListener(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.playing) {
			activity.stopPlayback();
		} else {
			// Resuming restarts from 0:00, because the counters are reset rather than kept from
			// the pause.
			activity.progressSec = activity.progressMin = activity.progress = 0;

			if (activity.playThread != null) {
				activity.playThread.interrupt();
				activity.playThread = null;
			}

			activity.startPlayback();
		}
	}
}
