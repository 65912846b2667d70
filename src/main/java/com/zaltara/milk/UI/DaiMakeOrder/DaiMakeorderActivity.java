/*
 * Lets an operator place a milk order on behalf of another customer. The operator first looks the
 * customer up by phone (CHECKUSER) or submits the customer's profile (DREG); either path leaves a
 * UserBean whose token unlocks the product and order requests. Brand, product and spec are then
 * picked in that order from server lists, each pick clearing the picks below it, along with
 * delivery type, time slot, material and quantity. Every response comes back through
 * onRequestSuccess keyed by its request string id, which stores the data and opens the matching
 * picker dialog. Submitting the order (ONBUY) opens the detail screen, and a RESULT_OK from it or
 * from the list screen closes this one as well.
 */
package com.zaltara.milk.UI.DaiMakeOrder;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.geocode.GeoCoder;
import com.hy.frame.bean.ResultInfo;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyToast;
import com.hy.frame.view.KVTxtEditValueView;
import com.hy.frame.view.KeyValueView;
import com.hy.http.AjaxParams;
import com.zaltara.milk.Bean.AddressBean;
import com.zaltara.milk.Bean.GoodBean.GoodBean;
import com.zaltara.milk.Bean.GoodBean.GoodBeanInfo;
import com.zaltara.milk.Bean.Order.Order_payBean;
import com.zaltara.milk.Bean.Order.Order_wuzi;
import com.zaltara.milk.Bean.UserBean;
import com.zaltara.milk.Bean.Xiadan.BrandBean;
import com.zaltara.milk.Bean.XiadanBean;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.Dialog.WuziDialog;
import com.zaltara.milk.Dialog.WuziSmallDialog;
import com.zaltara.milk.R;
import com.zaltara.milk.Util.AddressUtils.AddressUtils;
import com.zaltara.milk.Util.ComUtil;
import com.zaltara.milk.calendarview.calendarviewtest.MultiChooseMoreActivity;

import java.util.ArrayList;
import java.util.List;

public class DaiMakeorderActivity extends BaseActivity {
    private KVTxtEditValueView kv_name, kv_tel, kv_xiaoqu, kv_menpai, kv_beizhu;//姓名 手机号
    private KeyValueView kv_addr, kv_pinpai, kv_chanpinguige, kv_peisongtime, kv_payway, kv_peisongtype, kv_chanpin, kv_total, kv_wuziselect;//地址 品牌 产品规格 配送时间 付款方式  产品 配送方式
    private EditText edit_addrdetail; //详细地址
    private TextView txt_daynum;
    private LinearLayout lly_total;
    private GeoCoder mSearch;
    /**
     * Specs for the chosen product from SPECS; a dialog position indexes this list directly
     * because updateStr builds its labels in the same order.
     */
    private List<XiadanBean> datas = new ArrayList<>();
    private List<String> strdatas = new ArrayList<>();
    /**
     * Brands from BRAND, kept in the same order as the names in branddatas so that a picked
     * position maps back to a brand id.
     */
    private List<BrandBean> brand = new ArrayList<>();
    private List<String> branddatas = new ArrayList<>();
    /**
     * Option labels for time slot, payment and delivery type; the index picked in each dialog is
     * stored, and the time-slot and delivery-type indexes are later sent as index + 1.
     */
    private List<String> daydatas = new ArrayList<>();
    private List<String> paydatas = new ArrayList<>();
    private List<String> peisongtypedatas = new ArrayList<>();
    private List<GoodBeanInfo> good = new ArrayList<>();
    private List<String> gooddatas = new ArrayList<>();
    /**
     * Indexes into daydatas, paydatas and peisongtypedatas; they start at 0, the first option,
     * before any dialog is used.
     */
    private int dayposition = 0, payposition = 0, peisongposition = 0;
    private TextView txt_num;
    /**
     * Selection ids filled by the picker dialogs and cleared in cascade: a new brand pick clears
     * all four, and a new product pick clears sid and spec_id; time holds the date string returned
     * by the calendar screen.
     */
    private String brandid, sid, goodid, spec_id, time;
    private List<Order_wuzi> wuzidatas = new ArrayList<>();
    /**
     * Id of the chosen material, or "0" when the first entry ("no material") is picked.
     */
    private String wuzi_id;
    private AddressUtils utils;
    /**
     * Number of dates returned by the calendar screen, used as the bottle multiplier when the
     * fourth delivery type is chosen.
     */
    private int indexnumber = 0;
    private String token;
    /**
     * The customer the order is placed for; it stays null until CHECKUSER or DREG succeeds, and
     * its token is sent with the product, spec and order requests.
     */
    private UserBean bean;
    private GoodBean goodBean;
    /**
     * number is the quantity per delivery and day is the number of 30-day blocks, both kept at 1
     * or more; the shown total is number * day * 30, so number 2 with day 3 gives 180 bottles.
     */
    private int number = 1;
    private int day = 1;
    private Order_payBean payBean;

    @Override
    public int initLayoutId() {
        return R.layout.act_daimakeorder;
    }

    @Override
    public void initView() {
        initHeaderBackTxt(R.string.nav_minemakeorder, R.string.tab_daixiadanlist);
        utils = new AddressUtils(context, true, true);
        kv_name = getView(R.id.kv_name);
        kv_tel = getView(R.id.kv_tel);
        // Limits the phone field to 11 numeric characters, matching the isPhone check done before
        // CHECKUSER and DREG.
        kv_tel.getEditValue().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        kv_tel.getEditValue().setInputType(InputType.TYPE_CLASS_NUMBER);
        kv_xiaoqu = getView(R.id.kv_xiaoqu);
        kv_menpai = getView(R.id.kv_menpai);
        edit_addrdetail = getView(R.id.edit_addrdetail);
        kv_addr = getViewAndClick(R.id.kv_addr);
        kv_pinpai = getViewAndClick(R.id.kv_pinpai);
        kv_chanpin = getViewAndClick(R.id.kv_chanpin);
        kv_chanpinguige = getViewAndClick(R.id.kv_chanpinguige);
        setOnClickListener(R.id.lly_jian);
        setOnClickListener(R.id.lly_jia);
        txt_num = getView(R.id.txt_num);
        kv_peisongtime = getViewAndClick(R.id.kv_peisongtime);
        kv_payway = getViewAndClick(R.id.kv_payway);
        setOnClickListener(R.id.btn_infocommit);
        setOnClickListener(R.id.txt_check);
        setOnClickListener(R.id.btn_commit);
        setOnClickListener(R.id.lly_dayjian);
        setOnClickListener(R.id.lly_dayjia);
        kv_beizhu = getView(R.id.kv_beizhu);
        txt_daynum = getView(R.id.txt_daynum);
        kv_peisongtype = getViewAndClick(R.id.kv_peisongtype);
        kv_wuziselect = getViewAndClick(R.id.kv_peisongwuzi);
        mSearch = GeoCoder.newInstance();
        kv_total = getView(R.id.kv_total);
        lly_total = getView(R.id.lly_total);
    }

    @Override
    public void initData() {
        // The order of these labels matters: their indexes become the best_time and type values in
        // CommitOrderRequest, and index 3 of the delivery types triggers the calendar.
        daydatas.add("上午");
        daydatas.add("下午");
        daydatas.add("全天");
        paydatas.add("余额");
        paydatas.add("支付宝");
        paydatas.add("微信");
        paydatas.add("线下");
        peisongtypedatas.add("每日送");
        peisongtypedatas.add("工作日送");
        peisongtypedatas.add("隔天送");
        peisongtypedatas.add("其他");
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // Request code 999 is shared with the detail screen; a RESULT_OK from either makes
        // onActivityResult close this screen too.
        startActForResult(DaiMakeorderListActivity.class, new Bundle(), 999);
    }

    @Override
    public void requestData() {
    }

    @Override
    public void updateUI() {
        // Reads bean without a null check; in this class it is called right after CHECKUSER stores
        // a non-null bean. Fields with no value get a hint instead of text.
        if (HyUtil.isNoEmpty(bean.getTel())) {
            kv_tel.getEditValue().setText(bean.getTel());
        } else {
            kv_tel.getEditValue().setHint("请输入电话");
        }
        if (bean.getAddress() != null) {
            AddressBean addressBean = bean.getAddress();
            // An empty address is shown as "--", which is non-empty text and so passes the address
            // check in CommitInfoRequest.
            kv_addr.getTxtValue().setText(HyUtil.isNoEmpty(addressBean.getAddress()) ? addressBean.getAddress() : "--");
            if (addressBean.getAddress_name() != null) {
                edit_addrdetail.setText(addressBean.getAddress_name());
            } else {
                edit_addrdetail.setHint("请输入详细地址(街道)");
            }
            if (addressBean.getArea() != null) {
                kv_xiaoqu.getEditValue().setText(addressBean.getArea());
            } else {
                kv_xiaoqu.getEditValue().setHint("请填写小区");
            }

            if (addressBean.getNumber() != null) {
                kv_menpai.getEditValue().setText(addressBean.getNumber());
            } else {
                kv_menpai.getEditValue().setHint("请填写门牌号");
            }
            if (HyUtil.isNoEmpty(addressBean.getConsignee())) {
                kv_name.getEditValue().setText(addressBean.getConsignee());
            } else {
                kv_name.getEditValue().setHint("请输入用户名");
            }
        }
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.kv_addr:
                // A new listener is set on every click, so only the latest picker writes into
                // kv_addr.
                utils.setListener(new AddressUtils.GetCityListener() {
                    @Override
                    public void getAddress(String province, @Nullable String city, @Nullable String area) {
                        kv_addr.getTxtValue().setText(province + city + area);
                    }
                });
                utils.showpvOptions();
                break;
            case R.id.btn_infocommit:
                //提交下单
                if (bean == null || HyUtil.isEmpty(bean.getToken())) {
                    MyToast.show(context, "请先获取用户信息");
                    return;
                }
                CommitOrderRequest();
                break;
            case R.id.kv_payway:
                payDialogSelect();
                break;
            case R.id.kv_peisongtime:
                TimeDialogSelect();
                break;
            case R.id.kv_peisongwuzi:
                getWuzi();
                break;
            case R.id.kv_peisongtype:
                // Clears any earlier calendar dates so that a new delivery-type pick cannot reuse
                // them.
                time = "";
                PeisongTypeDialog();
                break;
            case R.id.kv_pinpai: //选择品牌
                // Products and specs depend on the brand, so their labels and ids are reset before
                // the brand list is fetched.
                kv_chanpinguige.getTxtValue().setText("");
                kv_chanpinguige.getTxtValue().setHint("请选择");
                kv_chanpin.getTxtValue().setText("");
                kv_chanpin.getTxtValue().setHint("请选择");
                brandid = "";
                goodid = "";
                sid = "";
                spec_id = "";
                requestBrand();
                break;
            case R.id.kv_chanpin: //选择产品
                // Product and spec lists are queried by brand and product id, so each picker
                // refuses to open until the level above it is set.
                if (HyUtil.isEmpty(brandid)) {
                    MyToast.show(context, "请选择品牌");
                    return;
                }
                kv_chanpinguige.getTxtValue().setText("");
                kv_chanpinguige.getTxtValue().setHint("请选择");
                sid = "";
                spec_id = "";
                requestChanpin();
                break;
            case R.id.kv_chanpinguige:
                if (HyUtil.isEmpty(brandid)) {
                    MyToast.show(context, "请选择品牌");
                    return;
                }
                if (HyUtil.isEmpty(goodid)) {
                    MyToast.show(context, "请选择产品");
                    return;
                }
                requestGuige();
                break;
            case R.id.lly_jian:
                // Decrements first, then clamps back to 1 and returns before redrawing, so the
                // display keeps showing 1.
                number--;
                if (number < 1) {
                    number = 1;
                    MyToast.show(context, "数量至少为1");
                    return;
                }
                txt_num.setText("" + number);
                // For the fourth delivery type the total is quantity times the number of calendar
                // dates, e.g. number 2 with indexnumber 5 gives 10; otherwise it is number * day *
                // 30.
                if (peisongposition == 3) {
                    kv_total.getTxtValue().setText(number * indexnumber + "瓶");
                } else {
                    kv_total.getTxtValue().setText(number * day * 30 + "瓶");
                }
                break;
            case R.id.lly_jia:
                number++;
                txt_num.setText("" + number);
                if (peisongposition == 3) {
                    kv_total.getTxtValue().setText(number * indexnumber + "瓶");
                } else {
                    kv_total.getTxtValue().setText(number * day * 30 + "瓶");
                }
                break;
            case R.id.lly_dayjian:
                // day counts 30-day blocks and cannot go below 1; the day label shows the block
                // count times 30, e.g. day 2 shows "60".
                day--;
                if (day < 1) {
                    day = 1;
                    MyToast.show(context, "至少选择30天");
                    return;
                }
                txt_daynum.setText(day * 30 + "");
                kv_total.getTxtValue().setText(number * day * 30 + "瓶");
                break;
            case R.id.lly_dayjia:
                day++;
                txt_daynum.setText(day * 30 + "");
                kv_total.getTxtValue().setText(number * day * 30 + "瓶");
                break;
            case R.id.txt_check:
                //调用检测用户
                String tel = kv_tel.getEditValue().getText().toString();
                if (HyUtil.isEmpty(tel)) {
                    MyToast.show(context, "请输入手机号");
                    return;
                }
                if (!HyUtil.isPhone(tel)) {
                    MyToast.show(context, "请输入正确的手机号");
                    return;
                }
                AjaxParams params = new AjaxParams();
                params.put("tel", tel);
                getClient().setShowDialog(true);
                getClient().post(R.string.CHECKUSER, params, UserBean.class);
                break;
            case R.id.btn_commit:
                CommitInfoRequest();
                break;
        }
    }

    /**
     * The trailing true is used on each request whose result is later cast to a List, as this one
     * is under USERMATERIAL.
     */
    private void getWuzi() {
        getClient().setShowDialog(true);
        getClient().get(R.string.USERMATERIAL, null, Order_wuzi.class, true);
    }

    /**
     * Checks the picks in order and stops at the first one missing with a toast; the type, time
     * and material checks read the displayed labels, not the stored indexes.
     */
    private void CommitOrderRequest() {
        if (HyUtil.isEmpty(brandid)) {
            MyToast.show(context, "请选择品牌");
            return;
        }
        if (HyUtil.isEmpty(spec_id)) {
            MyToast.show(context, "请选择产品规格");
            return;
        }
        if (HyUtil.isEmpty(kv_peisongtype.getTxtValue().getText().toString())) {
            MyToast.show(context, "请选择配送方式");
            return;
        }
        if (HyUtil.isEmpty(kv_peisongtime.getTxtValue().getText().toString())) {
            MyToast.show(context, "请选择配送时间");
            return;
        }
        if (HyUtil.isEmpty(kv_wuziselect.getTxtValue().getText().toString())) {
            MyToast.show(context, "请选择物资");
            return;
        }
        // peisongposition + 1 == 4 is the fourth delivery type, which needs dates chosen on the
        // calendar screen.
        if (peisongposition + 1 == 4) {
            //选择其他配送方式 必须选日期
            if (HyUtil.isEmpty(time)) {
                MyToast.show(context, "请选择配送时间");
                return;
            }
        }

        String beizhu = kv_beizhu.getEditValue().getText().toString();
        AjaxParams params = new AjaxParams();
        params.put("token", bean.getToken());
        params.put("sid", sid);
        params.put("spec_id", spec_id);
        // type and best_time are the 1-based dialog indexes, e.g. the second time slot (index 1)
        // is sent as best_time 2. day is the calendar date string for type 4 and otherwise the day
        // count, e.g. day 2 sends 60. shipping is fixed at "14", and parent_id is the value from
        // ComUtil.getUserId.
        params.put("quantity", number);
        params.put("type", peisongposition + 1);
        if (peisongposition + 1 == 4) {
            params.put("day", time);
        } else {
            params.put("day", day * 30);
        }
        params.put("shipping", "14");
        params.put("mid", wuzi_id);
        params.put("best_time", dayposition + 1);
        params.put("parent_id", ComUtil.getUserId(context));
        if (HyUtil.isNoEmpty(beizhu)) {
            params.put("desc", beizhu);
        }
        getClient().setShowDialog(true);
        getClient().post(R.string.ONBUY, params, Order_payBean.class);
    }

    @Override
    public void onRequestSuccess(ResultInfo result) {
        super.onRequestSuccess(result);
        // Dispatches on the request string id passed to each get or post call.
        switch (result.getRequestCode()) {
            case R.string.CHECKUSER:
                if (result.getObj() != null) {
                    bean = (UserBean) result.getObj();
                    updateUI();
                }
                break;
            case R.string.USERMATERIAL: //物资
                if (result.getObj() != null) {
                    // Unchecked cast; the list form comes from the trailing true flag in getWuzi.
                    wuzidatas = (List<Order_wuzi>) result.getObj();
                    showDialog();
                }
                break;
            case R.string.ONBUY:
                if (result.getObj() != null) {
                    payBean = (Order_payBean) result.getObj();
                    Bundle bundle = new Bundle();
                    // Sends the new order id and the customer's token, as strings, to the detail
                    // screen under request code 999.
                    bundle.putString("C_FLAG", payBean.getOrder_id() + "");
                    bundle.putString("C_FLAG2", bean.getToken());
                    startActForResult(DaiMakeorderDetailActivity.class, bundle, 999);
                }
                break;
            case R.string.BRAND: //品牌
                // The dialog is opened even when the response has no data, and then lists the
                // brands from the previous load.
                branddatas = new ArrayList<>();
                if (result.getObj() != null) {
                    brand = (List<BrandBean>) result.getObj();
                }
                showbrandDialog();
                break;
            case R.string.GOODINDEX: //产品
                if (result.getObj() != null) {
                    goodBean = (GoodBean) result.getObj();
                    good = goodBean.getResult();
                    showgoodDialog();
                }
                break;

            case R.string.SPECS: //规格
                if (result.getObj() != null) {
                    datas = (List<XiadanBean>) result.getObj();
                    updateStr();
                }
                break;
            // The bean is replaced by a fresh UserBean that carries only the token; if the
            // response has no token, the previous token field value is reused, and a null or empty
            // one still blocks submitting an order.
            case R.string.DREG:
                MyToast.show(context, "资料提交成功");
                if (result.getObj() != null) {
                    token = (String) result.getObj();
                }
                bean = new UserBean();
                bean.setToken(token);
                break;
        }
    }

    /**
     * Entry 0 is the "no material" option, so a dialog position p maps to wuzidatas.get(p - 1);
     * for example, position 2 picks the second material. This local list shadows the strdatas
     * field.
     */
    private void showDialog() {
        final List<String> strdatas = new ArrayList<>();
        strdatas.add("不选物资");
        for (Order_wuzi wuzi : wuzidatas) {
            strdatas.add(wuzi.getName());
        }
        WuziDialog dialog = new WuziDialog(context);
        dialog.setDatas(strdatas);
        dialog.setListener(new WuziDialog.EnsureListener() {
            @Override
            public void Ensure(int position) {
                if (position != 0) {
                    wuzi_id = wuzidatas.get(position - 1).getId();
                } else {
                    wuzi_id = "0";
                }
                kv_wuziselect.getTxtValue().setText(strdatas.get(position));
            }
        });
        dialog.show();
    }

    private void requestBrand() {
        // The brand list loads without a progress dialog, unlike the other requests here.
        getClient().setShowDialog(false);
        getClient().post(R.string.BRAND, null, BrandBean.class, true);
    }

    /**
     * Validates phone, name, region, street, area and door number in that order, stopping at the
     * first problem. The phone is sent as both mobile and tel, and the token is the one returned
     * by ComUtil.getUserToken, not the customer's.
     */
    private void CommitInfoRequest() {
        String tel = kv_tel.getEditValue().getText().toString();
        if (HyUtil.isEmpty(tel)) {
            MyToast.show(context, "请输入手机号");
            return;
        }
        if (!HyUtil.isPhone(tel)) {
            MyToast.show(context, "请输入正确的手机号");
            return;
        }
        String consignee = kv_name.getEditValue().getText().toString();
        if (HyUtil.isEmpty(consignee)) {
            MyToast.show(context, "请输入用户姓名");
            return;
        }
        String addr = kv_addr.getTxtValue().getText().toString();
        if (HyUtil.isEmpty(addr)) {
            MyToast.show(context, "请选择用户地址");
            return;
        }
        String addrdetial = edit_addrdetail.getText().toString();
        if (HyUtil.isEmpty(addrdetial)) {
            MyToast.show(context, "请填写用户详细地址");
            return;
        }
        String xiaoqu = kv_xiaoqu.getEditValue().getText().toString();
        if (HyUtil.isEmpty(xiaoqu)) {
            MyToast.show(context, "请填写用户所在小区");
            return;
        }
        String menpai = kv_menpai.getEditValue().getText().toString();
        if (HyUtil.isEmpty(menpai)) {
            MyToast.show(context, "请填写用户门牌号");
            return;
        }
        AjaxParams params = new AjaxParams();
        params.put("consignee", consignee);
        params.put("address", addr);
        params.put("address_name", addrdetial);
        params.put("area", xiaoqu);
        params.put("number", menpai);
        params.put("mobile", tel);
        params.put("tel", tel);
        params.put("token", ComUtil.getUserToken(context));
        getClient().setShowDialog(true);
        getClient().post(R.string.DREG, params, String.class);
    }

    private void requestChanpin() {
        AjaxParams params = new AjaxParams();
        // The product list needs the customer's token, so it is refused until a lookup or profile
        // submit has set bean.
        if (bean != null && bean.getToken() != null) {
            params.put("token", bean.getToken());
        } else {
            MyToast.show(context, "请先获取个人资料");
            return;
        }
        params.put("brand", brandid);
        getClient().setShowDialog(true);
        getClient().get(R.string.GOODINDEX, params, GoodBean.class);

    }

    /**
     * Reached only after a product was picked, which required bean's token in requestChanpin, so
     * bean is not null here.
     */
    private void requestGuige() {
        AjaxParams params = new AjaxParams();
        params.put("token", bean.getToken());
        params.put("goods_id", goodid);
        getClient().setShowDialog(true);
        getClient().get(R.string.SPECS, params, XiadanBean.class, true);
    }

    /**
     * Names are rebuilt in the same order as brand, so the picked position indexes brand directly.
     */
    private void showbrandDialog() {
        branddatas = new ArrayList<>();
        for (BrandBean bean : brand) {
            branddatas.add(bean.getName());
        }
        WuziDialog dialog = new WuziDialog(context);
        dialog.setDatas(branddatas);
        dialog.setListener(new WuziDialog.EnsureListener() {
            @Override
            public void Ensure(int position) {
                kv_pinpai.getTxtValue().setText(brand.get(position).getName());
                brandid = brand.get(position).getId();
            }
        });
        dialog.show();
    }

    private void showgoodDialog() {
        gooddatas = new ArrayList<>();
        for (GoodBeanInfo info : good) {
            gooddatas.add(info.getGoods_name());
        }
        WuziDialog dialog = new WuziDialog(context);
        dialog.setDatas(gooddatas);
        dialog.setListener(new WuziDialog.EnsureListener() {
            @Override
            public void Ensure(int position) {
                kv_chanpin.getTxtValue().setText(good.get(position).getGoods_name());
                goodid = good.get(position).getGoods_id();
            }
        });
        dialog.show();
    }

    private void TimeDialogSelect() {
        WuziDialog dialog = new WuziDialog(context);
        dialog.setDatas(daydatas);
        dialog.setListener(new WuziDialog.EnsureListener() {
            @Override
            public void Ensure(int position) {
                dayposition = position;
                kv_peisongtime.getTxtValue().setText(daydatas.get(position));
            }
        });
        dialog.show();
    }

    private void payDialogSelect() {
        WuziDialog dialog = new WuziDialog(context);
        dialog.setDatas(paydatas);
        dialog.setListener(new WuziDialog.EnsureListener() {
            @Override
            public void Ensure(int position) {
                payposition = position;
                kv_payway.getTxtValue().setText(paydatas.get(position));
            }
        });
        dialog.show();
    }

    private void PeisongTypeDialog() {
        WuziDialog dialog = new WuziDialog(context);
        dialog.setDatas(peisongtypedatas);
        dialog.setListener(new WuziDialog.EnsureListener() {
            @Override
            public void Ensure(int position) {
                peisongposition = position;
                kv_peisongtype.getTxtValue().setText(peisongtypedatas.get(position));
                if (peisongposition == 3) {
                    // The fourth delivery type opens the calendar under request 998 and hides the
                    // total until dates come back; any other type shows number * day * 30 again.
                    startActForResult(MultiChooseMoreActivity.class, null, 998);
                }
                if (peisongposition == 3) {
                    lly_total.setVisibility(View.GONE);
                } else {
                    lly_total.setVisibility(View.VISIBLE);
                    kv_total.getTxtValue().setText(number * day * 30 + "瓶");
                }
            }
        });
        dialog.show();
    }

    /**
     * Each label joins spec_1 and spec_2 with the sale price. Picking one stores both sid and
     * spec_id, and ONBUY needs both.
     */
    private void updateStr() {
        strdatas = new ArrayList<>();
        for (XiadanBean bean : datas) {
            strdatas.add(bean.getSpec_1() + "-" + bean.getSpec_2() + "    价格:￥" + bean.getSale_price());
        }
        WuziSmallDialog dialog = new WuziSmallDialog(context);
        dialog.setDatas(strdatas);
        dialog.setListener(new WuziSmallDialog.EnsureListener() {
            @Override
            public void Ensure(int position) {
                kv_chanpinguige.getTxtValue().setText(datas.get(position).getSpec_1() + "-" + datas.get(position).getSpec_2());
                sid = datas.get(position).getSid();
                spec_id = datas.get(position).getId();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Both back paths report RESULT_OK to the caller, so it can react however the customer's
        // order ended.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onLeftClick() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onRequestError(ResultInfo result) {
        super.onRequestError(result);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the list or detail screen (999) closes this screen too. The calendar
        // (998) returns a date string in "C_FLAG" and a date count in "C_FLAG2"; e.g. 8 dates with
        // quantity 2 shows 16 bottles.
        if (requestCode == 999 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        if (requestCode == 998 && resultCode == RESULT_OK) {
            if (data.getStringExtra("C_FLAG") != null) {
                time = data.getStringExtra("C_FLAG");
                indexnumber = data.getIntExtra("C_FLAG2", 0);
                kv_total.getTxtValue().setText(indexnumber * number + "瓶");
                lly_total.setVisibility(View.VISIBLE);
            }
        }
    }
}
