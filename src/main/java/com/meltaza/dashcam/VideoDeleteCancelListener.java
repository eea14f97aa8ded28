/*
 * Negative-button handler for the delete confirmation; it only dismisses the dialog, so no
 * FileCheckTask is started.
 */
package com.meltaza.dashcam;

import android.content.DialogInterface;

class VideoDeleteCancelListener implements DialogInterface.OnClickListener
{
	final VideoDeleteListener parent;
	
	VideoDeleteCancelListener(VideoDeleteListener parent)
	{
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
