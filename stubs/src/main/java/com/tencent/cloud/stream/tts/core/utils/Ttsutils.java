// Stand-in for Ttsutils of the Tencent streaming speech synthesis SDK
// (com.tencent.cloud.stream.tts), which no registry serves: saves a synthesis' PCM as a WAV file.
package com.tencent.cloud.stream.tts.core.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Ttsutils {
    /**
     * Writes the 16-bit mono PCM as cacheDir/tts/sessionId.wav.
     * @return the file's path, or null when it could not be written
     */
    public static String responsePcm2Wav(Context context, int sampleRate, byte[] pcm, String sessionId) {
        File file = new File(new File(context.getCacheDir(), "tts"), sessionId + ".wav");
        file.getParentFile().mkdirs();
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(sampleRate)
                .putInt(sampleRate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(pcm.length);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(pcm);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
