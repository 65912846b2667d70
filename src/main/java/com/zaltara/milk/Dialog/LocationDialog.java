/*
 * Shows a small cancellable dialog that only spins an image while it is open. It loads no data and
 * ignores clicks.
 */
package com.zaltara.milk.Dialog;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.hy.frame.common.BaseDialog;
import com.zaltara.milk.R;

/**
 * 位置定位弹出框
 */

public class LocationDialog extends BaseDialog {

    private ImageView img_load;

    public LocationDialog(Context context) {
        super(context);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.dlg_location;
    }

    @Override
    protected void initWindow() {
        windowDeploy(-2f, -2f, 0);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initView() {
        img_load = getView(R.id.img_load);

        // The rotation comes from an animation resource. The linear interpolator makes it turn at
        // a constant speed instead of easing in and out on each cycle.
        Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.lcoation_image_rotate);
        operatingAnim.setInterpolator(new LinearInterpolator());
        if (operatingAnim != null) {
            img_load.startAnimation(operatingAnim);
        }
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void onViewClick(View v) {
    }
}
