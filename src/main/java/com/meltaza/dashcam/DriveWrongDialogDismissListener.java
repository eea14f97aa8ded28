/*
 * Handles the button click on the activity's driveWrongDialog. It ignores which button was pressed
 * and dismisses through the activity's field rather than the dialog argument.
 */
package com.meltaza.dashcam;

import android.content.DialogInterface;

class DriveWrongDialogDismissListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;

    // 构造
    DriveWrongDialogDismissListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.driveWrongDialog.dismiss();
    }
}
