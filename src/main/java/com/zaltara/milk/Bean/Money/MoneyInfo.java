/*
 * Carries a money summary: the current and total amounts and a page count, all kept as strings
 * with no parsing, plus a list of MoneyListBean rows in result.
 */
package com.zaltara.milk.Bean.Money;

import java.util.List;

public class MoneyInfo {
    private String money;
    private String totalmoney;
    /**
     * totalpage is a string, so callers paging through result must parse it and handle non-numeric
     * or null text themselves.
     */
    private String totalpage;
    private List<MoneyListBean> result;

    public List<MoneyListBean> getResult() {
        return result;
    }

    public void setResult(List<MoneyListBean> result) {
        this.result = result;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(String totalpage) {
        this.totalpage = totalpage;
    }

    public String getTotalmoney() {
        return totalmoney;
    }

    public void setTotalmoney(String totalmoney) {
        this.totalmoney = totalmoney;
    }
}
