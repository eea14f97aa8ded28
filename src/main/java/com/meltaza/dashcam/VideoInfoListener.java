/*
 * Shows a dialog with one video's date, name, size, duration and resolution when the info button
 * is tapped. The values are formatted from the VideoInfo captured when the toolbar opened, and the
 * dialog's OK button is wired to InfoDialogDismissListener.
 */
package com.meltaza.dashcam;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

class VideoInfoListener implements View.OnClickListener
{
	final VideoEditToggleListener parent;
	private final VideoInfo video;
	
	VideoInfoListener(VideoEditToggleListener parent, VideoInfo video)
	{
		this.parent = parent;
		this.video = video;
	}
	
	@Override
	public void onClick(View v)
	{
		Dialog dialog = new Dialog(parent.adapter.activity);
		dialog.setContentView(R.layout.dialog_info);
		dialog.setTitle(parent.adapter.activity.getString(R.string.str_info));

		TextView videoDate = dialog.findViewById(R.id.video_time);
		TextView videoName = dialog.findViewById(R.id.video_name);
		TextView videoSize = dialog.findViewById(R.id.video_length);
		TextView videoDuration = dialog.findViewById(R.id.video_duration);
		TextView videoResolution = dialog.findViewById(R.id.video_resolution);
		
		Button ok = dialog.findViewById(R.id.ok);
		
		videoDate.setText(video.date);
		videoName.setText(video.name);
		// size is treated as bytes and shown in mebibytes with two decimals: for example, 3145728
		// bytes gives 3.00MB.
		videoSize.setText(String.format("%1.2fMB", (float)video.size / (1024 * 1024)));
		
		// duration is treated as whole seconds and split into minutes and seconds: 125 gives
		// 02:05. Minutes above 99 widen the field instead of wrapping.
		int duMin = (int)(video.duration / 60);
		int duSec = (int)(video.duration % 60);		
				
		videoDuration.setText(String.format("%02d:%02d", duMin, duSec));
		
		videoResolution.setText(video.width + " X " + video.height);
		
		ok.setOnClickListener(new InfoDialogDismissListener(this, dialog));
		
		dialog.show();
	}
}
