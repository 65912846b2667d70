/*
 * Sends a feedback text: the commit button calls requestData, which refuses empty text with a
 * toast and otherwise posts the user token and content to the FEEDBACK request. A successful reply
 * closes the screen, while an error leaves it open with the typed text.
 */
package com.zaltara.milk.UI.Setting;

import android.view.View;
import android.widget.EditText;

import com.hy.frame.bean.ResultInfo;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyToast;
import com.hy.http.AjaxParams;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.R;
import com.zaltara.milk.Util.ComUtil;

public class FeedBackActivity extends BaseActivity {
    private EditText edit_content;

    @Override
    public int initLayoutId() {
        return R.layout.act_feedback;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.tab_feedback, 0);
        setOnClickListener(R.id.btn_commit);
        edit_content = getView(R.id.edit_content);
    }

    /**
     * Nothing is loaded on start; requestData runs only from the commit click.
     */
    @Override
    public void initData() {

    }

    @Override
    public void requestData() {
        String content = edit_content.getText().toString();
        if (HyUtil.isEmpty(content)) {
            MyToast.show(context, context.getResources().getString(
                    R.string.t_feedback));
            return;
        }
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        params.put("content", content);
        getClient().setShowDialog(true);
        getClient().post(R.string.FEEDBACK, params, String.class);
    }

    @Override
    public void onRequestSuccess(ResultInfo result) {
        super.onRequestSuccess(result);
        // FEEDBACK is the only request posted here, so any success closes the screen without
        // checking the request code.
        finish();
    }

    @Override
    public void onRequestError(ResultInfo result) {
        super.onRequestError(result);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                requestData();
                break;
        }
    }

}
