// Stand-in for the LibVLC video renderer (not rebuilt): it draws nothing and opens no connection.
// It keeps only whether it is playing: readMedia starts, stop ends.
package org.videolan.libvlc;

import android.content.Context;
import android.view.Surface;

public class LibVLC {
    private static LibVLC instance;

    private boolean playing;

    public static synchronized LibVLC getInstance() {
        if (instance == null) {
            instance = new LibVLC();
        }
        return instance;
    }

    public void setFrameSkip(boolean frameSkip) {
    }

    public void setNetworkCaching(int networkCaching) {
    }

    public void init(Context context) throws LibVlcException {
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stop() {
        playing = false;
    }

    public void readMedia(String mrl) {
        playing = true;
    }

    public void attachSurface(Surface surface, IVideoPlayer player, int width, int height) {
    }

    public void detachSurface() {
    }
}
