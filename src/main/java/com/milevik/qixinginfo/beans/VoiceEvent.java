package com.milevik.qixinginfo.beans;

/**
 * Voice broadcast state; any state other than 1 makes the home page reload its voice notices.
 */
public class VoiceEvent {
    public VoiceEvent(int state) {
        this.state = state;
    }

    public int state;
}
