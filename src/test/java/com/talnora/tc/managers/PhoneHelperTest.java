package com.talnora.tc.managers;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.meldaro.twplatform.StandInUser;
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
    private final PhoneBindCallback callback = (code, message) -> results.add(code + ":" + message);
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void missingInputAnswersFiveForTheFirstGap() {
        PhoneHelper.getVerifyCode(null, "0912345678", callback);
        PhoneHelper.getVerifyCode(context, "", callback);
        PhoneHelper.bindPhone(context, "", null, null, callback);
        PhoneHelper.bindPhone(context, "1", "", null, callback);
        PhoneHelper.bindPhone(context, "1", "0912345678", "", callback);
        assertEquals(Arrays.asList("5:context is null", "5:phone is empty", "5:userId is null", "5:phone is null",
                "5:verifyCode is null"), results);
    }

    @Test
    public void serverCodeMapsToFourOrFiveWithItsMessage() {
        String phone = StandInUser.newPhone();
        PhoneHelper.getVerifyCode(context, "123", callback);
        Await.until(() -> results.size() == 1);
        PhoneHelper.getVerifyCode(context, phone, callback);
        Await.until(() -> results.size() == 2);
        // no login was passed back: no access token
        PhoneHelper.bindPhone(context, "1", phone, StandInServer.lastSmsCode(phone), callback);
        Await.until(() -> results.size() == 3);
        assertEquals(Arrays.asList("5:phone number must have 8 to 15 digits", "4:verify code sent",
                "5:userId, accessToken, phone and verifyCode are required"), results);
    }
}
