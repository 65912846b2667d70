/*
 * Binds an invitation code to the logged-in user. Tapping btn_login runs requestData, which
 * rejects an empty code and otherwise posts the token and code to BIND. On success it shows a
 * toast and closes; on error it leaves handling to BaseActivity and stays open for another try.
 */
package com.zaltara.milk.UI.Pwd;

import android.view.View;

import com.hy.frame.bean.ResultInfo;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyToast;
import com.hy.frame.view.KVTxtEditValueView;
import com.hy.http.AjaxParams;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.R;
import com.zaltara.milk.Util.ComUtil;

public class YaoqingCodeActivity extends BaseActivity {
	private KVTxtEditValueView kv_yaoqingcode;
	
	@Override
	public int initLayoutId() {
		return R.layout.act_yaoqing_code;
	}

	@Override
	public void initView() {
		this.initHeaderBack(R.string.tab_yaoqingcode, 0);
		kv_yaoqingcode=getView(R.id.kv_yaoqingcode);
		
		this.setOnClickListener(R.id.btn_login);
		
	}

	@Override
	public void initData() {
	}
	
	@Override
	public void requestData() {
		String code=kv_yaoqingcode.getEditValue().getText().toString();
		if(HyUtil.isEmpty(code)){
			MyToast.show(context, "请输入邀请码");
			return;
		}
		
		AjaxParams params=new AjaxParams();
		
		params.put("token", ComUtil.getUserToken(context));
		params.put("code", code);
		getClient().setShowDialog(true);
		
		// BIND is the only request this screen sends, so onRequestSuccess needs no request-code
		// check.
		getClient().post(R.string.BIND,params,String.class);
		
		
	}
	

	@Override
	public void onRequestSuccess(ResultInfo result) {
		super.onRequestSuccess(result);
		
		
		MyToast.show(context, "绑定成功");
		finish();
	}
	@Override
	public void onRequestError(ResultInfo result) {
		// Nothing beyond the base handling happens here, so the entered code stays in place for
		// another try.
		super.onRequestError(result);
		
		
	}

	@Override
	public void updateUI() {
	}

	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			requestData();
			break;
		
		}
	}

}
