/*
 * Download button handler for an open row's toolbar: starts DownloadTask on the browse activity
 * with the video's name, unless that name is exactly the string below, in which case the tap is
 * ignored.
 */
package com.meltaza.dashcam;

import android.view.View;

class VideoDownloadListener implements View.OnClickListener
{
	final VideoEditToggleListener parent;
	private final VideoInfo video;
	
	VideoDownloadListener(VideoEditToggleListener parent, VideoInfo video)
	{
		this.parent = parent;
		this.video = video;
	}
	
	@Override
	public void onClick(View v)
	{
		String filename = video.name;
		if(!"loag failed!!".equals(filename))
		{
			new DownloadTask(parent.adapter.activity).execute(filename);
		}
	}
}
