// Stand-in for AudioRecognizeConfiguration of the Tencent real-time speech recognition SDK
// (com.tencent.aai), which no registry serves; the stand-in client reads the volume interval only.
package com.tencent.aai.model;

public class AudioRecognizeConfiguration {
    private final int minVolumeCallbackTime;

    private AudioRecognizeConfiguration(int minVolumeCallbackTime) {
        this.minVolumeCallbackTime = minVolumeCallbackTime;
    }

    /** Least milliseconds between two volume callbacks. */
    public int getMinVolumeCallbackTime() {
        return minVolumeCallbackTime;
    }

    public static class Builder {
        private int minVolumeCallbackTime = 80;

        public Builder setSilentDetectTimeOut(boolean enabled) {
            return this;
        }

        public Builder setSilentDetectTimeOutAutoStop(boolean autoStop) {
            return this;
        }

        public Builder audioFlowSilenceTimeOut(int millis) {
            return this;
        }

        public Builder minVolumeCallbackTime(int millis) {
            this.minVolumeCallbackTime = millis;
            return this;
        }

        public Builder isCompress(boolean compress) {
            return this;
        }

        public AudioRecognizeConfiguration build() {
            return new AudioRecognizeConfiguration(minVolumeCallbackTime);
        }
    }
}
