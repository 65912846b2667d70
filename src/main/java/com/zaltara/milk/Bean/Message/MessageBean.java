/*
 * Message row with content and time strings plus a nested MessageOrderBean that is null when not
 * filled.
 */
package com.zaltara.milk.Bean.Message;

public class MessageBean {

    private String content;
    private String add_time;
    private MessageOrderBean order;

    public String getContent() {
        return content;
    }

    public String getAdd_time() {
        return add_time;
    }

    public MessageOrderBean getOrder() {
        return order;
    }
}
