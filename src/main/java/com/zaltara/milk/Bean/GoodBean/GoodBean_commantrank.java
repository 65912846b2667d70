/*
 * Carries a comment rank and its count as strings, and implements Parcelable so that Android can
 * pass them between components.
 */
package com.zaltara.milk.Bean.GoodBean;

import android.os.Parcel;
import android.os.Parcelable;

/*选中好评差评tab标签*/
public class GoodBean_commantrank implements Parcelable {
    private String comment_rank;
    private String count;

    /**
     * The constructor reads the fields in the same order that writeToParcel writes them; changing
     * one order without the other would swap rank and count.
     */
    protected GoodBean_commantrank(Parcel in) {
        comment_rank = in.readString();
        count = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel and to allocate typed arrays of a
     * given size.
     */
    public static final Creator<GoodBean_commantrank> CREATOR = new Creator<GoodBean_commantrank>() {
        @Override
        public GoodBean_commantrank createFromParcel(Parcel in) {
            return new GoodBean_commantrank(in);
        }

        @Override
        public GoodBean_commantrank[] newArray(int size) {
            return new GoodBean_commantrank[size];
        }
    };

    public String getComment_rank() {
        return comment_rank;
    }

    public void setComment_rank(String comment_rank) {
        this.comment_rank = comment_rank;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(comment_rank);
        parcel.writeString(count);
    }
}
