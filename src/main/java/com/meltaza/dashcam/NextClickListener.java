/*
 * Next button handler for PlayActivity: moves to the following file in fileList, resets the
 * progress counters, restarts playback and updates which of the previous and next buttons are
 * enabled.
 */
package com.meltaza.dashcam;

import android.view.View;

// 下一个按钮的处理。
class NextClickListener implements View.OnClickListener {

	final PlayActivity activity;

	NextClickListener(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Does nothing on the last file; for example, with fileCount 3 and fileIndex 2, only the
		// previous-button check below runs.
		if (activity.fileIndex < activity.fileCount - 1) {
			activity.stopPlayback();

			activity.fileIndex += 1;

			if (activity.fileIndex >= activity.fileCount - 1) {
				activity.nextButton.setEnabled(false);
			}

			// 准备下一个文件的播放。
			VideoInfo info = activity.fileList.get(activity.fileIndex);

			activity.mediaPath = activity.getMediaDir() + info.name;
			activity.durationTotal = (int) info.duration;
			activity.nameText.setText(info.name);
			activity.progress = 0;
			activity.progressSec = activity.progressMin = 0;
			// Splits the duration into minutes and seconds for the timer text: 125 s gives 2 and
			// 5.
			activity.durationMin = activity.durationTotal / 60;
			activity.durationSec = activity.durationTotal % 60;

			if (activity.playThread != null) {
				activity.playThread.interrupt();
				activity.playThread = null;
			}

			activity.startPlayback();
		}

		if (activity.fileIndex > 0) {
			activity.prevButton.setEnabled(true);
		}
	}
}
