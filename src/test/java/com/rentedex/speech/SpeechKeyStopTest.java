/*
 * Stores an encrypted speechConfig value through JetpackSecurityUtil before each test, then checks
 * that voice input and read-aloud both refuse to run with it. AsrViewModel reports an error
 * through its callback and never becomes ready, while TtsViewModel throws when its provider is
 * set. A third test checks that VoiceCallUtil.filterOutBlocks keeps link text and drops the tags
 * around it.
 */
package com.rentedex.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.rentedex.collie.ui.speech.AsrViewModel;
import com.rentedex.collie.ui.speech.TtsViewModel;
import com.rentedex.collie.util.VoiceCallUtil;
import com.rentedex.comi.common.utils.JetpackSecurityUtil;
import com.rentedex.repository.AsrRepository;
import com.rentedex.speech.asr.AsrCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Voice input and read-aloud get their keys from the server's "speechConfig", decrypted with
 * SpeechKeyUtil's placeholder key: both stop there, each the way its screen expects.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechKeyStopTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void storeServerConfig() {
        // What MainViewModel stores from the server's config: encrypted, Base64.
        JetpackSecurityUtil.Companion.getInstance(context, "").saveData("speechConfig", "c2VjcmV0");
    }

    @Test
    public void voiceInputReportsMissingSpeechServiceInsteadOfListening() {
        List<String> errors = new ArrayList<>();
        AsrViewModel asr = new AsrViewModel(new AsrRepository());
        // The provider is set from the stored config before init and startListening.
        asr.setAsrProvider(context);
        asr.init(context, new AsrCallback() {
            @Override public void onError(String error) { errors.add(error); }
            // Failing in the finished and ready callbacks makes the test fail if the recognizer
            // gets as far as starting.
            @Override public void onStatusFinished(String content) { fail("recognized " + content); }
            @Override public void onStatusReady() { fail("recognizer started"); }
            @Override public void onVolumeCode(int volume) { }
            @Override public void onVoiceStart() { }
            @Override public void onVoiceEnd() { }
            @Override public void onStatusAllFinished(String content) { }
            @Override public void onVolumeExit() { }
        });
        asr.startListening();
        // contains is used because the callback may report other errors as well; this exact
        // message must be among them.
        assertTrue(errors.contains("未配置语音服务，请联系管理员处理"));
    }

    @Test(expected = RuntimeException.class)
    public void readAloudRefusesToStartWithoutSpeechKeys() {
        // The test passes only if setTtsProvider throws a RuntimeException.
        new TtsViewModel().setTtsProvider(context);
    }

    @Test
    public void spokenTextKeepsLinkTextAndDropsTags() {
        // The anchor tags are removed and their inner text kept, so the link target never reaches
        // speech.
        assertEquals("请看这里。", VoiceCallUtil.INSTANCE.filterOutBlocks("请看<a href='https://x'>这里</a>。", context));
    }
}
