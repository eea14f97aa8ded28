/*
 * Settings screen for the device. onCreate loads the option labels from resources, builds the
 * adapter over menuItems, stops recording and leaves live mode, then starts a LoadSettingsTask.
 * onDestroy re-enters live mode and restarts recording if MainActivity.isRecording is set. Results
 * from screens opened for a setting arrive in onActivityResult, where the request code names the
 * setting and the result code carries the chosen index. That index is stored and sent to the
 * device before the list is refreshed. A pause without Back disconnects and finishes the screen.
 */
package com.meltaza.dashcam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ListView;

public class SettingActivity extends Activity
{
    /**
     * 分辩率设置可能值
     */
    public String[] resolutionValues = null;

    /**
     * 照片质量设置可能值
     */
    public String[] exposureValues = null;

    /**
     * 录像时长设置可能值
     */
    public String[] recordTimeValues = null;

    /**
     * 扬声器设置可能值
     */
    public String[] speakerValues = null;

    /**
     * gsensor感应等级
     */
    public String[] gsensorValues = null;
    
    /**
     * lcd自动关机时间
     */
    public String[] lcdShutdownValues = null;
    
    /**
     * 时间格式
     */
    public String[] timeFormatValues = null;

    /**
     * 是否退出
     */
    boolean exitRequested = false;

    // 设置项菜单
    ListItem[] menuItems =
        new ListItem[] { new SectionTitleItem(R.string.setting_section_title_video),
            new VideoResolutionSettingItem(this), new ExposureItem(this), new VideoClipLengthSettingItem(this),
            new TimestampSettingItem(this), new VoiceRecordSettingItem(this), new VideoOverrideSettingItem(this), // 视频
            new SectionTitleItem(R.string.setting_section_title_device), new SpeakerSettingItem(this), // 设备
            new GSensorItem(this), new WifiSettingItem(this), new AutoShutdownItem(this), new TimeFormatSettingItem(this), new SyncSettingItem(this),
            new SettingInfoItem(this), new FormatSdcardItem(this), };

    // 设置列表
    private ListView listView = null;

    // 设置列表显示适配器
    SettingListAdapter adapter = null;
    /**
     * Each index field holds the current choice for one setting; onActivityResult overwrites it
     * with the result code.
     */
    int resolutionIndex = 0;// 分辩率设置
    int exposureIndex = 0;// 曝光设置
    int recordTimeIndex = 0;// 录像时长设置

    int timestampIndex = 0;// 时间戳设置

    int voiceRecordIndex = 0;// 录音设置;

    int videoOverrideIndex = 0;// 循环录像设置

    int speakerIndex = 0;// 扬声器设置;

    int gsensorIndex = 0;// gsensor灵敏度设置

    /**
     * Reread from the device when request code 8 returns.
     */
    String wifiSsid = null;// wifi SSID设置

    int lcdShutdownIndex = 0;// lcd自动关机设置
    
    int timeFormatIndex = 0;// 时间格式设置
    /**
     * 对话框
     */
    Dialog sdDialog = null;

    /**
     * 状态监听器
     */
    private ConnectionListener stateListener = new SettingStateListener(this);

    /**
     * 显示SD已拔出对话框
     */
    final void showSdMissingDialog()
    {
        // 找不到sd卡
        sdDialog =
            new AlertDialog.Builder(this).setMessage(getString(R.string.str_sd_missing)).setCancelable(false).show();
        // Also blocks outside touches; together with setCancelable(false), the dialog stays until
        // code dismisses it.
        sdDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 关闭对话框
     * @param dialog
     *            要关闭的对话框
     */
    final void dismissDialog(Dialog dialog)
    {
        // Does nothing for a dialog that is null or no longer showing.
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
    }

    static String valueAt(String[] arr, int index)
    {
        // An out-of-range index falls back to the first entry: with two entries, index 5 or -1
        // gives entry 0. An empty array makes arr[0] throw.
        return index >= 0 && index < arr.length ? arr[index] : arr[0];
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Result codes other than RESULT_OK (-1) carry the chosen index, so a result of 0 selects
        // the first option.
        if (resultCode != RESULT_OK)
        {
            switch (requestCode)
            {
                // 分辩率
                case 1:
                {
                    // Example: result 2 for request 1 stores resolutionIndex 2 and sends 2 to the
                    // device.
                    resolutionIndex = resultCode;
                    DeviceService.setResolution(resultCode);
                }
                    break;
                // 照片质量
                case 2:
                {
                    exposureIndex = resultCode;
                    DeviceService.setExposure(resultCode);
                }
                    break;
                // 录像时长
                case 3:
                {
                    recordTimeIndex = resultCode;
                    DeviceService.setRecordTime(resultCode);
                }
                    break;
                // 扬声器
                case 4:
                {
                    speakerIndex = resultCode;
                    DeviceService.setSpeaker(resultCode);
                }
                    break;
                // gsensor
                case 5:
                {
                    gsensorIndex = resultCode;
                    DeviceService.setGSensor(resultCode);
                }
                    break;
                // lcd自动关机
                case 6:
                {
                    lcdShutdownIndex = resultCode;
                    DeviceService.setLcdAutoShutdown(resultCode);
                }
                    break;
                // 时间格式
                case 7:
                {
                    timeFormatIndex = resultCode;
                    DeviceService.setTimeFormat(resultCode);
                }
                    break;
                // wifi
                case 8:
                {
                    // For the wifi request the result code is not used; the SSID is read back from
                    // the device instead.
                    wifiSsid = DeviceService.getSsid();
                }
                    break;
            }
            // Runs for every non-OK result, including unknown request codes, so the list redraws
            // with the new values.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Resources res = getResources();

        // 分辩率
        resolutionValues = res.getStringArray(R.array.video_resolution_values);
        // 照片质量
        exposureValues = res.getStringArray(R.array.exposure_status_values);
        // 录像时长
        recordTimeValues = res.getStringArray(R.array.recordtime_list);
        // 扬声器
        speakerValues = res.getStringArray(R.array.speaker_values);
        // gsensor
        gsensorValues = res.getStringArray(R.array.gsensor_values);
        // lcd自动关机
        lcdShutdownValues = res.getStringArray(R.array.lcd_auto_shutdown_values);
        // 时间格式
        timeFormatValues = res.getStringArray(R.array.time_format_values);
        // 列表显示适配器
        adapter = new SettingListAdapter(this, this);

        findViewById(R.id.back).setOnClickListener(new SettingCloseListener(this));
        listView = findViewById(R.id.list);
        listView.setAdapter(adapter);

        // Recording stops and live mode is left while settings are open. onDestroy undoes both,
        // restarting recording only if MainActivity.isRecording is set.
        DeviceService.stopRecording();
        DeviceService.leaveLiveMode();

        // Current device values load in the background after the adapter is attached.
        new LoadSettingsTask(this).execute();
    }

    @Override
    protected void onDestroy()
    {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DeviceService.enterLiveMode();
        if (MainActivity.isRecording)
        {
            DeviceService.startRecording();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back marks a deliberate exit, and Home disconnects immediately, as in the player and
        // Wi-Fi screens.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            exitRequested = true;
        }
        else if (keyCode == KeyEvent.KEYCODE_HOME)
        {
            BaseApplication.disconnect();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause()
    {
        // A pause without exitRequested set disconnects and finishes this screen instead of
        // leaving it in the back stack.
        if (!exitRequested)
        {
            BaseApplication.disconnect();
            finish();
        }
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        // Registering on every resume takes the dispatcher's single listener field back from
        // whichever screen held it, so events reach SettingStateListener while this screen is in
        // front.
        super.onResume();
        // Back from a child screen: the next pause leaves settings again unless Back or close is used.
        exitRequested = false;

        // 注册连接状态监听器
        BaseApplication.getEventDispatcher().setListener(stateListener);
    }
}
