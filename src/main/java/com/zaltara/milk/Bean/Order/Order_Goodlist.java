/*
 * Wrapper around a list of Order_Goodlist_items, null unless filled.
 */
package com.zaltara.milk.Bean.Order;

import java.util.List;

public class Order_Goodlist {

    private List<Order_Goodlist_items> items;

    public List<Order_Goodlist_items> getItems() {
        return items;
    }
}
