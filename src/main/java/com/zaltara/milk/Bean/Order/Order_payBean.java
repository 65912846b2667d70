/*
 * Carries payment details for an order: the id, the order number, two forms of the price and two
 * notify URLs. It implements Parcelable so it can be written to and read from a Parcel.
 * writeToParcel and the Parcel constructor handle the six fields in one shared order, and CREATOR
 * rebuilds instances through that constructor.
 */
package com.zaltara.milk.Bean.Order;

import android.os.Parcel;
import android.os.Parcelable;

public class Order_payBean implements Parcelable {

    private int order_id;
    private String order_sn;

    /**
     * wxprice is an int while price is a String, so the two price forms are kept separately and
     * never converted into each other here.
     */
    private int wxprice;

    private String price;

    private String alipay_notify_url;
    private String wx_notify_url;

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public int getWxprice() {
        return wxprice;
    }

    public void setWxprice(int wxprice) {
        this.wxprice = wxprice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAlipay_notify_url() {
        return alipay_notify_url;
    }

    public void setAlipay_notify_url(String alipay_notify_url) {
        this.alipay_notify_url = alipay_notify_url;
    }

    public String getWx_notify_url() {
        return wx_notify_url;
    }

    public void setWx_notify_url(String wx_notify_url) {
        this.wx_notify_url = wx_notify_url;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: int, string, int, then three
     * strings. Adding or reordering a field in one place but not the other would misread every
     * later value.
     */
    protected Order_payBean(Parcel in) {
        order_id = in.readInt();
        order_sn = in.readString();
        wxprice = in.readInt();
        price = in.readString();
        alipay_notify_url = in.readString();
        wx_notify_url = in.readString();
    }

    public static final Parcelable.Creator<Order_payBean> CREATOR = new Parcelable.Creator<Order_payBean>() {
        @Override
        public Order_payBean createFromParcel(Parcel in) {
            return new Order_payBean(in);
        }

        @Override
        public Order_payBean[] newArray(int size) {
            return new Order_payBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(order_id);
        dest.writeString(order_sn);
        dest.writeInt(wxprice);
        dest.writeString(price);
        dest.writeString(alipay_notify_url);
        dest.writeString(wx_notify_url);
    }

}
