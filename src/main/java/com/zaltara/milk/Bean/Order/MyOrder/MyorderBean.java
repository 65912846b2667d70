/*
 * Paged wrapper of an int totalpage, 0 if absent, and MyorderResultBean order rows.
 */
package com.zaltara.milk.Bean.Order.MyOrder;

import java.util.List;

/*我的订单*/
public class MyorderBean {

    private int totalpage;
    private List<MyorderResultBean> result;

    public int getTotalpage() {
        return totalpage;
    }

    public List<MyorderResultBean> getResult() {
        return result;
    }
}
