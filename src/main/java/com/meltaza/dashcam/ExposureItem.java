/*
 * Settings row for exposure that shows the current value and opens a choice list in a reordered
 * display order.
 */
package com.meltaza.dashcam;

import android.view.View;

class ExposureItem extends SettingItem {

	final SettingActivity activity;

	public ExposureItem(SettingActivity activity) {
		super(R.string.setting_exposure, R.drawable.exposure_icon, false);

		this.activity = activity;
	}

	@Override
	protected String getSummary() {
		return SettingActivity
				.valueAt(activity.exposureValues, activity.exposureIndex);
	}

	@Override
	public void onItemClick(View v) {
		// The display order puts stored indices 3, 1, 0, 2, 4 at rows 0 to 4, and
		// exposureIndicesSorted passes that mapping to ChoiceActivity.
		String[] exposureValuesSorted = {
				activity.exposureValues[3], 
				activity.exposureValues[1],
				activity.exposureValues[0],
				activity.exposureValues[2],
				activity.exposureValues[4]
		};
		
		int[] exposureIndicesSorted = {3, 1, 0, 2, 4};
		// Inverse of that mapping: stored index 0 sits at row 2, so exposureFixup[0] is 2 and the
		// list opens with row 2 selected.
		int[] exposureFixup = {2, 1, 3, 0, 4};
		
		activity.exitRequested = true;
		activity.startActivityForResult(ChoiceActivity.createIntent(
				activity, 
				activity.getString(R.string.setting_exposure),
				exposureValuesSorted,
				exposureFixup[activity.exposureIndex],
				exposureIndicesSorted),
				2);
	}
}
