/*
 * Read-only order summary nested in MessageBean: order number, consignee, tel and four address
 * parts. All are strings, including number, so nothing is validated or parsed here and any getter
 * may return null.
 */
package com.zaltara.milk.Bean.Message;

public class MessageOrderBean {

    private String order_sn;
    private String consignee;
    private String tel;
    private String address;
    private String address_name;
    private String area;
    private String number;

    public String getOrder_sn() {
        return order_sn;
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
}
