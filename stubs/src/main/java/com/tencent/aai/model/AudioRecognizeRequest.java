// Stand-in for AudioRecognizeRequest of the Tencent real-time speech recognition SDK
// (com.tencent.aai), which no registry serves: the audio source of one recognition. The engine
// parameters the app sets have no effect on the stand-in recognizer.
package com.tencent.aai.model;

import com.tencent.aai.audio.data.PcmAudioDataSource;

public class AudioRecognizeRequest {
    private final PcmAudioDataSource pcmAudioDataSource;

    private AudioRecognizeRequest(PcmAudioDataSource pcmAudioDataSource) {
        this.pcmAudioDataSource = pcmAudioDataSource;
    }

    public PcmAudioDataSource getPcmAudioDataSource() {
        return pcmAudioDataSource;
    }

    public static class Builder {
        private PcmAudioDataSource pcmAudioDataSource;

        public Builder pcmAudioDataSource(PcmAudioDataSource source) {
            this.pcmAudioDataSource = source;
            return this;
        }

        public Builder setEngineModelType(String type) {
            return this;
        }

        public Builder setFilterDirty(int value) {
            return this;
        }

        public Builder setFilterModal(int value) {
            return this;
        }

        public Builder setFilterPunc(int value) {
            return this;
        }

        public Builder setConvert_num_mode(int value) {
            return this;
        }

        public Builder setNeedvad(int value) {
            return this;
        }

        public Builder setWordInfo(int value) {
            return this;
        }

        public Builder setNoiseThreshold(float value) {
            return this;
        }

        public Builder setApiParam(String name, Object value) {
            return this;
        }

        public AudioRecognizeRequest build() {
            return new AudioRecognizeRequest(pcmAudioDataSource);
        }
    }
}
