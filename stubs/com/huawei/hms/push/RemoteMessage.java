// Stand-in for HMS Push Kit (com.huawei.hms.push), which no registry serves: a received data
// message. No push service runs here, so messages only come from code that makes them.
package com.huawei.hms.push;

public class RemoteMessage {

    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
