/*
 * Previous button handler for PlayActivity: steps back one file, resets progress, restarts
 * playback and re-enables the next button.
 */
package com.meltaza.dashcam;

import android.view.View;

// 上一个按钮的处理。
class PreviousClickListener implements View.OnClickListener {

	final PlayActivity activity;

	PreviousClickListener(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Does nothing on the first file; for example, fileIndex 0 only reaches the next-button
		// check below.
		if (activity.fileIndex >= 1) {
			activity.stopPlayback();

			activity.fileIndex -= 1;

			if (activity.fileIndex <= 0) {
				activity.prevButton.setEnabled(false);
			}

			// 准备上一个文件的播放。
			VideoInfo info = activity.fileList.get(activity.fileIndex);

			activity.mediaPath = activity.getMediaDir() + info.name;
			activity.durationTotal = (int) info.duration;
			activity.nameText.setText(info.name);
			activity.progress = 0;
			activity.progressSec = activity.progressMin = 0;
			// For example, a 61 s duration gives 1 minute and 1 second.
			activity.durationMin = activity.durationTotal / 60;
			activity.durationSec = activity.durationTotal % 60;

			if (activity.playThread != null) {
				activity.playThread.interrupt();
				activity.playThread = null;
			}

			activity.startPlayback();
		}

		if (activity.fileIndex < activity.fileCount - 1) {
			activity.nextButton.setEnabled(true);
		}
	}
}
