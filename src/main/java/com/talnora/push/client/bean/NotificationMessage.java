/*
 * Holds a push message's title and content as plain fields filled by setters, with the content
 * read back through getContent.
 */
package com.talnora.push.client.bean;

/**
 * 推送消息：标题和内容
 */
public class NotificationMessage {

    private String title;
    private String content;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
