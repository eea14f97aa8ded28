/*
 * Handles the delete button on an open row's toolbar for that row's video. In emergency mode the
 * deletion is confirmed through an alert first; otherwise FileCheckTask starts straight away with
 * the video's name.
 */
package com.meltaza.dashcam;

import android.app.AlertDialog;
import android.view.View;

class VideoDeleteListener implements View.OnClickListener
{
	final VideoEditToggleListener parent;
	private final VideoInfo video;
	
	VideoDeleteListener(VideoEditToggleListener parent, VideoInfo video)
	{
		this.parent = parent;
		this.video = video;
	}
	
	@Override
	public void onClick(View v)
	{
		String filename = video.name;
		// A video whose name is exactly this string is ignored, so neither delete path runs for
		// it.
		if(!"loag failed!!".equals(filename))
		{
			// In emergencyMode the delete is confirmed first; otherwise FileCheckTask runs straight
			// away.
			if(BrowseActivity.emergencyMode)
			{
				// OK hands the file name to VideoDeleteConfirmListener; Cancel only dismisses the
				// alert.
				new AlertDialog.Builder(parent.adapter.activity).setMessage(parent.adapter.activity.getString(R.string.alert_delete)).setPositiveButton(parent.adapter.activity.getString(R.string.str_ok), new VideoDeleteConfirmListener(this, filename)).setNegativeButton(parent.adapter.activity.getString(R.string.str_cancel), new VideoDeleteCancelListener(this)).show();
			}
			else
			{
				new FileCheckTask(parent.adapter.activity).execute(filename);
			}
		}
	}
}
