// Stand-in for FlowingSpeechSynthesizer of the Tencent streaming speech synthesis SDK
// (com.tencent.cloud.stream.tts), which no registry serves. Instead of a voice it answers each
// process(text) with a 440 Hz tone, 80 ms per character, as 16-bit mono PCM at the request's
// sample rate, in 100 ms chunks, then onTextResult; stop() ends with onSynthesisEnd after the text
// given so far. Like the service, start() reads the app id as a number. Listener calls come in
// order on one worker thread.
package com.tencent.cloud.stream.tts;

import com.tencent.cloud.stream.tts.core.ws.Credential;
import com.tencent.cloud.stream.tts.core.ws.SpeechClient;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FlowingSpeechSynthesizer {
    public enum State { STATE_CREATED, STATE_STARTED, STATE_CLOSED }

    private static final int MILLIS_PER_CHARACTER = 80;

    private final Credential credential;
    private final FlowingSpeechSynthesizerRequest request;
    private final FlowingSpeechSynthesizerListener listener;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private volatile State state = State.STATE_CREATED;

    public FlowingSpeechSynthesizer(SpeechClient client, Credential credential,
            FlowingSpeechSynthesizerRequest request, FlowingSpeechSynthesizerListener listener) {
        this.credential = credential;
        this.request = request;
        this.listener = listener;
    }

    public State getState() {
        return state;
    }

    /** @throws NumberFormatException when the credential's app id is no number */
    public void start() throws Exception {
        Long.parseLong(credential.getAppId());
        state = State.STATE_STARTED;
        worker.execute(() -> listener.onSynthesisStart(response()));
    }

    public void process(String text) {
        if (state != State.STATE_STARTED) throw new IllegalStateException("synthesizer is " + state);
        worker.execute(() -> synthesize(text));
    }

    public void stop() {
        if (state == State.STATE_CLOSED) return;
        state = State.STATE_CLOSED;
        worker.execute(() -> listener.onSynthesisEnd(response()));
        worker.shutdown();
    }

    /** Drops the text not yet synthesized; no onSynthesisEnd follows. */
    public void cancel() {
        if (state == State.STATE_CLOSED) return;
        state = State.STATE_CLOSED;
        worker.shutdownNow();
        listener.onSynthesisCancel();
    }

    private void synthesize(String text) {
        int rate = request.getSampleRate();
        int total = text.codePointCount(0, text.length()) * MILLIS_PER_CHARACTER * rate / 1000;
        int chunk = rate / 10;
        for (int done = 0; done < total; done += chunk) {
            if (Thread.currentThread().isInterrupted()) return;
            int samples = Math.min(chunk, total - done);
            ByteBuffer pcm = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = done; i < done + samples; i++) {
                pcm.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
            }
            pcm.flip();
            listener.onAudioResult(pcm);
        }
        listener.onTextResult(response());
    }

    private SpeechSynthesizerResponse response() {
        return new SpeechSynthesizerResponse(request.getSessionId(), 0, "success");
    }
}
