/*
 * Opens the settings screen from the live view and checks the row summaries read from the device,
 * the commands sent by choices, toggles and confirm dialogs, the Wi-Fi and info screens, SD events
 * and leaving. Child screens are opened by clicking a row built straight from the adapter. Their
 * results are handed back by hand through the activity shadow with the saved request intent and no
 * data, so only the result code carries the choice. Sent commands are compared from a mark taken
 * just before each action.
 */
package com.meltaza.dashcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The settings screens, their SD events and leaving them, opened from the live view's Settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends TestSupport {
    // Rows of SettingActivity.menuItems
    static final int RESOLUTION = 1, EXPOSURE = 2, CLIP_LENGTH = 3, TIMESTAMP = 4, VOICE = 5, OVERRIDE = 6,
            SPEAKER = 8, GSENSOR = 9, WIFI = 10, SHUTDOWN = 11, TIME_FORMAT = 12, SYNC = 13, INFO = 14, FORMAT = 15;

    /**
     * Intent of the last screen opened by openFrom; choose and the Wi-Fi test pass it back with
     * the result.
     */
    Intent request;

    SettingActivity settings() throws Exception {
        liveView();
        SettingActivity a = openFromLiveView(R.id.btn_setting);
        // Rows are read only after the latest dialog has closed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return a;
    }

    static View row(SettingActivity a, int position) {
        // Builds a fresh row with no recycled view, so rows can be read and clicked without the
        // list laying them out.
        return a.adapter.getView(position, null, (ListView) a.findViewById(R.id.list));
    }

    static String summary(SettingActivity a, int position) {
        return ((TextView) row(a, position).findViewById(R.id.value)).getText().toString();
    }

    /** Clicks the row and opens the screen it starts; request holds the intent. */
    <T extends Activity> T openFrom(SettingActivity a, int position) throws Exception {
        row(a, position).performClick();
        T screen = openStarted(a);
        request = screen.getIntent();
        return screen;
    }

    /** Picks a row in ChoiceActivity and hands its result back to the settings screen. */
    void choose(SettingActivity a, int setting, int choice) throws Exception {
        ChoiceActivity c = openFrom(a, setting);
        ListView list = c.findViewById(R.id.list);
        // Sends an item click with the row index as both position and id; ChoiceActivity must
        // finish right after.
        list.performItemClick(list.getChildAt(choice), choice, choice);
        assertTrue(c.isFinishing());
        // The result goes back with null data, so the setting changes through the result code
        // alone.
        shadowOf(a).receiveResult(request, shadowOf(c).getResultCode(), null);
    }

    @Test
    public void summariesComeFromTheDevice() throws Exception {
        SettingActivity a = settings();
        assertEquals("Video", ((TextView) row(a, 0).findViewById(R.id.title)).getText().toString());
        assertEquals("1080p", summary(a, RESOLUTION));
        assertEquals("0", summary(a, EXPOSURE));
        assertEquals("3 minutes", summary(a, CLIP_LENGTH));
        assertEquals("Low", summary(a, SPEAKER));
        assertEquals("Standard", summary(a, GSENSOR));
        assertEquals("DASHCAM-0001", summary(a, WIFI));
        assertEquals("3 minutes", summary(a, SHUTDOWN));
        assertEquals("YYYY/MM/DD 24h", summary(a, TIME_FORMAT));
        for (int toggle : new int[] {TIMESTAMP, VOICE, OVERRIDE}) {
            assertTrue(((ToggleButton) row(a, toggle).findViewById(R.id.on_off)).isChecked());
        }
    }

    @Test
    public void choicesReachTheDevice() throws Exception {
        SettingActivity a = settings();
        // Each pair is a row and the command that picking its row 1 must send; for example
        // resolution sends "104 1" and its summary becomes 720p.
        int[][] settingAndCommand = {{RESOLUTION, 104}, {CLIP_LENGTH, 111}, {SPEAKER, 211}, {GSENSOR, 207},
                {SHUTDOWN, 209}, {TIME_FORMAT, 205}};
        for (int[] pair : settingAndCommand) {
            int from = stub.commands().size();
            choose(a, pair[0], 1);
            assertEquals(Collections.singletonList(pair[1] + " 1"), commandsFrom(from));
        }
        assertEquals("720p", summary(a, RESOLUTION));
    }

    @Test
    public void exposureIsOfferedInSortedOrder() throws Exception {
        SettingActivity a = settings();
        int from = stub.commands().size();
        choose(a, EXPOSURE, 0);
        // Exposure values arrive sorted, and checkedItem 2 is the position of the current "0";
        // picking row 0, "-2", sends "113 3".
        assertEquals(Arrays.asList("-2", "-1", "0", "+1", "+2"),
                Arrays.asList(request.getStringArrayExtra("choiceItems")));
        assertEquals(2, request.getIntExtra("checkedItem", -1));
        assertEquals(Collections.singletonList("113 3"), commandsFrom(from));
        assertEquals("-2", summary(a, EXPOSURE));
    }

    @Test
    public void closingTheChoiceSendsNothing() throws Exception {
        SettingActivity a = settings();
        ChoiceActivity c = openFrom(a, RESOLUTION);
        // Closing with back returns a result code that sends nothing and keeps the connection.
        c.findViewById(R.id.back).performClick();
        int from = stub.commands().size();
        shadowOf(a).receiveResult(request, shadowOf(c).getResultCode(), null);
        assertEquals(Collections.emptyList(), commandsFrom(from));
        assertTrue(BaseApplication.isConnected());
    }

    @Test
    public void togglesSendOneOrZero() throws Exception {
        SettingActivity a = settings();
        int[][] toggleAndCommand = {{TIMESTAMP, 109}, {VOICE, 102}, {OVERRIDE, 117}};
        for (int[] pair : toggleAndCommand) {
            // Every toggle starts checked, so two clicks send 0 then 1.
            ToggleButton toggle = row(a, pair[0]).findViewById(R.id.on_off);
            int from = stub.commands().size();
            toggle.performClick();
            toggle.performClick();
            assertEquals(Arrays.asList(pair[1] + " 0", pair[1] + " 1"), commandsFrom(from));
        }
    }

    @Test
    public void syncAndFormatSendOnlyOnOk() throws Exception {
        SettingActivity a = settings();
        int[][] rowAndMessage = {{SYNC, R.string.setting_message_sync}, {FORMAT, R.string.setting_message_format_sdcard}};
        for (int[] pair : rowAndMessage) {
            int from = stub.commands().size();
            row(a, pair[0]).performClick();
            // The negative answer sends nothing, so waitFor sees exactly one new command, from the
            // positive answer.
            waitForAlert(a.getString(pair[1])).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            row(a, pair[0]).performClick();
            waitForAlert(a.getString(pair[1])).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> commandsFrom(from).size() == 1);
        }
        // Sync sends 203 with a date and time, and format sends 216 alone.
        assertTrue(stub.commands().get(stub.commands().size() - 2)
                .matches("203 \\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("216", stub.commands().get(stub.commands().size() - 1));
    }

    @Test
    public void wifiSettingsSaveOnlyValidChangedText() throws Exception {
        SettingActivity a = settings();
        WiFiSettingActivity w = openFrom(a, WIFI);
        assertEquals("DASHCAM-0001", w.ssidEdit.getText().toString());
        assertEquals("drive2026", w.passwordEdit.getText().toString());
        int from = stub.commands().size();

        // Edit then complete with the SSID unchanged sends nothing; an emptied SSID raises a
        // warning, and cancelling it restores the old name.
        w.editSsidButton.performClick();
        w.completeButton.performClick();
        w.deleteSsidButton.performClick();
        w.completeButton.performClick();
        AlertDialog warning = waitForAlert(w.getString(R.string.message_setting_wifi_ssid));
        warning.cancel();
        waitFor(() -> "DASHCAM-0001".equals(w.ssidEdit.getText().toString()));
        w.ssidEdit.setText("CAR");
        w.completeButton.performClick();
        // A saved SSID is sent as "2 CAR" and the field is locked again.
        assertFalse(w.ssidEdit.isEnabled());

        w.editPasswordButton.performClick();
        // A seven-character password is refused and the old one restored; the ten-character one
        // that follows is sent with command 4.
        w.passwordEdit.setText("short12");
        w.completeButton.performClick();
        waitForAlert(w.getString(R.string.message_setting_wifi_password)).cancel();
        waitFor(() -> "drive2026".equals(w.passwordEdit.getText().toString()));
        w.passwordEdit.setText("longer2026");
        w.completeButton.performClick();
        assertEquals(Arrays.asList("2 CAR", "4 longer2026"), commandsFrom(from));

        w.findViewById(R.id.back).performClick();
        // Leaving Wi-Fi settings and returning its result makes the settings screen send 1 last.
        shadowOf(a).receiveResult(request, shadowOf(w).getResultCode(), null);
        assertEquals("1", stub.commands().get(stub.commands().size() - 1));
    }

    @Test
    public void infoShowsTheDevice() throws Exception {
        SettingActivity a = settings();
        InfoActivity i = openFrom(a, INFO);
        // Every field comes from the device replies; back finishes the screen and keeps the
        // connection.
        assertEquals("1.0", i.appVersionView.getText().toString());
        assertEquals("FW 1.0.3", i.fwVersionView.getText().toString());
        assertEquals("29.67 / 14.84 GB", i.spaceView.getText().toString());
        assertEquals("192.168.0.1", i.ipView.getText().toString());
        assertEquals("0:1a:2b:3c:4d:5e", i.macView.getText().toString());
        i.findViewById(R.id.back).performClick();
        assertTrue(i.isFinishing());
        assertTrue(BaseApplication.isConnected());
    }

    @Test
    public void sdEventsReachTheSettingsScreen() throws Exception {
        SettingActivity a = settings();
        // Events 2 and 4 must open and close the missing-SD alert on this screen too.
        event(2);
        waitForAlert(a.getString(R.string.str_sd_missing));
        event(4);
        waitFor(() -> !a.sdDialog.isShowing());
    }

    @Test
    public void leavingTheSettingsScreenDropsTheConnection() throws Exception {
        SettingActivity a = settings();
        // A pause with no back drops the connection and finishes settings.
        lastOpened().pause();
        assertFalse(BaseApplication.isConnected());
        assertTrue(a.isFinishing());
    }

    @Test
    public void leavingAScreenAboveReturnsToTheLiveView() throws Exception {
        SettingActivity a = settings();
        for (int position : new int[] {RESOLUTION, WIFI, INFO}) {
            Activity screen = openFrom(a, position);
            // Each pause drops the connection, so the loop waits for eventReaderGone and
            // reconnects before opening the next screen.
            lastOpened().pause();
            assertBackToLiveView(screen);
            waitFor(TestSupport::eventReaderGone);
            BaseApplication.connect();
        }
    }
}
