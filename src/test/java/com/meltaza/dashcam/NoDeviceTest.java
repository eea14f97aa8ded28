/*
 * Opens the live view with no device connected and checks the connect-to-Wi-Fi alert. Its positive
 * button starts a new statusTask and brings a fresh alert, while cancelling the alert finishes the
 * activity.
 */
package com.meltaza.dashcam;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** With nothing listening on dashcam.host the Wi-Fi dialog offers Retry; cancelling it closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class NoDeviceTest extends TestSupport {

    @Test
    public void wifiDialogRetriesOrCloses() throws Exception {
        assertFalse(BaseApplication.isConnected());
        MainActivity activity = open(Robolectric.buildActivity(MainActivity.class));
        String message = activity.getString(R.string.str_connect_wifi);
        AlertDialog wifi = waitForAlert(message);
        Object firstTask = activity.statusTask;

        wifi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog again = waitForAlert(message);
        // A retry must replace both the task and the dialog rather than reshow the old ones.
        assertNotSame(firstTask, activity.statusTask);
        assertNotSame(wifi, again);

        assertFalse(activity.isFinishing());
        again.cancel();
        waitFor(activity::isFinishing);
    }
}
