/*
 * Shows payment options anchored to the bottom of the screen and reports the chosen option's index
 * to an EnsureListener when the ensure button is pressed. onCheckedChanged turns the checked
 * NavView's tag into position, and onViewClick later hands that value on. Both datepay and
 * downlinevisi are read only in initView, so they must be set before it runs.
 */
package com.zaltara.milk.Dialog;

import android.content.Context;
import android.support.annotation.IdRes;
import android.view.Gravity;
import android.view.View;

import com.hy.frame.common.BaseDialog;
import com.hy.frame.view.NavGroup;
import com.hy.frame.view.NavView;
import com.zaltara.milk.R;

/**
 * 选择付款方式弹出框
 */

public class PayDialog extends BaseDialog implements NavGroup.OnCheckedChangeListener {

    private NavGroup navgroup;
    private NavView nav2, nav3, nav4;

    /**
     * Holds the index of the last checked option that had a tag. It stays 0 until such an option
     * is checked.
     */
    private int position;
    private EnsureListener listener;
    private boolean downlinevisi = true;

    public boolean isDownlinevisi() {
        return downlinevisi;
    }

    private boolean datepay = false;

    public void setDownlinevisi(boolean downlinevisi) {
        this.downlinevisi = downlinevisi;
    }

    public PayDialog(Context context) {
        super(context);
    }

    public void setDatepay(boolean datepay) {
        this.datepay = datepay;
    }

    public void setListener(EnsureListener listener) {
        this.listener = listener;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.dlg_pay;
    }

    @Override
    protected void initWindow() {
        windowDeploy(-1f, -2f, Gravity.BOTTOM);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initView() {

        navgroup = getView(R.id.navgroup);
        navgroup.setOnCheckedChangeListener(this);

        setOnClickListener(R.id.btn_ensure);
        setOnClickListener(R.id.btn_cancle);
        nav2 = getView(R.id.nav2);
        nav3 = getView(R.id.nav3);
        nav4 = getView(R.id.nav4);

        if (datepay) {
            nav2.setVisibility(View.GONE);
            nav3.setVisibility(View.GONE);
            nav4.setVisibility(View.GONE);
        } else {
            nav2.setVisibility(View.VISIBLE);
            nav3.setVisibility(View.VISIBLE);
            nav4.setVisibility(View.VISIBLE);
        }
        // This runs after the datepay branch, so it alone decides nav4's visibility. With datepay
        // true and downlinevisi true, nav4 is first hidden and then shown again.
        nav4.setVisibility(downlinevisi ? View.VISIBLE : View.GONE);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {

            case R.id.btn_ensure:
                // The listener must be set before ensure is clicked. The dialog closes only after
                // the callback returns.
                listener.ensure(position);

                dismiss();
                break;
            case R.id.btn_cancle:
                dismiss();
                break;

        }
    }

    @Override
    public void onCheckedChanged(NavGroup group, NavView nav, @IdRes int checkedId) {

        // A tag of "3" gives position 3. A tag that is not a plain integer makes parseInt throw
        // NumberFormatException, and a null tag leaves position unchanged.
        if (nav.getTag() != null)
            position = Integer.parseInt(nav.getTag() + "");
    }

    public interface EnsureListener {
        void ensure(int position);
    }
}
