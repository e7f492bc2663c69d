/*
 * Callback with one method for each message state: unread or already read.
 */
package com.talnora.os.sdk.callback;

/**
 * 未读消息状态
 */
public interface MemberCenterListener {
    void unread();

    void alreadyRead();
}
