/*
 * Live-view screen that plays the camera stream through the shared LibVLC into a SurfaceView, with
 * a blinking record indicator, a clock, and dialogs for Wi-Fi, SD-card, drive and emergency
 * states. onResume registers the disconnect listener, starts a ConnectTask, makes this screen's
 * ConnectionListener the dispatcher's listener, chooses the clock format and starts a ClockThread.
 * onPause undoes this: it removes the listener, cancels a running task, closes dialogs, stops
 * playback, disconnects unless Back was pressed, and stops the clock. LibVLC reports the video
 * geometry through setSurfaceSize, which stores it and runs updateLayout on the UI thread, and the
 * surface callbacks attach and detach the output.
 */
package com.meltaza.dashcam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;

public class MainActivity extends Activity implements SurfaceHolder.Callback, IVideoPlayer {
    private ViewGroup surfaceLayout = null;
    private SurfaceView surfaceView = null;
    private SurfaceHolder surfaceHolder = null;

    LibVLC libVlc = null;
    boolean barsHidden = false;
    boolean backPressed = false;
    private boolean active = false;
    private boolean blinkOn = true;
    int barsShownTicks = 0;

    /**
     * Holds the ConnectTask started in onResume, so onPause can cancel it while it runs.
     */
    AsyncTask<?, ?, ?> statusTask = null;
    private Dialog wifiDialog = null;
    private Dialog sdWrongDialog = null;
    Dialog sdDialog = null;
    Dialog sdFullDialog = null;
    Dialog emergencyDialog = null;
    Dialog driveWrongDialog = null;

    /**
     * Cleared on every resume. While it is set, updateRecStatus keeps the indicator hidden.
     */
    boolean recordingBlocked = false;
    boolean driveNoticePending = true;
    boolean emergencyActive = false;
    boolean emergencyDialogShown = false;

    private int videoWidth;
    private int videoHeight;
    private int visibleWidth;
    private int visibleHeight;
    private int sarNum;
    private int sarDen;

    private Thread timeThread;
    private Button recordButton;
    private ImageView recordIcon;
    private Button browseButton;
    private Button settingButton;
    private TextView recStatusView;
    ImageView loopIcon;
    TextView timeView;
    TextView sensorView;
    ImageView micIcon;
    View titleBar;
    TextView resolutionView;
    View bottomBar;
    Handler uiHandler;
    SimpleDateFormat timeFormat;
    String timeText;
    /**
     * Static so that BrowseActivity can read it. It starts as true until updateRecordIcon reads
     * the device recording state.
     */
    public static boolean isRecording = true;

    private DisconnectListener stateListener = new MainTaskStarter(this);
    private ConnectionListener connectionListener = new MainStateListener(this);

    /**
     * Each call while recording flips the indicator, so it blinks at the rate the method is
     * called. Nothing happens while active is false.
     */
    final void updateRecStatus() {
        if (active) {
            if(recordingBlocked) {
                recStatusView.setVisibility(View.INVISIBLE);
                // blinkOn is left false so that, once recording is allowed again, the next call
                // makes the indicator visible first.
                blinkOn = false;
            } else {
                if(isRecording) {
                    if(blinkOn) {
                        recStatusView.setVisibility(View.INVISIBLE);
                        blinkOn = false;
                    } else {
                        recStatusView.setVisibility(View.VISIBLE);
                        blinkOn = true;
                    }
                } else {
                    recStatusView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    final void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    final void showWifiDialog() {
        // Retry goes to ConnectClickListener, and cancelling with Back goes to ExitCancelListener.
        // Touches outside the dialog are ignored.
        wifiDialog = new AlertDialog.Builder(this).setMessage(R.string.str_connect_wifi)
                .setPositiveButton(getString(R.string.str_retry), new ConnectClickListener(this))
                .setOnCancelListener(new ExitCancelListener(this))
                .show();
        wifiDialog.setCanceledOnTouchOutside(false);
    }

    final void showDriveWrongDialog(){
        driveWrongDialog = new AlertDialog.Builder(this).setMessage(getString(R.string.drive_wrong))
                .setNegativeButton(getString(R.string.str_ok), new DriveWrongDialogDismissListener(this))
                .show();
        driveWrongDialog.setCanceledOnTouchOutside( false );
        // The dialog is shown first; driveNoticePending is cleared only after that.
        driveNoticePending = false;
    }

    final void updateRecordIcon(){
        // Only a recording state of exactly 1 counts as recording. Any other value shows the start
        // icon.
        MainActivity.isRecording = DeviceService.getRecordingState()==1;
        if ( MainActivity.isRecording )
            recordIcon.setImageResource(R.drawable.record_icon_stop);
        else
            recordIcon.setImageResource(R.drawable.record_icon_start);
    }

    final void showSdWrongDialog(){
        if ( MainActivity.isRecording ) {
            // Each SD dialog stops the recording first if the device was recording, and only then
            // shows the message.
            DeviceService.stopRecording();
        }
        // The dialog has no buttons and is not cancellable, so it stays until dismissAllDialogs or
        // other code closes it.
        sdWrongDialog = new AlertDialog.Builder(this).setMessage(getString(R.string.str_sd_wrong))
                .setCancelable(false).show();
        sdWrongDialog.setCanceledOnTouchOutside( false );
    }

    final void showSdMissingDialog(){
        if ( MainActivity.isRecording ) {
            DeviceService.stopRecording();
        }
        sdDialog = new AlertDialog.Builder(this).setMessage(getString(R.string.str_sd_missing))
                .setCancelable(false)
                .show();
        sdDialog.setCanceledOnTouchOutside( false );
    }

    final void showSdFullDialog(){
        if ( MainActivity.isRecording ) {
            DeviceService.stopRecording();
        }
        sdFullDialog = new AlertDialog.Builder(this).setMessage(getString(R.string.str_sd_full))
                .setNegativeButton(getString(R.string.str_cancel), new SdFullDialogDismissListener(this))
                .show();
        sdFullDialog.setCanceledOnTouchOutside( false );
    }

    final void showSdFormatErrorDialog(){
        if ( MainActivity.isRecording ) {
            DeviceService.stopRecording();
        }
        // Shares the sdDialog field with showSdMissingDialog, so dismissAllDialogs closes
        // whichever of the two was shown last.
        sdDialog = new AlertDialog.Builder(this).setMessage(getString(R.string.str_sd_format_error))
                .setPositiveButton(getString(R.string.str_retry), new RetryTaskListener(this))
                .setNegativeButton(getString(R.string.str_cancel), new SdDialogDismissListener(this))
                .show();
        sdDialog.setCanceledOnTouchOutside( false );
    }

    final void showEmergencyDialog(){
        // The earlier emergency dialog is closed first, so repeated calls leave a single one on
        // screen.
        if (emergencyDialog != null) dismissDialog(emergencyDialog);
        emergencyDialog = new AlertDialog.Builder(this).setCancelable(false)
                .setMessage(getString(R.string.str_emergency))
                .show();
    }

    /**
     * Called from onPause. dismissDialog skips null or already hidden entries.
     */
    private void dismissAllDialogs() {
        dismissDialog(wifiDialog);
        dismissDialog(sdDialog);
        dismissDialog(emergencyDialog);
        dismissDialog(sdWrongDialog);
        dismissDialog(sdFullDialog);
    }

    /**
     * Private and read only in updateLayout, so the layout uses best fit (case 0).
     */
    private int scaleMode = 0;

    final void updateLayout(){
        final int screenW = getWindow().getDecorView().getWidth(), screenH = getWindow().getDecorView().getHeight();
        boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        int sw, sh;

        // The decor size can lag behind the orientation. The swap makes sw the longer side in
        // landscape and the shorter side in portrait, for example a 1080x1920 decor in landscape
        // gives sw 1920 and sh 1080.
        if (screenW > screenH && portrait || screenW < screenH && !portrait) {
            sw = screenH;
            sh = screenW;
        } else {
            sw = screenW;
            sh = screenH;
        }

        // Nothing changes until both the view and the video have non-zero size. This also rules
        // out a zero divisor further down.
        if (sw * sh == 0 || videoWidth * videoHeight == 0)
            return;

        double ar, dw;
        // A non-square sample ratio widens the aspect. For example, visibleWidth 720,
        // visibleHeight 480 and a sample ratio of 4:3 give dw 960 and ar 2.0.
        final double density = (double) sarNum / sarDen;
        if (density == 1.0) {
            dw = visibleWidth;
            ar = (double) visibleWidth / visibleHeight;
        } else {
            dw = visibleWidth * density;
            ar = dw / visibleHeight;
        }

        // Screen aspect ratio, compared with the video's ar in the cases below.
        double sar = (double) sw / sh;

        switch (scaleMode) {
            case 0: // best fit
                // The side that would overflow is shrunk. For example, a 1920x1080 screen (1.78)
                // with ar 1.5 gives sw = 1080 * 1.5 = 1620 and sh 1080, leaving bars at the sides.
                if (sar < ar)
                    sh = (int)(sw / ar);
                else
                    sw = (int)(sh * ar);
                break;
            case 1: // fit horizontally
                sh = (int)(sw / ar);
                break;
            case 2: // fit vertically
                sw = (int)(sh * ar);
                break;
            case 3: // fill
                break;
            case 4: // 16:9
                ar = 16.0 / 9.0;
                if (sar < ar)
                    sh = (int)(sw / ar);
                else
                    sw = (int)(sh * ar);
                break;
            case 5: // 4:3
                ar = 4.0 / 3.0;
                if (sar < ar)
                    sh = (int)(sw / ar);
                else
                    sw = (int)(sh * ar);
                break;
            case 6: // original size
                sh = visibleHeight;
                sw = (int)dw;
                break;

        }

        // The buffer keeps the full decoded size, while the view below is scaled to the display
        // area.
        surfaceHolder.setFixedSize(videoWidth, videoHeight);

        ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
        // Multiplying before dividing keeps integer precision. When visibleWidth equals videoWidth,
        // the width is simply sw.
        lp.width  = videoWidth * sw / visibleWidth;
        // Same rule for height: videoHeight 1088, visibleHeight 1080 and sh 1080 give 1088, so
        // extra decoded rows reach past the visible area.
        lp.height = videoHeight * sh / visibleHeight;
        surfaceView.setLayoutParams(lp);

        lp = surfaceLayout.getLayoutParams();
        lp.width  = sw;
        lp.height = sh;
        // The outer layout takes exactly the computed display size sw by sh.
        surfaceLayout.setLayoutParams(lp);

        surfaceView.invalidate();

    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_main );

        getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

        resolutionView = findViewById( R.id.resolution );
        micIcon = findViewById(R.id.mic_icon);
        bottomBar = findViewById( R.id.bottom_bar );
        titleBar = findViewById(R.id.title_bar);
        timeView = findViewById(R.id.time);
        sensorView = findViewById(R.id.sensor);
        loopIcon   = findViewById(R.id.loop);
        recStatusView = findViewById(R.id.recStatus);

        recordButton = findViewById(R.id.btn_record);
        recordIcon = findViewById(R.id.record_icon);
        browseButton = findViewById(R.id.btn_browse);
        settingButton = findViewById(R.id.btn_setting);

        surfaceLayout = findViewById( R.id.surfaceLayout );
        surfaceView = findViewById( R.id.surfaceView );

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback( this );
        surfaceView.setKeepScreenOn( true );
        surfaceHolder.setFormat( PixelFormat.RGBX_8888 );

        libVlc = BaseApplication.getLibVlc();

        settingButton.setOnClickListener(new SettingsOpenListener(this));
        browseButton.setOnClickListener(new BrowseOpenListener(this));
        recordButton.setOnClickListener(new RecordClickListener(this));
        surfaceView.setOnTouchListener(new OverlayToggleListener(this));

        uiHandler= new StatusHandler(this);

    }

    @Override
    protected void onDestroy() {
        // Disconnects whether or not Back was pressed.
        BaseApplication.disconnect();
        // The drive notice shows once, so it stays over a pause and closes only here.
        dismissDialog(driveWrongDialog);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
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
        // Undoes the addListener call in onResume.
        BaseApplication.removeListener( stateListener );

        if ( statusTask != null && statusTask.getStatus() == AsyncTask.Status.RUNNING ) {
            // Only a running task is cancelled, and cancel(true) may interrupt its thread. A task
            // that has not started or has finished is left alone.
            statusTask.cancel( true );
        }

        dismissAllDialogs();

        // Playback stops before the connection is dropped.
        if ( libVlc.isPlaying() )
            libVlc.stop();

        // Back skips this step, and onDestroy disconnects when the activity finishes.
        if ( !backPressed )
            BaseApplication.disconnect();

        timeThread.interrupt();
        timeThread = null;

        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        // Back from browse or settings: the next pause disconnects again unless it is by Back.
        backPressed = false;
        BaseApplication.addListener( stateListener );
        // A fresh task on each resume, kept in statusTask so onPause can cancel it.
        statusTask = new ConnectTask( this ).execute();

        // Shows the last known static state for now. updateRecordIcon later refreshes it from the
        // device.
        if ( MainActivity.isRecording ) {
            recordIcon.setImageResource(R.drawable.record_icon_stop);
        }
        else {
            recordIcon.setImageResource(R.drawable.record_icon_start);
        }

        recordingBlocked = false;
        BaseApplication.getEventDispatcher().setListener( connectionListener );

        // Any earlier clock is stopped before a new one starts, so only one ClockThread is left
        // running from this activity.
        if (timeThread != null) {
            timeThread.interrupt();
            timeThread = null;
        }

        // getTimeFormat 0 and 2 select a 12-hour clock, and 1 and 3 a 24-hour clock, both in US
        // locale. Other values use a 24-hour clock in the default locale.
        switch (DeviceService.getTimeFormat()) {
            case 0:
                timeFormat = new SimpleDateFormat("hh:mm:ss a", Locale.US);
                break;
            case 1:
                timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
                break;
            case 2:
                timeFormat = new SimpleDateFormat("hh:mm:ss a", Locale.US);
                break;
            case 3:
                timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
                break;
            default:
                timeFormat = new SimpleDateFormat("HH:mm:ss");
                break;
        }



        // Started only after timeFormat has been chosen for this resume.
        timeThread = new ClockThread(this);
        timeThread.start();


    }

    @Override
    public void setSurfaceSize(int width, int height, int visibleWidth,
                               int visibleHeight, int sarNum, int sarDen) {
        // A zero-area report is ignored and the last stored dimensions are kept.
        if (width * height == 0)
            return;

        // store video size
        this.videoHeight = height;
        this.videoWidth = width;
        this.visibleHeight = visibleHeight;
        this.visibleWidth = visibleWidth;
        this.sarNum = sarNum;
        this.sarDen = sarDen;

        // updateLayout changes views, so it is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateLayout();
            }
        });

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // surfaceCreated does nothing, so the first attach happens here. Each size change attaches
        // the holder's surface again at the new size.
        libVlc.attachSurface(surfaceHolder.getSurface(), this, width,
                height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The output is detached when the surface goes away, and the next surfaceChanged attaches
        // it again.
        libVlc.detachSurface();
    }

}
