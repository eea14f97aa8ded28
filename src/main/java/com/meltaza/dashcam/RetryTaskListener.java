/*
 * Dialog button handler that launches a new ConnectTask and keeps what execute() returns in the
 * activity's statusTask field.
 */
package com.meltaza.dashcam;

import android.content.DialogInterface;

class RetryTaskListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;

    // 构造
    RetryTaskListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.statusTask = new ConnectTask(activity).execute();
    }
}
