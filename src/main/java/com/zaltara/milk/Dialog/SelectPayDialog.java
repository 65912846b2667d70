/*
 * Lets the user pick one of two payment ways. Each row is shown only if the matching constructor
 * flag is true. Clicking the first row calls click1 and clicking the second calls click2, and
 * either click then closes the dialog. There is no cancel button, so otherwise the dialog is
 * closed by the back key or an outside touch.
 */
package com.zaltara.milk.Dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.hy.frame.common.BaseDialog;
import com.zaltara.milk.R;

/**
 * 选择支付方式弹出框
 */

public class SelectPayDialog extends BaseDialog {

    private ClickitemListener listener;

    private TextView txt1, txt2;

    public SelectPayDialog(Context context, ClickitemListener listener, boolean aliisexist, boolean weixinisexist) {
        super(context);
        this.listener = listener;
        this.aliisexist = aliisexist;
        this.weixinisexist = weixinisexist;
    }

    /**
     * Both flags are read once, in initView. If both are false, neither row is shown and the
     * dialog offers no choice.
     */
    private boolean aliisexist;
    private boolean weixinisexist;

    @Override
    protected int initLayoutId() {
        return R.layout.dlg_payway;
    }

    @Override
    protected void initWindow() {
        windowDeploy(-1f, -2f, Gravity.CENTER);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initView() {

        txt1 = getViewAndClick(R.id.txt1);
        txt2 = getViewAndClick(R.id.txt2);

        if (!aliisexist) {
            txt1.setVisibility(View.GONE);
        } else {
            txt1.setVisibility(View.VISIBLE);
        }

        if (!weixinisexist) {
            txt2.setVisibility(View.GONE);
        } else {
            txt2.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {

            // The braces only scope each case. The break after each block stops the txt1 case from
            // running on into txt2.
            case R.id.txt1: {
                listener.click1();
                dismiss();
            }
            break;
            case R.id.txt2: {
                listener.click2();
                dismiss();
            }
            break;

        }
    }

    public interface ClickitemListener {
        void click1();

        void click2();
    }
}
