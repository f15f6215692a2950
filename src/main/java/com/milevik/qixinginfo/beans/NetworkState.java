/*
 * Pairs a connected flag with an int type; the constructor sets both public fields.
 */
package com.milevik.qixinginfo.beans;

public class NetworkState {

    public NetworkState(boolean isConnected, int type) {
        this.isConnected = isConnected;
        this.type = type;
    }

    public boolean isConnected;
    public int type = 1;
}
