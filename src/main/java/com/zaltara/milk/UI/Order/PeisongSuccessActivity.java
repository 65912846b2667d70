/*
 * Shows a fixed completion screen that loads no data; its one button opens CheckPeisongActivity.
 */
package com.zaltara.milk.UI.Order;

import android.view.View;

import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.R;

public class PeisongSuccessActivity extends BaseActivity {

	@Override
	public int initLayoutId() {
		return R.layout.act_peisongsuccess;
	}

	@Override
	public void initView() {
		initHeaderBackTxt(R.string.order_peisongsuccess, R.string.finish);
		// Registers the button so that taps reach onViewClick.
		setOnClickListener(R.id.btn_peisongdetail);
	}

	@Override
	public void initData() {

	}

	@Override
	public void requestData() {
		
		
		
	}

	@Override
	public void updateUI() {
		
		
		
	}

	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.btn_peisongdetail:
			startAct(CheckPeisongActivity.class);
			break;
		}
	}
}
