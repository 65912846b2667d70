/*
 * Lets the user post a star rating and a text comment for one purchased item. The image URL, the
 * item's rec id and an earlier score arrive in the bundle as C_FLAG, C_FLAG2 and C_FLAG3. The
 * rating bar's listener keeps ratingscore current. The header's right button sends token, rec_id,
 * Score and comment as a GET request, and a successful reply shows a thank-you toast and closes
 * the screen.
 */
package com.zaltara.milk.UI;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.frame.bean.ResultInfo;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyToast;
import com.hy.http.AjaxParams;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.R;
import com.zaltara.milk.Util.ComUtil;
import com.zaltara.milk.View.RatingBar;

/**
 * 评论
 */

public class CommentActivity extends BaseActivity implements RatingBar.OnRatingChangeListener {
    private ImageView img_goods;
    private TextView txt_score;
    private EditText edit_content;
    /**
     * Starts at "5.0" to match setStar(5.0f), so a user who never touches the bar submits 5.0.
     */
    private String ratingscore = "5.0";
    private RatingBar ratingBar;
    private String imgurl;
    /**
     * Only displayed in the score label and never sent; the value sent is ratingscore.
     */
    private String score;
    private String recid;

    @Override
    public int initLayoutId() {
        return R.layout.act_comment;
    }

    @Override
    public void initView() {
        if (getBundle() != null && getBundle().getString("C_FLAG") != null) {
            imgurl = getBundle().getString("C_FLAG");
        }
        if (getBundle() != null && getBundle().getString("C_FLAG2") != null) {
            recid = getBundle().getString("C_FLAG2");
        }
        if (getBundle() != null && getBundle().getString("C_FLAG3") != null) {
            score = getBundle().getString("C_FLAG3");
        }
        initHeaderBackTxt(R.string.tab_comment, R.string.btn_conmmit);
        txt_score = getView(R.id.txt_score);
        ratingBar = getView(R.id.rb);
        edit_content = getView(R.id.edit_content);
        ratingBar.setOnRatingChangeListener(this);
        ratingBar.setStar(5.0f);
        img_goods = getView(R.id.img_goods);
        // Shows the passed-in score, or "0" when none was given; for example "4.5" becomes
        // "评分:4.5". The label does not follow later moves of the rating bar.
        txt_score.setText(String.format("评分:%1$s", HyUtil.isNoEmpty(score) ? score : "0"));
        ComUtil.displayImage(context, img_goods, imgurl);
    }


    @Override
    public void onRightClick() {
        super.onRightClick();
        requestData();
    }

    @Override
    public void initData() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void requestData() {
        String content = edit_content.getText().toString();
        // Empty text stops the submission with a toast, before any network call.
        if (HyUtil.isEmpty(content)) {
            MyToast.show(context, "请输入您的评价");
            return;
        }
        // Without a rec id nothing is sent and no message is shown.
        if (HyUtil.isNoEmpty(recid)) {
            AjaxParams params = new AjaxParams();
            params.put("token", ComUtil.getUserToken(context));
            params.put("rec_id", recid);
            params.put("Score", ratingscore);
            params.put("comment", content);
            getClient().setShowDialog(true);
            // The reply is parsed as a plain String and is handled in onRequestSuccess under the
            // request code USERCOMMENT.
            getClient().get(R.string.USERCOMMENT, params, String.class);
        }
    }

    @Override
    public void onRequestSuccess(ResultInfo result) {
        super.onRequestSuccess(result);
        MyToast.show(context, "评价成功,谢谢您的评价");
        // RESULT_OK tells the caller that a comment was posted.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onRequestError(ResultInfo result) {
        super.onRequestError(result);
    }

    @Override
    public void onRatingChange(float ratingCount) {
        // String concatenation turns the float into text, so 3.5f is sent as "3.5" and 4f as
        // "4.0".
        ratingscore = ratingCount + "";
    }
}
