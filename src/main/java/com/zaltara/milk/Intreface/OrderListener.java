package com.zaltara.milk.Intreface;

/**
 * Implementers get the order's row position and the position of the tapped goods row inside that
 * order.
 */
public interface OrderListener {
    public void OrderClick(int pos,int goodsPos);
}
