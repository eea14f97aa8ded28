package com.meltaza.dashcam;

/**
 * Receives the device events that EventHandler maps from their ids; set on EventDispatcher by the
 * screen in front.
 */
interface ConnectionListener
{
    void onSdWrong();

    void onSdRemoved();

    void onRecordStart();

    void onRecordStop();

    void onSdFull();

    void onIdle();

    void onSdInserted();

    void onStorageFull();

    void onStorageOk();

    void onLowStorage();

    void onLowStorageCleared();

    void onTextValue(String value);

    void onIntValue(int value);

    void onSettingValue(int value);

    void onSensorVector(float x, float y, float z);

    void onTick();
}
