/*
 * Result of changing a specification: price, type code and the order number for any extra payment.
 */
package com.zaltara.milk.Bean.DateBean;

/*更换规格 type为2时需补差价*/
public class DatePayBean {

    private double price;
    private int type;
    private String order_sn;

    public double getPrice() {
        return price;
    }

    public int getType() {
        return type;
    }

    public String getOrder_sn() {
        return order_sn;
    }
}
