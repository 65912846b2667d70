/*
 * Read-only result row that nests one DateSpecBean under _spec beside id, goods name and status
 * strings; get_spec returns null when nothing filled it.
 */
package com.zaltara.milk.Bean.DateBean;

public class Date_resultBean {

    private String id;
    private String goods_name;
    private String status;
    private DateSpecBean _spec;

    public String getId() {
        return id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getStatus() {
        return status;
    }

    public DateSpecBean get_spec() {
        return _spec;
    }
}
