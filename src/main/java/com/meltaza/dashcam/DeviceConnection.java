/*
 * Holds three TCP sockets to the dashcam: commands are written on port 9000, replies are read on
 * 9001 with a 15-second timeout, and a stream is read on 9002 with no timeout. connect must
 * succeed before send, readControl or readStream do anything; until then they return false or -1.
 * A failed or ended stream read calls disconnect, which closes the sockets and clears the
 * connected flag, and then tells the registered DisconnectListener.
 */
package com.meltaza.dashcam;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.StrictMode;
import android.widget.Toast;

import java.io.DataInputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class DeviceConnection {
	// The device's address: the system property dashcam.host, by default 192.168.0.1.
	private static final String HOST = System.getProperty("dashcam.host", "192.168.0.1");
	private Socket commandSocket;
	private Socket replySocket;
	private Socket eventSocket;
	private boolean connected = false;
	private Thread worker = null;
	private DisconnectListener listener;

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void enableStrictMode() {
		// Applied only on SDK levels above GINGERBREAD. penaltyLog means violations are logged,
		// not thrown.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
			        .detectDiskReads()
			        .detectDiskWrites()
			        .detectNetwork()   
			        .penaltyLog()
			        .build();
			 
			StrictMode.setThreadPolicy(policy);
		}
	}

	public void connect() {
		if (HOST == "") {
			BaseApplication.showToast("Please enable WiFi.",
					Toast.LENGTH_LONG);
		} else {
			enableStrictMode();

			try {
				commandSocket = new Socket();
				// Each connect waits at most 5000 ms. If this first socket fails, the later two
				// are never tried.
				commandSocket.connect(new InetSocketAddress(
						HOST, 9000), 5000);
				commandSocket.setSoTimeout(5000);

				replySocket = new Socket();
				replySocket.connect(new InetSocketAddress(
						HOST, 9001), 5000);
				replySocket.setSoTimeout(15000);

				eventSocket = new Socket();
				eventSocket.connect(new InetSocketAddress(
						HOST, 9002), 5000);
				// A timeout of 0 lets reads on the stream socket block until data arrives or the
				// socket closes.
				eventSocket.setSoTimeout(0);
			} catch (Exception e) {
				// The sockets opened before the failure are closed, so a retry leaves none open.
				for (Socket socket : new Socket[] { commandSocket, replySocket, eventSocket }) {
					try {
						if (socket != null) socket.close();
					} catch (Exception closeError) {
					}
				}
				return;
			}

			// Reached only when all three sockets connected.
			connected = true;
			BaseApplication.showToast("Device connected", Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Only one listener is held; a later call replaces it.
	 */
	public void setDisconnectListener(DisconnectListener listener) {
		this.listener = listener;
	}

	/**
	 * Writes buffer[0..count) on the command socket; returns false if not connected or the write
	 * throws.
	 */
	public boolean send(byte[] buffer, int count) {
		if (isConnected()) {
			enableStrictMode();

			try {
				commandSocket.getOutputStream().write(buffer, 0, count);
				commandSocket.getOutputStream().flush();
			} catch (Exception e) {
				return false;
			}

			return true;
		} else {
			return false;
		}
	}

	public int readControl(byte[] buffer, int count) {
		if (isConnected()) {
			enableStrictMode();

			try {
				// Returns the number of bytes read, which may be fewer than count. It returns -1
				// at end of stream or on any error, including the 15-second timeout.
				return replySocket.getInputStream().read(buffer, 0, count);
			} catch (Exception e) {
				return -1;
			}
		} else {
			return -1;
		}
	}

	public void disconnect() {
		try {
			commandSocket.close();
			replySocket.close();
			eventSocket.close();

			commandSocket = null;
			replySocket = null;
			eventSocket = null;

			if (worker != null && worker.isAlive()) {
				worker.interrupt();
			}

			worker = null;
		} catch (Exception e) {
		}

		// Cleared outside the try, so the flag ends false even if closing throws.
		connected = false;
		BaseApplication.showToast("Device disconnected", Toast.LENGTH_SHORT);
	}

	/**
	 * Reads all count bytes, however the link splits them. A read error or the end of the stream
	 * tears down all sockets and notifies the listener.
	 */
	public int readStream(byte[] buffer, int count) {
		if (isConnected()) {
			try {
				new DataInputStream(eventSocket.getInputStream()).readFully(buffer, 0, count);
				return count;
			} catch (Exception e) {
				disconnect();
				if (listener != null) {
					listener.onDisconnected();
				}
				
				return -1;
			}
		} else {
			return -1;
		}
	}

	public boolean isConnected() {
		return connected;
	}
}
