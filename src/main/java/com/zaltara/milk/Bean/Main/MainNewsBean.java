/*
 * Response wrapper with a status string and DataBean entries of title and content; the nested
 * class is static, so it can be created without an outer instance.
 */
package com.zaltara.milk.Bean.Main;

import java.util.List;

/*首页头条*/
public class MainNewsBean {

    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
