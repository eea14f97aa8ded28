/*
 * Opens and closes the edit toolbar of one list row with a 500 ms SlideAnimation. State shared
 * through static fields on BrowseActivity keeps at most one row open, so opening a row first
 * closes any other open row. When a row opens, the toolbar's download, delete and info buttons are
 * bound to listeners that carry this row's VideoInfo.
 */
package com.meltaza.dashcam;

import android.view.View;
import android.widget.ImageView;

/**
 * Keeps one row's toolbar open at a time; BrowseActivity.openPosition holds the open position, -1
 * when none.
 */
class VideoEditToggleListener implements View.OnClickListener
{
	final VideoListAdapter adapter;
	/**
	 * List position of this row, compared with BrowseActivity.openPosition to decide between
	 * opening and closing.
	 */
	private final int position;
	private final View toolbar;
	private final ImageView editIcon;
	private final VideoInfo video;
	
	VideoEditToggleListener(VideoListAdapter adapter, int position, View toolbar, ImageView editIcon, VideoInfo video)
	{
		this.adapter = adapter;
		this.position = position;
		this.toolbar = toolbar;
		this.editIcon = editIcon;
		this.video = video;
	}
	
	@Override
	public void onClick(View v)
	{
		// Another row is open: slide it and restore its icon; openToolbar and openEditIcon are set
		// whenever openPosition is not -1.
		if (BrowseActivity.openPosition != -1 && BrowseActivity.openPosition != position)
		{
			// Example: row 3 is open and row 5 is tapped; row 3's toolbar is animated and its icon
			// goes back to edit_btn_open, then row 5 opens below.
			BrowseActivity.openToolbar.startAnimation(new SlideAnimation(BrowseActivity.openToolbar, 500));
			BrowseActivity.openEditIcon.setImageResource(R.drawable.edit_btn_open);
		}
		
		// The tapped row's toolbar is animated in both branches below, whether it is opening or
		// closing.
		toolbar.startAnimation(new SlideAnimation(toolbar, 500));

		// Tapping the row that is already open closes it: the shared open-row state is cleared and
		// its icon shows edit_btn_open again.
		if (BrowseActivity.openPosition == position)
		{
			BrowseActivity.clearOpenRow();
			
			editIcon.setImageResource(R.drawable.edit_btn_open);
		}
		else
		{
			// Record this row as the open one, so a later tap on another row can close it through
			// these fields.
			BrowseActivity.openPosition = position;
			BrowseActivity.openToolbar = toolbar;
			BrowseActivity.openEditIcon = editIcon;
			
			editIcon.setImageResource(R.drawable.edit_btn_close);	
			
			// Buttons are found inside this row's toolbar and stored on the activity, and each
			// listener gets this row's VideoInfo, so every action applies to the row that was
			// opened.
			adapter.activity.downloadButton = toolbar.findViewById(R.id.download);
			if (adapter.activity.downloadButton != null)
				adapter.activity.downloadButton.setOnClickListener(new VideoDownloadListener(this, video));
				
			adapter.activity.deleteButton = toolbar.findViewById(R.id.delete);
			if (adapter.activity.deleteButton != null)
				adapter.activity.deleteButton.setOnClickListener(new VideoDeleteListener(this, video));
			
			adapter.activity.infoButton = toolbar.findViewById(R.id.information);
			if (adapter.activity.infoButton != null)
				adapter.activity.infoButton.setOnClickListener(new VideoInfoListener(this, video));
		}
	}
}
