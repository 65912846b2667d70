/*
 * Read-only row of user name, time and money, all strings, so amounts need parsing before any
 * arithmetic.
 */
package com.zaltara.milk.Bean.Jiangli;

public class JiangliDetailListBean {

    private String user_name;
    private String add_time;
    private String money;

    public String getUser_name() {
        return user_name;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getMoney() {
        return money;
    }
}
