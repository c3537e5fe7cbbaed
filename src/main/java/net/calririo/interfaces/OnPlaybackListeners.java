/*
 * Callback with a single no-argument method fired for playback.
 */
package net.calririo.interfaces;

/**
 * 回放
 */
public interface OnPlaybackListeners {

    void onPlayback();

}
