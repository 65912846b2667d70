/*
 * Holds the detail fields of one goods item as private String properties, each with a plain getter
 * and setter that store and return the value unchanged. Numbers such as prices, stock, weight,
 * points and click counts, dates such as the promotion start and end, and yes/no flags are all
 * kept as text, so parsing and validation belong to whoever reads them. Fields sit in no fixed
 * grouping among the accessors, and no field is computed from another. No constructor is declared,
 * so every field of a new instance is null until its setter runs.
 */
package com.zaltara.milk.Bean.GoodBean.Save;

/*商品详情的bean*/
public class SaveListGoodBean {
    /**
     * Times such as add_time, last_update and send_time are kept verbatim, and no format is
     * assumed or checked.
     */
    private String add_time;

    /**
     * c_lable_id and p_lable_id are separate identifiers with their own accessors, and the bean
     * does not relate them.
     */
    private String c_lable_id;

    private String goods_id;
    private String brand;
    private String cate_id;
    /**
     * promote_price, price, cost_price and market_price are independent strings; nothing here
     * picks which one applies or checks that a promotion is active.
     */
    private String promote_price;
    /**
     * promote_start_date and promote_end_date are not compared with each other or with the current
     * time anywhere in this class.
     */
    private String promote_start_date;
    private String price;//商品原价
    private String goods_sn;
    private String cost_price;
    private String market_price;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    /**
     * This value is held as text, so a caller that does arithmetic on goods_number has to parse it
     * first and handle null when it was never set.
     */
    private String goods_number;
    private String sort;

    public String getGoods_number() {
        return goods_number;
    }

    public void setGoods_number(String goods_number) {
        this.goods_number = goods_number;
    }

    public String getGive_integral() {
        return give_integral;
    }

    public void setGive_integral(String give_integral) {
        this.give_integral = give_integral;
    }

    /**
     * give_integral, rank_integral and integral are three separate point values, and none of them
     * is derived from the others.
     */
    private String give_integral;
    private String is_check;

    public String getIs_check() {
        return is_check;
    }

    public void setIs_check(String is_check) {
        this.is_check = is_check;
    }

    public String getRank_integral() {
        return rank_integral;
    }

    public void setRank_integral(String rank_integral) {
        this.rank_integral = rank_integral;
    }

    public String getPromote_start_date() {
        return promote_start_date;
    }

    public void setPromote_start_date(String promote_start_date) {
        this.promote_start_date = promote_start_date;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    private String rank_integral;

    public String getSeo_keys() {
        return seo_keys;
    }

    public void setSeo_keys(String seo_keys) {
        this.seo_keys = seo_keys;
    }

    /**
     * seo_keys and seo_desc are stored as they are given, with no escaping or length limit
     * applied.
     */
    private String seo_keys;

    public String getSpec_name_2() {
        return spec_name_2;
    }

    public void setSpec_name_2(String spec_name_2) {
        this.spec_name_2 = spec_name_2;
    }

    /**
     * spec_name_2, like spec_name_1 and spec_qty, is only stored here; default_spec is kept
     * separately, and no link between them is checked.
     */
    private String spec_name_2;
    /**
     * shop_way and goods_type are free strings, with no enum or set of allowed values behind them
     * in this class.
     */
    private String shop_way;

    public String getShop_way() {
        return shop_way;
    }

    public void setShop_way(String shop_way) {
        this.shop_way = shop_way;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    private String goods_name;
    /**
     * from is a legal field name in Java, so unlike a reserved word it needs no renaming.
     */
    private String from;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    private String spec_name_1;
    private String goods_weight;//商品重量

    public String getSpec_name_1() {
        return spec_name_1;
    }

    public void setSpec_name_1(String spec_name_1) {
        this.spec_name_1 = spec_name_1;
    }

    /**
     * member_discount is stored as it is given, and no discount is applied to any price in this
     * class.
     */
    private String member_discount;

    public String getPromote_price() {
        return promote_price;
    }

    public void setPromote_price(String promote_price) {
        this.promote_price = promote_price;
    }

    /**
     * Returns the weight as text, and this class attaches no unit to it.
     */
    public String getGoods_weight() {
        return goods_weight;
    }

    public void setGoods_weight(String goods_weight) {
        this.goods_weight = goods_weight;
    }

    private String integral;
    /**
     * Flags such as is_best, is_new, is_hot, is_promote, is_shipping and is_check are strings, so
     * callers compare text rather than test booleans.
     */
    private String is_best;

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getIs_best() {
        return is_best;
    }

    public void setIs_best(String is_best) {
        this.is_best = is_best;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    private String send_time;
    private String is_new;
    private String last_update;


    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public String getLast_update() {
        return last_update;
    }

    public void setLast_update(String last_update) {
        this.last_update = last_update;
    }

    /**
     * description may hold long text, and the setter keeps the reference without trimming it.
     */
    private String description;
    private String goods_type;
    private String is_hot;
    private String promote_end_date;//促销结束时间

    public String getIs_shipping() {
        return is_shipping;
    }

    public void setIs_shipping(String is_shipping) {
        this.is_shipping = is_shipping;
    }

    private String is_shipping;

    public String getSpec_qty() {
        return spec_qty;
    }

    public void setSpec_qty(String spec_qty) {
        this.spec_qty = spec_qty;
    }

    private String spec_qty;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public String getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    public String getP_lable_id() {
        return p_lable_id;
    }

    public void setP_lable_id(String p_lable_id) {
        this.p_lable_id = p_lable_id;
    }

    private String p_lable_id;
    /**
     * click_count is a stored string, and nothing here increments it.
     */
    private String click_count;

    public String getClick_count() {
        return click_count;
    }

    public void setClick_count(String click_count) {
        this.click_count = click_count;
    }

    public String getPromote_end_date() {
        return promote_end_date;
    }

    public void setPromote_end_date(String promote_end_date) {
        this.promote_end_date = promote_end_date;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    private String sid;

    public String getGoods_sn() {
        return goods_sn;
    }

    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
    }

    public String getCost_price() {
        return cost_price;
    }

    public void setCost_price(String cost_price) {
        this.cost_price = cost_price;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * status is raw text, and this class defines no allowed values for it.
     */
    private String status;


    /**
     * colors is a single String, so several colors, if any are sent, arrive in one value for the
     * caller to split.
     */
    private String colors;
    private String is_promote;

    public String getColors() {
        return colors;
    }

    public void setColors(String colors) {
        this.colors = colors;
    }

    public String getIs_promote() {
        return is_promote;
    }

    public void setIs_promote(String is_promote) {
        this.is_promote = is_promote;
    }

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    private String default_image;//默认的图片

    public String getDefault_image() {
        return default_image;
    }

    public void setDefault_image(String default_image) {
        this.default_image = default_image;
    }

    public String getSeo_desc() {
        return seo_desc;
    }

    public void setSeo_desc(String seo_desc) {
        this.seo_desc = seo_desc;
    }

    private String seo_desc;
    private String sod;

    public String getSod() {
        return sod;
    }

    public void setSod(String sod) {
        this.sod = sod;
    }

    public String getDefault_spec() {
        return default_spec;
    }

    public void setDefault_spec(String default_spec) {
        this.default_spec = default_spec;
    }

    private String default_spec;//默认规格

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getMember_discount() {
        return member_discount;
    }

    public void setMember_discount(String member_discount) {
        this.member_discount = member_discount;
    }

    public String getC_lable_id() {
        return c_lable_id;
    }

    public void setC_lable_id(String c_lable_id) {
        this.c_lable_id = c_lable_id;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * add_time is declared first but its accessors come last; the order has no effect on how the
     * class behaves.
     */
    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }


}
