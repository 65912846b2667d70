/*
 * Shipping address record filled from server data and passed between Android components as a
 * Parcelable. Every field is a String. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them.
 */
package com.zaltara.milk.Bean;

import android.os.Parcel;
import android.os.Parcelable;

/*收货地址*/
public class AddressBean implements Parcelable {

    private String address_id;
    private String consignee;
    private String tel;
    private String address;
    private String address_name;
    private String area;
    private String number;
    private String is_defualt;//1默认地址

    public String getAddress_id() {
        return address_id;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getTel() {
        return tel;
    }

    public String getAddress() {
        return address;
    }

    public String getAddress_name() {
        return address_name;
    }

    public String getArea() {
        return area;
    }

    public String getNumber() {
        return number;
    }

    public String getIs_defualt() {
        return is_defualt;
    }

    /**
     * Reading order must mirror writeToParcel field for field; a new field has to be added at the
     * same position in both.
     */
    protected AddressBean(Parcel in) {
        address_id = in.readString();
        consignee = in.readString();
        tel = in.readString();
        address = in.readString();
        address_name = in.readString();
        area = in.readString();
        number = in.readString();
        is_defualt = in.readString();
    }

    /**
     * Parcelable needs this public static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<AddressBean> CREATOR = new Creator<AddressBean>() {
        @Override
        public AddressBean createFromParcel(Parcel in) {
            return new AddressBean(in);
        }

        @Override
        public AddressBean[] newArray(int size) {
            return new AddressBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so missing fields come back as null after the round trip.
        dest.writeString(address_id);
        dest.writeString(consignee);
        dest.writeString(tel);
        dest.writeString(address);
        dest.writeString(address_name);
        dest.writeString(area);
        dest.writeString(number);
        dest.writeString(is_defualt);
    }
}
