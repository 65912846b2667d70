/*
 * Paged wrapper that adds a money string to the usual int totalpage and JiangliListBean result
 * list.
 */
package com.zaltara.milk.Bean.Jiangli;

import java.util.List;

/*我的奖励*/
public class JiangliBean {

    private String money;
    private int totalpage;
    private List<JiangliListBean> result;

    public String getMoney() {
        return money;
    }

    public int getTotalpage() {
        return totalpage;
    }

    public List<JiangliListBean> getResult() {
        return result;
    }
}
