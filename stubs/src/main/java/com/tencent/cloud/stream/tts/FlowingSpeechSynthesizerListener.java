// Stand-in for FlowingSpeechSynthesizerListener of the Tencent streaming speech synthesis SDK
// (com.tencent.cloud.stream.tts), which no registry serves. FlowingSpeechSynthesizer calls it on
// its own worker thread.
package com.tencent.cloud.stream.tts;

import java.nio.ByteBuffer;

public abstract class FlowingSpeechSynthesizerListener {
    public static final String TAG = "FlowingSpeechSynthesizer";

    public abstract void onSynthesisStart(SpeechSynthesizerResponse response);

    /** Everything given before stop() has been synthesized. */
    public abstract void onSynthesisEnd(SpeechSynthesizerResponse response);

    /** The text of one process() call has been synthesized. */
    public abstract void onTextResult(SpeechSynthesizerResponse response);

    /** A chunk of 16-bit little-endian mono PCM. */
    public abstract void onAudioResult(ByteBuffer buffer);

    public abstract void onSynthesisCancel();

    public abstract void onSynthesisFail(SpeechSynthesizerResponse response);
}
