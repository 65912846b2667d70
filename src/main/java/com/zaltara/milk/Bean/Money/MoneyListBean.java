/*
 * Read-only account record row. sign, type and status are kept as raw strings, so any check
 * against them must compare strings, for example type against "2" rather than the int 2.
 */
package com.zaltara.milk.Bean.Money;

/*账户记录 sign:+/- type为2时显示status*/
public class MoneyListBean {

    private String content;
    private String add_time;
    private String price;
    private String total;
    private String sign;
    private String type;
    private String status;

    public String getContent() {
        return content;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getPrice() {
        return price;
    }

    public String getTotal() {
        return total;
    }

    public String getSign() {
        return sign;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }
}
