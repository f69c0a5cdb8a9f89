// Stand-in for AAIClient of the Tencent real-time speech recognition SDK (com.tencent.aai), which
// no registry serves. It pulls 16 kHz PCM frames from the request's source until stopped and
// "recognizes" the text of system property comi.stub.asr.text (none: empty text): one more
// character per 100 ms of audio read as a slice, a segment once the whole text is out, and the
// whole text as the final result of a stop. Callbacks run on the main thread, except
// onNextAudioData (on the reading thread).
package com.tencent.aai;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.aai.audio.data.PcmAudioDataSource;
import com.tencent.aai.auth.LocalCredentialProvider;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.model.AudioRecognizeConfiguration;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.AudioRecognizeResult;

/**
 * Runs each recognition on its own Session thread, which reads PCM frames from the request's
 * source and reveals the system property's text character by character instead of sending the
 * audio to Tencent's recognition service as the SDK does. startAudioRecognize cancels any running
 * session first, and stop or cancel only set a flag the thread checks between reads.
 */
public class AAIClient {
    public static final String TEXT_PROPERTY = "comi.stub.asr.text";
    private static final int SAMPLE_RATE = 16000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Session session;

    /**
     * Ignores every argument, including the credentials the SDK uses to sign its requests to the
     * service.
     */
    public AAIClient(Context context, int appId, int projectId, String secretId,
            LocalCredentialProvider credentialProvider) {
    }

    public synchronized void startAudioRecognize(AudioRecognizeRequest request,
            AudioRecognizeResultListener resultListener, AudioRecognizeStateListener stateListener,
            AudioRecognizeConfiguration configuration) {
        cancelAudioRecognize();
        session = new Session(request, resultListener, stateListener, configuration);
        session.start();
    }

    /** Ends the running recognition with its final result; false when none runs. */
    public synchronized boolean stopAudioRecognize() {
        if (session == null) return false;
        session.stopped = true;
        session = null;
        return true;
    }

    /** Ends the running recognition without a result; false when none runs. */
    public synchronized boolean cancelAudioRecognize() {
        if (session == null) return false;
        session.cancelled = true;
        session = null;
        return true;
    }

    public void release() {
        cancelAudioRecognize();
    }

    private static final class Session extends Thread {
        final AudioRecognizeRequest request;
        final AudioRecognizeResultListener results;
        final AudioRecognizeStateListener state;
        final AudioRecognizeConfiguration configuration;
        volatile boolean stopped;
        volatile boolean cancelled;

        Session(AudioRecognizeRequest request, AudioRecognizeResultListener results,
                AudioRecognizeStateListener state, AudioRecognizeConfiguration configuration) {
            super("AAIClient-stand-in");
            this.request = request;
            this.results = results;
            this.state = state;
            this.configuration = configuration;
        }

        @Override
        public void run() {
            String text = System.getProperty(TEXT_PROPERTY, "");
            PcmAudioDataSource source = request.getPcmAudioDataSource();
            try {
                source.start();
            } catch (ClientException e) {
                post(() -> results.onFailure(request, e, null, null));
                return;
            }
            post(() -> state.onStartRecord(request));
            long begin = System.nanoTime();
            long samples = 0;
            long lastVolume = 0;
            int shown = 0;
            ClientException failure = null;
            try {
                while (!stopped && !cancelled) {
                    short[] frame = new short[source.maxLengthOnceRead()];
                    int read = source.read(frame, frame.length);
                    if (read < 0) {
                        failure = new ClientException("audio source read failed: " + read);
                        break;
                    }
                    samples += read;
                    if (read > 0) state.onNextAudioData(frame, read);
                    long now = (System.nanoTime() - begin) / 1_000_000;
                    if (read > 0 && now - lastVolume >= configuration.getMinVolumeCallbackTime()) {
                        lastVolume = now;
                        reportVolume(frame, read);
                    }
                    // At 16000 samples per second, each 1600 samples read reveal one more
                    // character: after 4800 samples, a five-character text shows its first three.
                    int due = (int) Math.min(text.length(), samples / (SAMPLE_RATE / 10));
                    if (due > shown) {
                        shown = due;
                        reportSlice(text.substring(0, due), due == text.length());
                    }
                    // Keeps to real time when the source returns at once.
                    long ahead = samples * 1000 / SAMPLE_RATE - now;
                    Thread.sleep(Math.max(ahead, read == 0 ? 10 : 0));
                }
            } catch (InterruptedException ignored) {
            }
            source.stop();
            post(() -> state.onStopRecord(request));
            if (failure != null) {
                ClientException e = failure;
                post(() -> results.onFailure(request, e, null, null));
            } else if (!cancelled) {
                if (shown < text.length() && samples > 0) reportSlice(text, true);
                String result = samples > 0 ? text : "";
                post(() -> results.onSuccess(request, result));
            }
        }

        private void reportSlice(String part, boolean complete) {
            post(() -> {
                results.onSliceSuccess(request, new AudioRecognizeResult(part), 0);
                if (complete) results.onSegmentSuccess(request, new AudioRecognizeResult(part), 0);
            });
        }

        private void reportVolume(short[] frame, int length) {
            double sum = 0;
            int peak = 0;
            for (int i = 0; i < length; i++) {
                sum += (double) frame[i] * frame[i];
                peak = Math.max(peak, Math.abs(frame[i]));
            }
            double rms = Math.sqrt(sum / length);
            float db = rms < 1 ? 0f : (float) (20 * Math.log10(rms));
            int volume = Math.min(peak, Short.MAX_VALUE);
            post(() -> {
                state.onVoiceVolume(request, volume);
                state.onVoiceDb(db);
            });
        }

        private void post(Runnable callback) {
            MAIN.post(callback);
        }
    }
}
