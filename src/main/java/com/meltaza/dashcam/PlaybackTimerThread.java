/*
 * Once a second while playing, builds the "mm:ss / mm:ss" status text, posts it to the handler and
 * advances the progress counters. While paused it keeps looping without counting.
 */
package com.meltaza.dashcam;

import android.os.Message;

class PlaybackTimerThread extends Thread {

	final PlayActivity activity;

	PlaybackTimerThread(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		super.run();
		try {
			do {
				if (activity.playing) {
					activity.statusText = String.format("%02d:%02d / %02d:%02d",
							activity.progressMin, activity.progressSec,
							activity.durationMin, activity.durationSec);

					Message msg = new Message();

					msg.what = 0x1234;
					activity.uiHandler.sendMessage(msg);

					++ activity.progress;

					if (activity.progress > activity.durationTotal) {
						activity.stopPlayback();
					} else if (++ activity.progressSec >= 60) {
						activity.progressSec %= 60;
						++ activity.progressMin;
					}
				}

				// An interrupt during the sleep throws, which ends the loop through the catch.
				Thread.sleep(1000);
			} while (!interrupted());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
