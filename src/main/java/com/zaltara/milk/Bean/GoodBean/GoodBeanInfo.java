/*
 * Read-only goods summary with id, sid, name, default image and price, all kept as strings, so any
 * numeric price handling is left to the caller.
 */
package com.zaltara.milk.Bean.GoodBean;

public class GoodBeanInfo {

    private String goods_id;
    private String sid;
    private String goods_name;
    private String default_image;
    private String price;

    public String getGoods_id() {
        return goods_id;
    }

    public String getSid() {
        return sid;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getDefault_image() {
        return default_image;
    }

    public String getPrice() {
        return price;
    }
}
