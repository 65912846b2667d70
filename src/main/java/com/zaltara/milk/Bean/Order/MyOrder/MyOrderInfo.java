/*
 * Groups one order view: the user id and shop name, the order details as a MyorderResultBean, and
 * delivery data as an OrderPeisongBean. Each is stored and returned as given through getters and
 * setters.
 */
package com.zaltara.milk.Bean.Order.MyOrder;

import com.zaltara.milk.Bean.Order.OrderPeisongBean;

/**
 * Function:我的订单Info
 *
 */

public class MyOrderInfo {

    private String user_id;
    private String shopname;


    /**
     * order_info and ps stay null until their setters run, because the getters create no defaults.
     */
    private MyorderResultBean order_info;

    private OrderPeisongBean ps;

    public OrderPeisongBean getPs() {
        return ps;
    }

    public void setPs(OrderPeisongBean ps) {
        this.ps = ps;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public MyorderResultBean getOrder_info() {
        return order_info;
    }

    public void setOrder_info(MyorderResultBean order_info) {
        this.order_info = order_info;
    }

}
