/*
 * Saved-goods row with ids, image and a nested SaveListGoodBean, plus a save flag that is the only
 * mutable field.
 */
package com.zaltara.milk.Bean.GoodBean.Save;

public class SaveListBean {

    private String goods_id;
    private String sid;
    private String default_image;
    private SaveListGoodBean goods;
    private boolean save;//本地选中状态，用于删除

    public String getGoods_id() {
        return goods_id;
    }

    public String getSid() {
        return sid;
    }

    public String getDefault_image() {
        return default_image;
    }

    public SaveListGoodBean getGoods() {
        return goods;
    }

    public boolean isSave() {
        return save;
    }

    /**
     * save is a plain boolean that defaults to false, so every row starts unselected until this is
     * called.
     */
    public void setSave(boolean save) {
        this.save = save;
    }
}
