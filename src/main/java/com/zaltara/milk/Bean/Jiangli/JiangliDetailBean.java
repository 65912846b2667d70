/*
 * Paged wrapper with an int totalpage, 0 if absent, and JiangliDetailListBean rows in result.
 */
package com.zaltara.milk.Bean.Jiangli;

import java.util.List;

/*收益明细*/
public class JiangliDetailBean {

    private int totalpage;
    private List<JiangliDetailListBean> result;

    public int getTotalpage() {
        return totalpage;
    }

    public List<JiangliDetailListBean> getResult() {
        return result;
    }
}
