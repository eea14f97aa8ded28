/*
 * Close button for InfoActivity. It raises backPressed before calling finish(), so the flag is
 * already set when the activity pauses.
 */
package com.meltaza.dashcam;

import android.view.View;

class InfoCloseListener implements View.OnClickListener
{
    final InfoActivity activity;

    // 构造
    InfoCloseListener(InfoActivity activity)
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
