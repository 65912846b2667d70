/*
 * Integer playback-state constants, from uninitialised (0) to paused (3).
 */
package com.hy.frame.audio;

public interface PlayState {
    // 播放状态
    int MPS_UNINIT = 0;
    int MPS_PREPARE = 1;
    int MPS_PLAYING = 2;
    int MPS_PAUSE = 3;
}
