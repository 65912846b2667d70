/*
 * Read-only contact name and tel strings, null unless filled.
 */
package com.zaltara.milk.Bean.Order;

/*配送员*/
public class OrderPeisongBean {

    private String contact;
    private String tel;

    public String getContact() {
        return contact;
    }

    public String getTel() {
        return tel;
    }
}
