package com.milevik.qixinginfo.beans;

/**
 * Public int count; negative values are not rejected here.
 * VoicePlayer posts it as the home page's VoiceEvent: 0 when speech begins, 1 when it stops.
 */
public class CountHolder extends VoiceEvent {
    public CountHolder(int count) {
        super(count);
        this.count = count;
    }

    public int count;
}
