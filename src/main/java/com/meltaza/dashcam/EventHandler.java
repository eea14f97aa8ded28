/*
 * Runs on the dispatcher's handler thread and turns each received frame into a call on the
 * currently registered ConnectionListener. Messages with what 1 carry a Frame. The request id read
 * from the frame's header selects one listener callback, and some ids decode a payload from the
 * body first. A message counts as processed if it reached a callback or was rejected for a short
 * body. Each processed message also raises a long toast showing the id and the body as hex.
 */
package com.meltaza.dashcam;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.nio.ByteBuffer;

/**
 * As a Handler.Callback, returning false lets the Handler fall back to its own handleMessage.
 */
class EventHandler implements Handler.Callback
{
    /**
     * The listener is read from the dispatcher on every message, so a setListener swap takes
     * effect from the next frame.
     */
    final EventDispatcher dispatcher;

    // 构造
    EventHandler(EventDispatcher dispatcher)
    {
        this.dispatcher = dispatcher;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        boolean processed = false;

        // With no listener registered the frame is dropped and false is returned, so no toast is
        // shown.
        if (dispatcher.listener == null)
        {
            processed = false;
        }
        else if (msg.what == 1)
        {
            // Only what 1 is decoded; any other code falls through with processed still false.
            Frame frame = (Frame) msg.obj;

            // The cases cover every id from 1 to 16; any other id matches no case, leaves
            // processed false and so shows no toast.
            int requestId = EventDispatcher.readRequestId(frame.header);

            switch (requestId)
            {
                case 4:
                {
                    dispatcher.listener.onSdInserted();
                    processed = true;
                }
                    break;
                case 1:
                {
                    dispatcher.listener.onSdFull();
                    processed = true;
                }
                    break;
                case 9:
                {
                    dispatcher.listener.onIdle();
                    processed = true;
                }
                    break;
                case 8:
                {
                    dispatcher.listener.onTick();
                    processed = true;
                }
                    break;
                case 5:
                {
                    dispatcher.listener.onRecordStart();
                    processed = true;
                }
                    break;
                case 6:
                {
                    dispatcher.listener.onRecordStop();
                    processed = true;
                }
                    break;
                case 14:
                {
                    dispatcher.listener.onLowStorageCleared();
                    processed = true;
                }
                    break;
                case 11:
                {
                    dispatcher.listener.onStorageFull();
                    processed = true;
                }
                    break;
                case 13:
                {
                    dispatcher.listener.onLowStorage();
                    processed = true;
                }
                    break;
                case 12:
                {
                    dispatcher.listener.onStorageOk();
                    processed = true;
                }
                    break;
                case 16:
                {
                    // The setting value needs 4 bytes. A shorter body is logged but still counted
                    // as processed, so the toast appears too.
                    if (frame.body.length < 4)
                    {
                        Log.w("event", "data length error");
                        processed = true;
                        break;
                    }

                    // ByteBuffer reads big-endian by default, so body bytes 00 00 01 2C give 300;
                    // bytes past the fourth are ignored.
                    int dataInt = ByteBuffer.wrap(frame.body).getInt();

                    dispatcher.listener.onSettingValue(dataInt);

                    processed = true;
                }
                    break;
                case 2:
                {
                    dispatcher.listener.onSdRemoved();
                    processed = true;
                }
                    break;

                case 7:
                {
                    // The body is decoded with the platform default charset; an empty body gives
                    // an empty string and still calls the listener.
                    String dataStr = new String(frame.body);

                    dispatcher.listener.onTextValue(dataStr);
                    processed = true;
                }
                    break;
                case 3:
                {
                    dispatcher.listener.onSdWrong();
                    processed = true;
                }
                    break;
                case 15:
                {
                    if (frame.body.length < 1)
                    {
                        Log.w("event", "data length error");
                        processed = true;
                        break;
                    }

                    // The byte is sign-extended, so a body starting with 0xFF passes -1, not 255.
                    int dataInt = frame.body[0];

                    dispatcher.listener.onIntValue(dataInt);

                    processed = true;
                }
                    break;
                case 10:
                {
                    // Three 4-byte floats are needed. A longer body is accepted, and its extra
                    // bytes are ignored.
                    if (frame.body.length < 12)
                    {
                        Log.w("event", "data length error");
                        processed = true;
                        break;
                    }

                    // wrap(array, offset, length) sets the position to offset, so the three
                    // big-endian floats come from bytes 0-3, 4-7 and 8-11.
                    float v1 = ByteBuffer.wrap(frame.body, 0, 4).getFloat();
                    float v2 = ByteBuffer.wrap(frame.body, 4, 4).getFloat();
                    float v3 = ByteBuffer.wrap(frame.body, 8, 4).getFloat();

                    dispatcher.listener.onSensorVector(v1, v2, v3);

                    processed = true;
                }
                    break;

            }

            // Every processed frame, including the short-body rejections, is echoed as a long
            // toast with its id and hex body.
            if (processed)
            {
                String bodyStr = EventDispatcher.toHexString(frame.body);

                BaseApplication.showToast("event " + requestId + " " + bodyStr, Toast.LENGTH_LONG);
            }
        }

        // True tells the Handler the message was consumed.
        return processed;
    }
}
