/*
 * Opens the live view with chosen reply strings and checks how it reacts to the reported device
 * state, the record button, numbered events, a lost link and leaving. Commands are read from
 * stub.commands(), counting from a mark taken just before an action, so only that action's
 * commands are compared. Dialogs are read through Robolectric shadows.
 */
package com.meltaza.dashcam;

import static com.meltaza.dashcam.StartTest.imageOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Device state, recording, events, reconnect and leaving on the live view, against the dashcam stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest extends TestSupport {

    /**
     * Delivers message 0x1234 straight to uiHandler on the test thread. In
     * emergencyStateShowsABlinkingDialog each call flips the emergency dialog between shown and
     * hidden.
     */
    private static void tick(MainActivity a) {
        a.uiHandler.handleMessage(Message.obtain(null, 0x1234));
    }

    private static String messageOf(Object dialog) {
        // Takes Object so any dialog field can be passed; the cast fails if that dialog is not an
        // AlertDialog.
        return String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
    }

    @Test
    public void emergencyStateShowsABlinkingDialog() throws Exception {
        // With 201 answering 1, the screen opens with the emergency dialog up.
        MainActivity a = liveView("201 = 1");
        assertTrue(a.emergencyActive);
        assertTrue(a.emergencyDialog.isShowing());
        tick(a);
        assertFalse(a.emergencyDialog.isShowing());
        tick(a);
        assertTrue(a.emergencyDialog.isShowing());
    }

    @Test
    public void sdFullStateBlocksRecordingUntilCancelled() throws Exception {
        // 201 answering 4 blocks recording, hides the recording indicator and shows the SD-full
        // message; the dialog's negative button closes it.
        MainActivity a = liveView("201 = 4");
        assertTrue(a.recordingBlocked);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.recStatus).getVisibility());
        assertEquals(a.getString(R.string.str_sd_full), messageOf(a.sdFullDialog));
        ((AlertDialog) a.sdFullDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !a.sdFullDialog.isShowing());
    }

    @Test
    public void sdFormatErrorStateRetriesTheConnect() throws Exception {
        MainActivity a = liveView("201 = 5");
        assertEquals(a.getString(R.string.str_sd_format_error), messageOf(a.sdDialog));
        // The retry shows up as a new statusTask that runs to FINISHED.
        Object first = a.statusTask;
        ((AlertDialog) a.sdDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> a.statusTask != first && a.statusTask.getStatus() == AsyncTask.Status.FINISHED);
    }

    @Test
    public void sdMissingStateBlocksRecording() throws Exception {
        MainActivity a = liveView("201 = 6");
        assertTrue(a.recordingBlocked);
        assertEquals(a.getString(R.string.str_sd_missing), messageOf(a.sdDialog));
    }

    @Test
    public void normalStateWithLowPowerShowsTheFormatError() throws Exception {
        // Even with 201 reporting 0, a 106 reply of 3 brings up the format-error message.
        MainActivity a = liveView("201 = 0", "106 = 3");
        assertEquals(a.getString(R.string.str_sd_format_error), messageOf(a.sdDialog));
    }

    @Test
    public void recordButtonStopsRecordingWithAReset() throws Exception {
        MainActivity a = liveView("105 = 1");
        // Marks the commands already sent, so only the click's commands are compared.
        int from = stub.commands().size();
        a.findViewById(R.id.btn_record).performClick();
        // With 105 answering 1, a click sends 107 then 105 and the icon turns to the stop image.
        assertEquals(Arrays.asList("107", "105"), commandsFrom(from));
        assertEquals(R.drawable.record_icon_stop, imageOf((ImageView) a.findViewById(R.id.record_icon)));
    }

    @Test
    public void recordButtonStartsAfterThePowerCheck() throws Exception {
        MainActivity a = liveView("105 = 0");
        int from = stub.commands().size();
        a.findViewById(R.id.btn_record).performClick();
        // With 105 at 0, the click asks 106 first and only then sends 105.
        assertEquals(Arrays.asList("106", "105"), commandsFrom(from));
        assertEquals(R.drawable.record_icon_start, imageOf((ImageView) a.findViewById(R.id.record_icon)));
    }

    @Test
    public void recordButtonStopsAtLowPower() throws Exception {
        MainActivity a = liveView("105 = 0", "106 = 3");
        int from = stub.commands().size();
        a.findViewById(R.id.btn_record).performClick();
        // A 106 reply of 3 stops the click after that single command.
        assertEquals(Collections.singletonList("106"), commandsFrom(from));
    }

    @Test
    public void recordButtonDoesNothingWhileAnErrorShows() throws Exception {
        MainActivity a = liveView("201 = 1");
        int from = stub.commands().size();
        a.findViewById(R.id.btn_record).performClick();
        // While the emergency dialog is up, the click sends nothing.
        assertEquals(Collections.emptyList(), commandsFrom(from));
    }

    @Test
    public void deviceEventsReachTheLiveView() throws Exception {
        MainActivity a = liveView();
        // The events come in pairs: 2 and 4 show and close the SD-missing alert, 5 and 6 set and
        // clear recordingBlocked, and 11 and 12 raise and clear the emergency state.
        event(3);
        waitForAlert(a.getString(R.string.str_sd_wrong));
        event(2);
        waitForAlert(a.getString(R.string.str_sd_missing));
        event(4);
        waitFor(() -> !a.sdDialog.isShowing() && !a.recordingBlocked);
        event(5);
        waitFor(() -> a.recordingBlocked);
        event(6);
        waitFor(() -> !a.recordingBlocked);
        event(1);
        waitForAlert(a.getString(R.string.str_sd_full));
        event(11);
        waitFor(() -> a.emergencyActive && a.emergencyDialog.isShowing());
        event(12);
        waitFor(() -> !a.emergencyActive && !a.emergencyDialog.isShowing());
    }

    @Test
    public void eventHandlerIgnoresUnknownIds() throws Exception {
        MainActivity a = liveView();
        // Id 99 must produce no toast. Ids 13 and 14 each show an event toast ending in a space;
        // 13 also sets emergencyActive and 14 hides the emergency dialog.
        event(99);
        event(13);
        waitFor(() -> a.emergencyActive);
        event(14);
        waitFor(() -> !a.emergencyDialog.isShowing());
        assertEquals("event 14 ", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.showedToast("event 13 "));
        assertFalse(ShadowToast.showedToast("event 99 "));
    }

    @Test
    public void droppedLinkRunsConnectTaskAgain() throws Exception {
        MainActivity a = liveView();
        // There is one session after opening. Each dropped or closed link must add one session and
        // a new finished statusTask.
        assertEquals(1, stub.sessions());
        Object first = a.statusTask;
        stub.dropLink();
        waitFor(() -> stub.sessions() == 2 && a.statusTask != first
                && a.statusTask.getStatus() == AsyncTask.Status.FINISHED);
        assertTrue(BaseApplication.isConnected());

        Object second = a.statusTask;
        stub.closeLink();
        waitFor(() -> stub.sessions() == 3 && a.statusTask != second
                && a.statusTask.getStatus() == AsyncTask.Status.FINISHED);
    }

    @Test
    public void leavingTheLiveViewDropsTheConnectionUnlessByBack() throws Exception {
        MainActivity a = liveView();
        ActivityController<?> controller = lastOpened();
        // After back, the pause keeps the connection up.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.pause();
        assertTrue(BaseApplication.isConnected());
        a.backPressed = false;
        controller.resume();
        // The pause comes only after statusTask reaches FINISHED; with backPressed cleared, that
        // pause must drop the connection.
        waitFor(() -> a.statusTask.getStatus() == AsyncTask.Status.FINISHED);
        controller.pause();
        assertFalse(BaseApplication.isConnected());
    }
}
