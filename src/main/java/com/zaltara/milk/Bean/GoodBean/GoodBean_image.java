/*
 * Parcelable wrapper around one thumbnail string, so image lists can travel inside GoodDetailBean
 * through createTypedArrayList and this CREATOR.
 */
package com.zaltara.milk.Bean.GoodBean;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodBean_image implements Parcelable {

    private String thumb;

    public String getThumb() {
        return thumb;
    }

    protected GoodBean_image(Parcel in) {
        thumb = in.readString();
    }

    public static final Creator<GoodBean_image> CREATOR = new Creator<GoodBean_image>() {
        @Override
        public GoodBean_image createFromParcel(Parcel in) {
            return new GoodBean_image(in);
        }

        @Override
        public GoodBean_image[] newArray(int size) {
            return new GoodBean_image[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null thumb is written as a null string and comes back as null from readString.
        dest.writeString(thumb);
    }
}
