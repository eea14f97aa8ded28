/*
 * Drives the browse screen through Robolectric after opening it from the live view, with reply
 * strings handed to liveView shaping what the device reports. Helpers open the screen, wait for
 * the list to be rebuilt, and read or click row views. The tests then check row text, the normal
 * and emergency tabs, download, delete, the single open edit toolbar with its info dialog, SD
 * events, and how leaving affects the connection. Commands the screen sent are checked through
 * stub.commands().
 */
package com.meltaza.dashcam;

import static com.meltaza.dashcam.StartTest.imageOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The clip lists, download, delete, the edit toolbar and info, SD events and leaving, on the browse screen. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends TestSupport {
    /**
     * File name of the first clip in the normal list; download expects it as the saved file name
     * and delete expects it in the 118 command.
     */
    static final String CLIP = "2026_1201_083000.MP4";

    /** Opens the browse screen from the live view and waits for its list. */
    BrowseActivity browse(String... replies) throws Exception {
        liveView(replies);
        BrowseActivity b = openFromLiveView(R.id.btn_browse);
        // Passing null accepts the first adapter the screen builds.
        waitForList(b, null);
        return b;
    }

    static void waitForList(BrowseActivity b, Object previous) throws Exception {
        // Passing the adapter seen before a tab switch or delete makes this hold only after a
        // reload. The child count check ensures every row is laid out, so getChildAt finds it.
        waitFor(() -> b.adapter != null && b.adapter != previous
                && b.fileListView.getChildCount() == b.adapter.getCount());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static View row(BrowseActivity b, int position) {
        return b.fileListView.getChildAt(position);
    }

    /** Opens the row's edit toolbar and clicks one of its buttons. */
    static void clickTool(BrowseActivity b, int position, int button) {
        // Edit opens the row's toolbar before its button is clicked; calling this on a row whose
        // toolbar is already open would close it instead, as
        // oneEditToolbarOpensAtATimeAndShowsTheInfo shows.
        row(b, position).findViewById(R.id.edit).performClick();
        row(b, position).findViewById(button).performClick();
    }

    @Test
    public void tabsListTheClipsWithThumbnails() throws Exception {
        BrowseActivity b = browse();
        assertEquals(2, b.adapter.getCount());
        View first = row(b, 0);
        assertEquals("12 01 2026", text(first, R.id.video_date));
        assertEquals("Tuesday", text(first, R.id.video_date_week));
        assertEquals("08:30 AM", text(first, R.id.video_time));
        // The age depends on the day the test runs, so only its shape is checked.
        assertTrue(text(first, R.id.video_before).matches("\\d+d ago"));
        assertEquals("03:00", text(first, R.id.video_duration));
        // Thumbnails arrive after the row text, so the test waits until a bitmap 64 pixels wide is
        // set.
        waitFor(() -> {
            ImageView thumb = row(b, 0).findViewById(R.id.video_thumb);
            return thumb.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 64;
        });

        // Keeping the normal adapter lets waitForList tell when the emergency list has replaced
        // it.
        Object normal = b.adapter;
        b.emergencyBtn.performClick();
        waitForList(b, normal);
        assertTrue(b.emergencyBtn.isSelected());
        assertEquals("01:00", text(row(b, 0), R.id.video_duration));
        assertEquals("12:15 PM", text(row(b, 0), R.id.video_time));
        Object emergency = b.adapter;
        b.videoBtn.performClick();
        waitForList(b, emergency);
        assertEquals("03:00", text(row(b, 0), R.id.video_duration));
    }

    @Test
    public void downloadWritesTheClipIntoTheCameraFolder() throws Exception {
        BrowseActivity b = browse();
        File target = new File(BrowseActivity.cameraDir, CLIP);
        // Removes any file left by an earlier run so the byte comparison sees only this download.
        target.delete();
        clickTool(b, 0, R.id.download);
        waitFor(() -> ShadowToast.showedToast("success"));
        assertArrayEquals(Files.readAllBytes(new File(EXAMPLE.getParentFile(), "clip_n1.mp4").toPath()),
                Files.readAllBytes(target.toPath()));
    }

    @Test
    public void downloadFailsWhenTheSizeDiffers() throws Exception {
        // The 129 reply gives 999 in the field where other tests give 5, while 121 answers with
        // the path of clip_n1.mp4. The transfer is still requested, yet the result is reported as
        // failed.
        BrowseActivity b = browse("127 = a.MP4", "129 N-VIDEO\\a.MP4 = 2026/12/01 08:30:00,999,1,1,1",
                "121 N-VIDEO\\a.MP4 = " + new File(EXAMPLE.getAbsoluteFile().getParentFile(), "clip_n1.mp4"));
        clickTool(b, 0, R.id.download);
        waitFor(() -> ShadowToast.showedToast("failed"));
        assertTrue(stub.commands().contains("121 N-VIDEO\\a.MP4"));
    }

    @Test
    public void downloadRefusesANameOutsideTheFolder() throws Exception {
        // A name that climbs out of the folder with .. must fail before any 121 request is sent.
        BrowseActivity b = browse("127 = ../a.MP4", "129 N-VIDEO\\../a.MP4 = 2026/12/01 08:30:00,5,1,1,1");
        clickTool(b, 0, R.id.download);
        waitFor(() -> ShadowToast.showedToast("failed"));
        assertFalse(stub.commands().stream().anyMatch(c -> c.startsWith("121")));
    }

    @Test
    public void aShortInfoReplyStillListsTheClip() throws Exception {
        // The info reply has three comma-separated fields instead of five, and the clip must still
        // be listed with its time.
        BrowseActivity b = browse("127 = a.MP4", "129 N-VIDEO\\a.MP4 = 2026/12/01 08:30:00,5,1");
        assertEquals("08:30 AM", text(row(b, 0), R.id.video_time));
    }

    @Test
    public void deleteChecksTheClipAndReloads() throws Exception {
        BrowseActivity b = browse();
        Object before = b.adapter;
        // In the normal list delete needs no confirmation and sends 118 at once, followed by a
        // reload.
        clickTool(b, 0, R.id.delete);
        waitForList(b, before);
        assertTrue(ShadowToast.showedToast("success"));
        assertTrue(stub.commands().contains("118 N-VIDEO\\" + CLIP));
    }

    @Test
    public void emergencyDeleteAsksFirst() throws Exception {
        BrowseActivity b = browse();
        Object normal = b.adapter;
        b.emergencyBtn.performClick();
        waitForList(b, normal);
        clickTool(b, 0, R.id.delete);
        AlertDialog confirm = waitForAlert(b.getString(R.string.alert_delete));
        // Cancelling must send no 118 command.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !confirm.isShowing());
        assertFalse(stub.commands().stream().anyMatch(c -> c.startsWith("118")));

        Object emergency = b.adapter;
        // Delete is clicked without edit because the toolbar is still open from the cancelled try,
        // and another edit click would close it.
        b.fileListView.getChildAt(0).findViewById(R.id.delete).performClick();
        waitForAlert(b.getString(R.string.alert_delete)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForList(b, emergency);
        assertTrue(stub.commands().contains("118 P-VIDEO\\2026_1130_121500.MP4"));
    }

    @Test
    public void oneEditToolbarOpensAtATimeAndShowsTheInfo() throws Exception {
        BrowseActivity b = browse();
        ImageView firstEdit = row(b, 0).findViewById(R.id.edit);
        firstEdit.performClick();
        assertEquals(R.drawable.edit_btn_close, imageOf(firstEdit));
        row(b, 1).findViewById(R.id.edit).performClick();
        // openPosition is static and moves to the newly opened row, while row 0's edit icon goes
        // back to the open image.
        assertEquals(1, BrowseActivity.openPosition);
        assertEquals(R.drawable.edit_btn_open, imageOf(firstEdit));

        row(b, 1).findViewById(R.id.information).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("2026_1201_083300.MP4", ((TextView) info.findViewById(R.id.video_name)).getText().toString());
        assertEquals("2026/12/01 08:33:00", ((TextView) info.findViewById(R.id.video_time)).getText().toString());
        assertEquals("0.01MB", ((TextView) info.findViewById(R.id.video_length)).getText().toString());
        assertEquals("02:05", ((TextView) info.findViewById(R.id.video_duration)).getText().toString());
        assertEquals("1920 X 1080", ((TextView) info.findViewById(R.id.video_resolution)).getText().toString());
        info.findViewById(R.id.ok).performClick();
        assertFalse(info.isShowing());

        row(b, 1).findViewById(R.id.edit).performClick();
        // Clicking edit on the open row closes it and resets openPosition to -1.
        assertEquals(-1, BrowseActivity.openPosition);
    }

    @Test
    public void sdEventsReachTheBrowseScreen() throws Exception {
        BrowseActivity b = browse();
        // Event 2 must bring up the missing-SD alert and event 4 must close sdDialog on this
        // screen.
        event(2);
        waitForAlert(b.getString(R.string.str_sd_missing));
        event(4);
        waitFor(() -> !b.sdDialog.isShowing());
    }

    @Test
    public void leavingBrowseDropsTheConnectionUnlessByBack() throws Exception {
        BrowseActivity b = browse();
        ActivityController<?> controller = lastOpened();
        // The back key comes first, so the pause that follows must keep the connection.
        b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.pause();
        assertTrue(BaseApplication.isConnected());
        // Clearing backPressed makes the next pause drop the connection and finish the screen.
        b.backPressed = false;
        controller.resume().pause();
        assertFalse(BaseApplication.isConnected());
        assertTrue(b.isFinishing());
    }
}
