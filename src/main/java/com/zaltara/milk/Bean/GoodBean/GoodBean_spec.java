/*
 * Parcelable spec entry holding id, two spec labels and price as strings; GoodDetailBean parcels a
 * list of these through CREATOR, so the field order in the Parcel constructor and writeToParcel
 * must stay identical.
 */
package com.zaltara.milk.Bean.GoodBean;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodBean_spec implements Parcelable {

    private String id;
    private String spec_1;
    private String spec_2;
    private String price;

    public String getId() {
        return id;
    }

    public String getSpec_1() {
        return spec_1;
    }

    public String getSpec_2() {
        return spec_2;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Reads id, spec_1, spec_2, price in that order; a Parcel has no field names, so a mismatch
     * with writeToParcel silently shifts values.
     */
    protected GoodBean_spec(Parcel in) {
        id = in.readString();
        spec_1 = in.readString();
        spec_2 = in.readString();
        price = in.readString();
    }

    public static final Creator<GoodBean_spec> CREATOR = new Creator<GoodBean_spec>() {
        @Override
        public GoodBean_spec createFromParcel(Parcel in) {
            return new GoodBean_spec(in);
        }

        @Override
        public GoodBean_spec[] newArray(int size) {
            // Used when Parcel needs a typed array of this class; every slot starts as null.
            return new GoodBean_spec[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(spec_1);
        dest.writeString(spec_2);
        dest.writeString(price);
    }
}
