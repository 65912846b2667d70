/*
 * Shows a centred prompt with a confirm button and a close icon. Confirm calls the Clicklistner's
 * Ensure and then closes the dialog, while the icon only closes it.
 */
package com.zaltara.milk.Dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.hy.frame.common.BaseDialog;
import com.zaltara.milk.R;

/**
 * 认证弹出框
 */

public class RenzhengDialog extends BaseDialog {

    private Clicklistner clicklistner;

    public RenzhengDialog(Context context) {
        super(context);
    }

    /**
     * This must be called before the confirm button is clicked, because onViewClick calls the
     * listener directly.
     */
    public void setClicklistner(Clicklistner clicklistner) {
        this.clicklistner = clicklistner;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.dlg_renzheng;
    }

    @Override
    protected void initWindow() {
        windowDeploy(-2f, -2f, Gravity.CENTER);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initView() {

        setOnClickListener(R.id.btn_yanzheng);
        setOnClickListener(R.id.img_cancle);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onViewClick(View v) {
        // Back presses and outside touches also close the dialog. Like the close icon, they never
        // reach the listener.
        switch (v.getId()) {

            case R.id.btn_yanzheng:
                clicklistner.Ensure();
                dismiss();
                break;
            case R.id.img_cancle:
                dismiss();
                break;

        }
    }

    public interface Clicklistner {
        void Ensure();
    }
}
