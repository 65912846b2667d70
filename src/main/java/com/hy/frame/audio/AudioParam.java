/*
 * Mutable holder for three integer audio format settings (sample rate, channel count, sample
 * precision), read and written through plain getters and setters that do no range checking.
 */
package com.hy.frame.audio;

public class AudioParam {
    private int mFrequency;// 采样率
    private int mChannel;//声道  单声或双声
    private int mSampBit;//采样精度

    public int getmFrequency() {
        return mFrequency;
    }

    public void setmFrequency(int mFrequency) {
        this.mFrequency = mFrequency;
    }

    public int getmChannel() {
        return mChannel;
    }

    public void setmChannel(int mChannel) {
        this.mChannel = mChannel;
    }

    public int getmSampBit() {
        return mSampBit;
    }

    public void setmSampBit(int mSampBit) {
        this.mSampBit = mSampBit;
    }
}
