/*
 * Lets the user pick one of four cancellation reasons, each shown as a label with an image toggle,
 * and returns the chosen label's text through Contentlistener on confirm. Only one reason can be
 * selected: every click first clears all four image highlights, then marks the tapped row and
 * records its text in content. Confirming with no reason recorded shows a toast and keeps the
 * dialog open. Unlike the address prompts, this one can be dismissed by back press or outside
 * touch, and then no callback fires.
 */
package com.zaltara.milk.Dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.frame.common.BaseDialog;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyToast;
import com.zaltara.milk.R;

public class CancleDialog extends BaseDialog {

    private ImageView img1, img2, img3, img4;
    private TextView txt1, txt2, txt3, txt4;
    private Contentlistener contentlistener;
    /**
     * Holds the text of the last row tapped. It stays null until a row is chosen, and the confirm
     * check depends on that.
     */
    private String content;


    public CancleDialog(Context context, Contentlistener contentlistener) {
        super(context);
        this.contentlistener = contentlistener;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.dlg_cancle;
    }

    @Override
    protected void initWindow() {
        windowDeploy(-1, -2, Gravity.CENTER);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initView() {
        txt1 = getViewAndClick(R.id.txt1);
        txt2 = getViewAndClick(R.id.txt2);
        txt3 = getViewAndClick(R.id.txt3);
        txt4 = getViewAndClick(R.id.txt4);
        img1 = getViewAndClick(R.id.img1);
        img2 = getViewAndClick(R.id.img2);
        img3 = getViewAndClick(R.id.img3);
        img4 = getViewAndClick(R.id.img4);
        setOnClickListener(R.id.txt_ensure);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onViewClick(View v) {
        // This also runs for the confirm button, so tapping confirm clears the highlighted row
        // even when the toast keeps the dialog open.
        initImg();
        switch (v.getId()) {
            // A row's label and image share one branch, so tapping either one selects the same
            // reason.
            case R.id.txt1:
            case R.id.img1:
                img1.setSelected(true);
                content = txt1.getText().toString();
                break;
            case R.id.txt2:
            case R.id.img2:
                img2.setSelected(true);
                content = txt2.getText().toString();
                break;
            case R.id.txt3:
            case R.id.img3:
                img3.setSelected(true);
                content = txt3.getText().toString();
                break;
            case R.id.txt4:
            case R.id.img4:
                img4.setSelected(true);
                content = txt4.getText().toString();
                break;
            case R.id.txt_ensure:
                if (HyUtil.isEmpty(content)) {
                    MyToast.show(getContext(), "请选择取消原因");
                    return;
                }
                contentlistener.getContent(content);
                dismiss();
                break;

        }
    }

    public interface Contentlistener {

        void getContent(String content);
    }

    public void initImg() {
        img1.setSelected(false);
        img2.setSelected(false);
        img3.setSelected(false);
        img4.setSelected(false);
    }

}
