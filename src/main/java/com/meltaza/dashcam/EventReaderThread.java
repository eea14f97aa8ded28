/*
 * Background loop that reads framed events from the device connection and posts each one to the
 * dispatcher's handler as message 1. EventHandler then decodes it on that handler's thread. A
 * frame is a 12-byte header, whose length field gives the body size, followed by that many body
 * bytes. The loop ends when a read returns -1 or the thread is interrupted, after which it logs an
 * end marker.
 */
package com.meltaza.dashcam;

import android.os.Message;
import android.util.Log;

class EventReaderThread extends Thread
{
    final EventDispatcher dispatcher;
    // The link this reader was started for; stop() clears dispatcher.link while a read may block.
    final DeviceConnection link;

    // 构造
    EventReaderThread(EventDispatcher dispatcher)
    {
        this.dispatcher = dispatcher;
        this.link = dispatcher.link;
    }

    @Override
    public void run()
    {
        while (!isInterrupted())
        {
            // A fresh header array is needed for each frame, because the array is handed off
            // inside the Frame and read later on another thread.
            byte[] header = new byte[12];

            int readTotal = link.readStream(header, header.length);
            // A reader stopped during this read reads no more, so it never shares a new link.
            if (readTotal == -1 || isInterrupted())
            {
                break;
            }

            // A negative length skips only the body read; the next header read continues from the
            // current stream position.
            int dataLength = EventDispatcher.readPayloadLength(header);
            if (dataLength < 0)
            {
                Log.w("event", "data length error");
                continue;
            }
            byte[] data = new byte[dataLength];

            readTotal = link.readStream(data, data.length);
            if (readTotal == -1)
            {
                break;
            }

            int requestId = EventDispatcher.readRequestId(header);
            String dataHex = EventDispatcher.toHexString(data);
            Log.d("event", "reveiver event " + requestId + " " + dataHex);
            Frame frame = new Frame();

            frame.timestamp = System.currentTimeMillis();
            frame.header = header;
            frame.body = data;

            Message msg = dispatcher.handler.obtainMessage(1, frame);

            dispatcher.handler.sendMessage(msg);
        }
        Log.d("event", "--end--");
    }
}
