/*
 * Read-only pair of a time string and content text; both stay null unless filled reflectively.
 */
package com.zaltara.milk.Bean.DateBean;

public class Date_logBean {

    private String add_time;
    private String content;

    public String getAdd_time() {
        return add_time;
    }

    public String getContent() {
        return content;
    }
}
