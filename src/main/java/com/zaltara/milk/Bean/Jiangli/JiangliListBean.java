/*
 * Read-only row of user name, rank name and count; count is a string, not a number.
 */
package com.zaltara.milk.Bean.Jiangli;

public class JiangliListBean {

    private String user_name;
    private String rank_name;
    private String count;

    public String getUser_name() {
        return user_name;
    }

    public String getRank_name() {
        return rank_name;
    }

    public String getCount() {
        return count;
    }
}
