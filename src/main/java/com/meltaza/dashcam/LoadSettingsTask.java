/*
 * Reads every device setting into SettingActivity fields off the UI thread, behind a progress
 * dialog that cannot be cancelled. It then closes the dialog and tells the settings adapter to
 * redraw, so each row's summary picks up the new indices.
 */
package com.meltaza.dashcam;

import android.app.ProgressDialog;
import android.os.AsyncTask;

class LoadSettingsTask extends AsyncTask<Void, Void, Boolean> {

	final SettingActivity activity;

	private ProgressDialog progressDialog = null;

	LoadSettingsTask(SettingActivity activity) {
		this.activity = activity;
	}

	protected Boolean loadSettings(Void... params) {

		// These run on the background thread and write fields that the rows read on the UI thread
		// once notifyDataSetChanged runs.
		activity.resolutionIndex = DeviceService.getResolution();
		activity.exposureIndex = DeviceService.getExposure();
		activity.recordTimeIndex = DeviceService.getRecordTime();
		activity.videoOverrideIndex = DeviceService.getAlarm();
		activity.voiceRecordIndex = DeviceService.getVoiceRecord();
		activity.speakerIndex = DeviceService.getFlags();
		activity.timestampIndex = DeviceService.getOptionValue();
		activity.gsensorIndex = DeviceService.getGSensor();
		activity.wifiSsid = DeviceService.getSsid();
		activity.lcdShutdownIndex = DeviceService.getLcdAutoShutdown();
		activity.timeFormatIndex = DeviceService.getTimeFormat();
		
		// The result is null; onSettingsLoaded never reads it, so nothing unboxes it.
		return null;
	}

	// 在UI线程中运行。
	protected void onSettingsLoaded(Boolean result) {
		progressDialog.dismiss();
		activity.adapter.notifyDataSetChanged();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return loadSettings(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onSettingsLoaded(result);
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(activity);
		// Back cannot dismiss it, so it stays up until onSettingsLoaded closes it.
		progressDialog.setCancelable(false);
		progressDialog.setMessage(activity
				.getString(R.string.setting_message_loading));
		progressDialog.show();
	}
}
