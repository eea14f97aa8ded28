/*
 * Keeps the app's process-wide connection state in static fields: one DeviceConnection, one
 * EventDispatcher, the shared LibVLC object, a Handler for toasts and a list of disconnect
 * listeners. When the app starts, onCreate records the instance, gives the connection the
 * HandlerPoster as its disconnect listener, connects and then sets up LibVLC. connect starts the
 * dispatcher only once the connection reports it is live, and disconnect stops the dispatcher
 * before closing the connection. Activities reach all of this through the static methods.
 */
package com.meltaza.dashcam;

import android.app.Application;
import android.os.Handler;
import android.widget.Toast;

import java.util.ArrayList;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;

public class BaseApplication extends Application {
    private static BaseApplication instance = null;
    private static DeviceConnection connectionManager = new DeviceConnection();
    private static EventDispatcher eventDispatcher = new EventDispatcher();
    private static LibVLC libVlc = null;
    static Handler handler = new Handler();

    /**
     * Guarded by locking on the list itself. addListener skips a listener that is already present,
     * so registering twice leaves one entry. Removing a listener that is absent changes nothing.
     */
    static ArrayList<DisconnectListener> listeners = new ArrayList<DisconnectListener>();

    public static DeviceConnection getConnectionManager() { return  connectionManager; }
    public static EventDispatcher getEventDispatcher(){return eventDispatcher;}

    public static void addListener(DisconnectListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void removeListener(DisconnectListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Built from this application and handed to connectionManager in onCreate, so the connection's
     * disconnect callbacks go to it.
     */
    private DisconnectListener stateListener = new HandlerPoster(this);

    /**
     * Callers include background threads, so the toast is posted to the main thread.
     */
    public static void showToast(final CharSequence text, final int duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(instance, text, duration).show();
            }
        });
    }

    public static void connect() {
        if (!connectionManager.isConnected()) {
            connectionManager.connect();
            // Checked again after connect(), because connect can return without connecting. The
            // dispatcher is started only on a live connection; otherwise nothing else happens.
            if (connectionManager.isConnected()) {
                eventDispatcher.start(connectionManager);
            }
        } else {
            showToast("Already connected", Toast.LENGTH_SHORT);
        }
    }

    public static void disconnect() {
        if (connectionManager.isConnected()) {
            // Shutdown runs in the reverse order of connect: the dispatcher stops first, then the
            // connection closes.
            eventDispatcher.stop();
            connectionManager.disconnect();
        } else {
            showToast("Already disconnected", Toast.LENGTH_SHORT);
        }
    }

    public static boolean isConnected() {
        return connectionManager.isConnected();
    }

    public static LibVLC getLibVlc() {
        return libVlc;
    }

    private void initLibVlc() {
        try {
            // Frame skipping and 200 network caching are set before init. init takes instance, so
            // it needs onCreate to have set instance first. If init throws, only a toast is shown,
            // and getLibVlc returns the object that was already assigned.
            libVlc = LibVLC.getInstance();
            libVlc.setFrameSkip(true);
            libVlc.setNetworkCaching(200);
            libVlc.init(instance);
        } catch (LibVlcException ex) {
            showToast("Cannot init LibVLC", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because showToast and initLibVlc both read instance.
        instance = this;
        connectionManager.setDisconnectListener(stateListener);
        // The connection is tried before LibVLC is set up, so a failed connect still leaves LibVLC
        // initialised.
        connect();
        initLibVlc();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        disconnect();
    }
}
