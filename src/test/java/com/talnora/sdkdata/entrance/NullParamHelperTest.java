/*
 * Checks NullParamHelper's relogin and restart texts and its button text for each market, and how
 * often the two notices may show. market wraps the application in a context whose efunMarketCode
 * string returns the given code. The application itself answers HT.
 */
package com.talnora.sdkdata.entrance;

import static com.talnora.sdkdata.entrance.NullParamHelper.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** Relogin / restart notices and their button by market (settings efunMarketCode; HT here). */
@RunWith(RobolectricTestRunner.class)
public class NullParamHelperTest {
  private final Context ht = RuntimeEnvironment.getApplication();

  /** The app as built with another efunMarketCode setting. */
  private Context market(String code) {
    // The id is looked up once so the override can match it; every other id falls back to the
    // packaged string.
    int id = ht.getResources().getIdentifier("efunMarketCode", "string", ht.getPackageName());
    Resources base = ht.getResources();
    Resources res = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
      @Override
      public String getString(int i) {
        return i == id ? code : super.getString(i);
      }
    };
    return new ContextWrapper(ht) {
      @Override
      public Resources getResources() {
        return res;
      }
    };
  }

  @Test
  public void textsPerMarket() {
    String[][] expected = {
        {"HT", null, "登入初始化異常，可能導致遊戲閃退，建議重啟遊戲。\n", "確認"},
        {"KR", "인터넷 연결 오류. 다시 로그인해 주세요.\n", "서버 연결 이상, 게임을 완전히 종료 후 다시금 접속해 보시길 바랍니다.\n", "확인"},
        {"JP", "再度ログインしてください\n", "ゲームの再起動をお試しください \n", "確認"},
        {"TW", null, null, "OK"}};
    for (String[] e : expected) {
      Context c = market(e[0]);
      // Comparing the whole row makes a failure show the market with all three texts; null means
      // the market has no such text.
      assertArrayEquals(e, new String[]{e[0], getReloginNotice(c), getRestartNotice(c), getPositiveButtonText(c)});
    }
    // A null context still yields "OK".
    assertEquals("OK", getPositiveButtonText(null));
  }

  @Test
  public void reloginOncePerProcessRestartOnceStoredForHt() {
    Context kr = market("KR");
    // reloginNotice is static, so it is reset before the first call of this test.
    reloginNotice = false;
    // Relogin shows once for KR and not for HT.
    assertFalse(showReloginNotice(ht));
    assertTrue(showReloginNotice(kr));
    assertFalse(showReloginNotice(kr));
    // For HT the first restart call answers false and the second true. KR answers true on every
    // call, and TW never does.
    assertFalse(showRestartNotice(ht));
    assertTrue(showRestartNotice(ht));
    assertTrue(showRestartNotice(kr));
    assertTrue(showRestartNotice(kr));
    assertFalse(showRestartNotice(market("TW")));
  }
}
