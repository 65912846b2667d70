/*
 * Goods detail record that can be passed between Android components as a Parcelable. Scalar fields
 * are strings except is_collect, and three nested lists hold specs, images and attributes, each
 * parcelled through its element type's CREATOR. The Parcel constructor and writeToParcel form a
 * pair: the constructor must read exactly the sequence writeToParcel wrote, ten scalars followed
 * by the three lists.
 */
package com.zaltara.milk.Bean.GoodBean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/*商品详情 shop_way:1零售 2包月 3零售和包月*/
public class GoodDetailBean implements Parcelable {

    private String goods_id;
    private String sid;
    private String goods_name;
    private String price;
    private String default_image;
    private String shop_way;
    private String sort;
    private String spec_2;
    /**
     * The only int field, so it is parcelled with writeInt and readInt and defaults to 0 rather
     * than null when never filled.
     */
    private int is_collect;
    private String totalnumber;
    private List<GoodBean_spec> _spec;
    private List<GoodBean_image> _images;
    private List<GoodAttr> attr;

    public String getGoods_id() {
        return goods_id;
    }

    public String getSid() {
        return sid;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getPrice() {
        return price;
    }

    public String getDefault_image() {
        return default_image;
    }

    public String getShop_way() {
        return shop_way;
    }

    public String getSort() {
        return sort;
    }

    public String getSpec_2() {
        return spec_2;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public String getTotalnumber() {
        return totalnumber;
    }

    public List<GoodBean_spec> get_spec() {
        return _spec;
    }

    public List<GoodBean_image> get_images() {
        return _images;
    }

    public List<GoodAttr> getAttr() {
        return attr;
    }

    protected GoodDetailBean(Parcel in) {
        goods_id = in.readString();
        sid = in.readString();
        goods_name = in.readString();
        price = in.readString();
        default_image = in.readString();
        shop_way = in.readString();
        sort = in.readString();
        spec_2 = in.readString();
        // is_collect is ninth in the sequence; reading it as a string here would misalign every
        // later read, including the three lists.
        is_collect = in.readInt();
        totalnumber = in.readString();
        // createTypedArrayList returns null when writeTypedList was given a null list, so these
        // getters can still return null after unparceling.
        _spec = in.createTypedArrayList(GoodBean_spec.CREATOR);
        _images = in.createTypedArrayList(GoodBean_image.CREATOR);
        attr = in.createTypedArrayList(GoodAttr.CREATOR);
    }

    public static final Creator<GoodDetailBean> CREATOR = new Creator<GoodDetailBean>() {
        @Override
        public GoodDetailBean createFromParcel(Parcel in) {
            return new GoodDetailBean(in);
        }

        @Override
        public GoodDetailBean[] newArray(int size) {
            return new GoodDetailBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goods_id);
        dest.writeString(sid);
        dest.writeString(goods_name);
        dest.writeString(price);
        dest.writeString(default_image);
        dest.writeString(shop_way);
        dest.writeString(sort);
        dest.writeString(spec_2);
        dest.writeInt(is_collect);
        dest.writeString(totalnumber);
        // Each list is written as a count followed by its elements through their own
        // writeToParcel; the order _spec, _images, attr must match the constructor.
        dest.writeTypedList(_spec);
        dest.writeTypedList(_images);
        dest.writeTypedList(attr);
    }
}
