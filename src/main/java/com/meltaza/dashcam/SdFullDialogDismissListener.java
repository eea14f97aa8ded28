/*
 * Dialog button handler that dismisses the activity's sdFullDialog, whichever dialog or button
 * fired it, so sdFullDialog must be non-null.
 */
package com.meltaza.dashcam;

import android.content.DialogInterface;

class SdFullDialogDismissListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;

    // 构造
    SdFullDialogDismissListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.sdFullDialog.dismiss();
    }
}
