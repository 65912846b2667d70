/*
 * Holds one goods price string that is already text, not a number.
 */
package com.zaltara.milk.Bean.Order;

public class Order_total {

    private String goods_price_formated;

    public String getGoods_price_formated() {
        return goods_price_formated;
    }
}
