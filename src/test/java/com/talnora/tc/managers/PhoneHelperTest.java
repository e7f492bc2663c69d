/*
 * Checks PhoneHelper's answers to its PhoneBindCallback in two cases. Input checks answer code 5
 * with a message naming the missing input. A server refusal answers code 5 with the server's own
 * message. Each answer is recorded as code and message joined into one string, so a single list
 * comparison checks both order and text.
 */
package com.talnora.tc.managers;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.standin.server.StandInServer;
import com.talnora.tc.callback.PhoneBindCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class PhoneHelperTest {

    private final List<String> results = new ArrayList<>();
    /**
     * Joins code and message with a colon: code 5 with "phone is empty" is stored as "5:phone is
     * empty".
     */
    private final PhoneBindCallback callback = (code, message) -> results.add(code + ":" + message);
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        // Started once for the class, before any test, because the second test reaches the server.
        StandInServer.start();
    }

    @Test
    public void missingInputAnswersFiveForTheFirstMissingInput() {
        // A null context is reported even though the phone is valid, so the context is checked
        // first.
        PhoneHelper.getVerifyCode(null, "0912345678", callback);
        PhoneHelper.getVerifyCode(context, "", callback);
        // Each bindPhone call leaves one input empty, in the order userId, phone, verifyCode, so
        // each answer names that input. An empty userId answers "userId is null".
        PhoneHelper.bindPhone(context, "", null, null, callback);
        PhoneHelper.bindPhone(context, "1", "", null, callback);
        PhoneHelper.bindPhone(context, "1", "0912345678", "", callback);
        assertEquals(Arrays.asList("5:context is null", "5:phone is empty", "5:userId is null", "5:phone is null",
                "5:verifyCode is null"), results);
    }

    /** Codes other than e1000 give 5 with the server's message (e1000 gives 4: PlatformManagerTest). */
    @Test
    public void serverErrorAnswersFiveWithItsMessage() {
        PhoneHelper.getVerifyCode(context, "123", callback);
        // The server's answer may arrive after the call returns, so the test waits for the single
        // callback.
        Await.until(() -> results.size() == 1);
        assertEquals("5:phone number must have 8 to 15 digits", results.get(0));
    }
}
