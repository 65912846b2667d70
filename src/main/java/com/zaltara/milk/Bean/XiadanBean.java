/*
 * Matches the rows Agent.specs builds on the server (id, sid, spec_1, spec_2 and sale_price), all
 * held as strings and only read through getters.
 */
package com.zaltara.milk.Bean;

/*代下单规格*/
public class XiadanBean {

    private String id;
    private String sid;
    private String spec_1;
    private String spec_2;
    private String sale_price;

    public String getId() {
        return id;
    }

    public String getSid() {
        return sid;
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
