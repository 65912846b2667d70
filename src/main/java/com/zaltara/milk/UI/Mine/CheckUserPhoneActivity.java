/*
 * Looks up a customer by phone number and routes to the next screen. Only the btn_login click runs
 * requestData, which checks locally that the text is non-empty and passes HyUtil.isPhone before
 * posting it as tel to CHECKUSER. A non-null UserBean in the response opens DaiMakeorderActivity
 * with the bean under C_FLAG. An error whose message matches the not-registered text opens
 * LuruDataActivity. Any other error gets only the base class handling.
 */
package com.zaltara.milk.UI.Mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.hy.frame.bean.ResultInfo;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyToast;
import com.hy.http.AjaxParams;
import com.zaltara.milk.Bean.UserBean;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.R;
import com.zaltara.milk.UI.DaiMakeOrder.DaiMakeorderActivity;

public class CheckUserPhoneActivity extends BaseActivity {
    private EditText edit_tel;
    private UserBean bean;
    @Override
    public int initLayoutId() {
        return  R.layout.act_checkphone;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.phone,0);
        edit_tel = getView(R.id.edit_tel);
        setOnClickListener(R.id.btn_login);
    }

    @Override
    public void initData() {

    }

    /**
     * initData leaves this uncalled, so nothing is sent until the button is tapped; a failed local
     * check sends no request.
     */
    @Override
    public void requestData() {
            String phone = edit_tel.getText().toString();
            if (HyUtil.isEmpty(phone))
            {
                MyToast.show(context,"请输入用户的电话号码");
                return;
            }
            if (!HyUtil.isPhone(phone))
            {
                MyToast.show(context,"请输入正确的电话号码");
                return;
            }
        AjaxParams params = new AjaxParams();
                    params.put("tel",phone);
        getClient().setShowDialog(true);
        // The response is parsed as UserBean and comes back through onRequestSuccess or
        // onRequestError, keyed by the CHECKUSER request code.
        getClient().post(R.string.CHECKUSER, params, UserBean.class);
    }

    @Override
    public void onRequestSuccess(ResultInfo result) {
        super.onRequestSuccess(result);
        if (result.getRequestCode() == R.string.CHECKUSER)
        {
            if (result.getObj() != null)
            {
                // The bean is kept in a field but only used here, passed on as a Parcelable.
                bean = (UserBean)result.getObj();
                Bundle bundle = new Bundle();
                bundle.putParcelable("C_FLAG",bean);
                startAct(DaiMakeorderActivity.class,bundle);
            }
        }
    }

    @Override
    public void onRequestError(ResultInfo result) {
        super.onRequestError(result);
        if (result.getRequestCode() == R.string.CHECKUSER)
        {
            // The server message is compared for exact equality, so any other wording, or a null
            // message, leaves the user on this screen.
            if (result.getMsg() != null && result.getMsg().equals("用户尚未注册")){
                startAct(LuruDataActivity.class);
            }
        }
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.btn_login)
        {
            requestData();
        }

    }
}
