/*
 * Plain RecyclerView holder for header rows, adding nothing to the base class.
 */
package com.hy.frame.view.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表头部的 ViewHolder
 */
public class HeaderHolder extends RecyclerView.ViewHolder {

    public HeaderHolder(View itemView) {
        super(itemView);
    }
}
