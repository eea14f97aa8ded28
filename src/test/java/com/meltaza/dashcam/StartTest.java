package com.meltaza.dashcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import devicestub.DashcamStub;

/**
 * The app starts against the example device and fills the live view. With -Ddashcam.stub=off it runs
 * against a stand-in already started alone (README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends TestSupport {
    private static DashcamStub device;

    @BeforeClass
    public static void startDevice() throws Exception {
        // When the property is "off", device stays null, so stopDevice has nothing to close.
        if (!"off".equals(System.getProperty("dashcam.stub"))) {
            device = new DashcamStub(System.getProperty("dashcam.host"), EXAMPLE, false);
        }
    }

    @AfterClass
    public static void stopDevice() throws Exception {
        if (device != null) {
            device.close();
        }
    }

    @Test
    public void applicationConnectsWhenCreated() {
        assertTrue(BaseApplication.isConnected());
        assertTrue(Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().equals("event_receiver")));
        assertNotNull(BaseApplication.getLibVlc());
        // Runs queued main-looper work so a toast posted there exists before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Device connected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveViewShowsTheDeviceState() throws Exception {
        MainActivity a = openLiveView();
        // waitFor keeps idling the main looper until this alert shows, for up to 15 seconds.
        waitForAlert(a.getString(R.string.drive_wrong));
        assertEquals("1080p", a.resolutionView.getText().toString());
        assertEquals(R.drawable.icon_mic, imageOf(a.micIcon));
        assertEquals(a.getString(R.string.str_gsensor_s), a.sensorView.getText().toString());
        assertEquals(View.VISIBLE, a.loopIcon.getVisibility());
        assertEquals(R.drawable.record_icon_stop, imageOf((ImageView) a.findViewById(R.id.record_icon)));
        assertTrue(a.libVlc.isPlaying());
        waitFor(() -> a.timeView.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));

        View rec = a.findViewById(R.id.recStatus);
        // The test only needs one updateRecStatus call to flip the visibility, whichever state it
        // starts in.
        int shown = rec.getVisibility();
        a.updateRecStatus();
        assertNotEquals(shown, rec.getVisibility());

        touch(a.findViewById(R.id.surfaceView));
        assertEquals(View.GONE, a.bottomBar.getVisibility());
        touch(a.findViewById(R.id.surfaceView));
        assertEquals(View.VISIBLE, a.titleBar.getVisibility());
        // The bottom bar stays visible through four 0x1234 ticks; after the fifth, the title bar
        // is gone.
        for (int tick = 1; tick <= 5; tick++) {
            assertEquals(View.VISIBLE, a.bottomBar.getVisibility());
            a.uiHandler.handleMessage(Message.obtain(null, 0x1234));
        }
        assertEquals(View.GONE, a.titleBar.getVisibility());
    }

    static int imageOf(ImageView view) {
        // This gives the resource id the drawable was built from, so it can be compared with
        // R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN at (1,1) is sent, with no matching ACTION_UP.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }
}
