/*
 * Paged wrapper: int totalpage, 0 if absent, and a result list of MessageBean rows.
 */
package com.zaltara.milk.Bean.Message;

import java.util.List;

/*我的消息*/
public class MessageInfo {

    private int totalpage;
    private List<MessageBean> result;

    public int getTotalpage() {
        return totalpage;
    }

    public List<MessageBean> getResult() {
        return result;
    }
}
