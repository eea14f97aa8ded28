/*
 * Maps device state events onto MainActivity. SD card and recording events set recordingBlocked
 * and refresh the recording status. Storage events set or clear the emergency flags and show or
 * dismiss the emergency dialog. SD card problems open their own dialogs. The data-carrying
 * callbacks, idle and tick are ignored here.
 */
package com.meltaza.dashcam;

class MainStateListener implements ConnectionListener
{
    final MainActivity activity;

    MainStateListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSdWrong()
    {
        // recordingBlocked is written before updateRecStatus so the refresh sees the new value;
        // every callback here that sets the flag keeps this order.
        activity.recordingBlocked = true;
        // 更新录像状态
        activity.updateRecStatus();
        // SD卡错误
        activity.showSdWrongDialog();
    }

    @Override
    public void onSdRemoved()
    {
        activity.recordingBlocked = true;
        // 更新录像状态
        activity.updateRecStatus();
        // SD卡丢失
        activity.showSdMissingDialog();

    }

    @Override
    public void onRecordStart()
    {
        // A recording in progress also counts as blocked; only onRecordStop and onSdInserted clear
        // the flag.
        activity.recordingBlocked = true;
        // 更新录像状态
        activity.updateRecStatus();
    }

    @Override
    public void onRecordStop()
    {
        activity.recordingBlocked = false;
        // 更新录像状态
        activity.updateRecStatus();
    }

    @Override
    public void onSdFull()
    {
        activity.recordingBlocked = true;
        // 更新录像状态
        activity.updateRecStatus();
        // sd卡满
        activity.showSdFullDialog();
        // 更新录像按钮
        activity.updateRecordIcon();

    }

    @Override
    public void onIdle()
    {
    }

    @Override
    public void onSdInserted()
    {
        // Insertion unblocks recording and closes sdDialog before the status refresh.
        activity.recordingBlocked = false;
        // 关闭SD卡对话框
        activity.dismissDialog(activity.sdDialog);
        // 更新录像状态
        activity.updateRecStatus();

    }

    @Override
    public void onStorageFull()
    {
        // Storage full and low storage are handled alike. While emergencyActive is set, the
        // record, browse and settings buttons ignore clicks until onStorageOk or
        // onLowStorageCleared runs.
        activity.emergencyActive = true;
        activity.emergencyDialogShown = true;
        // 紧急对话框
        activity.showEmergencyDialog();
    }

    @Override
    public void onStorageOk()
    {
        activity.emergencyActive = false;
        activity.emergencyDialogShown = false;
        // 紧急对话框
        activity.dismissDialog(activity.emergencyDialog);
    }

    @Override
    public void onLowStorage()
    {
        activity.emergencyActive = true;
        activity.emergencyDialogShown = true;
        // 紧急对话框
        activity.showEmergencyDialog();

    }

    @Override
    public void onLowStorageCleared()
    {
        activity.emergencyActive = false;
        activity.emergencyDialogShown = false;
        // 紧急对话框
        activity.dismissDialog(activity.emergencyDialog);
    }

    @Override
    public void onTextValue(String value)
    {
    }

    @Override
    public void onIntValue(int value)
    {
    }

    @Override
    public void onSettingValue(int value)
    {
    }

    @Override
    public void onSensorVector(float x, float y, float z)
    {
    }

    @Override
    public void onTick()
    {
    }

}
