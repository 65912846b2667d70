package com.hy.frame.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 对话框基类: 第一次 show() 时依次 initLayoutId、setContentView、initWindow、initView、initData
 */
public abstract class BaseDialog extends Dialog {
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onViewClick(v);
        }
    };

    public BaseDialog(Context context) {
        super(context, android.R.style.Theme_Dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initLayoutId());
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initWindow();
        initView();
        initData();
    }

    protected abstract int initLayoutId();

    protected abstract void initWindow();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void onViewClick(View v);

    /**
     * 宽高: -1 铺满, -2 自适应, (0,1] 为屏幕宽高的比例; gravity 为 0 时不改
     */
    protected void windowDeploy(float width, float height, int gravity) {
        Window window = getWindow();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = size(width, dm.widthPixels);
        lp.height = size(height, dm.heightPixels);
        if (gravity != 0) {
            lp.gravity = gravity;
        }
        window.setAttributes(lp);
    }

    private int size(float value, int screen) {
        if (value > 0 && value <= 1) {
            return (int) (value * screen);
        }
        // -1、-2 即 MATCH_PARENT、WRAP_CONTENT
        return (int) value;
    }

    public <T extends View> T getView(@IdRes int id) {
        return findViewById(id);
    }

    public <T extends View> T getViewAndClick(@IdRes int id) {
        T v = getView(id);
        v.setOnClickListener(clickListener);
        return v;
    }

    public void setOnClickListener(@IdRes int id) {
        getViewAndClick(id);
    }
}
