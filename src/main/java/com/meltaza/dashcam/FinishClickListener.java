/*
 * Marks the ChoiceActivity as chosen, then finishes it, in that order, on any click.
 */
package com.meltaza.dashcam;

import android.view.View;

class FinishClickListener implements View.OnClickListener
{

	final ChoiceActivity activity;

	FinishClickListener(ChoiceActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View view)
	{
		activity.chosen = true;
		activity.finish();
	}

}
