package com.talnora.tc.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talnora.tc.bean.AccountInfoEntity;
import com.talnora.tc.bean.LoginBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataHelperTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void latestLoginComesFirstAndReplacesItsOldEntry() {
        DataHelper.saveAccountInfo(ctx, "alice01", "pw1111", true);
        DataHelper.saveAccountInfo(ctx, "bob002", "pw2222", true);
        DataHelper.saveAccountInfo(ctx, "alice01", "pw3333", false);

        List<AccountInfoEntity> list = DataHelper.getRecentlyAccountInfo(ctx);
        assertEquals(2, list.size());
        assertEquals("alice01", list.get(0).getAccount());
        assertFalse(list.get(0).isRememberPwd());
        // a password that is not remembered is not kept
        assertEquals("", DataHelper.getLastPassword(ctx));
        assertEquals("bob002", list.get(1).getAccount());
        assertEquals("pw2222", list.get(1).getPassword());
    }

    @Test
    public void deletingTheLastAccountMakesTheNextOneLast() {
        DataHelper.saveAccountInfo(ctx, "bob002", "pw2222", true);
        DataHelper.saveAccountInfo(ctx, "alice01", "pw1111", true);

        DataHelper.deleteAccountInfo(ctx, "alice01");
        assertEquals("bob002", DataHelper.getLastAccount(ctx));
        assertEquals("pw2222", DataHelper.getLastPassword(ctx));
        assertTrue(DataHelper.getLastAccountInfo(ctx).isRememberPwd());

        DataHelper.deleteAccountInfo(ctx, "bob002");
        assertTrue(DataHelper.getRecentlyAccountInfo(ctx).isEmpty());
        assertEquals("", DataHelper.getLastAccount(ctx));
        assertFalse(DataHelper.getLastAccountInfo(ctx).isRememberPwd());
    }

    @Test
    public void clearingTheLoginKeepsRecentAccounts() {
        DataHelper.saveAccountInfo(ctx, "alice01", "pw1111", true);
        DataHelper.saveAutoLoginType(ctx, "fb", "fb123");
        LoginBean bean = new LoginBean();
        LoginBean.DataBean data = new LoginBean.DataBean();
        data.setAccessToken("token1");
        data.setSign("sign1");
        bean.setData(data);
        DataHelper.saveLoginInfo(ctx, bean);
        assertEquals("token1", DataHelper.getLoginAccessToken(ctx));

        DataHelper.clearLoginInfo(ctx);
        assertEquals("", DataHelper.getAutoLoginType(ctx));
        assertEquals("", DataHelper.getAutoLoginThirdplateid(ctx));
        assertEquals("", DataHelper.getLoginAccessToken(ctx));
        assertEquals("", DataHelper.getLoginSign(ctx));
        assertEquals("alice01", DataHelper.getLastAccount(ctx));
    }
}
