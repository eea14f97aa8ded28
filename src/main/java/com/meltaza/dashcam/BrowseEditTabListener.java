package com.meltaza.dashcam;

import android.view.View;

class BrowseEditTabListener implements View.OnClickListener
{
	final BrowseActivity activity;
	
	BrowseEditTabListener(BrowseActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		// Repeated taps on the selected tab do nothing; only a switch flips emergencyMode and reloads.
		if(!BrowseActivity.emergencyMode)
		{
			BrowseActivity.emergencyMode = true;
			
			activity.videoBtn.setSelected(false);
			activity.emergencyBtn.setSelected(true);			
			
			new FileListTask(activity).execute();		
		}	
	}
}
