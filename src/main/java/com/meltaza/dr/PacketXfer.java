/*
 * Maintains a three-socket TCP link to a device at a fixed address. connect() opens the send,
 * receive and event connections in that order, and marks the link connected only after all three
 * succeed. send() and receive() move raw byte blocks over the first two sockets. receiveEvent()
 * blocks on the third socket; when it fails, it calls close() and then notifies the registered
 * OnDisconnectionListener. send, receive and receiveEvent check the connected flag first, so
 * before connect() they return failure.
 */
package com.meltaza.dr;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.StrictMode;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class PacketXfer {

    /**
     * Only receiveEvent reads the listener, when the event link fails; if it is null, no one is
     * notified.
     */
    public void setM_listener(OnDisconnectionListener m_listener) {
        this.m_listener = m_listener;
    }

    private OnDisconnectionListener m_listener;

    public void connect() {

        String AP_IP = "192.168.0.1";

        if (AP_IP == "") {
            BaseApplication.debugToast("Please enable WiFi.",
                    Toast.LENGTH_LONG);
        } else {
            AllowNetworkUnderUIThread();
            try {
                m_socketSend = new Socket();
                m_socketSend.connect(
                        new InetSocketAddress(AP_IP, SEND_TCP_PORT),
                        CONNECT_TIMEOUT);
                // The send socket reuses the 5 s connect value as its read timeout.
                m_socketSend.setSoTimeout(CONNECT_TIMEOUT);
                m_socketReceive = new Socket();
                m_socketReceive.connect(new InetSocketAddress(AP_IP,
                        RECEIVE_TCP_PORT), CONNECT_TIMEOUT);
                m_socketReceive.setSoTimeout(RECEIVE_TIMEOUT);
                m_socketEvent = new Socket();
                m_socketEvent.connect(new InetSocketAddress(AP_IP,
                        EVENT_TCP_PORT), CONNECT_TIMEOUT);
                // Zero disables the read timeout, so receiveEvent waits for events indefinitely
                // instead of failing after a quiet period.
                m_socketEvent.setSoTimeout(0);

            } catch (Exception e) {
                // Any connect failure leaves m_connected unchanged and shows no toast. The sockets
                // opened before it are closed, so a retry leaves none open.
                for (Socket socket : new Socket[] { m_socketSend, m_socketReceive, m_socketEvent }) {
                    try {
                        if (socket != null) socket.close();
                    } catch (Exception closeError) {
                    }
                }
                return;
            }

            // The flag is set only after all three sockets have connected.
            m_connected = true;
            BaseApplication.debugToast("Device connected",
                    Toast.LENGTH_SHORT);
        }
    }

    public void close() {
        // Before any connect, the first close() throws on a null socket, and the catch swallows
        // it. The flag and toast below still update. If one close throws, the later closes and the
        // nulling are skipped.
        try {
            m_socketSend.close();
            m_socketReceive.close();
            m_socketEvent.close();
            m_socketSend=null;
            m_socketReceive=null;
            m_socketEvent=null;
            if(m_eventReceiver!=null&&m_eventReceiver.isAlive()){
                m_eventReceiver.interrupt();
            }
            m_eventReceiver=null;
        } catch (Exception e) {
        }
        m_connected = false;
        BaseApplication.debugToast("Device disconnected",
                Toast.LENGTH_SHORT);
    }

    public boolean isConnected() {
        return m_connected;
    }

    /**
     * Writes the first len bytes of buffer and flushes. Returns false when not connected or on any
     * I/O error, and leaves the link open either way.
     */
    public boolean send(byte[] buffer, int len) {
        boolean result = false;
        if (isConnected()) {
            AllowNetworkUnderUIThread();
            try {
                m_socketSend.getOutputStream().write(buffer, 0, len);
                m_socketSend.getOutputStream().flush();
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * This accessor skips the connected check. The socket field is null before connect() and after
     * close().
     */
    public OutputStream getSendOutputStream() throws IOException {
        return m_socketSend.getOutputStream();
    }

    /**
     * Reads all size bytes, however the link splits them, and returns size; or -1 when not
     * connected, at end of stream, on error, or after RECEIVE_TIMEOUT (15 s) without data.
     */
    public int receive(byte[] buffer, int size) {
        int result = -1;
        if (isConnected()) {
            AllowNetworkUnderUIThread();
            try {
                new DataInputStream(m_socketReceive.getInputStream()).readFully(buffer, 0, size);
                result = size;
            } catch (Exception e) {

            }
        }
        return result;
    }

    public int receiveEvent(byte[] buffer, int size) {
        int result = -1;
        if (isConnected()) {
            // Unlike receive, this leaves the StrictMode policy alone and has no read timeout.
            try {
                // Reads all size bytes, however the link splits them.
                new DataInputStream(m_socketEvent.getInputStream()).readFully(buffer, 0, size);
                result = size;
            } catch (Exception e) {
                // An error or the end of the stream tears the link down.
                close();
                if(m_listener!=null){
                    m_listener.onDisconnection();
                }
            }
        }
        return result;
    }

    private Socket m_socketSend;
    private Socket m_socketReceive;
    private Socket m_socketEvent;

    private boolean m_connected = false;

    /**
     * Timeouts are in milliseconds: 5 s for connects and send-socket reads, 15 s for receive
     * reads.
     */
    private final int CONNECT_TIMEOUT = 5 * 1000;
    private final int RECEIVE_TIMEOUT = 15 * 1000;
    /**
     * Each stream uses its own TCP port on the device: 9000 for outgoing data, 9001 for replies
     * and 9002 for events.
     */
    private final int SEND_TCP_PORT = 9000;
    private final int RECEIVE_TCP_PORT = 9001;
    private final int EVENT_TCP_PORT = 9002;

    private Thread m_eventReceiver = null;

    @TargetApi(9)
    private void AllowNetworkUnderUIThread() {
        // Above API level 9, this replaces the calling thread's StrictMode policy with one that
        // detects disk and network access but only logs it. Socket calls made on the main thread
        // are then logged instead of stopping.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads().detectDiskWrites().detectNetwork()
                    .penaltyLog().build();
            StrictMode.setThreadPolicy(policy);
        }
    }
}
