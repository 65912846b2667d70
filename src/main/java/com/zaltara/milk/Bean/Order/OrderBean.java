/*
 * Holds the data for building an order: flags, money and discount figures kept as strings, the
 * default and full consignee data, the goods list, payment methods and totals. Each field is
 * reached through plain getters and setters that store and return values as given, with no parsing
 * or checks. The goods list has two accessor pairs that share one field. The nested order field
 * has this same type, so one instance can contain another.
 */
package com.zaltara.milk.Bean.Order;

import java.util.List;

/**
 * Function: 订单Bean
 */
public class OrderBean {
    /**
     * Both flags are primitives, so they read false when never set.
     */
    private boolean insure_disabled;
    private boolean cod_disabled;

    /**
     * Money, coupon, bonus and surplus values are strings, so callers must parse them and handle
     * null or non-numeric text themselves.
     */
    private String shopping_money;

    private String default_besttime;

    private String coupon_num;
    private String allow_use_bonus;

    private String allow_use_surplus;


    private String your_surplus;
    private String your_discount;
    private String regions;
    private String discount;

    private Order_consignee_default consignee_default;
    private Order_Goodlist goods_list;
    /**
     * order has type OrderBean, so an instance may nest another of its own kind; it stays null
     * unless setOrder is called.
     */
    private OrderBean order;
    private Order_total total;

    /**
     * consignee holds the full list of OrderConBean entries, while consignee_default holds a
     * single Order_consignee_default. The two are stored separately, and this class does not keep
     * them in step.
     */
    private List<OrderConBean> consignee;
    private List<Order_payment_list> payment_list;

    /**
     * shipping_list is a boolean, not a list, and reads false when unset.
     */
    private boolean shipping_list;

    public Order_Goodlist getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(Order_Goodlist goods_list) {
        this.goods_list = goods_list;
    }

    public Order_consignee_default getConsignee_default() {
        return consignee_default;
    }

    public void setConsignee_default(Order_consignee_default consignee_default) {
        this.consignee_default = consignee_default;
    }

    public OrderBean getOrder() {
        return order;
    }

    public void setOrder(OrderBean order) {
        this.order = order;
    }

    public Order_total getTotal() {
        return total;
    }

    public void setTotal(Order_total total) {
        this.total = total;
    }

    public boolean isInsure_disabled() {
        return insure_disabled;
    }

    public void setInsure_disabled(boolean insure_disabled) {
        this.insure_disabled = insure_disabled;
    }

    public boolean isCod_disabled() {
        return cod_disabled;
    }

    public void setCod_disabled(boolean cod_disabled) {
        this.cod_disabled = cod_disabled;
    }

    public String getShopping_money() {
        return shopping_money;
    }

    public void setShopping_money(String shopping_money) {
        this.shopping_money = shopping_money;
    }

    public String getRegions() {
        return regions;
    }

    public void setRegions(String regions) {
        this.regions = regions;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getYour_discount() {
        return your_discount;
    }

    public void setYour_discount(String your_discount) {
        this.your_discount = your_discount;
    }


    public boolean isShipping_list() {
        return shipping_list;
    }

    public void setShipping_list(boolean shipping_list) {
        this.shipping_list = shipping_list;
    }

    public List<Order_payment_list> getPayment_list() {
        return payment_list;
    }

    public void setPayment_list(List<Order_payment_list> payment_list) {
        this.payment_list = payment_list;
    }

    /**
     * getGood_list and setGood_list read and write the same goods_list field as getGoods_list and
     * setGoods_list, so a value set through either pair is seen through both.
     */
    public Order_Goodlist getGood_list() {
        return goods_list;
    }

    public void setGood_list(Order_Goodlist goods_list) {
        this.goods_list = goods_list;
    }

    public String getYour_surplus() {
        return your_surplus;
    }

    public void setYour_surplus(String your_surplus) {
        this.your_surplus = your_surplus;
    }

    public String getAllow_use_surplus() {
        return allow_use_surplus;
    }

    public void setAllow_use_surplus(String allow_use_surplus) {
        this.allow_use_surplus = allow_use_surplus;
    }

    public String getAllow_use_bonus() {
        return allow_use_bonus;
    }

    public void setAllow_use_bonus(String allow_use_bonus) {
        this.allow_use_bonus = allow_use_bonus;
    }

    public String getCoupon_num() {
        return coupon_num;
    }

    public void setCoupon_num(String coupon_num) {
        this.coupon_num = coupon_num;
    }

    public String getDefault_besttime() {
        return default_besttime;
    }

    public void setDefault_besttime(String default_besttime) {
        this.default_besttime = default_besttime;
    }

    public List<OrderConBean> getConsignee() {
        return consignee;
    }

    public void setConsignee(List<OrderConBean> consignee) {
        this.consignee = consignee;
    }
}
