// Stand-in for ClientException of the Tencent real-time speech recognition SDK (com.tencent.aai),
// which no registry serves: a failure on the device side (audio source, arguments).
package com.tencent.aai.exception;

public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }
}
