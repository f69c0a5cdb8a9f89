// Stand-in for AudioRecognizeResult of the Tencent real-time speech recognition SDK
// (com.tencent.aai), which no registry serves: the text of one slice or segment.
package com.tencent.aai.model;

public class AudioRecognizeResult {
    private final String text;

    public AudioRecognizeResult(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
