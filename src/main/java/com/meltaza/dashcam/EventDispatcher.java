/*
 * Runs one background reader thread per device connection. start stops any earlier thread, stores
 * the connection in link and launches an EventReaderThread; stop interrupts that thread and clears
 * link. The Handler built on EventHandler and the listener are kept in package-visible fields, and
 * static helpers decode header fields and format bytes.
 */
package com.meltaza.dashcam;

import android.os.Handler;

/**
 * Runs the event receiver thread for a device connection.
 */
public class EventDispatcher {

    DeviceConnection link = null;
    private Thread receiverThread = null;

    Handler handler = new Handler(new EventHandler(this));
    ConnectionListener listener = null;

    public void stop() {
        if (receiverThread != null) receiverThread.interrupt();
        link = null;
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * Stops any running receiver and starts a new one for the given connection.
     */
    public void start(final DeviceConnection connection) {
        stop();
        link = connection;
        receiverThread = new EventReaderThread(this);
        receiverThread.setName("event_receiver");
        receiverThread.start();
    }

    static String toHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte aByte : bytes) {
            // Integer.toString keeps the sign, so byte 0xFF prints as -1.
            builder.append(Integer.toString(aByte, 16)).append(" ");
        }
        return builder.toString();
    }

    static int readRequestId(byte[] header) {
        return (header[3] & 0xFF) << 24 | (header[2] & 0xFF) << 16 | (header[1] & 0xFF) << 8 | (header[0] & 0xFF);
    }

    static int readPayloadLength(byte[] header) {
        // Subtracts 12 rather than 16; bytes 4-7 of 0x20 give 20.
        return ((header[7] & 0xFF) << 24 | (header[6] & 0xFF) << 16 | (header[5] & 0xFF) << 8 | (header[4] & 0xFF)) - 12;
    }


}
