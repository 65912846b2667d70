/*
 * Response wrapper holding a status string and a list of nested DataBean entries that carry only
 * an image string.
 */
package com.zaltara.milk.Bean.Main;

import java.util.List;

/*首页轮播*/
public class MainBannerBean {

    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String image;

        public String getImage() {
            return image;
        }
    }
}
