/*
 * Opens the video browsing screen on click unless the main screen is in its emergency state. While
 * recording, it first shows a long stop-recording toast but still opens the screen.
 */
package com.meltaza.dashcam;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class BrowseOpenListener implements View.OnClickListener
{
    final MainActivity activity;

    // 构造
    BrowseOpenListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // Nothing happens at all while emergencyActive is set. Otherwise backPressed is raised
        // before startActivity, so the flag is already true when MainActivity pauses.
        if (!activity.emergencyActive)
        {
            if (MainActivity.isRecording)
            {
                Toast.makeText(this.activity, activity.getString(R.string.str_stop_recording), Toast.LENGTH_LONG)
                    .show();
            }
            // 回退
            activity.backPressed = true;
            // 开启浏览
            activity.startActivity(new Intent(this.activity, BrowseActivity.class));
        }
    }
}
