/*
 * Shows the delivery orders and order log for one selected day, plus a month calendar whose days
 * carry per-day statuses from the server. requestData posts TODAY for the current date. Its
 * response fills both lists and, unless a calendar tap started the request, posts MYDATE for the
 * month; MYDATE's statuses then rebuild the calendar grid. Order rows open a DateOrderDialog that
 * leads to confirm, pause, stop or a spec change, and the spec change runs SPEC, then EXCHANGE,
 * then a price-difference prompt, then EXPAY. Month buttons and horizontal flings move date by one
 * month and reload, with date, datas, goodposition, payBean and itemclick shared across these
 * steps.
 */
package com.zaltara.milk.Fragments;

import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.hy.frame.adapter.IAdapterListener;
import com.hy.frame.bean.ResultInfo;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyShare;
import com.hy.frame.util.MyToast;
import com.hy.http.AjaxParams;
import com.zaltara.milk.Adapter.Date.DateAdapter;
import com.zaltara.milk.Adapter.Date.DateLogAdapter;
import com.zaltara.milk.Bean.DateBean.DatePayBean;
import com.zaltara.milk.Bean.DateBean.DateSpecBean;
import com.zaltara.milk.Bean.DateBean.Date_Bean;
import com.zaltara.milk.Bean.DateBean.Date_logBean;
import com.zaltara.milk.Bean.DateBean.Date_resultBean;
import com.zaltara.milk.Bean.MyDateBean;
import com.zaltara.milk.Common.BaseFragment;
import com.zaltara.milk.Dialog.DateOrderDialog;
import com.zaltara.milk.Dialog.DateSpecDialog;
import com.zaltara.milk.Dialog.PayDialog;
import com.zaltara.milk.Dialog.WarnDialog;
import com.zaltara.milk.R;
import com.zaltara.milk.Util.ComUtil;
import com.zaltara.milk.Util.Date.adapter.DateMonthAdapter;
import com.zaltara.milk.Util.Date.bean.DateEntity;
import com.zaltara.milk.Util.Date.utils.DataUtils;
import com.zaltara.milk.View.PwdUtil.InputPwdView;
import com.zaltara.milk.View.PwdUtil.MyInputPwdUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the order adapter's IAdapterListener, so row clicks arrive in
 * onViewClick(int, Object, int) with the row index.
 */
public class DateFragment extends BaseFragment implements IAdapterListener {

	private ListView my_list, my_list2;
	/**
	 * Orders of the selected day, replaced by a new list on each TODAY response. Row positions
	 * from the adapter index into whatever list is current when a request is built.
	 */
	private List<Date_resultBean> datas = new ArrayList<Date_resultBean>();
	private List<Date_logBean> logdatas = new ArrayList<Date_logBean>();
	private List<DateSpecBean> specdatas = new ArrayList<DateSpecBean>();
	private DateAdapter adapter;
	/**
	 * Index into datas of the order row last clicked, -1 until a click. ExchangeRequest reads it
	 * later to pick the order whose spec changes.
	 */
	private int goodposition = -1;
	private DateOrderDialog dialog;
	private DateLogAdapter logAdapter;
	private Date_Bean resultBean;
	private TextView txt_ordernodata, txt_lognodata;
	private PayDialog paydialog;
	/**
	 * Result of the last successful EXCHANGE. updateDialog, payDialog and exPayRequest all read
	 * it, so they can run only after that response.
	 */
	private DatePayBean payBean;
	private MyInputPwdUtil myInputPwdUtil;
	private int totalpage;

	GridView gridView;
	private DateMonthAdapter monthadapter;
	private TextView now_month;
	private List<MyDateBean> mydatas = new ArrayList<MyDateBean>();
	/**
	 * One status string per MyDateBean from MYDATE, in response order, passed to
	 * DataUtils.getMonth to mark calendar days.
	 */
	private List<String> statusdatas = new ArrayList<String>();

	/**
	 * Selected day as a yyyy-MM-dd string. Because it is public, a value set before initData is
	 * kept; initData falls back to today only when it is empty.
	 */
	public String date;

	@Override
	public int initLayoutId() {
		return R.layout.fragment_date;
	}

	@Override
	public void initView() {
		hideHeader();
		my_list = getView(R.id.my_list);
		my_list2 = getView(R.id.my_list2);
		txt_ordernodata = getView(R.id.txt_ordernodata);
		txt_lognodata = getView(R.id.txt_lognodata);

		dialog = new DateOrderDialog(context);
		setOnClickListener(R.id.front_month);
		setOnClickListener(R.id.next_month);
		now_month = getView(R.id.now_month);

		// onGestureListener is a field initializer, so it already exists when initView builds the
		// detector here.
		gestureDetector = new GestureDetector(getActivity(), onGestureListener);

		gridView = getView(R.id.list);
		myInputPwdUtil = new MyInputPwdUtil(getActivity());
	}

	@Override
	public void initData() {
		if (TextUtils.isEmpty(date)){
			date = DataUtils.getCurrDate("yyyy-MM-dd");
		}
		requestData();
	}

	@Override
	public void requestData() {
		AjaxParams params = new AjaxParams();
		params.put("token", ComUtil.getUserToken(context));
		params.put("time", date);
		// Only TODAY shows the loading dialog; every other request here passes false.
		getClient().setShowDialog(true);
		getClient().post(R.string.TODAY, params, Date_Bean.class);
	}

	@Override
	public void onRequestSuccess(ResultInfo result) {
		super.onRequestSuccess(result);
		switch (result.getRequestCode()) {
		case R.string.TODAY:
			if (result.getObj() != null) {
				resultBean = (Date_Bean) result.getObj();
				totalpage = resultBean.getTotalpage();
				if (resultBean.getResult() != null) {
					datas = resultBean.getResult();
				} else {
					datas = new ArrayList<Date_resultBean>();
				}
				updateUI();
				if (resultBean.getLog() != null) {
					logdatas = resultBean.getLog();
				} else {
					logdatas = new ArrayList<Date_logBean>();
				}
				updateLog();
				// itemclick is true when a calendar tap started this load, and the tapped day lies
				// in the month already shown, so MYDATE is skipped. Month moves and successful
				// order actions set it false, so the month statuses reload.
				if (!itemclick){
					requestMydate();
				}

			}
			break;
		case R.string.EXCHANGE:
			if (result.getObj() != null) {
				payBean = (DatePayBean) result.getObj();
				updateDialog();
			}
			// The moneychange flag is stored after every EXCHANGE success, even when the response
			// object is null.
			new MyShare(context).putBoolean("moneychange", true);
			break;
		case R.string.CANCEL:
			itemclick = false;
			
			MyToast.show(context, "取消成功");
			requestData();
			break;
		case R.string.PAUSE:
			MyToast.show(context, "暂停成功");
			itemclick = false;
			requestData();
			break;
		case R.string.SPEC:
			if (result.getObj() != null) {
				// SPEC is posted with the list flag true, which is why the object is cast to a
				// list here.
				specdatas = (List<DateSpecBean>) result.getObj();
				DateSpecDialog dialog = new DateSpecDialog(context);
				dialog.setDatas(specdatas);
				dialog.setClicklistner(new DateSpecDialog.Clicklistner() {
					@Override
					public void Ensure(int position) {
						// position indexes specdatas; ExchangeRequest pairs it with the order at
						// goodposition.
						ExchangeRequest(position);
					}
				});
				dialog.show();
			}
			break;
		case R.string.CONFIRM:
			itemclick = false;
			
			MyToast.show(context, "确认收货成功");
			requestData();
			break;
		case R.string.EXPAY:
			itemclick = false;
			
			MyToast.show(context, "修改成功");
			new MyShare(context).putBoolean("moneychange", true);
			requestData();
			break;
		case R.string.MYDATE:
			if (result.getObj() != null) {
				mydatas = (List<MyDateBean>) result.getObj();
				// Falls into default, which only breaks.
				initDateData();
			}
		default:
			break;
		}
	}

	private void updateDialog() {
		final double price = payBean.getPrice();
		// Type 2 means the user pays the difference; any other type is a refund. Math.abs shows
		// only the amount, so a price of -5.0 is shown as 5.0.
		if (payBean.getType() == 2) {
			WarnDialog dialog = new WarnDialog(context, "您需补差价\n" + Math.abs(price), new WarnDialog.EnsureListener() {
				@Override
				public void ensure() {
					payDialog();
				}
			});
			dialog.show();
		} else {
			WarnDialog dialog = new WarnDialog(context, "需退还您\n" + Math.abs(price), new WarnDialog.EnsureListener() {
				@Override
				public void ensure() {
					payDialog();
				}
			});
			dialog.show();
		}

	}

	private void payDialog() {
		// Type 2 means the user owes a difference. Only payment option 0 leads on, through the
		// password input, to an EXPAY request with type "3" and the typed password; other options
		// send nothing from here.
		if (payBean.getType() == 2){
			paydialog = new PayDialog(getActivity());
			paydialog.setDownlinevisi(false);
			paydialog.setDatepay(true);
			paydialog.setListener(new PayDialog.EnsureListener() {
				@Override
				public void ensure(int position) {
					payposition = position;
					if (position == 0) {
						myInputPwdUtil.getMyInputDialogBuilder().setAnimStyle(R.style.dialog_anim);
						myInputPwdUtil.setListener(new InputPwdView.InputPwdListener() {
							@Override
							public void hide() {

							}

							@Override
							public void forgetPwd() {
							}

							@Override
							public void finishPwd(String pwd) {
								myInputPwdUtil.hide();
								exPayRequest("3", pwd);
							}
						});
						myInputPwdUtil.show();
					}
				}
			});
			paydialog.show();
			
		}else{
			// For refunds, EXPAY is sent without type and payword, since exPayRequest adds those
			// only for a non-empty type.
			exPayRequest(null, null);
		}
	}

	private void initDateData() {
		// A new list on each call keeps the statuses of earlier months from piling up.
		statusdatas = new ArrayList<String>();
		for (MyDateBean bean : mydatas) {

			statusdatas.add(bean.getStatus());

		}
		updateCalUI();
	}

	@Override
	public void onRequestError(ResultInfo result) {
		switch (result.getRequestCode()) {
		case R.string.TODAY:
			// Clears both lists so the previous day's orders and log are not left on screen, yet
			// still loads the calendar.
			datas = new ArrayList<Date_resultBean>();
			logdatas = new ArrayList<Date_logBean>();
			updateLog();
			updateUI();
			if (!itemclick){
				requestMydate();
			}
			break;
		case R.string.CANCEL:
			super.onRequestError(result);
			break;
		case R.string.CONFIRM:
			super.onRequestError(result);
			break;
		case R.string.PAUSE:
			super.onRequestError(result);
			break;
		case R.string.EXCHANGE:
			super.onRequestError(result);
			break;
		case R.string.EXPAY:
			// An EXPAY error (such as a wrong pay password) is shown; MYDATE and SPEC errors are
			// dropped without calling super, so no error is shown for them.
			super.onRequestError(result);
			break;
		case R.string.MYDATE:
			break;
		case R.string.SPEC:
			break;
		}
	}

	@Override
	public void updateUI() {
		// An empty or null-free empty list shows the no-data text in place of the list.
		if (HyUtil.isEmpty(datas)) {
			txt_ordernodata.setVisibility(View.VISIBLE);
			my_list.setVisibility(View.GONE);
		} else {
			txt_ordernodata.setVisibility(View.GONE);
			my_list.setVisibility(View.VISIBLE);
		}
		// The adapter is created once; later calls pass the new list to refresh, because datas is
		// replaced rather than changed in place.
		if (adapter == null) {
			adapter = new DateAdapter(context, datas);
			adapter.setListener(this);
			my_list.setAdapter(adapter);
		} else {
			adapter.refresh(datas);
		}
	}

	/**
	 * payway is always 1; order_sn comes from the last EXCHANGE response. The pay password goes
	 * with a payment (type "3") as payword.
	 */
	private void exPayRequest(String type, String pwd) {
		AjaxParams params = new AjaxParams();
		params.put("token", ComUtil.getUserToken(context));
		params.put("payway", 1);
		params.put("order_sn",payBean.getOrder_sn());
		if (HyUtil.isNoEmpty(type)){
			params.put("type",type);
			params.put("payword", pwd);
		}

		getClient().setShowDialog(false);
		getClient().post(R.string.EXPAY, params, String.class);
	}

	private void requestMydate() {
		AjaxParams params = new AjaxParams();
		params.put("token", ComUtil.getUserToken(context));
		// The first seven characters of yyyy-MM-dd give yyyy-MM, so MYDATE asks for the whole
		// month; date must be at least seven characters long.
		params.put("date", date.substring(0, 7));
		getClient().setShowDialog(false);
		getClient().post(R.string.MYDATE, params, MyDateBean.class,true);
	}

	/*
	 * 停止订单请求
	 */
	private void StopOrderRequest(int position) {
		AjaxParams params = new AjaxParams();
		params.put("token", ComUtil.getUserToken(context));
		params.put("time", date);
		// Cancel sends the order id under order_id, while pause, spec and confirm send it under
		// id.
		params.put("order_id", datas.get(position).getId());

		getClient().setShowDialog(false);
		getClient().post(R.string.CANCEL, params, String.class);
	}

	/*
	 * 暂停订单请求
	 */
	private void PauseOrderReqesut(int position) {
		AjaxParams params = new AjaxParams();
		params.put("token", ComUtil.getUserToken(context));
		params.put("time", date);
		params.put("id", datas.get(position).getId());
		getClient().setShowDialog(false);
		getClient().post(R.string.PAUSE, params, String.class);
	}

	/*
	 * 获取规格请求
	 */
	private void getSpecRequest(int position) {
		AjaxParams params = new AjaxParams();
		params.put("token", ComUtil.getUserToken(context));
		params.put("id", datas.get(position).getId());
		getClient().setShowDialog(false);
		getClient().post(R.string.SPEC, params, DateSpecBean.class, true);
	}

	/*
	 * 确定收货
	 */
	private void ConFirmRequest(final int position) {
		// CONFIRM is posted only after the user accepts this prompt; position is captured as final
		// for the listener.
		final WarnDialog dialog = new WarnDialog(context, "是否确认收货", new WarnDialog.EnsureListener() {
			@Override
			public void ensure() {
				AjaxParams params = new AjaxParams();
				params.put("token", ComUtil.getUserToken(context));
				params.put("id", datas.get(position).getId());
				getClient().setShowDialog(false);
				getClient().post(R.string.CONFIRM, params, String.class);
			}
		});
		dialog.show();
	}

	/*
	 * 更换规格请求
	 */
	private void ExchangeRequest(int position) {
		AjaxParams params = new AjaxParams();
		params.put("token", ComUtil.getUserToken(context));
		// The order comes from goodposition, set by the last row click, and the spec comes from
		// the index chosen in the spec dialog.
		params.put("id", datas.get(goodposition).getId());
		params.put("spec_id", specdatas.get(position).getId());
		params.put("time", date);
		getClient().setShowDialog(false);
		getClient().post(R.string.EXCHANGE, params, DatePayBean.class);
	}

	@Override
	public void sendMsg(int flag, Object obj) {

	}

	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.front_month:
			// Moves date one month back; itemclick is cleared so the new month's statuses are
			// requested.
			date = DataUtils.getSomeMonthDay(date,-1);
			itemclick = false;
			requestData();
			break;
		case R.id.next_month:
			date = DataUtils.getSomeMonthDay(date,1);
			itemclick = false;
			requestData();
			break;
		}

	}

	private void updateLog() {
		if (HyUtil.isEmpty(logdatas)) {
			txt_lognodata.setVisibility(View.VISIBLE);
			my_list2.setVisibility(View.GONE);
		} else {
			txt_lognodata.setVisibility(View.GONE);
			my_list2.setVisibility(View.VISIBLE);
		}
		if (logAdapter == null) {
			logAdapter = new DateLogAdapter(context, logdatas);
			my_list2.setAdapter(logAdapter);
		} else {
			logAdapter.refresh(logdatas);
		}
	}

	@Override
	public void onViewClick(int id, Object obj, final int position) {
		this.goodposition = position;
		switch (id) {
		case R.id.lly_click:
			// Only statuses "0" and "1" open the action dialog; any other status ends here with a
			// toast.
			if (datas.get(goodposition).getStatus().equals("0") || datas.get(goodposition).getStatus().equals("1")) {
				dialog.setStatus(datas.get(goodposition).getStatus());
			} else {
				MyToast.show(context, "订单已操作，请勿重复操作");
				return;
			}

			// One DateOrderDialog is shared, so its listener is replaced on every click, and each
			// callback uses the position captured for that click.
			dialog.setEnsureListener(new DateOrderDialog.EnsureListener() {
				@Override
				public void ensure() {
					ConFirmRequest(position);
				}

				@Override
				public void edit() {
					getSpecRequest(position);
				}

				@Override
				public void pause() {
					WarnDialog dialog = new WarnDialog(context, "是否暂停订单？", new WarnDialog.EnsureListener() {
						@Override
						public void ensure() {
							PauseOrderReqesut(position);
						}
					});
					dialog.show();
				}

				@Override
				public void stop() {
					WarnDialog dialog = new WarnDialog(context, "是否停止订单？", new WarnDialog.EnsureListener() {
						@Override
						public void ensure() {
							StopOrderRequest(position);
						}
					});
					dialog.show();
				}

				@Override
				public void tousu() {

				}
			});
			dialog.show();
			break;
		}

	}

	/*
	 * 初始化日历日期
	 */
	private void updateCalUI() {
		// The month adapter is built once; later calls only swap its data and selection, then
		// notify the grid.
		if (monthadapter == null) {
			monthadapter = new DateMonthAdapter(getActivity());
			monthadapter.setData(DataUtils.getMonth(date, statusdatas));
			monthadapter.setSelectedPosition(DataUtils.getSelectPosition());
			gridView.setAdapter(monthadapter);
		} else {
			monthadapter.setData(DataUtils.getMonth(date,statusdatas));
			monthadapter.setSelectedPosition(DataUtils.getSelectPosition());
			monthadapter.notifyDataSetChanged();
		}

		now_month.setText(DataUtils.formatDate(date, "yyyy-MM"));

		// Both listeners are set again on every calendar refresh, replacing the earlier ones.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DateEntity dayEntity = (DateEntity) monthadapter.getItem(position);
				// Cells with an empty date are ignored, so a tap on them changes neither the
				// selection nor date.
				if (!TextUtils.isEmpty(dayEntity.date)) {
					monthadapter.setSelectedPosition(position);
					now_month.setText(DataUtils.formatDate(((DateEntity) monthadapter.getItem(position)).date, "yyyy-MM"));
					date = ((DateEntity) monthadapter.getItem(position)).date;
					// Marks this load as a day tap, so the TODAY response does not fetch MYDATE
					// again for the same month.
					itemclick = true;
					requestData();
				}
			}

		});
		gridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The detector's result is returned, and onFling always returns true, so a fling
				// is consumed by the grid.
				return gestureDetector.onTouchEvent(event);
			}
		});
	}

	/**
	 * 手势监听
	 */
	private GestureDetector gestureDetector;
	// 滑动方向标示
	final int RIGHT = 0;
	final int LEFT = 1;
	boolean itemclick = false;

	private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			float x = e2.getX() - e1.getX(); // 滑动的距离
			float y = e2.getY() - e1.getY(); // 滑动的距离

			// Only horizontal travel counts, with a 100-pixel threshold. For example, x = 150 goes
			// to the next month, x = -150 to the previous month, and x = 60 does nothing.
			if (x > 100) {
				doResult(RIGHT);
			} else if (x < -100) {
				doResult(LEFT);
			}
			return true;
		}
	};

	/**
	 * RIGHT moves date one month forward and LEFT one month back, matching the next and front
	 * buttons, and both reload the day and the calendar.
	 */
	public void doResult(int action) {
		switch (action) {
			case RIGHT:
				date = DataUtils.getSomeMonthDay(date,1);
				itemclick = false;
				requestData();
				break;
			case LEFT:
				date = DataUtils.getSomeMonthDay(date,-1);
				itemclick = false;
				requestData();
				break;
		}
	}

	private int payposition = -1;
	String payment = "";

}
