/*
 * Runnable that calls onDisconnected on each listener in BaseApplication.listeners, holding that
 * list's lock for the whole loop.
 */
package com.meltaza.dashcam;

import java.util.Iterator;

class ListenerNotifier implements Runnable {

	final HandlerPoster owner;

	ListenerNotifier(HandlerPoster owner) {
		this.owner = owner;
	}

	@Override
	public void run() {

		synchronized (BaseApplication.listeners) {
			for (Iterator<DisconnectListener> iterator = BaseApplication.listeners.iterator(); iterator.hasNext();) {
				DisconnectListener listener = iterator.next();
				listener.onDisconnected();
			}
		}
	}
}
