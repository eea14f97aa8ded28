/*
 * Cancel button for the SD format confirmation. It only dismisses the dialog, so the card is not
 * formatted.
 */
package com.meltaza.dashcam;

import android.content.DialogInterface;

class FormatCancelListener implements DialogInterface.OnClickListener {

	final FormatSdcardItem item;

	FormatCancelListener(FormatSdcardItem item) {
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
