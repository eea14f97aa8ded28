/*
 * Runnable that calls PlayActivity.updateVideoLayout when run.
 */
package com.meltaza.dashcam;

class StartPlaybackRunnable implements Runnable {

	final PlayActivity activity;

	StartPlaybackRunnable(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.updateVideoLayout();
	}

}
