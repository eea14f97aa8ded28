/*
 * Positive-button handler for the delete confirmation: starts FileCheckTask on the browse activity
 * with the file name captured when the dialog was built, reaching the activity through the delete
 * listener's toggle listener and its adapter.
 */
package com.meltaza.dashcam;

import android.content.DialogInterface;

class VideoDeleteConfirmListener implements DialogInterface.OnClickListener
{
	final VideoDeleteListener parent;
	private final String path;

	VideoDeleteConfirmListener(VideoDeleteListener parent, String path)
	{
		this.parent = parent;
		this.path = path;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		new FileCheckTask(parent.parent.adapter.activity).execute(path);
	}
}
