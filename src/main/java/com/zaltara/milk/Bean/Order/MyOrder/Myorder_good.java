/*
 * Read-only line item inside an order with two image strings, name, attribute text, price and
 * quantity. goods_numbers and goods_price are strings, so a line total such as "2" times "3.50"
 * must be parsed to numbers before multiplying to 7.00.
 */
package com.zaltara.milk.Bean.Order.MyOrder;

public class Myorder_good {

    private String image;
    private String default_image;
    private String goods_name;
    private String goods_attr;
    private String goods_price;
    private String goods_numbers;

    public String getImage() {
        return image;
    }

    public String getDefault_image() {
        return default_image;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_attr() {
        return goods_attr;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getGoods_numbers() {
        return goods_numbers;
    }
}
