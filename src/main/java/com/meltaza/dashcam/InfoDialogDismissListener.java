/*
 * Dismisses the video information dialog it was built with when that dialog's OK button is tapped,
 * as wired up by VideoInfoListener.
 */
package com.meltaza.dashcam;

import android.app.Dialog;
import android.view.View;

class InfoDialogDismissListener implements View.OnClickListener
{
	final VideoInfoListener parent;
	private final Dialog dialog;
	
	InfoDialogDismissListener(VideoInfoListener parent, Dialog dialog)
	{
		this.parent = parent;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
	}
}
