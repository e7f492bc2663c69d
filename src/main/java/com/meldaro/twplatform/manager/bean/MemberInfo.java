/*
 * The JSON shape of the member info answer, which Gson fills in PersonalInfoUtil: a code and a
 * message, and under result the user's id, name and phone binding. There are only getters, no
 * setters. Any level can be null when the answer leaves it out, except phone info, which its
 * getter replaces with an empty object.
 */
package com.meldaro.twplatform.manager.bean;

/**
 * 会员信息（standard_memberInfo.shtml 的返回）
 */
public class MemberInfo {

    /**
     * PersonalInfoUtil treats "e1000" as success; for any other code it passes on message.
     */
    private String code;
    private String message;
    private ResultBean result;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private UserInfoBean userInfo;

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public static class UserInfoBean {

            private String userId;
            private String userName;
            private PhoneInfo phoneInfo;

            public String getUserId() {
                return userId;
            }

            public String getUserName() {
                return userName;
            }

            /**
             * Never null: an answer without phone info means no authenticated phone.
             */
            public PhoneInfo getPhoneInfo() {
                // A new PhoneInfo has isAuthPhone false and phone null, so callers read it as
                // unbound without a null check.
                return phoneInfo == null ? new PhoneInfo() : phoneInfo;
            }

            public static class PhoneInfo {

                private boolean isAuthPhone;
                private String phone;

                public boolean isIsAuthPhone() {
                    return isAuthPhone;
                }

                public String getPhone() {
                    return phone;
                }
            }
        }
    }
}
