/*
 * Settings row that asks for confirmation before formatting the SD card. OK goes to
 * FormatConfirmListener, which formats, and Cancel goes to FormatCancelListener, which only closes
 * the dialog; the summary stays empty.
 */
package com.meltaza.dashcam;

import android.app.AlertDialog;
import android.view.View;

class FormatSdcardItem extends SettingItem {

	final SettingActivity activity;

	public FormatSdcardItem(SettingActivity activity) {
		super(R.string.setting_format_sdcard, R.drawable.format_icon, false);

		this.activity = activity;
	}

	@Override
	public void onItemClick(View v) {
		new AlertDialog.Builder(activity)
				.setMessage(R.string.setting_message_format_sdcard)
				.setPositiveButton(R.string.ok,
						new FormatConfirmListener(this))
				.setNegativeButton(R.string.cancel,
						new FormatCancelListener(this)).show();
	}
}
