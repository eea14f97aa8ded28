/*
 * Holds one frame's header bytes, timestamp and body bytes.
 */
package com.meltaza.dashcam;

class Frame {
    byte[] header;

    long timestamp;

    byte[] body;
}
