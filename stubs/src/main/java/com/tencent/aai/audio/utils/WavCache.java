// Stand-in for WavCache of the Tencent real-time speech recognition SDK (com.tencent.aai), which no
// registry serves: writes recorded PCM to a stream and turns a PCM file into a WAV file.
package com.tencent.aai.audio.utils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

public class WavCache {
    /** Appends the first length samples, little-endian 16-bit. */
    public static void savePcmData(DataOutputStream out, short[] data, int length) {
        if (out == null) return;
        try {
            for (int i = 0; i < length; i++) {
                out.writeShort(Short.reverseBytes(data[i]));
            }
        } catch (IOException ignored) {
        }
    }

    public static void closeDataOutputStream(DataOutputStream out) {
        if (out == null) return;
        try {
            out.close();
        } catch (IOException ignored) {
        }
    }

    /** Writes the 16-bit PCM file pcmPath, with a WAV header, to wavPath. */
    public static void makePCMFileToWAVFile(String pcmPath, String wavPath, short channels, int sampleRate) {
        if (pcmPath == null || wavPath == null) return;
        try {
            byte[] pcm = Files.readAllBytes(new File(pcmPath).toPath());
            int byteRate = sampleRate * channels * 2;
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            header.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVEfmt ".getBytes())
                    .putInt(16).putShort((short) 1).putShort(channels).putInt(sampleRate)
                    .putInt(byteRate).putShort((short) (channels * 2)).putShort((short) 16)
                    .put("data".getBytes()).putInt(pcm.length);
            try (FileOutputStream out = new FileOutputStream(wavPath)) {
                out.write(header.array());
                out.write(pcm);
            }
        } catch (IOException ignored) {
        }
    }
}
