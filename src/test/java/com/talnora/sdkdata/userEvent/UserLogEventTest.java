/*
 * Fills the SDK's shared UserInfo, builds a UserLogEvent, and reads it back as a Gson JSON tree.
 * The top-level user fields and the nested entity are checked separately.
 */
package com.talnora.sdkdata.userEvent;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnora.interfaces.common.EfunDataCenter;
import com.talnora.interfaces.common.UserInfo;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** The builder fills the event from the SDK's current user. */
@RunWith(RobolectricTestRunner.class)
public class UserLogEventTest {
  @Test
  public void builderTakesTheUserAndKeepsTheLastRemark() {
    // The builder reads this same shared object, so these setters decide the event's user fields.
    UserInfo u = EfunDataCenter.getInstance().getUserInfo();
    u.setUserId("100200");
    u.setSign("sg");
    u.setRoleLevel("12");
    u.setServerCode("s9");
    // "k" is added twice, and the check expects the second value, 2, to remain.
    JsonObject e = new Gson().toJsonTree(new UserLogEvent.Builder("efunPay", "EfunSDK").setDescription("start")
        .setError("none").addRemark("k", "1").addRemark("k", "2").build()).getAsJsonObject();
    // Removing entity leaves only the top-level fields, which are then compared as one exact
    // string, field order included.
    JsonObject entity = e.remove("entity").getAsJsonObject();
    assertEquals("{\"userId\":\"100200\",\"sign\":\"sg\",\"event\":\"MethodCallEvent\",\"roleLevel\":\"12\",\"serverCode\":\"s9\"}",
        e.toString());
    assertEquals("efunPay EfunSDK start none 2", entity.get("method").getAsString() + " " + entity.get("className").getAsString()
        + " " + entity.get("description").getAsString() + " " + entity.get("error").getAsString() + " "
        + entity.getAsJsonObject("remark").get("k").getAsString());
    // localInfo is a JSON string inside the entity, so it is parsed again to reach userId.
    assertEquals("100200", new Gson().fromJson(entity.get("localInfo").getAsString(), JsonObject.class).get("userId").getAsString());
  }
}
