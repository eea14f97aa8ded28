/*
 * Passes SD-card events to a SettingActivity with the same two reactions as the browse listener. A
 * removed card shows the missing-SD dialog, and an inserted one dismisses the activity's sdDialog.
 * Every other callback is empty. The listener holds the activity it was created with and reaches
 * it only through that reference.
 */
package com.meltaza.dashcam;

class SettingStateListener implements ConnectionListener
{
    /**
     * Set once by the constructor; the SD callbacks use its dialog method and its sdDialog field.
     */
    final SettingActivity activity;

    SettingStateListener(SettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSdWrong()
    {
    }

    @Override
    public void onSdRemoved()
    {
        // SD卡丢失
        activity.showSdMissingDialog();
    }

    @Override
    public void onRecordStart()
    {
    }

    @Override
    public void onRecordStop()
    {
    }

    @Override
    public void onSdFull()
    {
    }

    @Override
    public void onIdle()
    {
    }

    @Override
    public void onSdInserted()
    {
        // 关闭SD卡对话框
        activity.dismissDialog(activity.sdDialog);
    }

    @Override
    public void onStorageFull()
    {
    }

    @Override
    public void onStorageOk()
    {
    }

    @Override
    public void onLowStorage()
    {
    }

    @Override
    public void onLowStorageCleared()
    {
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
