/*
 * Thumbnail tap handler: sets backPressed on the browse activity, then opens PlayActivity for this
 * row's list position.
 */
package com.meltaza.dashcam;

import android.view.View;

class VideoPlayListener implements View.OnClickListener
{
	final VideoListAdapter adapter;
	private final int position;
	
	VideoPlayListener(VideoListAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v)
	{
		adapter.activity.backPressed = true;
		adapter.activity.startActivity(PlayActivity.createIntent(adapter.activity, position));
	}
}
