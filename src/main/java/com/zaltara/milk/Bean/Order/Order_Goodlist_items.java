/*
 * Read-only goods line with image, name, specification, price and quantity strings; quantity is
 * text, so counting items means parsing it first.
 */
package com.zaltara.milk.Bean.Order;

public class Order_Goodlist_items {

    private String goods_image;
    private String goods_name;
    private String specification;
    private String price;
    private String quantity;

    public String getGoods_image() {
        return goods_image;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getSpecification() {
        return specification;
    }

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }
}
