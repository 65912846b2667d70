package com.zaltara.milk.Intreface;

/**
 * Implementers get a row position and an id for order clicks.
 */
public interface OrderListener {
    public void OrderClick(int pos,int id);
}
