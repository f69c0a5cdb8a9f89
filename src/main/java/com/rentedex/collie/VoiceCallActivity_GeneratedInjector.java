package com.rentedex.collie;

/**
 * Its implementation injects the annotated fields of VoiceCallActivity.
 */
public interface VoiceCallActivity_GeneratedInjector {
  void injectVoiceCallActivity(VoiceCallActivity voiceCallActivity);
}
