/*
 * Background loop that once a second formats the current time into the activity's timeText, then
 * posts message 0x1234 to its uiHandler for the UI thread to show. An interrupt during the sleep
 * or the check after posting ends the loop.
 */
package com.meltaza.dashcam;

import android.os.Message;

import java.util.Date;

class ClockThread extends Thread {

	final MainActivity activity;

	ClockThread(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		super.run();
		try {
			do {
				activity.timeText = activity.timeFormat.format(new Date());
				Thread.sleep(1000);

				Message msg = new Message();

				msg.what = 0x1234;
				activity.uiHandler.sendMessage(msg);

				if (interrupted()) {
					break;
				}
			} while (true);
		} catch (InterruptedException e) {
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
