/*
 * Shows one order's details and, when launched with "C_FLAG2" set to "PAY", lets the user pay for
 * it. The pay button opens PayDialog, and the choice made there starts one of three payments: a
 * password-checked balance payment, a WeChat request whose signed fields go to the WeChat SDK on a
 * worker thread, or an Alipay request whose signed string goes to the Alipay builder. Results
 * arrive by request code in onRequestSuccess, through the Alipay callback, or as a broadcast from
 * WXPayEntryActivity that is relayed through handler. Every payment reads the order id from
 * orderbean, which only updateUI sets.
 */
package com.zaltara.milk.UI.Order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.hy.frame.bean.ResultInfo;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyToast;
import com.hy.frame.view.KeyValueView;
import com.hy.http.AjaxParams;
import com.zaltara.milk.Adapter.Order.OrderGoodAdapter;
import com.zaltara.milk.Bean.Order.MyOrder.MyOrderInfo;
import com.zaltara.milk.Bean.Order.MyOrder.MyorderResultBean;
import com.zaltara.milk.Bean.Order.MyOrder.Myorder_good;
import com.zaltara.milk.Bean.RechargeBean;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.Common.MyApplication;
import com.zaltara.milk.Dialog.PayDialog;
import com.zaltara.milk.R;
import com.zaltara.milk.Util.Alipay;
import com.zaltara.milk.Util.ComUtil;
import com.zaltara.milk.View.MyListview;
import com.zaltara.milk.View.PwdUtil.InputPwdView;
import com.zaltara.milk.View.PwdUtil.MyInputPwdUtil;
import com.zaltara.milk.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

public class OrderLingshoudetailActivity extends BaseActivity {

	private TextView txt_addr, txt_ordernum, txt_status, txt_pay;
	private KeyValueView kv_petelandnodata, kv_sendway, kv_totalprice,
			kv_payway, kv_remark;
	private MyListview my_list;
	private MyOrderInfo bean;
	private List<Myorder_good> datas = new ArrayList<Myorder_good>();
	private String order_id;
	MyorderResultBean orderbean;
	private MyInputPwdUtil myInputPwdUtil;
	/**
	 * Launch flag from "C_FLAG2"; only the value "PAY" reveals the pay button. It defaults to
	 * empty, so the equals check in initView never sees null.
	 */
	private String paytype = "";
	private PayDialog dialog;
	/**
	 * Signed WeChat order fields from the PAYORDERINFOWX reply; networkTask reads them later on
	 * its own thread.
	 */
	private RechargeBean rechargeBean;
	/**
	 * Pay channel sent to the server: "4" for WeChat and "1" for Alipay. The dialog callback sets
	 * it just before the request, and the Alipay reply is acted on only while it is "1".
	 */
	private String type = "";

	@Override
	public int initLayoutId() {
		return R.layout.act_orderlingshoudetail;
	}

	@Override
	public void initView() {
		initHeaderBack(R.string.tab_orderdetail, 0);
		if (getBundle() == null || getBundle().getString("C_FLAG") == null) {
			finish();
			return;
		}
		// The bundle cannot be null here because of the check above, so this copies "C_FLAG2" only
		// when it is present.
		if (getBundle() == null || getBundle().getString("C_FLAG2") != null) {
			paytype = getBundle().getString("C_FLAG2");
		}
		order_id = getBundle().getString("C_FLAG");
		txt_addr = getView(R.id.txt_addr);
		kv_sendway = getView(R.id.kv_sendway);
		kv_petelandnodata = getView(R.id.kv_petelandnodata);
		kv_payway = getView(R.id.kv_payway);
		kv_totalprice = getView(R.id.kv_totalprice);
		kv_remark = getView(R.id.kv_remark);
		kv_totalprice = getView(R.id.kv_totalprice);
		txt_ordernum = getView(R.id.txt_ordernum);
		txt_status = getView(R.id.txt_status);
		my_list = getView(R.id.my_list);
		txt_pay = getViewAndClick(R.id.txt_pay);
		dialog = new PayDialog(context);
		myInputPwdUtil=new MyInputPwdUtil(this);
		if (paytype.equals("PAY")) {
			txt_pay.setVisibility(View.VISIBLE);
		}
		// Registration happens after the early return, so a screen closed for a missing order id
		// never registers the receiver; onDestroy allows for that.
		registerPayReceiver();
	}

	@Override
	public void initData() {
		requestData();
	}

	@Override
	public void requestData() {
		AjaxParams params = new AjaxParams();
		params.put("token", ComUtil.getUserToken(context));
		params.put("order_id", order_id);
		getClient().setShowDialog(true);
		// The reply arrives under ORDERDETAILS and is parsed into MyOrderInfo.
		getClient().post(R.string.ORDERDETAILS, params, MyOrderInfo.class);
	}

	@Override
	public void onRequestSuccess(ResultInfo result) {
		super.onRequestSuccess(result);
		switch (result.getRequestCode()) {
		case R.string.BALANCEDONE:
			// The balance payment succeeded: a toast points to the awaiting-shipment list,
			// RESULT_OK tells the caller, and the screen closes.
			MyToast.show(context, "付款成功，请在待发货界面查看!");
			setResult(RESULT_OK);
			finish();
			break;

		case R.string.ORDERDETAILS:
			if (result.getObj() != null) {
				bean = (MyOrderInfo) result.getObj();
				if (bean.getOrder_info() != null) {
					// Goods rows are replaced only when order info is present; otherwise the
					// previous list stays.
					datas = bean.getOrder_info().get_goods();
				}
				updateUI();
			}
			break;
		case R.string.PAYORDERINFO:// 支付宝支付
			if (result.getObj() != null) {
				// The payload is the signed order string, and it is used only when the Alipay
				// option has set type to "1".
				if (type.equals("1")) {
					String sign = (String) result.getObj();
					Alipay.Builder builder = new Alipay.Builder(this);
					builder.setStr(sign);
					builder.setPayCallBackListener(new Alipay.Builder.PayCallBackListener() {
						@Override
						public void onPayCallBack(int resultStatus,
								String memo, String msg) {
							// Only status 9000 counts as success and closes the screen with
							// RESULT_OK. Any other status just shows the message passed back, and
							// the screen stays open.
							if (resultStatus == 9000) {
								MyToast.show(context, "支付成功");
								setResult(RESULT_OK);
								finish();
							} else {
								MyToast.show(context, msg);
							}
						}
					});
					builder.pay();
				}
			}
			break;
		case R.string.PAYORDERINFOWX:
			if (result.getObj() != null) {
				// The fields are kept in rechargeBean because networkTask reads them from that
				// field, not from a parameter. The WeChat outcome comes back later as a broadcast.
				rechargeBean = (RechargeBean) result.getObj();
				WxpayRequest();
			}
			break;
		}

	}

	private void CashierRequest(String pwd) {
		AjaxParams params = new AjaxParams();
		params.put("token", ComUtil.getUserToken(context));
		params.put("order_id", orderbean.getOrder_id());
		params.put("payword", pwd);
		// No progress dialog is shown for the balance payment. A success lands in the BALANCEDONE
		// case; a failure goes to onRequestError.
		getClient().setShowDialog(false);
		getClient().post(R.string.BALANCEDONE, params, String.class);
	}

	@Override
	public void onRequestError(ResultInfo result) {
		super.onRequestError(result);
	}

	@Override
	public void updateUI() {
		if (bean.getOrder_info() != null) {// 订单信息
			orderbean = bean.getOrder_info();
			kv_petelandnodata.getTxtKey().setText(
					HyUtil.isNoEmpty(orderbean.getConsignee()) ? orderbean.getConsignee() : "--");
			kv_petelandnodata.getTxtValue().setText(HyUtil.isNoEmpty(orderbean.getTel()) ? orderbean.getTel() : "--");
			txt_addr.setText(String.format(
					"%1$s %2$s %3$s %4$s",
					HyUtil.isNoEmpty(orderbean.getAddress()) ? orderbean.getAddress() : "--",
					HyUtil.isNoEmpty(orderbean.getAddress_name()) ? orderbean.getAddress_name() : "--",
					HyUtil.isNoEmpty(orderbean.getArea()) ? orderbean.getArea() : "--",
					HyUtil.isNoEmpty(orderbean.getNumber()) ? orderbean.getNumber() : "--"));
			
			// The prefix is added only when a number exists, so "123" shows as "订单号:123" and an
			// empty value shows as just "--".
			txt_ordernum.setText(HyUtil.isNoEmpty(orderbean.getOrder_sn()) ? "订单号:"+orderbean.getOrder_sn() : "--");
			kv_totalprice.getTxtValue().setText(
					HyUtil.isNoEmpty(orderbean.getOrder_amount()) ? orderbean.getOrder_amount() : "--");
			kv_remark.getTxtValue().setText(HyUtil.isNoEmpty(orderbean.getDesc()) ? orderbean.getDesc() : "无");

			txt_status.setText(HyUtil.isNoEmpty(orderbean.getStatus()) ? orderbean.getStatus() : "--");

			kv_sendway.getTxtValue()
					.setText(HyUtil.isNoEmpty(orderbean.getShipping_name()) ? orderbean.getShipping_name() : "--");
			kv_payway.getTxtValue().setText(HyUtil.isNoEmpty(orderbean.getPay_name()) ? orderbean.getPay_name() : "--");
		}
		// The adapter is rebuilt on each update from datas, which may still be the earlier list.
		OrderGoodAdapter adapter = new OrderGoodAdapter(context, datas);
		my_list.setAdapter(adapter);

	}

	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.txt_pay: {
			// The pay requests need the loaded order.
			if (orderbean == null) {
				break;
			}
			dialog.setDownlinevisi(false);
			dialog.setListener(new PayDialog.EnsureListener() {

				@Override
				public void ensure(int position) {
					// Position 0 is the balance payment: a password dialog whose finished entry is
					// posted by CashierRequest.
					if (position == 0) {
						myInputPwdUtil.getMyInputDialogBuilder().setAnimStyle(
								R.style.dialog_anim);
						myInputPwdUtil.setListener(new InputPwdView.InputPwdListener() {

							// Closing the password dialog abandons this payment. It opens
							// MyOrderActivity with the "lingshou" and "failed" flags and asks for
							// a result under code 999.
							@Override
							public void hide() {
								myInputPwdUtil.hide();
								Bundle bundle = new Bundle();
								bundle.putString("C_FLAG", "lingshou");
								bundle.putString("C_FLAG2", "failed");
								startActForResult(MyOrderActivity.class,
										bundle, 999);
							}

							@Override
							public void forgetPwd() {

							}

							@Override
							public void finishPwd(String pwd) {
								// The dialog is hidden before the request is posted, so it does
								// not stay on screen while the payment runs.
								myInputPwdUtil.hide();
								CashierRequest(pwd);
							}
						});
						myInputPwdUtil.show();
					} else if (position == 1) {
						// type must be set before Wxpay or AlipayRequest, because both send it as
						// the "type" parameter and the Alipay reply handler checks it.
						type = "4";
						Wxpay();
					} else if (position == 2) {
						type = "1";
						AlipayRequest();
					}

				}
			});

			dialog.show();
		}
			break;
		}
	}

	private void AlipayRequest() {
		AjaxParams params = new AjaxParams();
		params.put("token", ComUtil.getUserToken(context));
		params.put("order_id", orderbean.getOrder_id());
		params.put("type", type);
		getClient().setShowDialog(true);
		// The result type is String, so the payload in the PAYORDERINFO case is the signed string
		// that gets cast there.
		getClient().post(R.string.PAYORDERINFO, params, String.class);
	}

	private void Wxpay() {
		AjaxParams params = new AjaxParams();
		params.put("token", ComUtil.getUserToken(context));
		params.put("order_id", orderbean.getOrder_id());
		params.put("type", type);
		getClient().setShowDialog(true);
		getClient().post(R.string.PAYORDERINFOWX, params, RechargeBean.class);

	}

	private void WxpayRequest() {
		// The PayReq is built and sent off the main thread. The WeChat result is not returned
		// here; it comes back through the broadcast receiver below.
		new Thread(networkTask).start();
	}

	Runnable networkTask = new Runnable() {

		@Override
		public void run() {
			PayReq request = new PayReq();
			request.appId = rechargeBean.getAppid();
			request.partnerId = rechargeBean.getPartnerid();
			request.prepayId = rechargeBean.getPrepayid();
			request.packageValue = rechargeBean.getPackageX();
			request.nonceStr = rechargeBean.getNoncestr();
			// Appending "" turns the timestamp into the text form that PayReq holds.
			request.timeStamp = rechargeBean.getTimestamp() + "";
			request.sign = rechargeBean.getSign();
			MyApplication.wxApi.sendReq(request);
		}
	};

	// **********微信支付Reference***************
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the pay-success action is handled. Any non-empty "C_FLAG" extra is shown as a
			// toast, and only the exact text "支付成功" (payment succeeded) closes the screen through
			// handler.
			if (action.equals(WXPayEntryActivity.ACTION_PUSH_PAY_SUCCESS)) {
				String flag = intent.getStringExtra("C_FLAG");
				if (HyUtil.isNoEmpty(flag)) {
					MyToast.show(context, flag);
					if (flag.equals("支付成功")) {
						handler.sendEmptyMessage(0);
					}
				}
			}

		}

	};
	/**
	 * Message 0 closes the screen with RESULT_OK after a WeChat success; any other what value
	 * shows a failure toast.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				MyToast.show(context, "支付成功");
				setResult(RESULT_OK);
				finish();
			} else {
				MyToast.show(context, "支付失败");
			}
		}

	};

	private void registerPayReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WXPayEntryActivity.ACTION_PUSH_PAY_SUCCESS);
		intentFilter.setPriority(IntentFilter.SYSTEM_LOW_PRIORITY);
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws when the receiver was never registered, as happens after
		// initView returns early, so the exception is swallowed here.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {

		}
	}
}
