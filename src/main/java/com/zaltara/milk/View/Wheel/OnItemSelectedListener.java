/*
 * Callback that receives the index of an item reported as selected.
 */
package com.zaltara.milk.View.Wheel;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
