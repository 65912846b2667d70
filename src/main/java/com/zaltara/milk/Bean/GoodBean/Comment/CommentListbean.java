/*
 * Holds one comment record on an ordered item for Gson to fill from JSON: order and goods
 * identifiers, prices, score, comment text, an image field, reply text and reply time, and
 * assorted status strings. Every field is a String, so times, prices, counts and flags arrive as
 * raw text, and any parsing is left to the caller. Gson matches JSON keys to field names, so
 * renaming a field stops it being filled unless a @SerializedName keeps the old key. The accessors
 * only store and return values, and a key absent from the JSON leaves its field null.
 */
package com.zaltara.milk.Bean.GoodBean.Comment;

import com.google.gson.annotations.SerializedName;

//新的携带图片的
public class CommentListbean {

    /**
     * The order in which fields are declared has no effect on how Gson maps keys, and that
     * includes the fields declared among the accessors further down.
     */
    private String endtime;
    private String product_id;
    /**
     * Time values such as evaluation_time, lasttime, replytime, strtime and endtime are stored
     * verbatim, and no format or time zone is assumed here.
     */
    private String evaluation_time;
    private String userid;
    private String goods_name;
    private String type;
    private String psid;
    private String order_id;
    /**
     * Prices are kept as text, so a caller that parses goods_price or market_price has to handle
     * null and non-numeric values itself.
     */
    private String goods_price;
    private String goods_attr_id;
    private String lasttime;
    private String replytime;
    private String evaluation_status;//评论状态
    private String extension_code;
    /**
     * The capital S is part of the key Gson matches, so a JSON key spelled score in lower case
     * would leave this field null.
     */
    private String Score;
    private String parent_id;
    private String sid;//商家的id
    private String goods_sn;

    private String strtime;
    /**
     * replystatus and replytime are set independently, and nothing here keeps them consistent with
     * replycomment.
     */
    private String replystatus;
    private String is_gift;
    private String status;
    private String is_real;
    /**
     * class is a reserved word in Java, so this annotation maps the JSON key "class" onto classX;
     * without it the field would stay null.
     */
    @SerializedName("class")
    private String classX;

    private String number;
    private String replycomment;//并且回复内容就在这里面
    private String default_image;
    private String is_show;
    private String goods_attr;

    private String market_price;
    private String goods_id;
    /**
     * The images arrive as a single String rather than a list, so any splitting into separate
     * image paths happens outside this class.
     */
    private String images;
    private String goods_numbers;

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getEvaluation_time() {
        return evaluation_time;
    }

    public void setEvaluation_time(String evaluation_time) {
        this.evaluation_time = evaluation_time;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPsid() {
        return psid;
    }

    public void setPsid(String psid) {
        this.psid = psid;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getGoods_attr_id() {
        return goods_attr_id;
    }

    public void setGoods_attr_id(String goods_attr_id) {
        this.goods_attr_id = goods_attr_id;
    }

    public String getLasttime() {
        return lasttime;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }

    public String getReplytime() {
        return replytime;
    }

    public void setReplytime(String replytime) {
        this.replytime = replytime;
    }

    public String getEvaluation_status() {
        return evaluation_status;
    }

    public void setEvaluation_status(String evaluation_status) {
        this.evaluation_status = evaluation_status;
    }

    public String getExtension_code() {
        return extension_code;
    }

    public void setExtension_code(String extension_code) {
        this.extension_code = extension_code;
    }

    public String getScore() {
        return Score;
    }

    public void setScore(String Score) {
        this.Score = Score;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getGoods_sn() {
        return goods_sn;
    }

    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
    }

    public String getStrtime() {
        return strtime;
    }

    public void setStrtime(String strtime) {
        this.strtime = strtime;
    }

    public String getReplystatus() {
        return replystatus;
    }

    public void setReplystatus(String replystatus) {
        this.replystatus = replystatus;
    }

    public String getIs_gift() {
        return is_gift;
    }

    public void setIs_gift(String is_gift) {
        this.is_gift = is_gift;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIs_real() {
        return is_real;
    }

    public void setIs_real(String is_real) {
        this.is_real = is_real;
    }

    public String getClassX() {
        return classX;
    }

    public void setClassX(String classX) {
        this.classX = classX;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getReplycomment() {
        return replycomment;
    }

    public void setReplycomment(String replycomment) {
        this.replycomment = replycomment;
    }

    public String getDefault_image() {
        return default_image;
    }

    public void setDefault_image(String default_image) {
        this.default_image = default_image;
    }

    public String getIs_show() {
        return is_show;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    public String getGoods_attr() {
        return goods_attr;
    }

    public void setGoods_attr(String goods_attr) {
        this.goods_attr = goods_attr;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getImages() {
        return images;
    }

    /**
     * The setter stores the value as given, so a later call replaces the whole image string rather
     * than appending to it.
     */
    public void setImages(String images) {
        this.images = images;
    }

    public String getGoods_numbers() {
        return goods_numbers;
    }

    public void setGoods_numbers(String goods_numbers) {
        this.goods_numbers = goods_numbers;
    }

    /**
     * This field is declared among the accessors yet filled like every other field, and it is kept
     * apart from replycomment, so the comment and any reply are read separately.
     */
    private String comment;//评论内容

    public String getGoods_day() {
        return goods_day;
    }

    public void setGoods_day(String goods_day) {
        this.goods_day = goods_day;
    }

    /**
     * goods_day and shield follow the same pattern as the other fields: raw strings with no
     * default value, null until they are set or deserialized.
     */
    private String goods_day;
    private String shield;

    public String getShield() {
        return shield;
    }

    public void setShield(String shield) {
        this.shield = shield;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getSend_number() {
        return send_number;
    }

    public void setSend_number(String send_number) {
        this.send_number = send_number;
    }

    /**
     * send_number and rec_id close the field list, and like the rest they are plain strings whose
     * setters do no validation.
     */
    private String send_number;
    private String rec_id;

    public String getRec_id() {
        return rec_id;
    }

    public void setRec_id(String rec_id) {
        this.rec_id = rec_id;
    }


}
