/*
 * Installs a ShadowAudioRecord source that fills each buffer with 0, 1, 2 and so on, then reads
 * through DemoAudioRecordDataSource. After start, one read returns a full frame of
 * maxLengthOnceRead shorts whose last sample equals its index; after stop, read returns -1.
 */
package com.rentedex.speech.asr.tencent;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

/** The recognizer's microphone source hands on the AudioRecord's PCM frames until stopped. */
@RunWith(RobolectricTestRunner.class)
public class DemoAudioRecordDataSourceTest {
    @After
    public void clearSource() {
        // The shadow's source is static, so it is cleared so as not to feed later tests.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void readsMicrophoneFramesUntilStopped() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // Sample i is set to i, so a frame of length n ends with the value n - 1, which
                // the test checks.
                for (int i = 0; i < sizeInShorts; i++) audioData[offsetInShorts + i] = (short) i;
                return sizeInShorts;
            }
        });
        DemoAudioRecordDataSource source = new DemoAudioRecordDataSource(false, RuntimeEnvironment.getApplication());
        // AEC is turned off before start.
        source.enableAEC(false);
        source.start();
        short[] frame = new short[source.maxLengthOnceRead()];
        assertEquals(frame.length, source.read(frame, frame.length));
        assertEquals(frame.length - 1, frame[frame.length - 1]);
        source.stop();
        assertEquals(-1, source.read(frame, frame.length));
    }
}
