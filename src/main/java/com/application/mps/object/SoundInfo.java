/*
 * Describes one loaded sound by its SoundPool id, a name and its length in milliseconds, all fixed
 * at construction.
 */
package com.application.mps.object;

/**
 * 音效資訊
 */
public class SoundInfo {
    private int index;      // SoundPool 編號
    private String name;    // 音效名稱
    private int duration;   // 長度 (毫秒)

    public SoundInfo(int index, String name, int duration) {
        this.index = index;
        this.name = name;
        this.duration = duration;
    }

    public int getIndex() {
        return index;
    }

    public int getDuration() {
        return duration;
    }
}
