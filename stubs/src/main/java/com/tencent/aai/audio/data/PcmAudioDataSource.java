// Stand-in for PcmAudioDataSource of the Tencent real-time speech recognition SDK (com.tencent.aai),
// which no registry serves: the 16 kHz mono 16-bit PCM source AAIClient pulls frames from.
package com.tencent.aai.audio.data;

import com.tencent.aai.exception.ClientException;

public interface PcmAudioDataSource {
    /** Opens the source before the first read. */
    void start() throws ClientException;

    /**
     * Fills audioPcmData with up to length samples.
     * @return the samples read, or a negative value on failure
     */
    int read(short[] audioPcmData, int length);

    void stop();

    /** The most samples one read should ask for. */
    int maxLengthOnceRead();
}
