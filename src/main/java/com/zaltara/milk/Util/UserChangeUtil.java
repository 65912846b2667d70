/*
 * Copies every field of a UserBean into ContentValues keyed by LitePal column names, ready to
 * write the stored user row. Each key must match its column exactly, so renaming a bean field
 * needs the same rename here. Values keep whatever type their getters return.
 */
package com.zaltara.milk.Util;

import android.content.ContentValues;

import com.zaltara.milk.Bean.UserBean;

/**
 * 用户资料 -> 数据库列 (LitePal columns are the field names)
 */
public class UserChangeUtil {

    public static ContentValues ChangeData(UserBean bean) {
        // bean must be non-null. token and pid come from the same getters ComUtil.login stores.
        ContentValues values = new ContentValues();
        values.put("user_id", bean.getUser_id());
        values.put("pid", bean.getPid());
        values.put("token", bean.getToken());
        values.put("tel", bean.getTel());
        values.put("user_name", bean.getUser_name());
        values.put("head", bean.getHead());
        values.put("sex", bean.getSex());
        values.put("age", bean.getAge());
        values.put("weixin", bean.getWeixin());
        values.put("alipay", bean.getAlipay());
        values.put("profession", bean.getProfession());
        values.put("rank_name", bean.getRank_name());
        values.put("code", bean.getCode());
        values.put("count", bean.getCount());
        values.put("money", bean.getMoney());
        values.put("user_money", bean.getUser_money());
        values.put("goods_name", bean.getGoods_name());
        values.put("spec_name", bean.getSpec_name());
        values.put("bast_time", bean.getBast_time());
        values.put("form", bean.getForm());
        values.put("bank_name", bean.getBank_name());
        values.put("bank_address", bean.getBank_address());
        values.put("bank_num", bean.getBank_num());
        return values;
    }
}
