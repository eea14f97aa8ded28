package com.meltaza.dashcam;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

/**
 * Keeps one row's toolbar open at a time; BrowseActivity.mode holds the open position, -1 when
 * none.
 */
class VideoEditToggleListener implements View.OnClickListener
{
	final VideoListAdapter adapter;
	private final int position;
	private final View row;
	private final ImageView thumb;
	private final VideoInfo video;
	
	VideoEditToggleListener(VideoListAdapter adapter, int position, View row, ImageView thumb, VideoInfo video)
	{
		this.adapter = adapter;
		this.position = position;
		this.row = row;
		this.thumb = thumb;
		this.video = video;
	}
	
	@Override
	public void onClick(View v)
	{
		// Another row is open: slide it and restore its icon; currentView and previewImage are set
		// whenever mode is not -1.
		if (BrowseActivity.mode != -1 && BrowseActivity.mode != position)
		{
			View currentView = BrowseActivity.currentView;
						
			currentView.startAnimation(new SlideAnimation(currentView, 500));
			BrowseActivity.previewImage.setImageResource(R.drawable.edit_btn_open);
		}
		
		row.startAnimation(new SlideAnimation(row, 500));

		// Tapping the open row again closes it and clears all three statics.
		if (BrowseActivity.mode == position)
		{
			BrowseActivity.mode = -1;
			BrowseActivity.currentView = null;
			BrowseActivity.previewImage = null;
			
			thumb.setImageResource(R.drawable.edit_btn_open);
		}
		else
		{
			BrowseActivity.mode = position;
			BrowseActivity.currentView = row;
			BrowseActivity.previewImage = thumb;
			
			thumb.setImageResource(R.drawable.edit_btn_close);	
			
			// The activity's button fields are repointed at this row and bound to its video each
			// time it opens.
			adapter.activity.startButton = (Button) row.findViewById(R.id.download);
			if (adapter.activity.startButton != null)
				adapter.activity.startButton.setOnClickListener(new VideoDownloadListener(this, video));
				
			adapter.activity.stopButton = (Button) row.findViewById(R.id.delete);
			if (adapter.activity.stopButton != null)
				adapter.activity.stopButton.setOnClickListener(new VideoDeleteListener(this, video));
			
			adapter.activity.formatButton = (Button) row.findViewById(R.id.information);
			if (adapter.activity.formatButton != null)
				adapter.activity.formatButton.setOnClickListener(new VideoInfoListener(this, video));
		}
	}
}
