/*
 * Single status string per entry, null unless filled.
 */
package com.zaltara.milk.Bean;

/*配送日历 每天一条*/
public class MyDateBean {

    private String status;

    public String getStatus() {
        return status;
    }
}
