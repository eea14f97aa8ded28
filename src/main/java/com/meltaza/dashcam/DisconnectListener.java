/*
 * Callback invoked by DeviceConnection and ListenerNotifier when the device link is lost.
 */
package com.meltaza.dashcam;

public interface DisconnectListener {
	public void onDisconnected();
}
