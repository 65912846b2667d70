/*
 * One cart line as read from data: spec and record ids, image, name, specification, price,
 * quantity and selection flag, all as strings.
 */
package com.zaltara.milk.Bean.Cart;

/*购物车商品 is_shipping:1选中 0未选中*/
public class CartGoodBean {

    private String rec_id;
    private String spec_id;
    private String goods_image;
    private String goods_name;
    private String specification;
    /**
     * Price and quantity are text, so any sum or count has to parse them first.
     */
    private String price;
    private String quantity;
    private String is_shipping;

    public String getRec_id() {
        return rec_id;
    }

    public String getSpec_id() {
        return spec_id;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getSpecification() {
        return specification;
    }

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getIs_shipping() {
        return is_shipping;
    }
}
