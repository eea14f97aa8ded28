package com.meltaza.dashcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 3: with nothing listening on dashcam.host the connect fails and the Wi-Fi dialog offers Retry. */
@RunWith(RobolectricTestRunner.class)
public class NoDeviceTest {

    @Test
    public void wifiDialogRetriesTheConnect() throws Exception {
        assertFalse(BaseApplication.isConnected());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        AlertDialog wifi = TestSupport.waitForAlert(activity.getString(R.string.str_connect_wifi));

        wifi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertEquals(android.os.AsyncTask.Status.RUNNING, activity.statusTask.getStatus());
        controller.pause().stop().destroy();
    }
}
