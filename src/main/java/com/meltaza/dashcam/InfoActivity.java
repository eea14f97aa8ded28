/*
 * Shows a snapshot of the app version and, through DeviceService, the device's firmware version,
 * storage, IP and MAC. All values are read once in onCreate and are never refreshed while the
 * screen is open. Back and Home are handled as on the other screens: a pause not caused by Back
 * disconnects and returns to MainActivity.
 */
package com.meltaza.dashcam;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

public class InfoActivity extends Activity {
    TextView appVersionView = null;
    TextView fwVersionView = null;
    TextView spaceView = null;
    TextView ipView = null;
    TextView macView = null;

    String versionName = null;
    String deviceTag = null;
    boolean backPressed = false;

    private static float bytesToGb( long value ) {
        // Divides by 1024 twice in float, for example 2097152 gives 2.0.
        return value / 1024f / 1024f;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_info );

        appVersionView = findViewById( R.id.app_version );
        fwVersionView = findViewById( R.id.fw_version );
        spaceView = findViewById( R.id.devcie_space );
        ipView = findViewById( R.id.ip );
        macView = findViewById( R.id.mac );

        findViewById( R.id.back ).setOnClickListener( new InfoCloseListener( this ) );

        try {
            // get the app version from PackageManager.
            String versionName = getPackageManager().getPackageInfo( getPackageName(), 0).versionName;
            // show version
            appVersionView.setText( versionName );
        } catch( PackageManager.NameNotFoundException ex ) {
            // If the lookup fails, the version view keeps its layout text and only a log entry is
            // written.
            Log.e( "tag", "", ex );
        }

        String fwVersion = DeviceService.getFirmwareVersion();
        fwVersionView.setText( fwVersion );

        long freeSpace = DeviceService.getFreeSpace();
        long totalSpace = DeviceService.getTotalSpace();
        // Total goes first and free second, each with two decimals, for example total 3145728 and
        // free 1048576 give "3.00 / 1.00 GB". No locale is given, so the default locale chooses
        // the decimal separator.
        spaceView.setText( String.format(  "%.2f / %.2f GB", bytesToGb( totalSpace ), bytesToGb( freeSpace )  ) );

        String ip = DeviceService.getIpAddress();
        ipView.setText( ip );

        String mac = DeviceService.getMacAddress();
        macView.setText( mac );

    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            backPressed = true;
        }
        else if ( keyCode == KeyEvent.KEYCODE_HOME ) {
            BaseApplication.disconnect();
        }
        return super.onKeyDown( keyCode, event );
    }

    @Override
    protected void onPause() {
        // Home or any other pause without Back disconnects and goes back to MainActivity with
        // CLEAR_TOP.
        if ( !backPressed ) {
            BaseApplication.disconnect();
            Intent i = new Intent( InfoActivity.this, MainActivity.class );
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        super.onPause();
    }
}
