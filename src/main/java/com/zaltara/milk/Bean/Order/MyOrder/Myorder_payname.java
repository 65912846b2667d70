/*
 * Wraps a single pay_code string with a getter and setter and nothing else.
 */
package com.zaltara.milk.Bean.Order.MyOrder;

public class Myorder_payname {

    private String pay_code;

    public String getPay_code() {
        return pay_code;
    }

    public void setPay_code(String pay_code) {
        this.pay_code = pay_code;
    }

}
