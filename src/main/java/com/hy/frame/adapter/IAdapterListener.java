package com.hy.frame.adapter;

/**
 * 列表项内的点击: id 是被点的控件id, obj 是该行数据
 */
public interface IAdapterListener {
    void onViewClick(int id, Object obj, int position);
}
