// Stand-in for SpeechClient of the Tencent streaming speech synthesis SDK
// (com.tencent.cloud.stream.tts), which no registry serves: the shared connection holder a
// FlowingSpeechSynthesizer is built with; the stand-in synthesizes locally and needs none.
package com.tencent.cloud.stream.tts.core.ws;

public class SpeechClient {
}
