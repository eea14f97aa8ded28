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
        if (!activity.errorShown)
        {
            if (MainActivity.isRecording)
            {
                // 复位设备，自动停止
                DeviceService.reset();
            }
            else
            {
                // power等级
                int power = DeviceService.getPower();
                if (power > 2)
                {
                    return;
                }
            }

            // 实时更新
            activity.updateRecordIcon();
        }
    }
}
