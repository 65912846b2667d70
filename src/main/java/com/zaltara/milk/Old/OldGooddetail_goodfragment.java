/*
 * Shows one goods item: it loads the detail by id and sid, then fills a square image banner, an
 * attribute list, the name, price and count, and a favourite toggle. Every network reply arrives
 * in onRequestSuccess, which branches on the string resource id that the matching request method
 * passed as its request code. The buy, add-to-cart, spec and favourite buttons need a user token.
 * Without one they open the login screen with request codes 995 to 998, and onActivityResult
 * resumes the matching action. The spec dialog reports the user's choice through the BuyListner
 * callbacks, which post an order or an add-to-cart request.
 */
package com.zaltara.milk.Old;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hy.frame.bean.ResultInfo;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyShare;
import com.hy.frame.util.MyToast;
import com.hy.frame.view.KeyValueView;
import com.hy.frame.view.MyScrollView;
import com.hy.frame.view.NavView;
import com.hy.http.AjaxParams;
import com.zaltara.milk.Adapter.Good.GoodAttrAdapter;
import com.zaltara.milk.Bean.GoodBean.GoodAttr;
import com.zaltara.milk.Bean.GoodBean.GoodBean_image;
import com.zaltara.milk.Bean.GoodBean.GoodDetailBean;
import com.zaltara.milk.Common.BaseFragment;
import com.zaltara.milk.Dialog.GoodGuigeDialog;
import com.zaltara.milk.R;
import com.zaltara.milk.UI.Good.PayGooddetailActivity;
import com.zaltara.milk.UI.Pwd.LoginActivity;
import com.zaltara.milk.Util.ComUtil;
import com.zaltara.milk.calendarview.calendarviewtest.MultiChooseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements GoodGuigeDialog.BuyListner, and each dialog it opens gets this fragment as listener,
 * so the dialog's choices return to baoyuebuy or lingshoubuy.
 */
public class OldGooddetail_goodfragment extends BaseFragment implements GoodGuigeDialog.BuyListner {
    private NavView nav_save;
    private MyScrollView my_scoll;
    private TextView txt_name, txt_rule, txt_addshopcar, txt_buynow,txt_num;

    private KeyValueView txt_guige;

    private ListView my_list;
    private TextView txt_addr, txt_shuxing;
    private KeyValueView kv_price;
    private MyShare myShare;
    private GoodGuigeDialog dialog;

    /**
     * Both come from the arguments at first. A successful GOODDETAIL reply overwrites sid with the
     * server's value, so later cart and order requests send that value.
     */
    private String id, sid;

    private List<GoodBean_image> imagedatas = new ArrayList<>();
    private List<GoodAttr> attrdatas = new ArrayList<>();
    private GoodAttrAdapter adapter;

    /**
     * Stays null until the first detail reply with a body arrives; the dialog-opening branches
     * check it before reading from it.
     */
    private GoodDetailBean bean;
    private int width;

    /**
     * These fields record the user's last dialog choice; of them, isbaoyue is the one passed on to
     * the pay screen and MultiChooseActivity.
     */
    private String lingshouspec_id;
    private String baoyuespec_id;

    private String baoyuetype;
    private int baoyuequality;
    private boolean isbaoyue;
    private int lingshouquality;

    private boolean addshopcar = false;
    private int baoyueday;

    @Override
    public int initLayoutId() {
        return R.layout.oldfragment_gooddetail_good;
    }

    @Override
    public void initView() {
        hideHeader();
        // id and sid are read only when C_FLAG is present; otherwise both stay null and
        // requestData sends them as they are.
        if (getArguments() != null) {
            if (getArguments().getString("C_FLAG") != null) {
                id = getArguments().getString("C_FLAG");
                sid = getArguments().getString("C_FLAG2");
            }
        }
        width = getResources().getDisplayMetrics().widthPixels;
        my_scoll = getView(R.id.my_scoll);
        // Setting width and height to the same screen width makes the banner a square, for example
        // 1080 by 1080 pixels on a 1080-pixel-wide screen.
        my_scoll.getLayoutParams().width = width;
        my_scoll.getLayoutParams().height = width;

        txt_name = getView(R.id.txt_name);
        txt_guige = getViewAndClick(R.id.txt_guige);
        txt_rule = getView(R.id.txt_rule);
        txt_addr = getViewAndClick(R.id.txt_addr);
        kv_price = getView(R.id.kv_price);

        txt_addshopcar = getViewAndClick(R.id.txt_addshopcar);
        txt_buynow = getViewAndClick(R.id.txt_buynow);

        my_list = getView(R.id.my_list);
        txt_shuxing = getView(R.id.txt_shuxing);

        nav_save = getViewAndClick(R.id.nav_save);
        // Only the click is registered here, since the cart icon is used only through its id in
        // onViewClick.
        setOnClickListener(R.id.nav_shopcar);
        myShare = new MyShare(context);
        txt_num = getView(R.id.txt_num);

    }

    @Override
    public void initData() {
        requestData();
    }


    @Override
    public void requestData() {
        AjaxParams params = new AjaxParams();
        params.put("id", id);
        params.put("sid", sid);
        getClient().setShowDialog(true);

        // The reply is parsed into a GoodDetailBean and delivered to onRequestSuccess under the
        // GOODDETAIL code.
        getClient().get(R.string.GOODDETAIL, params, GoodDetailBean.class);
    }

    @Override
    public void onRequestError(ResultInfo result) {
        super.onRequestError(result);
    }

    @Override
    public void onRequestSuccess(ResultInfo result) {
        super.onRequestSuccess(result);
        Bundle bundle;
        switch (result.getRequestCode()) {
            case R.string.SAVEGOOD:
                nav_save.setChecked(true);
                MyToast.show(context, "收藏成功");
                break;
            case R.string.CANCLEGOOD:
                nav_save.setChecked(false);
                MyToast.show(context, "已取消收藏");
                break;
            case R.string.GOODDETAIL:
                if (result.getObj() != null) {
                    bean = (GoodDetailBean) result.getObj();
                    // Keeping the server's sid makes later requests use the shop id the detail was
                    // served with, not the argument.
                    sid = bean.getSid();
                    if (bean.get_images() != null) {
                        imagedatas = bean.get_images();
                        // updateBanner replaces the images already in the banner, so a reload
                        // after an add to cart does not repeat them.
                        updateBanner();
                    }
                    // A null attribute list hides both the list and its heading; a non-null but
                    // empty list still shows them.
                    if (bean.getAttr() != null) {
                        attrdatas = bean.getAttr();
                        my_list.setVisibility(View.VISIBLE);
                        txt_shuxing.setVisibility(View.VISIBLE);
                        updateAttr();
                    } else {
                        my_list.setVisibility(View.GONE);
                        txt_shuxing.setVisibility(View.GONE);
                    }
                    updateUI();
                    // 0 means not a favourite; any other value checks the toggle.
                    if (bean.getIs_collect() == 0) {
                        nav_save.setChecked(false);
                    } else {
                        nav_save.setChecked(true);
                    }
                }
                break;
            // The order was accepted, so the pay screen opens with the subscription flag;
            // onActivityResult has no branch for its code 999.
            case R.string.ORDERBUY:
                bundle = new Bundle();
                bundle.putBoolean("C_FLAG", isbaoyue);
                startActForResult(PayGooddetailActivity.class, bundle, 999);
                break;
            // The whole detail is fetched again, so the count and other fields show the server's
            // state after the add.
            case R.string.ADDCART:
                requestData();
                break;
        }
    }

    private void updateAttr() {
        // The adapter is built once; later reloads hand the new list to refresh so the ListView
        // keeps its adapter.
        if (adapter == null) {
            adapter = new GoodAttrAdapter(context, attrdatas);
            my_list.setAdapter(adapter);
        } else {
            adapter.refresh(attrdatas);
        }
    }

    private void updateBanner() {
        // Clearing first keeps the banner from adding the new thumbnails after the old ones.
        my_scoll.clear();
        for (GoodBean_image image : imagedatas) {
            my_scoll.addImage(image.getThumb());
        }
        my_scoll.show();
        my_scoll.startAuto();
    }

    @Override
    public void updateUI() {
        // A shop_way of "2" hides the add-to-cart button; any other value shows it, so only buy
        // now remains for that way.
        if (bean.getShop_way().equals("2")){
            txt_addshopcar.setVisibility(View.GONE);
        }else{
            txt_addshopcar.setVisibility(View.VISIBLE);
        }
        // Empty fields fall back to placeholders: "0" for the count and "--" for the name and
        // price.
        txt_num.setText(HyUtil.isNoEmpty(bean.getTotalnumber()) ? bean.getTotalnumber() : "0");
        txt_name.setText(HyUtil.isNoEmpty(bean.getGoods_name()) ? bean.getGoods_name() : "--");
        kv_price.getTxtValue().setText(HyUtil.isNoEmpty(bean.getPrice()) ? bean.getPrice() : "--");
        txt_guige.getTxtKey().setText("请选择大小 瓶数 分类:");
    }

    @Override
    public void onViewClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            // Buy now opens the dialog with setBaoyue(true), so a choice made there comes back
            // through baoyuebuy; without a token it goes to login with code 997.
            case R.id.txt_buynow:
                if (HyUtil.isEmpty(ComUtil.getUserToken(context))) {
                    MyToast.show(context, "您还未登录，请先登录");
                    bundle = new Bundle();
                    bundle.putString("C_FLAG", "buy");
                    startActForResult(LoginActivity.class, bundle, 997);
                } else if (bean != null) {
                    dialog = new GoodGuigeDialog(context);
                    dialog.setImgurl(bean.getDefault_image());
                    dialog.setShop_way(bean.getShop_way());
                    dialog.setKucun(bean.getSort());
                    dialog.setSpecdatas(bean.get_spec());
                    dialog.setBospec2(HyUtil.isNoEmpty(bean.getSpec_2()));
                    dialog.setListner(this);
                    dialog.setBaoyue(true);
                    dialog.show();
                }
                break;
            // Returns result code 98 to the host activity and closes it, leaving the host to act
            // on that code.
            case R.id.nav_shopcar:
                getActivity().setResult(98);
                getActivity().finish();
                break;
            // Same flow as buy now but with setBaoyue(false) and login code 996.
            case R.id.txt_addshopcar:
                if (HyUtil.isEmpty(ComUtil.getUserToken(context))) {
                    MyToast.show(context, "您还未登录，请先登录");
                    bundle = new Bundle();
                    bundle.putString("C_FLAG", "buy");
                    startActForResult(LoginActivity.class, bundle, 996);
                } else if (bean != null) {
                    dialog = new GoodGuigeDialog(context);
                    dialog.setImgurl(bean.getDefault_image());
                    dialog.setShop_way(bean.getShop_way());
                    dialog.setKucun(bean.getSort());
                    dialog.setSpecdatas(bean.get_spec());
                    dialog.setBospec2(HyUtil.isNoEmpty(bean.getSpec_2()));
                    dialog.setListner(this);
                    dialog.setBaoyue(false);

                    dialog.show();
                }
                break;
            // The spec row leaves setBaoyue uncalled, so the dialog keeps its own default mode;
            // its login code is 995.
            case R.id.txt_guige:
                if (HyUtil.isEmpty(ComUtil.getUserToken(context))) {
                    MyToast.show(context, "您还未登录，请先登录");
                    bundle = new Bundle();
                    bundle.putString("C_FLAG", "buy");
                    startActForResult(LoginActivity.class, bundle, 995);
                } else if (bean != null) {
                    dialog = new GoodGuigeDialog(context);
                    dialog.setImgurl(bean.getDefault_image());
                    dialog.setShop_way(bean.getShop_way());
                    dialog.setKucun(bean.getSort());
                    dialog.setSpecdatas(bean.get_spec());
                    dialog.setBospec2(HyUtil.isNoEmpty(bean.getSpec_2()));
                    dialog.setListner(this);
                    dialog.show();
                }
                break;
            // The toggle is decided from its current state, but its checked state changes only
            // when SAVEGOOD or CANCLEGOOD succeeds.
            case R.id.nav_save:
                if (HyUtil.isEmpty(ComUtil.getUserToken(context))) {
                    MyToast.show(context, "您还未登录，请先登录");
                    bundle = new Bundle();
                    bundle.putString("C_FLAG", "buy");
                    startActForResult(LoginActivity.class, bundle, 998);
                } else {
                    if (nav_save.isChecked()) {
                        delGood();
                    } else {
                        saveGood();
                    }
                }
                break;
        }
    }

    @Override
    public void baoyuebuy(String type, String spec_id, int quality,int day, String spec, String price) {
        baoyuequality = quality;
        baoyuespec_id = spec_id;
        baoyuetype = type;
        baoyueday = day;
        isbaoyue = true;
        if (!type.equals("4")) {
            buyRequest(type, spec_id, quality,day);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("spec_id", spec_id);
            bundle.putString("goods_id", bean.getGoods_id());
            bundle.putString("quality", String.valueOf(quality));
            bundle.putString("sid", sid);
            bundle.putBoolean("C_FLAG", isbaoyue);
            startAct(MultiChooseActivity.class, bundle);
        }
    }

    /**
     * Reads bean's goods id, so it relies on the dialog having been opened only after the detail
     * loaded.
     */
    private void buyRequest(String type, String spec_id, int quality,int day) {
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        params.put("type", type);
        params.put("spec_id", spec_id);
        params.put("goodsid", bean.getGoods_id());
        // The dialog's quality value is sent under the name "quantity".
        params.put("quantity", quality);
        params.put("day", day);
        params.put("sid", sid);
        getClient().setShowDialog(true);
        getClient().post(R.string.ORDERBUY, params, String.class);
    }

    @Override
    public void lingshoubuy(String spec_id, int quality, String spec, String price) {
        lingshouspec_id = spec_id;
        lingshouquality = quality;
        isbaoyue = false;
        AddShopcarReqeust(spec_id, quality);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on; a cancelled login or any other result leaves the screen as
        // it was.
        switch (resultCode) {
            case Activity.RESULT_OK:
                // Without the goods (the detail failed to load) only the favourite resumes.
                if (bean == null && requestCode != 998) {
                    break;
                }
                // resume the action that was interrupted by the login screen
                switch (requestCode) {
                    // The favourite case works even without a loaded bean because it uses only id
                    // and the toggle state.
                    case 998:
                        if (nav_save.isChecked()) {
                            delGood();
                        } else {
                            saveGood();
                        }
                        break;
                    // Rebuilds the buy-now dialog exactly as the click handler does, now that a
                    // token exists.
                    case 997:
                        dialog = new GoodGuigeDialog(context);
                        dialog.setImgurl(bean.getDefault_image());
                        dialog.setShop_way(bean.getShop_way());
                        dialog.setKucun(bean.getSort());
                        dialog.setSpecdatas(bean.get_spec());
                        dialog.setBospec2(HyUtil.isNoEmpty(bean.getSpec_2()));
                        dialog.setListner(this);
                        dialog.setBaoyue(true);

                        dialog.show();
                        break;
                    // Rebuilds the add-to-cart dialog with setBaoyue(false), matching the click
                    // handler.
                    case 996:
                        dialog = new GoodGuigeDialog(context);
                        dialog.setImgurl(bean.getDefault_image());
                        dialog.setShop_way(bean.getShop_way());
                        dialog.setKucun(bean.getSort());
                        dialog.setSpecdatas(bean.get_spec());
                        dialog.setBospec2(HyUtil.isNoEmpty(bean.getSpec_2()));
                        dialog.setListner(this);
                        dialog.setBaoyue(false);

                        dialog.show();
                        break;
                    // Rebuilds the spec dialog without setting the subscription mode, matching the
                    // spec row click.
                    case 995:
                        dialog = new GoodGuigeDialog(context);
                        dialog.setImgurl(bean.getDefault_image());
                        dialog.setShop_way(bean.getShop_way());
                        dialog.setKucun(bean.getSort());
                        dialog.setSpecdatas(bean.get_spec());
                        dialog.setBospec2(HyUtil.isNoEmpty(bean.getSpec_2()));
                        dialog.setListner(this);

                        dialog.show();
                        break;
                }
                break;
        }

    }

    private void AddShopcarReqeust(String spec_id, int quality) {
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        params.put("spec_id", spec_id);
        params.put("sid", sid);
        params.put("quantity", quality);
        // No loading dialog is shown here; the GOODDETAIL reload that follows success shows one.
        getClient().setShowDialog(false);
        getClient().post(R.string.ADDCART, params, String.class);
    }


    /**
     * Messages sent to this fragment are ignored.
     */
    @Override
    public void sendMsg(int flag, Object obj) {

    }


    /**
     * Adding a favourite sends the goods id under "id", while delGood sends the same value under
     * "ids".
     */
    private void saveGood() {
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        params.put("id", id);
        getClient().setShowDialog(true);
        getClient().post(R.string.SAVEGOOD, params, String.class);
    }

    private void delGood() {
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        params.put("ids", id);
        getClient().setShowDialog(true);
        getClient().post(R.string.CANCLEGOOD, params, String.class);
    }

}
