// Stand-in for ServerException of the Tencent real-time speech recognition SDK (com.tencent.aai),
// which no registry serves; the stand-in client raises none, it only appears in onFailure.
package com.tencent.aai.exception;

public class ServerException extends Exception {
    public ServerException(String message) {
        super(message);
    }
}
