/*
 * OK button for the SD format confirmation. It tells DeviceService to format the card, and the
 * dialog closes as an AlertDialog button normally does.
 */
package com.meltaza.dashcam;

import android.content.DialogInterface;

class FormatConfirmListener implements DialogInterface.OnClickListener {

	final FormatSdcardItem item;

	FormatConfirmListener(FormatSdcardItem item) {
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DeviceService.formatSdCard();
	}
}
