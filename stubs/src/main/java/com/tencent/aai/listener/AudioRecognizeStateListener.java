// Stand-in for AudioRecognizeStateListener of the Tencent real-time speech recognition SDK
// (com.tencent.aai), which no registry serves. onNextAudioData comes on the reading thread, the
// others on the main thread.
package com.tencent.aai.listener;

import com.tencent.aai.model.AudioRecognizeRequest;

public interface AudioRecognizeStateListener {
    void onStartRecord(AudioRecognizeRequest request);

    void onStopRecord(AudioRecognizeRequest request);

    /** Each frame read from the source (a fresh array per call). */
    void onNextAudioData(short[] audioDatas, int readBufferLength);

    void onSilentDetectTimeOut();

    /** @deprecated use {@link #onVoiceDb(float)}. volume: the frame's peak amplitude, 0-32767. */
    @Deprecated
    void onVoiceVolume(AudioRecognizeRequest request, int volume);

    void onVoiceDb(float volumeDb);
}
