/*
 * Read-only comment row with Score, head, user_name, evaluation_time and comment strings; Score
 * alone is capitalized, and name-based mapping such as Gson needs it to match the source key
 * exactly.
 */
package com.zaltara.milk.Bean.GoodBean;

public class MyCommentResultBean {

    private String Score;
    private String head;
    private String user_name;
    private String evaluation_time;
    private String comment;

    public String getScore() {
        return Score;
    }

    public String getHead() {
        return head;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getEvaluation_time() {
        return evaluation_time;
    }

    public String getComment() {
        return comment;
    }
}
