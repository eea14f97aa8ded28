/*
 * Opens the play screen by clicking a row's thumbnail on the browse screen. The tests check
 * playback, stepping between the two clips, touch-toggled bars, a refused play and leaving. The
 * browse screen is built once per test and kept in browse, so a second play call reuses it and its
 * reply strings go unused.
 */
package com.meltaza.dashcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Playing a clip and leaving the play screen, opened from a browse row's thumbnail. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest extends TestSupport {
    private BrowseActivity browse;

    @SuppressWarnings("unchecked")
    private ActivityController<PlayActivity> play(int position, String... replies) throws Exception {
        // Only the first call opens the live view and browse screen; later calls reuse them, which
        // buttonsFollowTheClipOpened needs to open a second clip.
        if (browse == null) {
            liveView(replies);
            browse = openFromLiveView(R.id.btn_browse);
            BrowseTest.waitForList(browse, null);
        }
        BrowseTest.row(browse, position).findViewById(R.id.video_thumb).performClick();
        openStarted(browse);
        // The cast is unchecked because lastOpened returns a wildcard controller; the last
        // activity opened is the play screen started by the click.
        return (ActivityController<PlayActivity>) lastOpened();
    }

    @Test
    public void playPauseAndStepThroughTheClips() throws Exception {
        PlayActivity p = play(1).get();
        // Row 1 is the last clip, so next starts disabled; playing sends 132 with that clip's
        // folder path.
        assertTrue(stub.commands().contains("132 N-VIDEO\\2026_1201_083300.MP4"));
        assertTrue(BaseApplication.getLibVlc().isPlaying());
        assertEquals("2026_1201_083300.MP4", p.nameText.getText().toString());
        waitFor(() -> "00:00 / 02:05".equals(p.timeText.getText().toString()));
        assertFalse(p.nextButton.isEnabled());

        // Each click on btn_play toggles both playing and the player's state.
        p.findViewById(R.id.btn_play).performClick();
        assertFalse(p.playing);
        assertFalse(BaseApplication.getLibVlc().isPlaying());
        p.findViewById(R.id.btn_play).performClick();
        assertTrue(p.playing);

        p.prevButton.performClick();
        assertEquals("2026_1201_083000.MP4", p.nameText.getText().toString());
        assertFalse(p.prevButton.isEnabled());
        assertTrue(p.nextButton.isEnabled());
        assertTrue(stub.commands().contains("132 N-VIDEO\\2026_1201_083000.MP4"));
        p.nextButton.performClick();
        assertEquals("2026_1201_083300.MP4", p.nameText.getText().toString());
        assertFalse(p.nextButton.isEnabled());

        // The first touch hides the bottom bar and the second shows the bars again.
        View surface = p.findViewById(R.id.surfaceView);
        StartTest.touch(surface);
        assertEquals(View.GONE, p.bottomBar.getVisibility());
        StartTest.touch(surface);
        assertEquals(View.VISIBLE, p.titleBar.getVisibility());

        p.findViewById(R.id.back_btn).performClick();
        assertTrue(p.isFinishing());
        // Back finishes play without dropping the connection.
        assertTrue(BaseApplication.isConnected());
    }

    @Test
    public void buttonsFollowTheClipOpened() throws Exception {
        ActivityController<PlayActivity> last = play(1);
        last.get().findViewById(R.id.back_btn).performClick();
        last.pause().stop().destroy();
        PlayActivity first = play(0).get();
        assertTrue(first.nextButton.isEnabled());
        assertFalse(first.prevButton.isEnabled());
    }

    @Test
    public void refusedPlayShowsTheError() throws Exception {
        // A 132 reply of 1 leaves playing false and shows the video error alert.
        PlayActivity p = play(0, "127 = a.MP4", "132 = 1").get();
        AlertDialog error = waitForAlert(p.getString(R.string.video_error));
        assertFalse(p.playing);
        error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !error.isShowing());
    }

    @Test
    public void leavingPlayDropsTheConnectionAndReturnsToTheLiveView() throws Exception {
        ActivityController<PlayActivity> controller = play(0);
        // A pause without back must end on the live view, as assertBackToLiveView checks.
        controller.pause();
        assertBackToLiveView(controller.get());
    }
}
