// Stand-in for FlowingSpeechSynthesizerRequest of the Tencent streaming speech synthesis SDK
// (com.tencent.cloud.stream.tts), which no registry serves: the settings of one synthesis. The
// stand-in synthesizer uses sampleRate and sessionId; the voice settings have no effect on it.
package com.tencent.cloud.stream.tts;

public class FlowingSpeechSynthesizerRequest {
    private Float volume = 0f;
    private Float speed = 0f;
    private String codec = "pcm";
    private Integer sampleRate = 16000;
    private Integer voiceType;
    private Boolean enableSubtitle = false;
    private String emotionCategory;
    private Integer emotionIntensity;
    private String sessionId;

    public Float getVolume() {
        return volume;
    }

    public void setVolume(Float volume) {
        this.volume = volume;
    }

    public Float getSpeed() {
        return speed;
    }

    public void setSpeed(Float speed) {
        this.speed = speed;
    }

    public String getCodec() {
        return codec;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public Integer getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(Integer sampleRate) {
        this.sampleRate = sampleRate;
    }

    public Integer getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(Integer voiceType) {
        this.voiceType = voiceType;
    }

    public Boolean getEnableSubtitle() {
        return enableSubtitle;
    }

    public void setEnableSubtitle(Boolean enableSubtitle) {
        this.enableSubtitle = enableSubtitle;
    }

    public String getEmotionCategory() {
        return emotionCategory;
    }

    public void setEmotionCategory(String emotionCategory) {
        this.emotionCategory = emotionCategory;
    }

    public Integer getEmotionIntensity() {
        return emotionIntensity;
    }

    public void setEmotionIntensity(Integer emotionIntensity) {
        this.emotionIntensity = emotionIntensity;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
