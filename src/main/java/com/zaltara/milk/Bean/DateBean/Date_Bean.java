/*
 * Holds one page of date data: a result list of Date_resultBean, a log list of Date_logBean and a
 * total page count, each read and written through a plain getter and setter with no checks.
 */
package com.zaltara.milk.Bean.DateBean;

import java.util.List;

/*保存日期的bena*/
public class Date_Bean {

    private List<Date_resultBean> result;
    /**
     * An int, so it reads 0 until it is set.
     */
    private int totalpage;
    private List<Date_logBean> log;

    public List<Date_logBean> getLog() {
        return log;
    }

    public void setLog(List<Date_logBean> log) {
        this.log = log;
    }

    public List<Date_resultBean> getResult() {
        return result;
    }

    public void setResult(List<Date_resultBean> result) {
        this.result = result;
    }

    public int getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(int totalpage) {
        this.totalpage = totalpage;
    }


}
