/*
 * Paged wrapper pairing an int page count, 0 if absent, with the MyCommentResultBean rows in
 * result.
 */
package com.zaltara.milk.Bean.GoodBean;

import java.util.List;

/*商品评价*/
public class MyCommentBean {

    private int totalpage;
    private List<MyCommentResultBean> result;

    public int getTotalpage() {
        return totalpage;
    }

    public List<MyCommentResultBean> getResult() {
        return result;
    }
}
