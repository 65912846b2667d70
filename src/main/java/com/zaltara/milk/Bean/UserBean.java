/*
 * User profile record that is both a LitePal table row, through DataSupport, and a Parcelable for
 * passing between Android components. All fields are strings except address, a nested AddressBean
 * parcelled with its own class loader. Only token has a setter; other values arrive reflectively
 * or through the Parcel constructor. The Parcel constructor and writeToParcel must list the 24
 * fields in the same order, or values shift into the wrong fields.
 */
package com.zaltara.milk.Bean;

import android.os.Parcel;
import android.os.Parcelable;
import org.litepal.crud.DataSupport;

/*用户信息*/
public class UserBean extends DataSupport implements Parcelable {

    private String user_id;
    private String pid;//推荐人id
    /**
     * The only field with a setter, so it can be replaced without rebuilding the rest of the
     * profile.
     */
    private String token;
    private String tel;
    private String user_name;
    private String head;
    private String sex;
    private String age;
    private String weixin;
    private String alipay;
    private String profession;
    private String rank_name;
    private String code;
    private String count;
    private String money;
    private String user_money;
    private String goods_name;
    private String spec_name;
    private String bast_time;
    private String form;
    private String bank_name;
    private String bank_address;
    private String bank_num;
    /**
     * Non-string nested object, so it is parcelled with writeParcelable and readParcelable rather
     * than writeString.
     */
    private AddressBean address;

    public String getUser_id() {
        return user_id;
    }

    public String getPid() {
        return pid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTel() {
        return tel;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getHead() {
        return head;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getWeixin() {
        return weixin;
    }

    public String getAlipay() {
        return alipay;
    }

    public String getProfession() {
        return profession;
    }

    public String getRank_name() {
        return rank_name;
    }

    public String getCode() {
        return code;
    }

    public String getCount() {
        return count;
    }

    public String getMoney() {
        return money;
    }

    public String getUser_money() {
        return user_money;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getSpec_name() {
        return spec_name;
    }

    public String getBast_time() {
        return bast_time;
    }

    public String getForm() {
        return form;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_address() {
        return bank_address;
    }

    public String getBank_num() {
        return bank_num;
    }

    public AddressBean getAddress() {
        return address;
    }

    /**
     * Declaring the Parcel constructor removes Java's implicit default constructor, so this empty
     * one keeps no-argument creation available for reflective builders.
     */
    public UserBean() {
    }

    protected UserBean(Parcel in) {
        // Reads follow writeToParcel exactly: 23 strings from user_id to bank_num, then address;
        // moving tel before token here, for example, would load the token into tel.
        user_id = in.readString();
        pid = in.readString();
        token = in.readString();
        tel = in.readString();
        user_name = in.readString();
        head = in.readString();
        sex = in.readString();
        age = in.readString();
        weixin = in.readString();
        alipay = in.readString();
        profession = in.readString();
        rank_name = in.readString();
        code = in.readString();
        count = in.readString();
        money = in.readString();
        user_money = in.readString();
        goods_name = in.readString();
        spec_name = in.readString();
        bast_time = in.readString();
        form = in.readString();
        bank_name = in.readString();
        bank_address = in.readString();
        bank_num = in.readString();
        // Passing AddressBean's class loader lets Parcel resolve the class name written by
        // writeParcelable; a null address written there comes back as null.
        address = in.readParcelable(AddressBean.class.getClassLoader());
    }

    public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel in) {
            return new UserBean(in);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_id);
        dest.writeString(pid);
        dest.writeString(token);
        dest.writeString(tel);
        dest.writeString(user_name);
        dest.writeString(head);
        dest.writeString(sex);
        dest.writeString(age);
        dest.writeString(weixin);
        dest.writeString(alipay);
        dest.writeString(profession);
        dest.writeString(rank_name);
        dest.writeString(code);
        dest.writeString(count);
        dest.writeString(money);
        dest.writeString(user_money);
        dest.writeString(goods_name);
        dest.writeString(spec_name);
        dest.writeString(bast_time);
        dest.writeString(form);
        dest.writeString(bank_name);
        dest.writeString(bank_address);
        dest.writeString(bank_num);
        // flags are passed through so the nested object is written with the same flags as this
        // one.
        dest.writeParcelable(address, flags);
    }
}
