// Stand-in for AudioRecognizeResultListener of the Tencent real-time speech recognition SDK
// (com.tencent.aai), which no registry serves. AAIClient calls it on the main thread.
package com.tencent.aai.listener;

import com.tencent.aai.exception.ClientException;
import com.tencent.aai.exception.ServerException;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.AudioRecognizeResult;

public interface AudioRecognizeResultListener {
    /** The text so far of the sentence seq (each call replaces the earlier text of that seq). */
    void onSliceSuccess(AudioRecognizeRequest request, AudioRecognizeResult result, int seq);

    /** Sentence seq is complete. */
    void onSegmentSuccess(AudioRecognizeRequest request, AudioRecognizeResult result, int seq);

    /** The stopped session's whole text. */
    void onSuccess(AudioRecognizeRequest request, String result);

    void onFailure(AudioRecognizeRequest request, ClientException clientException,
            ServerException serverException, String response);
}
