/*
 * Runnable that calls updateLayout on the given MainActivity each time it runs.
 */
package com.meltaza.dashcam;

class MainUpdateRunnable implements Runnable
{
    final MainActivity activity;

    // 构造
    MainUpdateRunnable(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.updateLayout();
    }
}
