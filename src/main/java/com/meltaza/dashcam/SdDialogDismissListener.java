/*
 * Dialog button handler that dismisses the activity's sdDialog, whichever dialog or button fired
 * it, so sdDialog must be non-null.
 */
package com.meltaza.dashcam;

import android.content.DialogInterface;

class SdDialogDismissListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;

    // 构造
    SdDialogDismissListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.sdDialog.dismiss();
    }
}
