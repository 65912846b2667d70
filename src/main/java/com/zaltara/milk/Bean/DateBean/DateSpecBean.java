/*
 * Read-only holder for one spec entry: id, goods name, two spec labels and a sale price, all
 * strings that stay null unless filled reflectively.
 */
package com.zaltara.milk.Bean.DateBean;

public class DateSpecBean {

    private String id;
    private String goods_name;
    private String spec_1;
    private String spec_2;
    private String sale_price;

    public String getId() {
        return id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getSpec_1() {
        return spec_1;
    }

    public String getSpec_2() {
        return spec_2;
    }

    public String getSale_price() {
        return sale_price;
    }
}
