package com.meltaza.dashcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import devicestub.DashcamStub;

/** Runs the app against the dashcam stand-in and leaves the connection closed after each test. */
public abstract class TestSupport {
    static final File EXAMPLE = new File("stubs/device/example/replies.txt");

    DashcamStub stub;
    ActivityController<MainActivity> liveView;
    final List<ActivityController<?>> controllers = new ArrayList<>();

    /** Starts the stand-in with the example replies, or with only the given reply lines. */
    void startStub(String... replies) throws Exception {
        File file = EXAMPLE;
        if (replies.length > 0) {
            file = File.createTempFile("replies", ".txt");
            file.deleteOnExit();
            Files.write(file.toPath(), Arrays.asList(replies));
        }
        stub = new DashcamStub(System.getProperty("dashcam.host"), file, false);
    }

    /** Starts the stand-in with these replies (none: the example's) and opens the live view. */
    MainActivity liveView(String... replies) throws Exception {
        startStub(replies);
        return openLiveView();
    }

    /** Opens the live view as the launcher does and waits for its ConnectTask to end. */
    MainActivity openLiveView() throws Exception {
        liveView = Robolectric.buildActivity(MainActivity.class);
        final MainActivity activity = open(liveView);
        waitFor(() -> activity.statusTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
        return activity;
    }

    /** Clicks a live view button and opens the screen it starts, with the live view paused. */
    <T extends Activity> T openFromLiveView(int button) throws Exception {
        liveView.get().findViewById(button).performClick();
        liveView.pause();
        return openStarted(liveView.get());
    }

    /** Opens the screen that the given one started last. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T openStarted(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return open(Robolectric.buildActivity(
                (Class<T>) Class.forName(intent.getComponent().getClassName()), intent));
    }

    <T extends Activity> T open(ActivityController<T> controller) {
        controllers.add(controller);
        return controller.setup().get();
    }

    ActivityController<?> lastOpened() {
        return controllers.get(controllers.size() - 1);
    }

    void event(int id) throws Exception {
        stub.sendEvent(id, new byte[0]);
    }

    /** The screen, left other than by Back, dropped the connection and went back to the live view. */
    static void assertBackToLiveView(Activity screen) {
        assertFalse(BaseApplication.isConnected());
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** Commands the stand-in got from index 'from' on. */
    List<String> commandsFrom(int from) {
        List<String> commands = stub.commands();
        return commands.subList(from, commands.size());
    }

    @After
    public void closeAll() throws Exception {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already paused or destroyed by the test
            }
        }
        BaseApplication.listeners.clear();
        try {
            waitFor(() -> {
                if (BaseApplication.isConnected()) {
                    BaseApplication.disconnect();
                }
                return eventReaderGone();
            });
        } finally {
            if (stub != null) {
                stub.close();
            }
        }
    }

    /** The app's event reader has ended, so it can no longer close a new connection. */
    static boolean eventReaderGone() {
        return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("event_receiver"));
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** The alert dialog showing the given message, once it shows. */
    static AlertDialog waitForAlert(final String message) throws Exception {
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing()
                    && message.equals(String.valueOf(shadowOf(d).getMessage()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
