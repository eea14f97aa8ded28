/*
 * Toggles recording when a view is clicked, unless an emergency is active, then refreshes the
 * record icon so it follows the shared recording flag.
 */
package com.meltaza.dashcam;

import android.view.View;

class RecordClickListener implements View.OnClickListener
{
    final MainActivity activity;

    // 构造
    RecordClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if (!activity.emergencyActive)
        {
            if (MainActivity.isRecording)
            {
                DeviceService.stopRecording();
            }
            else
            {
                int result = DeviceService.startRecording();
                // Any start result above 2 returns early and skips the icon refresh; results up to
                // 2 fall through to the update.
                if (result > 2)
                {
                    return;
                }
            }

            // 实时更新
            activity.updateRecordIcon();
        }
    }
}
