/*
 * Screen for editing the device's Wi-Fi SSID and password. onCreate binds the views, wires the
 * done, edit and delete buttons to listener classes that receive this activity, and fills both
 * edit boxes from DeviceService. savedSsid and savedPassword keep those starting values. Back sets
 * exitRequested so the pause leaves quietly; any other pause disconnects and returns to
 * MainActivity, clearing the screens above it.
 */
package com.meltaza.dashcam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class WiFiSettingActivity extends Activity
{
    // SSID布局
    ViewGroup ssidLayout = null;
    // 密码布局
    ViewGroup passwordLayout = null;
    // SSID说明布局
    ViewGroup ssidCommentLayout = null;
    // 密码说明布局
    ViewGroup passwordCommentLayout = null;

    // SSID标题文本
    TextView ssidTitle = null;
    // 密码标题文本
    TextView passwordTitle = null;

    // SSID编辑框
    EditText ssidEdit = null;
    // 密码编辑框
    EditText passwordEdit = null;
    // 完成按钮
    Button completeButton = null;
    // 编辑SSID按钮
    Button editSsidButton = null;
    // 编辑密码按钮
    Button editPasswordButton = null;
    // 删除SSID按钮
    Button deleteSsidButton = null;
    // 删除密码按钮
    Button deletePasswordButton = null;

    // ssid保存
    String savedSsid = null;
    // 密码保存
    String savedPassword = null;
    // 是否正在退出
    boolean exitRequested = false;

    /**
     * The save handlers are created with the activity, before onCreate runs, and onCreate does not
     * attach them to any button.
     */
    View.OnClickListener ssidListener = new WifiSsidSaveListener(this);
    View.OnClickListener passwordListener = new WifiPasswordSaveListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_setting);

        ssidLayout = findViewById(R.id.ssid_layout);
        passwordLayout = findViewById(R.id.password_layout);
        ssidCommentLayout = findViewById(R.id.ssid_comment_layout);
        passwordCommentLayout = findViewById(R.id.password_comment_layout);

        ssidTitle = findViewById(R.id.ssid_title);
        passwordTitle = findViewById(R.id.password_title);

        ssidEdit = findViewById(R.id.ssid);
        passwordEdit = findViewById(R.id.password);
        editSsidButton = findViewById(R.id.edit_ssid);
        editPasswordButton = findViewById(R.id.edit_password);
        deleteSsidButton = findViewById(R.id.delete_ssid);
        deletePasswordButton = findViewById(R.id.delete_password);
        completeButton = findViewById(R.id.complete);

        findViewById(R.id.back).setOnClickListener(new WifiDoneListener(this));
        editSsidButton.setOnClickListener(new WifiSsidEditListener(this));

        editPasswordButton.setOnClickListener(new WifiPasswordEditListener(this));

        deleteSsidButton.setOnClickListener(new ClearSsidListener(this));
        deletePasswordButton.setOnClickListener(new ClearPasswordListener(this));

        // Both values are read from DeviceService in onCreate and kept as the saved copies the
        // edit boxes start from.
        savedSsid = DeviceService.getSsid();
        savedPassword = DeviceService.getPassword();

        ssidEdit.setText(savedSsid);
        passwordEdit.setText(savedPassword);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back marks a deliberate exit, and Home disconnects at once, as in the settings and
        // player screens.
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
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and closes this screen
        // and any above it.
        if (!exitRequested)
        {
            BaseApplication.disconnect();

            // 回退到主界面
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);
        }
        super.onPause();
    }

}
