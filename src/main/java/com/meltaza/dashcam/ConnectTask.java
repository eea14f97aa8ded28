/*
 * Connects to the dashcam in the background, then fills MainActivity's status widgets from device
 * queries. onPreExecute shows a cancelable progress dialog, doInBackground retries
 * BaseApplication.connect while polling isConnected, and onPostExecute closes the dialog. On
 * success it refreshes the status, has libVlc open the device's live stream and shows the drive
 * notice if one is pending; on failure it shows the Wi-Fi dialog. Cancelling the dialog cancels
 * the task and finishes the activity.
 */
package com.meltaza.dashcam;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

class ConnectTask extends AsyncTask<Void, Void, Boolean> {

	final MainActivity activity;

	private ProgressDialog progressDialog = null;

	ConnectTask(MainActivity activity) {
		this.activity = activity;
	}

	private void updateStatus() {

		int value = 0;

		value = DeviceService.getResolution();
		// Resolution code 1 shows 720p; every other value shows 1080p.
		if (value == 1) {
			activity.resolutionView.setText(R.string.str_720p);
		} else {
			activity.resolutionView.setText(R.string.str_1080p);
		}

		value = DeviceService.getVoiceRecord();
		if (value == 1) {
			activity.micIcon.setImageResource(R.drawable.icon_mic);
		} else {
			activity.micIcon.setImageResource(R.drawable.icon_mic_no);
		}

		value = DeviceService.getGSensor();
		// 0 hides the G-sensor label; a negative value leaves the label as it was.
		if (value == 0) {
			activity.sensorView.setVisibility(View.INVISIBLE);
		} else if (value > 0) {
			// Slot 0 is never used because value 0 is handled above; labels exist only for 1 to 3.
			String[] sensor = { "", activity.getString(R.string.str_gsensor_l),
					activity.getString(R.string.str_gsensor_s),
					activity.getString(R.string.str_gsensor_h) };

			activity.sensorView.setVisibility(View.VISIBLE);
			activity.sensorView.setText(sensor[value]);
		}

		value = DeviceService.getFlags();
		if (value == 1) {
			activity.loopIcon.setVisibility(View.VISIBLE);
		} else {
			activity.loopIcon.setVisibility(View.INVISIBLE);
		}

		value = DeviceService.getDeviceState();
		// 0 is normal and starts recording, checking its result; 1 starts the blinking emergency
		// dialog; 4 and 6 block recording; 3 and any other value change no UI.
		switch (value) {
		case 0:
			value = DeviceService.enterLiveMode();
			value = DeviceService.startRecording();
			// A startRecording result above 2 is treated as an SD card format problem.
			if (value > 2) {
				activity.showSdFormatErrorDialog();
			}
			activity.updateRecordIcon();
			break;
			
		case 1:
			activity.emergencyActive = true;
			// emergencyDialogShown starts true because the dialog is already shown, so the next
			// StatusHandler tick dismisses it.
			activity.emergencyDialogShown = true;
			activity.showEmergencyDialog();
			break;

		case 3:
			value = DeviceService.stopPlayFile();
			break;
			
		case 4:
			activity.recordingBlocked = true;
			activity.updateRecStatus();
			activity.showSdFullDialog();
			activity.updateRecordIcon();
			break;

		case 5:
			activity.showSdFormatErrorDialog();
			break;

		case 6:
			activity.recordingBlocked = true;
			activity.updateRecStatus();
			activity.showSdMissingDialog();
			break;
			
		default:
			break;
		}

		// Runs after the switch, so every device state, including the default, refreshes the
		// recording status.
		activity.updateRecStatus();
	}

	// 阻塞等待网络连接状态的改变，在后台线程中运行。
	protected Boolean waitForDevice(Void... params) {

		int count = 0;

		try {
			BaseApplication.connect();

			// Polls every 500 ms and calls connect again each time. Since count is tested as
			// ++count <= 10, there are at most 11 checks and about 5.5 seconds of sleep before it
			// returns false; a cancel stops it sooner.
			do {
				if (BaseApplication.isConnected()) {
					return true;
				}

				Thread.sleep(500);

				BaseApplication.connect();
			} while (++count <= 10 && !isCancelled());

			return false;
		} catch (InterruptedException e) {
			// cancel(true) interrupts the sleep, which ends the wait here with false.
			e.printStackTrace();
			return false;
		}
	}

	// 在UI线程中运行。
	protected void handleResult(Boolean result) {

		// onPreExecute runs before this on the UI thread, so the dialog already exists.
		progressDialog.dismiss();

		if (result) {
			updateStatus();

			activity.libVlc.readMedia("rtsp://192.168.0.1:8554/MJPEG_unicast");

			if (activity.driveNoticePending) {
				activity.showDriveWrongDialog();
			}
		} else {
			activity.showWifiDialog();
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return waitForDevice(params);
	}

	@Override
	protected void onCancelled() {
		// AsyncTask skips onPostExecute after a cancel, so the dialog has to be closed here
		// instead.
		progressDialog.dismiss();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		handleResult(result);
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(activity);
		// Touching outside does not close it, but Back still cancels it, which reaches
		// ConnectCancelListener.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog
				.setMessage(activity.getString(R.string.str_connect_device));
		progressDialog.setOnCancelListener(new ConnectCancelListener(this));
		progressDialog.show();
	}
}
