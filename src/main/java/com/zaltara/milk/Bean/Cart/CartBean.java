/*
 * Shopping cart holding its goods list, null when the data has none.
 */
package com.zaltara.milk.Bean.Cart;

import java.util.List;

/*购物车*/
public class CartBean {

    private List<CartGoodBean> goods;

    public List<CartGoodBean> getGoods() {
        return goods;
    }
}
