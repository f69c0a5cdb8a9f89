/*
 * Round-trips a token through JetpackSecurityUtil and a small JSON payload through AesUtils with a
 * fixed test key and IV. The storage test writes through one getInstance overload and reads
 * through the other, so both must reach the same store. The cipher test also checks block-sized
 * output and that decrypting with a different key does not give back the plaintext.
 */
package com.rentedex.comi.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class SecureStorageTest {
    @Test
    public void tokensSurviveRoundTripAndClear() {
        Context context = RuntimeEnvironment.getApplication();
        JetpackSecurityUtil.getInstance(context, "").saveData("accessToken", "tok-1");
        // Read back through the single-argument getInstance, so the value must be visible across
        // both overloads.
        assertEquals("tok-1", JetpackSecurityUtil.getInstance(context).getData("accessToken"));

        JetpackSecurityUtil.getInstance(context).clear();
        // After clear, a read returns null rather than the old token.
        assertNull(JetpackSecurityUtil.getInstance(context, "").getData("accessToken"));
    }

    @Test
    public void aesRoundTripWithTestKey() {
        // Key and IV are 16 bytes each.
        SecretKeySpec key = AesUtils.INSTANCE.getKeySpec("0123456789abcdef".getBytes(StandardCharsets.UTF_8));
        IvParameterSpec iv = AesUtils.INSTANCE.getIv("fedcba9876543210".getBytes(StandardCharsets.UTF_8));
        byte[] plain = "{\"voice\":{\"appId\":\"1\"}}".getBytes(StandardCharsets.UTF_8);

        byte[] encrypted = AesUtils.INSTANCE.encrypt(plain, key, iv);
        // The payload is 23 bytes, so this holds only if the output is padded to whole 16-byte
        // blocks.
        assertEquals(0, encrypted.length % 16);
        // The output must not start with the plaintext bytes.
        assertFalse(Arrays.equals(plain, Arrays.copyOf(encrypted, plain.length)));
        assertArrayEquals(plain, AesUtils.INSTANCE.decrypt(encrypted, key, iv));

        SecretKeySpec wrongKey = AesUtils.INSTANCE.getKeySpec("abcdef0123456789".getBytes(StandardCharsets.UTF_8));
        // Requires decrypt to return rather than throw for a wrong key, and to give bytes other
        // than the plaintext.
        assertFalse(Arrays.equals(plain, AesUtils.INSTANCE.decrypt(encrypted, wrongKey, iv)));
    }
}
