/*
 * Read-only order record: identifiers, amount, three separate status strings, consignee and
 * address parts, delivery and payment names, and the ordered goods list. Every scalar is a string,
 * so amounts and status codes need parsing or string comparison before use.
 */
package com.zaltara.milk.Bean.Order.MyOrder;

import java.util.List;

public class MyorderResultBean {

    private String order_id;
    private String order_sn;
    private String order_amount;
    /**
     * status, order_status and seller_status are separate fields; nothing here derives one from
     * another, so each must be read on its own.
     */
    private String status;
    private String order_status;
    private String flow_type;
    private String seller_status;
    private String consignee;
    private String tel;
    private String address;
    private String address_name;
    private String area;
    private String number;
    private String desc;
    private String shipping_name;
    private String pay_name;
    private String best_time;
    private String mid;
    /**
     * Null when nothing filled it, so callers iterating the goods should check before looping.
     */
    private List<Myorder_good> _goods;

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public String getStatus() {
        return status;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getFlow_type() {
        return flow_type;
    }

    public String getSeller_status() {
        return seller_status;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getTel() {
        return tel;
    }

    public String getAddress() {
        return address;
    }

    public String getAddress_name() {
        return address_name;
    }

    public String getArea() {
        return area;
    }

    public String getNumber() {
        return number;
    }

    public String getDesc() {
        return desc;
    }

    public String getShipping_name() {
        return shipping_name;
    }

    public String getPay_name() {
        return pay_name;
    }

    public String getBest_time() {
        return best_time;
    }

    public String getMid() {
        return mid;
    }

    public List<Myorder_good> get_goods() {
        return _goods;
    }
}
