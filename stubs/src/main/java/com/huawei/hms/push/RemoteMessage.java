// Stand-in for RemoteMessage of Huawei HMS Push (com.huawei.hms:push), which no registry serves:
// a data message with its payload string.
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
