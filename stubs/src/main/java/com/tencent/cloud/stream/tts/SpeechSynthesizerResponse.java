// Stand-in for SpeechSynthesizerResponse of the Tencent streaming speech synthesis SDK
// (com.tencent.cloud.stream.tts), which no registry serves: the session, code and message of one
// synthesis event.
package com.tencent.cloud.stream.tts;

public class SpeechSynthesizerResponse {
    private final String sessionId;
    private final Integer code;
    private final String message;

    public SpeechSynthesizerResponse(String sessionId, Integer code, String message) {
        this.sessionId = sessionId;
        this.code = code;
        this.message = message;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
