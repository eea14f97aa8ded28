/*
 * Handles a tap by setting the activity's backPressed flag and then finishing BrowseActivity.
 */
package com.meltaza.dashcam;

import android.view.View;

class BrowseDoneListener implements View.OnClickListener
{
	final BrowseActivity activity;
	
	BrowseDoneListener(BrowseActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.backPressed = true;
		activity.finish();		
	}
}
