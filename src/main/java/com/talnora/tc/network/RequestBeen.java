package com.talnora.tc.network;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次请求的内容：首选域名、备用域名、接口名、参数和回调。用 Builder 创建。
 */
public class RequestBeen {

    String preferredDomain;
    String spareDomain;
    String interfaceAddr;
    Map<String, String> params = new HashMap<>();
    RequestCallback callback;

    public static class Builder {

        private final RequestBeen been = new RequestBeen();

        public Builder preferredDomain(String preferredDomain) {
            been.preferredDomain = preferredDomain;
            return this;
        }

        public Builder spareDomain(String spareDomain) {
            been.spareDomain = spareDomain;
            return this;
        }

        /**
         * @param interfaceAddr 接口名，例如 "standard_preheatUsers.shtml"，拼在域名后面
         */
        public Builder interfaceAddr(String interfaceAddr) {
            been.interfaceAddr = interfaceAddr;
            return this;
        }

        public Builder params(Map<String, String> params) {
            if (params != null) {
                been.params.putAll(params);
            }
            return this;
        }

        public Builder callback(RequestCallback callback) {
            been.callback = callback;
            return this;
        }

        public RequestBeen build() {
            return been;
        }
    }
}
