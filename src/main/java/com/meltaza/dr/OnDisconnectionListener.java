/*
 * Declares one no-argument, no-result callback, onDisconnection, for implementers.
 */
package com.meltaza.dr;

public interface OnDisconnectionListener {
	void onDisconnection();
}
