/*
 * Builds a method-call log event stamped with the current user's id, sign, role level and server
 * code, which are read from EfunDataCenter when the Builder is created. The private constructor
 * makes Builder the only way to create an event. Description, error and remarks are added to the
 * entity before build.
 */
package com.talnora.sdkdata.userEvent;

import com.talnora.ads.bean.EfunEventEntity;
import com.talnora.interfaces.common.EfunDataCenter;
import com.talnora.interfaces.common.UserInfo;

import java.util.HashMap;

public class UserLogEvent extends EfunEventEntity<UserLogEntity> {

    private UserLogEvent(String userId, String sign, String event, String roleLevel, String serverCode, UserLogEntity entity) {
        super(userId, sign, event, roleLevel, serverCode, entity);
    }

    public static class Builder {
        String userId = null;
        String sign = null;
        /**
         * Every event from this builder uses this fixed event name.
         */
        String event = "MethodCallEvent";
        String roleLevel = null;
        String serverCode = null;
        UserLogEntity userLogEntity = null;

        public Builder(String method, String className) {
            userLogEntity = new UserLogEntity(method, className);
            // If user info is missing or reading it throws, the user fields stay null and the
            // event is still built without them.
            try {
                UserInfo userInfo = EfunDataCenter.getInstance().getUserInfo();
                if (userInfo != null) {
                    userId = userInfo.getUserId();
                    sign = userInfo.getSign();
                    roleLevel = userInfo.getRoleLevel();
                    serverCode = userInfo.getServerCode();
                    // The whole user info object is also serialized into the entity as its local
                    // info.
                    userLogEntity.setLocalInfo(UserEvent.gsonToStr(userInfo));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public Builder setDescription(String description) {
            if (userLogEntity != null) {
                userLogEntity.setDescription(description);
            }
            return this;
        }

        public Builder setError(String error) {
            if (userLogEntity != null) {
                userLogEntity.setError(error);
            }
            return this;
        }

        public Builder addRemark(String key, String value) {
            if (userLogEntity != null) {
                if (userLogEntity.getRemark() == null) {
                    // The remark map is created on first use, and a repeated key replaces the
                    // earlier value.
                    userLogEntity.setRemark(new HashMap<String, String>());
                }
                userLogEntity.getRemark().put(key, value);
            }

            return this;
        }

        public UserLogEvent build() {
            // The user fields reflect the moment the Builder was constructed, not the moment build
            // is called.
            return new UserLogEvent(userId, sign, event, roleLevel, serverCode, userLogEntity);
        }
    }
}
