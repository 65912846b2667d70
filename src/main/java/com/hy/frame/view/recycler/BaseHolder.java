/*
 * Minimal RecyclerView holder base that adds a typed view lookup helper.
 */
package com.hy.frame.view.recycler;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项 ViewHolder 基类
 */
public class BaseHolder extends RecyclerView.ViewHolder {

    public BaseHolder(View itemView) {
        super(itemView);
    }

    /**
     * Searches the given view rather than itemView. The result type is inferred at the call site,
     * so a wrong type fails with ClassCastException there.
     */
    public <V extends View> V getView(View v, @IdRes int id) {
        return v.findViewById(id);
    }
}
