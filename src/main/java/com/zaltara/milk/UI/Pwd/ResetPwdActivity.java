/*
 * Finishes a login-password reset using an SMS code and phone number passed in the launching
 * bundle under C_FLAG and C_FLAG2. The user enters a new password of 6 to 16 characters twice, and
 * requestData posts it with the token, code and tel to BACKPWD. On success the screen returns
 * RESULT_OK to its caller and closes.
 */
package com.zaltara.milk.UI.Pwd;

import android.text.InputFilter;
import android.text.InputType;
import android.view.View;

import com.hy.frame.bean.ResultInfo;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyToast;
import com.hy.frame.view.KVTxtEditValueView;
import com.hy.http.AjaxParams;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.R;
import com.zaltara.milk.Util.ComUtil;

public class ResetPwdActivity  extends BaseActivity{
	private KVTxtEditValueView kv_oldpwd;
	private KVTxtEditValueView kv_newpwd;
	private KVTxtEditValueView kv_enpwd;
	private String code;
	private String tel;
	
	@Override
	public int initLayoutId() {
		return R.layout.act_resetpwd;
	}

	@Override
	public void initView() {
		this.initHeaderBack(R.string.tab_resetpwd, 0);
		// Each extra is read only when the bundle exists and holds that key; otherwise code or tel
		// stays null.
		if (this.getBundle()!=null&&this.getBundle().getString("C_FLAG")!=null)
		{
			code=this.getBundle().getString("C_FLAG");
		}
		if (this.getBundle()!=null&&this.getBundle().getString("C_FLAG2")!=null)
		{
			tel=this.getBundle().getString("C_FLAG2");
		}
		kv_newpwd=getView(R.id.kv_newpwd);
		kv_enpwd=getView(R.id.kv_enpwd);
		kv_oldpwd=getView(R.id.kv_oldpwd);
		

		kv_newpwd.getEditValue().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
		// The 16-character cap matches the upper bound checked in requestData.
		kv_newpwd.getEditValue().setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		kv_enpwd.getEditValue().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
		kv_enpwd.getEditValue().setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });

	  setOnClickListener(R.id.btn_save);
	}

	@Override
	public void initData() {
   
	}

	@Override
	public void requestData() {
		
		String ensurepwd=kv_enpwd.getEditValue().getText().toString();
		
		if(HyUtil.isEmpty(ensurepwd)){
			MyToast.show(context, "请输入修改的密码");
			return;
		}else if(ensurepwd.length() >=6 && ensurepwd.length() <=16 ){

		}else{
			MyToast.show(context, context.getResources().getString(R.string.t_6to16));
			return;
		}
		// Matching is checked only after the length passes, so a too-short pair gets the length
		// message first.
		if(!ensurepwd.equals(kv_newpwd.getEditValue().getText().toString())){
			MyToast.show(context, "两次输入的密码不一致");
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("token", ComUtil.getUserToken(context));
		params.put("password", ensurepwd);
		params.put("code", code);
		params.put("tel", tel);
		getClient().setShowDialog(true);
		getClient().post(R.string.BACKPWD, params, String.class);
		
	}
	
	@Override
	public void onRequestSuccess(ResultInfo result) {
		// This screen makes only one request, so any success is treated as a completed reset.
		super.onRequestSuccess(result);
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	public void updateUI() {
	}

	@Override
	public void onViewClick(View v) {
	
		switch (v.getId()) {
		case R.id.btn_save:
			
			requestData();
			break;
			
		}
	}

}
