/*
 * On disconnect, starts a new ConnectTask unless the one stored in statusTask is still running, so
 * repeated disconnect callbacks don't start parallel connect attempts.
 */
package com.meltaza.dashcam;

import android.os.AsyncTask;

class MainTaskStarter implements DisconnectListener
{
    final MainActivity activity;

    // 构造
    MainTaskStarter(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onDisconnected()
    {
        if (activity.statusTask == null || activity.statusTask.getStatus() != AsyncTask.Status.RUNNING)
        {
            activity.statusTask = new ConnectTask(activity).execute();
        }
    }
}
