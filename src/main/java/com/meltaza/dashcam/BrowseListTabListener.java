package com.meltaza.dashcam;

import android.view.View;

class BrowseListTabListener implements View.OnClickListener
{
	final BrowseActivity activity;
	
	BrowseListTabListener(BrowseActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		// emergencyMode is static; the list is reloaded only when actually switching away from it.
		if(BrowseActivity.emergencyMode)
		{
			BrowseActivity.emergencyMode = false;
			
			activity.videoBtn.setSelected(true);
			activity.emergencyBtn.setSelected(false);			
			
			new FileListTask(activity).execute();		
		}	
	}
}
