package com.rentedex.collie.ui.meeting;

import org.robolectric.shadows.ShadowAudioRecord;

/**
 * A microphone for the recording tests: a 440 Hz tone as 16 kHz mono 16-bit PCM, given at the pace
 * of real time (Robolectric's own gives silence as fast as it is read).
 */
final class PacedMicrophone {
    private PacedMicrophone() { }

    static void install() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                for (int i = 0; i + 1 < size; i += 2, sample++) {
                    short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 16000));
                    data[offset + i] = (byte) v;
                    data[offset + i + 1] = (byte) (v >> 8);
                }
                return size;
            }
        });
    }
}
