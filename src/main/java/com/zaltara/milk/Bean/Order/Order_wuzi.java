/*
 * Read-only id and name pair, both strings, null unless filled.
 */
package com.zaltara.milk.Bean.Order;

/*配送物资*/
public class Order_wuzi {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
