package com.hy.frame.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView/GridView 适配器基类, 子类只实现 getView(int, View, ViewGroup)
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
    private final Context context;
    private List<T> datas;
    private IAdapterListener listener;

    public MyBaseAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View inflate(@LayoutRes int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public <V extends View> V getView(View parent, @IdRes int id) {
        return parent.findViewById(id);
    }

    /**
     * 点击交给 IAdapterListener, 带上该行数据和位置
     */
    public void setOnClickListener(View v, final int position) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onViewClick(v.getId(), getItem(position), position);
                }
            }
        });
    }

    public void setListener(IAdapterListener listener) {
        this.listener = listener;
    }

    public void refresh(List<T> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }
}
