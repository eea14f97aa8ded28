/*
 * Screen for browsing recorded clips. On create it stops recording on the device and leaves live
 * mode, wires the back button and the two tab buttons, and starts on the normal-video tab. On
 * destroy it re-enters live mode and restarts recording only if MainActivity.isRecording is set.
 * Every resume starts the ImageLoader, runs a FileListTask and makes this screen's
 * ConnectionListener the dispatcher's listener. A pause caused by anything other than Back
 * disconnects the device and finishes the screen. Mode, open-row and file-list state are public
 * statics, so code outside the activity can reach them.
 */
package com.meltaza.dashcam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

public class BrowseActivity extends Activity {
    /**
     * Local folder under the external storage root's DCIM camera directory. It is built once, when
     * the class loads.
     */
    static final File cameraDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera/ACMECAM");
    public static boolean emergencyMode = false;
    /**
     * -1 means no row is open. clearOpenRow resets it together with openToolbar and openEditIcon,
     * so these three change as a set.
     */
    public static int openPosition = -1;

    ListView fileListView = null;
    Button downloadButton;
    Button deleteButton;
    Button infoButton;

    public static View openToolbar = null;
    public static ImageView openEditIcon = null;
    public static ArrayList<VideoInfo> files;

    private Button backBtn     = null;
    Button emergencyBtn         = null;
    Button videoBtn    =   null;
    VideoListAdapter adapter =   null;
    /**
     * Bound to this activity. onResume starts it and onPause stops it.
     */
    ImageLoader imageLoader = new ImageLoader( this );
    /**
     * Set by onKeyDown for Back, read in onPause, and reset to false on every resume.
     */
    boolean backPressed = false;
    Dialog sdDialog = null;
    private ConnectionListener connectionListener = new BrowseConnectionListener( this );

    final void dismissDialog( Dialog dialog )
    {
        // Skips a null dialog and one that is already closed, so any dialog field can be passed
        // in.
        if ( dialog != null && dialog.isShowing() )
            dialog.dismiss();
    }

    final void showSdMissingDialog(){
        sdDialog = new AlertDialog.Builder(this).setMessage( getString(R.string.str_sd_missing) )
                .setCancelable(false)
                .show();
        // The dialog has no buttons and cannot be cancelled by Back or by an outside touch, so
        // only code can close it.
        sdDialog.setCanceledOnTouchOutside( false );
    }

    // No row's toolbar is open any more.
    static void clearOpenRow()
    {
        openPosition = -1;
        openToolbar = null;
        openEditIcon = null;
    }

    final String getVideoFolder()
    {
        // The folder is picked by emergencyMode: P-VIDEO for emergency clips, N-VIDEO otherwise.
        // The trailing backslash is part of the returned value.
        return BrowseActivity.emergencyMode ? "P-VIDEO\\" : "N-VIDEO\\";
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_browse);

        getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

        // Recording stops before live mode is left. onDestroy undoes both in the opposite order.
        DeviceService.stopRecording();
        DeviceService.leaveLiveMode();

        backBtn = findViewById(R.id.back_btn);
        if ( backBtn != null )
            backBtn.setOnClickListener( new BrowseDoneListener( this ) );

        videoBtn = findViewById(R.id.video_btn);
        if (videoBtn != null){
            videoBtn.setOnClickListener(new BrowseListTabListener(this));
        }

        emergencyBtn = findViewById(R.id.enmergency_btn);
        if (emergencyBtn != null){
            emergencyBtn.setOnClickListener(new BrowseEditTabListener(this));
        }

        // Reset on every create, so a new browse screen opens on the normal tab whatever an
        // earlier instance left in the static field.
        BrowseActivity.emergencyMode = false;
        videoBtn.setSelected(!BrowseActivity.emergencyMode);
        emergencyBtn.setSelected(BrowseActivity.emergencyMode);

        fileListView = findViewById(R.id.fileList);
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        DeviceService.enterLiveMode();
        // Recording restarts only when MainActivity's static flag shows the device was recording.
        if (MainActivity.isRecording) {
            DeviceService.startRecording();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            backPressed = true;
        }
        else if ( keyCode == KeyEvent.KEYCODE_HOME ) {
            // Home disconnects straight away. Both keys still go on to the default handling
            // through super.
            BaseApplication.disconnect();
        }
        return super.onKeyDown( keyCode, event );
    }

    @Override
    protected void onPause() {
        imageLoader.stop();
        // Any pause not caused by Back (Home, another app) disconnects and closes this screen, so
        // it never stays in the background.
        if ( !backPressed ) {
            BaseApplication.disconnect();
            finish();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the player: the next pause disconnects again unless it is by Back.
        backPressed = false;
        imageLoader.start();
        // The file list is reloaded on every resume, including a return from the player.
        new FileListTask(this).execute();
        BaseApplication.getEventDispatcher().setListener( connectionListener );
    }
}
