/*
 * Name and value pair that can cross Android Parcel boundaries; the Parcel constructor reads the
 * two strings in the same order writeToParcel writes them.
 */
package com.zaltara.milk.Bean.GoodBean;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodAttr implements Parcelable {

    private String attr_name;
    private String value;

    public String getAttr_name() {
        return attr_name;
    }

    public String getValue() {
        return value;
    }

    /**
     * Reads attr_name then value; swapping the order here or in writeToParcel would exchange the
     * two fields after unparceling.
     */
    protected GoodAttr(Parcel in) {
        attr_name = in.readString();
        value = in.readString();
    }

    public static final Creator<GoodAttr> CREATOR = new Creator<GoodAttr>() {
        @Override
        public GoodAttr createFromParcel(Parcel in) {
            return new GoodAttr(in);
        }

        @Override
        public GoodAttr[] newArray(int size) {
            return new GoodAttr[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(attr_name);
        dest.writeString(value);
    }
}
