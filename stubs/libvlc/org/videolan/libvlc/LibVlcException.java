// Stand-in for the LibVLC video renderer's exception (not rebuilt).
package org.videolan.libvlc;

public class LibVlcException extends Exception {
}
