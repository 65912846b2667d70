/*
 * Paged wrapper: totalpage is an int that defaults to 0 when missing, and result holds the
 * CommentListbean rows.
 */
package com.zaltara.milk.Bean.GoodBean.Comment;

import java.util.List;

/*待评价*/
public class CommentBean {

    private int totalpage;
    private List<CommentListbean> result;

    public int getTotalpage() {
        return totalpage;
    }

    public List<CommentListbean> getResult() {
        return result;
    }
}
