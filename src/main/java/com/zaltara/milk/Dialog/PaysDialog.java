/*
 * Offers two payment buttons at the bottom of the screen and forwards the choice to the
 * PayListener passed to the constructor. The dialog closes after any of its three buttons is
 * pressed.
 */
package com.zaltara.milk.Dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.hy.frame.common.BaseDialog;
import com.zaltara.milk.R;

/**
 * 付款方式
 */

public class PaysDialog extends BaseDialog {


    private PayListener listener;

    public PaysDialog(Context context, PayListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.dlg_pays;
    }

    @Override
    protected void initWindow() {
        windowDeploy(-1f, -2f, Gravity.BOTTOM);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initView() {

        setOnClickListener(R.id.ali_pay);
        setOnClickListener(R.id.wx_pay);
        setOnClickListener(R.id.cancle);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onViewClick(View v) {
        // Each payment case calls the listener before dismiss, so the callback runs while the
        // dialog is still showing. Cancel only dismisses. Closing by the back key or by an outside
        // touch makes no callback at all.
        switch (v.getId()) {

            case R.id.ali_pay:
                listener.alipay();
                dismiss();
                break;
            case R.id.wx_pay:

                listener.wxpay();
                dismiss();
                break;
            case R.id.cancle:

                dismiss();
                break;
        }
    }

    public interface PayListener {

        void alipay();

        void wxpay();
    }
}
