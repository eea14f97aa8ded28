/*
 * Listens for device events on a background thread and delivers them to one listener through a
 * Handler. The thread reads a 12-byte header, whose first four bytes are a little-endian event ID
 * and next four a total length, then reads the payload and posts both as a message. The Handler
 * runs handleMessage on the thread whose Looper was current when this object was built; it decodes
 * the payload for each event type and calls the matching listener method. connect starts a fresh
 * reader for a given link after stopping any previous one.
 */
package com.meltaza.dr;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.nio.ByteBuffer;

public class EventReceiver {
	private static final String TAG = "event";

	/**
	 * Event headers are 12 bytes, unlike the 16-byte command headers; bytes 8-11 are read but not
	 * decoded here.
	 */
	private static final int CMD_MIN_SIZE = 12;
	private static final int EVENT_SD_CARD_FULL = 0x01;
	private static final int EVENT_SD_CARD_UNPLUG = 0x02;
	private static final int EVENT_SD_CARD_WRONG_FORMAT = 0x03;
	private static final int EVENT_SD_CARD_ONREADY = 0x04;
	private static final int EVENT_SD_CARD_FORMAT_BEGIN = 0x05;
	private static final int EVENT_SD_CARD_FORMAT_END = 0x06;
	private static final int EVENT_NEW_CLIP_FILE = 0x07;
	private static final int EVENT_OVERRIDE_CLIP_FILE = 0x08;
	private static final int EVENT_OVERRIDE_EMERGENCY_CLIP = 0x09;
	private static final int EVENT_GSENSOR_MSG = 0x0a;
	private static final int EVENT_GSENSOR_EMERGENCY_BEGIN = 0x0b;
	private static final int EVENT_GSENSOR_EMERGENCY_END = 0x0c;
	private static final int EVENT_PUSH_EMERGENCY_BEGIN = 0x0d;
	private static final int EVENT_PUSH_EMERGENCY_END = 0x0e;
	private static final int EVENT_WIFI_SIGNAL_STRENGTH = 0x0f;
	private static final int EVENT_CMD_CANCELED = 0x10;
	

	private static final int MESSAGE_EVENT = 1;

	public interface OnEventListener {
		int WIFI_SIGNAL_STRENGTH_LOW = 1;
		int WIFI_SIGNAL_STRENGTH_MID = 2;
		int WIFI_SIGNAL_STRENGTH_HIGH = 3;

		void onSdcardFull();

		void onSdcardUnplug();

		void onSdcardWrongFormat();

		void onSdcardOnready();

		void onSdcardFormatBegin();

		void onSdCardFormatEnd();

		void onNewClipFile(String name);

		void onOverrideClipFile();

		void onOverrideEmergencyClip();

		void onGsensorMsg(float x, float y, float z);

		void onGsensorEmergencyBegin();

		void onGsensorEmergencyEnd();

		void onPushEmergencyBegin();

		void onPushEmergencyEnd();

		void onWifiSignalStrength(int status);

		void onCmdCanceled(int seq);
	}

	/**
	 * One received event as posted to the Handler; timestamp is set but never read in this class.
	 */
	private static class Event {
		long timestamp;
		byte[] header;
		byte[] data;
	}

	private PacketXfer mPacketXfer = null;
	private Thread mReceiverThread = null;
	/**
	 * Handler(Callback) binds to the current thread's Looper, so this object must be created on a
	 * thread that has one.
	 */
	private Handler mHandler = new Handler(new EventHandlerCakkback());
	private OnEventListener mEventListener = null;

	/**
	 * mPacketXfer must be set before ReceiverThread is constructed, because the thread's field
	 * initializer captures the link at that moment.
	 */
	public void connect(PacketXfer packetXfer) {
		disconnect();

		mPacketXfer = packetXfer;
		mReceiverThread = new ReceiverThread();
		mReceiverThread.setName("event_receiver");
		mReceiverThread.start();
	}

	/**
	 * Clearing mPacketXfer does not affect a running reader, which holds its own reference to the
	 * link.
	 */
	public void disconnect() {
		if (mReceiverThread != null) {
			mReceiverThread.interrupt();
		}
		mPacketXfer = null;
	}

	public void setEventListener(OnEventListener listener) {
		mEventListener = listener;
	}

	/**
	 * Bytes are signed, so 0xFF prints as -1 and 0x0A as a.
	 */
	private static String toHexString(byte[] buf) {
		StringBuilder sb = new StringBuilder();
		for (byte b : buf) {
			sb.append(Integer.toString(b, 16)).append(" ");
		}

		return sb.toString();
	}

	private class EventHandlerCakkback implements Handler.Callback {

		/**
		 * Returns false and leaves the message unhandled when no listener is set, the message is
		 * of another kind, or the event ID is unknown; events that arrive with no listener are
		 * dropped.
		 */
		@Override
		public boolean handleMessage(Message msg) {

			boolean result = false;

			if (mEventListener != null) {
				if (msg.what == MESSAGE_EVENT) {
					Event event = (Event) msg.obj;

					int requestID = GetRequestID(event.header);

					switch (requestID) {
					case EVENT_SD_CARD_FULL:
						mEventListener.onSdcardFull();
						break;

					case EVENT_SD_CARD_UNPLUG:
						mEventListener.onSdcardUnplug();
						break;

					case EVENT_SD_CARD_WRONG_FORMAT:
						mEventListener.onSdcardWrongFormat();
						break;
						
					case EVENT_SD_CARD_ONREADY:
						mEventListener.onSdcardOnready();
						break;
					
					case EVENT_SD_CARD_FORMAT_BEGIN:
						mEventListener.onSdcardFormatBegin();
						break;

					case EVENT_SD_CARD_FORMAT_END:
						mEventListener.onSdCardFormatEnd();
						break;
						
					case EVENT_GSENSOR_MSG:
						// Three floats in big-endian order, ByteBuffer's default, unlike the
						// little-endian header; a short payload is logged and skipped, but the
						// toast below still runs.
						if (event.data.length < 12) {
							Log.w(TAG, "data length error");
							break;
						}

						float x = ByteBuffer.wrap(event.data, 0, 4).getFloat();
						float y = ByteBuffer.wrap(event.data, 4, 4).getFloat();
						float z = ByteBuffer.wrap(event.data, 8, 4).getFloat();
						mEventListener.onGsensorMsg(x, y, z);
						break;
						
					case EVENT_NEW_CLIP_FILE:
						String filename = new String(event.data);
						mEventListener.onNewClipFile(filename);
						break;
						
					case EVENT_OVERRIDE_CLIP_FILE:
						mEventListener.onOverrideClipFile();
						break;

					case EVENT_OVERRIDE_EMERGENCY_CLIP:
						mEventListener.onOverrideEmergencyClip();
						break;
						
					case EVENT_GSENSOR_EMERGENCY_BEGIN:
						mEventListener.onGsensorEmergencyBegin();
						break;

					case EVENT_GSENSOR_EMERGENCY_END:
						mEventListener.onGsensorEmergencyEnd();
						break;
						
					case EVENT_PUSH_EMERGENCY_BEGIN:
						mEventListener.onPushEmergencyBegin();
						break;
					
					case EVENT_PUSH_EMERGENCY_END:
						mEventListener.onPushEmergencyEnd();
						break;	
					
					case EVENT_WIFI_SIGNAL_STRENGTH:
						if (event.data.length < 1) {
							Log.w(TAG, "data length error");
							break;
						}
						// The signed byte is widened to an int.
						mEventListener.onWifiSignalStrength(event.data[0]);
						break;
						
					case EVENT_CMD_CANCELED:
						if (event.data.length < 4) {
							Log.w(TAG, "data length error");
							break;
						}
						// The sequence number is read big-endian, while command headers store it
						// little-endian.
						ByteBuffer buf = ByteBuffer.wrap(event.data);
						int seq = buf.getInt();
						mEventListener.onCmdCanceled(seq);
						
						break;
					// An unknown ID returns before the toast, with result still false.
					default:
						return result;
					}
					BaseApplication.debugToast("event " + requestID + " " + toHexString(event.data), Toast.LENGTH_LONG);

					result = true;
				}
			}

			return result;
		}
	}

	private class ReceiverThread extends Thread {
		// The link this receiver was started for; disconnect() clears mPacketXfer while a read may block.
		private final PacketXfer xfer = mPacketXfer;

		@Override
		public void run() {

			// Each pass reads one header and then its payload; a -1 from either read ends the
			// thread for good.
			while (!isInterrupted()) {
				byte[] header = new byte[CMD_MIN_SIZE];
				int recvLen = xfer.receiveEvent(header, header.length);
				// A receiver stopped during this read reads no more, so it never shares a new link.
				if (recvLen == -1 || isInterrupted()) {
					break;
				}

				int dataLength = GetDataLength(header);
				// A length field below 12 skips the payload read and moves on to the next header.
				if (dataLength < 0) {
					Log.w(TAG, "data length error");
					continue;
				}
				byte[] data = new byte[dataLength];
				recvLen = xfer.receiveEvent(data, data.length);
				if (recvLen == -1) {
					break;
				}
				Log.d(TAG, "reveiver event " + GetRequestID(header) + " " + toHexString(data));

				Event event = new Event();
				event.timestamp = System.currentTimeMillis();
				event.header = header;
				event.data = data;

				// Hands the event to the Handler's thread, so listener calls never run on this
				// reader thread.
				Message msg = mHandler.obtainMessage(MESSAGE_EVENT, event);
				mHandler.sendMessage(msg);
			}
			Log.d(TAG, "--end--");
		}

	}

	private static int GetRequestID(byte[] header) {
		return ((header[3] & 0xff) << 24) | ((header[2] & 0xff) << 16) | ((header[1] & 0xff) << 8) | (header[0] & 0xff);
	}
	
	/**
	 * Total length minus 12; for example, a length field of 24 means a 12-byte payload.
	 */
	private static int GetDataLength(byte[] header) {
		int packetSize = ((header[7] & 0xff) << 24) | ((header[6] & 0xff) << 16) | ((header[5] & 0xff) << 8)
				| (header[4] & 0xff);
		return packetSize - CMD_MIN_SIZE;
	}

}
