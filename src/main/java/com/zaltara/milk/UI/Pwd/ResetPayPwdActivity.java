/*
 * Lets a user set a new six-character payment password after proving they own a phone number with
 * an SMS code. Tapping the get-code button starts a 60-second countdown on the TimerButton and
 * calls requestCode, which posts the phone number to SENDMSG. Tapping save checks the phone, the
 * code and both password entries in requestData, then posts the token, password, code and tel to
 * PAYWORD. Responses to both posts reach onRequestSuccess, which closes the screen only for the
 * PAYWORD one.
 */
package com.zaltara.milk.UI.Pwd;

import android.text.InputFilter;
import android.text.InputType;
import android.view.View;

import com.hy.frame.bean.ResultInfo;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyToast;
import com.hy.frame.view.KVTxtEditValueView;
import com.hy.frame.view.TimerButton;
import com.hy.http.AjaxParams;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.R;
import com.zaltara.milk.Util.ComUtil;

public class ResetPayPwdActivity  extends BaseActivity{
	private KVTxtEditValueView kv_oldpwd;
	private KVTxtEditValueView kv_newpwd;
	private KVTxtEditValueView kv_enpwd;
	
	
	private  KVTxtEditValueView kv_tel;
	private  KVTxtEditValueView kv_code;
	private  TimerButton timebtn ;
	
	@Override
	public int initLayoutId() {
		return R.layout.act_resetpaypwd;
	}

	@Override
	public void initView() {
		this.initHeaderBack(R.string.tab_changepaypwd, 0);

		kv_newpwd=getView(R.id.kv_newpwd);
		kv_enpwd=getView(R.id.kv_enpwd);
		kv_oldpwd=getView(R.id.kv_oldpwd);
		
		// Password fields are masked text limited to six characters by LengthFilter, and
		// requestData rejects anything shorter, so only exactly six characters get through.
		kv_oldpwd.getEditValue().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
		kv_oldpwd.getEditValue().setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		kv_newpwd.getEditValue().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
		kv_newpwd.getEditValue().setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		kv_enpwd.getEditValue().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
		kv_enpwd.getEditValue().setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });

	  setOnClickListener(R.id.btn_save);
	  setOnClickListener(R.id.txt_forgetpwd);
	  
	  
	  kv_tel=getView(R.id.kv_tel);
	  kv_code=getView(R.id.kv_code);
		// The phone field takes at most 11 digits and the code field at most 4, both on a numeric
		// keyboard.
		kv_tel.getEditValue().setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		kv_tel.getEditValue().setInputType(InputType.TYPE_CLASS_NUMBER);
		kv_code.getEditValue().setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		kv_code.getEditValue().setInputType(InputType.TYPE_CLASS_NUMBER);
		// The get-code button is kept as a TimerButton so onViewClick can start its countdown.
		timebtn=getViewAndClick(R.id.regist_btnGetCode);
	}

	@Override
	public void initData() {
   
	}

	@Override
	public void requestData() {
		
		// Checks run in a fixed order: phone empty, phone format, code empty, then passwords. The
		// first failure shows its toast and returns before any request is built.
		String phone = kv_tel.getEditValue().getText().toString();
		if (HyUtil.isEmpty(phone))
		{
			MyToast.show(context, R.string.phone_hint);
			return;
		}
		else if (!HyUtil.isPhone(phone))
		{
			MyToast.show(context, R.string.phone_format_hint);
			return;
		}
		String yanzhengma = kv_code.getEditValue().getText().toString();
		if (HyUtil.isEmpty(yanzhengma))
		{
			MyToast.show(context, R.string.t_code);
			return;
		}
		
	
		
		String ensurepwd=kv_enpwd.getEditValue().getText().toString();
		
		if(HyUtil.isEmpty(ensurepwd)){
			MyToast.show(context, "请输入修改的密码");
			return;
		}else if(ensurepwd.length() <6){
			MyToast.show(context, "请输入六位数的支付密码");
			return;
		}else if(!ensurepwd.equals(kv_newpwd.getEditValue().getText().toString())){
			MyToast.show(context, "两次输入的密码不一致");
			return;
		}
		

		// The user token from ComUtil goes with every change so the server knows whose password is
		// being set.
		AjaxParams params = new AjaxParams();
		params.put("token", ComUtil.getUserToken(context));
		params.put("password", ensurepwd);
		params.put("code", yanzhengma);
		params.put("tel", phone);
		getClient().setShowDialog(true);
		getClient().post(R.string.PAYWORD, params, String.class);
	}
	@Override
	public void onRequestError(ResultInfo result) {
		super.onRequestError(result);
	
	}
	
	@Override
	public void onRequestSuccess(ResultInfo result) {
		super.onRequestSuccess(result);
		// A successful SENDMSG response also arrives here; checking the request code keeps it from
		// closing the screen.
		if (result.getRequestCode() == R.string.PAYWORD)
		{
			MyToast.show(context, "支付密码修改成功");
			finish();
		}
	}
	
	
	
	/**
	 * Repeats the phone checks from requestData, so no code request goes out for an empty or badly
	 * formatted number.
	 */
	private void requestCode(){
		// the server makes the code and sends it to the phone
		String phone = kv_tel.getEditValue().getText().toString();
		
		if (HyUtil.isEmpty(phone))
		{
			MyToast.show(context, R.string.phone_hint);
			return;
		}
		else if (!HyUtil.isPhone(phone))
		{
			MyToast.show(context, R.string.phone_format_hint);
			return;
		}

		
		getClient().setShowDialog(true);
		AjaxParams params=new AjaxParams();
		params.put("tel", phone);
		getClient().setShowDialog(true);
		getClient().post(R.string.SENDMSG,params,String.class);
		
	}
	@Override
	public void updateUI() {
	}

	@Override
	public void onViewClick(View v) {
	
		switch (v.getId()) {
		case R.id.btn_save:
			// requestData checks the code again along with everything else.
			String yanzhengma = kv_code.getEditValue().getText().toString();
			if (HyUtil.isEmpty(yanzhengma))
			{
				MyToast.show(context, R.string.t_code);
				return;
			}
			requestData();
			
			break;
		case R.id.regist_btnGetCode:
			// The countdown starts before requestCode checks the phone, so it runs even when a
			// toast rejects the number and nothing is posted.
			timebtn.start(60);
		requestCode();
			break;
			
		}
	}

}
