/*
 * Wraps one page of goods results: a list of GoodBeanInfo entries and a total page count that is
 * kept as a String rather than a number.
 */
package com.zaltara.milk.Bean.GoodBean;

import java.util.List;

public class GoodBean {

    private List<GoodBeanInfo> result;

    public List<GoodBeanInfo> getResult() {
        return result;
    }

    public void setResult(List<GoodBeanInfo> result) {
        this.result = result;
    }

    private String totalpage;


    public String getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(String totalpage) {
        this.totalpage = totalpage;
    }
}
