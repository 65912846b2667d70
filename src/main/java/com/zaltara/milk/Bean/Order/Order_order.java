/*
 * Holds order choices as primitive ints: the chosen shipping and payment ids and values for bonus,
 * integral and surplus. Each is read and written through a plain getter and setter.
 */
package com.zaltara.milk.Bean.Order;

public class Order_order {


    /**
     * As ints, every field reads 0 until set, so an id of 0 cannot be told apart from an unset one
     * here.
     */
    private int shipping_id;
    private int pay_id;

    private int bonus;
    private int integral;
    private int surplus;

    public int getShipping_id() {
        return shipping_id;
    }

    public void setShipping_id(int shipping_id) {
        this.shipping_id = shipping_id;
    }

    public int getPay_id() {
        return pay_id;
    }

    public void setPay_id(int pay_id) {
        this.pay_id = pay_id;
    }

    public int getBonus() {
        return bonus;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getSurplus() {
        return surplus;
    }

    public void setSurplus(int surplus) {
        this.surplus = surplus;
    }
}
