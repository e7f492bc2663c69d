package com.talnora.sdkdata.userEvent;

import java.util.HashMap;

/**
 * Payload of a MethodCallEvent: the SDK method that ran, its class, the user data at that time and
 * what happened.
 */
public class UserLogEntity {

    private String method;
    private String className;
    private String localInfo;
    private String description;
    private String error;
    private HashMap<String, String> remark;

    public UserLogEntity(String method, String className) {
        this.method = method;
        this.className = className;
    }

    public void setLocalInfo(String localInfo) {
        this.localInfo = localInfo;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setError(String error) {
        this.error = error;
    }

    public HashMap<String, String> getRemark() {
        return remark;
    }

    public void setRemark(HashMap<String, String> remark) {
        this.remark = remark;
    }
}
