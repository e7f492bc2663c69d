/*
 * Calls EfunSDK.efunPay on a GameMainActivity with one fixed entity and records each callback in
 * answers, keeping the last bundle in answer. BillingService.orders collects the order bundles
 * that reach billing, and order() flattens the newest into one pipe-joined string so all fields
 * are compared at once. With no store set, payments end in failure with reason unpaid. setStore
 * installs a predicate that decides payment, and refuseAgain sets it back to null after each test.
 */
package com.talnora.gifts.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.syrevo.byqk.GameMainActivity;
import com.talnora.core.callback.EfunPayCallBack;
import com.talnora.gifts.billing.BillingService;
import com.talnora.sdk.entrance.EfunSDK;
import com.talnora.sdk.entrance.constant.EfunPayType;
import com.talnora.sdk.entrance.entity.EfunPayEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** EfunSDK.efunPay as the game calls it (GameMainActivityTest covers the game's type and amount mapping). */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
  private GameMainActivity activity;
  private final List<String> answers = new ArrayList<>();
  private Bundle answer;

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(GameMainActivity.class).setup().get();
    // orders is static and outlives each test, so it is emptied before each one for order() and
    // the isEmpty check.
    BillingService.orders.clear();
  }

  @After
  public void refuseAgain() {
    BillingService.setStore(null);
  }

  private void pay(EfunPayType type, String productId) {
    // The positional arguments map to userId u1, serverCode s1, roleId r1, roleName Hero,
    // roleLevel 10, extraData x, productId, payStone 60 and payMoney 4.99, as the expected order
    // strings show.
    EfunSDK.getInstance().efunPay(activity, new EfunPayEntity(type, "u1", "s1", "r1", "Hero", "10", "x",
            productId, "60", "4.99", new EfunPayCallBack() {
              @Override
              public void onPaySuccess(Bundle bundle) {
                answers.add("success");
                answer = bundle;
              }

              @Override
              public void onPayFailure(Bundle bundle) {
                answers.add("failure");
                answer = bundle;
              }
            }));
  }

  private static String order() {
    // Newest order; with none recorded this throws IndexOutOfBoundsException.
    Bundle o = BillingService.orders.get(BillingService.orders.size() - 1);
    return o.getString("platform") + "|" + o.getString("userId") + "|" + o.getString("serverCode") + "|"
            + o.getString("roleId") + "|" + o.getString("roleName") + "|" + o.getString("roleLevel") + "|"
            + o.getString("extraData") + "|" + o.getString("productId") + "|" + o.getString("payStone") + "|"
            + o.getString("payMoney");
  }

  @Test
  public void ordersReachTheirBillingAndAreUnpaid() {
    pay(EfunPayType.PAY_GOOGLE, "gem_60");
    // The platform field follows the pay type: PAY_GOOGLE gives google_play and PAY_THIRD_PLATFORM
    // gives third_platform.
    assertEquals("google_play|u1|s1|r1|Hero|10|x|gem_60|60|4.99", order());
    pay(EfunPayType.PAY_THIRD_PLATFORM, "gem_300");
    assertEquals("third_platform|u1|s1|r1|Hero|10|x|gem_300|60|4.99", order());
    assertEquals(Arrays.asList("failure", "failure"), answers);
    assertEquals("unpaid", answer.getString("reason"));
    assertEquals("gem_300", answer.getString("productId"));
  }

  @Test
  public void paidWhenTheTestStorePays() {
    // The store receives the platform and the order bundle and returns whether the order is paid;
    // here only gem_60 is.
    BillingService.setStore((platform, order) -> "gem_60".equals(order.getString("productId")));
    pay(EfunPayType.PAY_THIRD_PLATFORM, "gem_60");
    assertEquals(Arrays.asList("success"), answers);
  }

  @Test
  public void unknownTypeOrMissingProductFailsBeforeBilling() {
    // A null type and an empty productId each fail with their own reason, and no order reaches
    // billing.
    pay(null, "gem_60");
    assertEquals("unknown pay type", answer.getString("reason"));
    pay(EfunPayType.PAY_GOOGLE, "");
    assertEquals("missing productId", answer.getString("reason"));
    assertEquals(Arrays.asList("failure", "failure"), answers);
    assertTrue(BillingService.orders.isEmpty());
  }
}
