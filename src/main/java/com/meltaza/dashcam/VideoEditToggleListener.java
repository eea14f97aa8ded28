package com.meltaza.dashcam;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

/**
 * Keeps one row's toolbar open at a time; BrowseActivity.openPosition holds the open position, -1
 * when none.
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
		// whenever openPosition is not -1.
		if (BrowseActivity.openPosition != -1 && BrowseActivity.openPosition != position)
		{
			View currentView = BrowseActivity.currentView;
						
			currentView.startAnimation(new SlideAnimation(currentView, 500));
			BrowseActivity.previewImage.setImageResource(R.drawable.edit_btn_open);
		}
		
		row.startAnimation(new SlideAnimation(row, 500));

		// Tapping the open row again closes it and clears all three statics.
		if (BrowseActivity.openPosition == position)
		{
			BrowseActivity.openPosition = -1;
			BrowseActivity.currentView = null;
			BrowseActivity.previewImage = null;
			
			thumb.setImageResource(R.drawable.edit_btn_open);
		}
		else
		{
			BrowseActivity.openPosition = position;
			BrowseActivity.currentView = row;
			BrowseActivity.previewImage = thumb;
			
			thumb.setImageResource(R.drawable.edit_btn_close);	
			
			// The activity's button fields are repointed at this row and bound to its video each
			// time it opens.
			adapter.activity.downloadButton = (Button) row.findViewById(R.id.download);
			if (adapter.activity.downloadButton != null)
				adapter.activity.downloadButton.setOnClickListener(new VideoDownloadListener(this, video));
				
			adapter.activity.deleteButton = (Button) row.findViewById(R.id.delete);
			if (adapter.activity.deleteButton != null)
				adapter.activity.deleteButton.setOnClickListener(new VideoDeleteListener(this, video));
			
			adapter.activity.infoButton = (Button) row.findViewById(R.id.information);
			if (adapter.activity.infoButton != null)
				adapter.activity.infoButton.setOnClickListener(new VideoInfoListener(this, video));
		}
	}
}
