/*
 * Read-only goods entry with id, sid, name, default image, goods_number and price, all strings;
 * none has a setter, so values come only from reflective filling and otherwise stay null.
 */
package com.zaltara.milk.Bean.Main;

public class MainindexBean {

    private String goods_id;
    private String sid;
    private String goods_name;
    private String default_image;
    private String goods_number;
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

    public String getGoods_number() {
        return goods_number;
    }

    public String getPrice() {
        return price;
    }
}
