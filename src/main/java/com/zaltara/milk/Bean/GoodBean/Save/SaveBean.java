/*
 * Paged wrapper with an int totalpage, 0 if absent, and the SaveListBean rows in result.
 */
package com.zaltara.milk.Bean.GoodBean.Save;

import java.util.List;

/*我的收藏*/
public class SaveBean {

    private int totalpage;
    private List<SaveListBean> result;

    public int getTotalpage() {
        return totalpage;
    }

    public List<SaveListBean> getResult() {
        return result;
    }
}
