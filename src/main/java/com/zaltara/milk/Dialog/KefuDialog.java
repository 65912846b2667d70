/*
 * Shows a centered dialog with a customer-service name and phone number, and reports a tap on the
 * phone area to a ClickListener before closing.
 */
package com.zaltara.milk.Dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.hy.frame.common.BaseDialog;
import com.hy.frame.util.HyUtil;
import com.zaltara.milk.R;

/**
 * name comes from the constructor or setName and tel from setTel; both must be set before initView
 * runs for them to be shown.
 */
public  class KefuDialog extends BaseDialog {
    private TextView txt_tel,txt_name;
    private String tel,name;
    private  ClickListener listener;

    public void setName(String name) {
        this.name = name;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }
    public KefuDialog(Context context, String name) {
        super(context);
        this.name=name;
    }
    public void setTel(String tel) {
        this.tel = tel;
    }



    @Override
    protected int initLayoutId() {
        return R.layout.dlg_kefu;
    }

    @Override
    protected void initWindow() {
        windowDeploy(-1, -2, Gravity.CENTER);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initView() {

      setOnClickListener(R.id.frame_tel);
        setOnClickListener(R.id.img_cancle);

        txt_tel=getView(R.id.txt_tel);
// When HyUtil.isNoEmpty rejects tel, the kefu_telnone string resource is shown instead.
txt_tel.setText(HyUtil.isNoEmpty(tel)?tel:getContext().getResources().getString(R.string.kefu_telnone));
        txt_name=getView(R.id.txt_name);
        txt_name.setText(HyUtil.isNoEmpty(name)?name:getContext().getResources().getString(R.string.no_set));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.img_cancle:
            dismiss();
                break;
            case R.id.frame_tel:
               // listener must be set before this click or the call throws NullPointerException;
               // Ensure runs before dismiss.
               listener.Ensure();
               dismiss();
                break;
            default:
                break;
        }
    }



    /**
     * The caller implements this to act on the phone tap; the dialog itself places no call.
     */
    public  interface  ClickListener{
        public void Ensure();
    }
}
