package com.meltaza.dashcam;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.nio.ByteBuffer;

class EventHandler implements Handler.Callback
{
    final EventDispatcher connection;

    // 构造
    EventHandler(EventDispatcher connection)
    {
        this.connection = connection;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        boolean processed = false;

        if (connection.listener == null)
        {
            processed = false;
        }
        else if (msg.what == 1)
        {
            Frame frame = (Frame) msg.obj;

            int requestId = EventDispatcher.readRequestId(frame.header);

            switch (requestId)
            {
                case 4:
                {
                    connection.listener.onSdInserted();
                    processed = true;
                }
                    break;
                case 1:
                {
                    connection.listener.onSdFull();
                    processed = true;
                }
                    break;
                case 9:
                {
                    connection.listener.onIdle();
                    processed = true;
                }
                    break;
                case 8:
                {
                    connection.listener.onTick();
                    processed = true;
                }
                    break;
                case 5:
                {
                    connection.listener.onRecordStart();
                    processed = true;
                }
                    break;
                case 6:
                {
                    connection.listener.onRecordStop();
                    processed = true;
                }
                    break;
                case 14:
                {
                    connection.listener.onLowStorageCleared();
                    processed = true;
                }
                    break;
                case 11:
                {
                    connection.listener.onStorageFull();
                    processed = true;
                }
                    break;
                case 13:
                {
                    connection.listener.onLowStorage();
                    processed = true;
                }
                    break;
                case 12:
                {
                    connection.listener.onStorageOk();
                    processed = true;
                }
                    break;
                case 16:
                {
                    if (frame.body.length < 4)
                    {
                        Log.w("event", "data length error");
                        processed = true;
                        break;
                    }

                    int dataInt = ByteBuffer.wrap(frame.body).getInt();

                    connection.listener.onSettingValue(dataInt);

                    processed = true;
                }
                    break;
                case 2:
                {
                    connection.listener.onSdRemoved();
                    processed = true;
                }
                    break;

                case 7:
                {
                    String dataStr = new String(frame.body);

                    connection.listener.onTextValue(dataStr);
                    processed = true;
                }
                    break;
                case 3:
                {
                    connection.listener.onSdWrong();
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

                    int dataInt = frame.body[0];

                    connection.listener.onIntValue(dataInt);

                    processed = true;
                }
                    break;
                case 10:
                {
                    if (frame.body.length < 12)
                    {
                        Log.w("event", "data length error");
                        processed = true;
                        break;
                    }

                    float v1 = ByteBuffer.wrap(frame.body, 0, 4).getFloat();
                    float v2 = ByteBuffer.wrap(frame.body, 4, 4).getFloat();
                    float v3 = ByteBuffer.wrap(frame.body, 8, 4).getFloat();

                    connection.listener.onSensorVector(v1, v2, v3);

                    processed = true;
                }
                    break;

            }

            if (processed)
            {
                String bodyStr = EventDispatcher.toHexString(frame.body);

                BaseApplication.showToast("event " + requestId + " " + bodyStr, 1);
            }
        }

        return processed;
    }
}
