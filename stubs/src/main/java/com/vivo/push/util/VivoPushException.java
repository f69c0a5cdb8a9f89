// Stand-in for VivoPushException of the vivo push SDK (com.vivo.push), which no registry serves.
package com.vivo.push.util;

public class VivoPushException extends Exception {
    public VivoPushException(String message) {
        super(message);
    }
}
