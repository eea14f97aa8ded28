/*
 * A settings row whose summary is the entry of speakerValues at speakerIndex, and whose tap sets
 * exitRequested and opens ChoiceActivity over those same values with the current index
 * preselected.
 */
package com.meltaza.dashcam;

import android.view.View;

class SpeakerSettingItem extends SettingItem
{
	final SettingActivity activity;
	
	public SpeakerSettingItem(SettingActivity activity)
	{
		super(R.string.setting_speaker, R.drawable.volumn_icon, false);
		this.activity = activity;
	}

	@Override
	protected String getSummary()
	{
		return SettingActivity.valueAt(activity.speakerValues, activity.speakerIndex);
	}

	@Override
	public void onItemClick(View view)
	{
		activity.exitRequested = true;
		// Request code 4 is returned to SettingActivity with the chosen result.
		activity.startActivityForResult(ChoiceActivity.createIntent(activity, activity.getString(R.string.setting_speaker), activity.speakerValues, activity.speakerIndex), 4);
	}
}
