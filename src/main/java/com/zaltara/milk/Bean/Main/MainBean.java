/*
 * Holds the home-screen response: three lists of MainindexBean entries (best, hot and goods) and a
 * message string. Each is stored and returned as given through a plain getter and setter, so any
 * list stays null until its setter runs.
 */
package com.zaltara.milk.Bean.Main;

import java.util.List;

/**
 * Function:主页Bean
 *
 */

public class MainBean {

    private List<MainindexBean> best;
    private List<MainindexBean> hot;
    private List<MainindexBean> goods;

    private String msg;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;

    }

    public List<MainindexBean> getBest() {
        return best;
    }

    public void setBest(List<MainindexBean> best) {
        this.best = best;
    }

    public List<MainindexBean> getHot() {
        return hot;
    }

    public void setHot(List<MainindexBean> hot) {
        this.hot = hot;
    }

    public List<MainindexBean> getGoods() {
        return goods;
    }

    public void setGoods(List<MainindexBean> goods) {
        this.goods = goods;
    }
}
