/*
 * Shows one product's detail screen, using the goods id, sid and title passed in the bundle. It
 * fetches the detail, then fills two fragment containers, the favorite toggle and the add-to-cart
 * button from the result. Add-to-cart and buy-now open GoodGuigeDialog with this activity as
 * listener. Its lingshoubuy callback posts ADDCART; its baoyuebuy callback posts ORDERBUY or opens
 * MultiChooseActivity. Every server reply arrives in onRequestSuccess, keyed by the string
 * resource used as request code. A missing token sends the user to login for a result, and
 * onActivityResult then reopens the dialog.
 */
package com.zaltara.milk.UI.Good;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hy.frame.bean.ResultInfo;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyShare;
import com.hy.frame.util.MyToast;
import com.hy.frame.view.NavView;
import com.hy.http.AjaxParams;
import com.zaltara.milk.Bean.GoodBean.GoodDetailBean;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.Dialog.GoodGuigeDialog;
import com.zaltara.milk.Fragments.Gooddetail_detailfragment;
import com.zaltara.milk.Fragments.Gooddetail_goodfragment;
import com.zaltara.milk.R;
import com.zaltara.milk.UI.Pwd.LoginActivity;
import com.zaltara.milk.Util.ComUtil;
import com.zaltara.milk.calendarview.calendarviewtest.MultiChooseActivity;

/**
 * 说明：商品详情
 */

public class GoodDetailActivity extends BaseActivity implements GoodGuigeDialog.BuyListner {
    /**
     * The checked state mirrors the server. It is set from is_collect in updateUI and flipped only
     * after SAVEGOOD or CANCLEGOOD succeeds, not on the click itself.
     */
    private NavView nav_save;           //收藏
    private Gooddetail_detailfragment gooddetailFragment;
    private Gooddetail_goodfragment gooddetailWenFragment;
    /**
     * goodid, sid and name are read from C_FLAG, C_FLAG2 and C_FLAG3 in initView. goodid goes out
     * as "id" or "ids", and sid goes with the detail, cart and order requests.
     */
    private String goodid;
    private GoodGuigeDialog dialog;
    private MyShare myShare;
    /**
     * Null until a GOODDETAIL reply carries an object. Click handlers and onActivityResult check
     * it before building a dialog. buyRequest and baoyuebuy use it unchecked because they are
     * reached only from a dialog that exists after bean was set.
     */
    private GoodDetailBean bean;
    private String name;
    /**
     * A working copy of the "addshopcars" count in MyShare. It is loaded in initView and written
     * back after each successful ADDCART.
     */
    private int shopcarnum;         //购物车数量
    private String sid;
    /**
     * Set by the two dialog callbacks and passed as C_FLAG to PayGooddetailActivity when ORDERBUY
     * succeeds.
     */
    private boolean isbaoyue;
    private TextView txt_addshopcar;

    @Override
    public int initLayoutId() {
        return R.layout.act_gooddetail;
    }

    @Override
    public void initView() {
        // Any of the three strings missing ends the screen, and the return keeps the rest of
        // initView from running with null ids.
        if(null==getBundle()||null==getBundle().getString("C_FLAG")||null==getBundle().getString("C_FLAG2")||null==getBundle().getString("C_FLAG3"))
        {
            finish();
            return;
        }
        goodid=getBundle().getString("C_FLAG");
        sid=getBundle().getString("C_FLAG2");
        name=getBundle().getString("C_FLAG3");
        nav_save =getViewAndClick(R.id.nav_save);
        setTitle(name);
        setHeaderLeft(R.mipmap.app_ico_back);
        setOnClickListener(R.id.nav_shopcar);
        txt_addshopcar =getViewAndClick(R.id.txt_addshopcar);
        myShare =MyShare.get(context);
        shopcarnum =myShare.getInt("addshopcars");    //获取购物车数量
        setOnClickListener(R.id.txt_buynow);
    }

    @Override
    public void initData() {
        requestData();
    }

    @Override
    public void requestData() {
        AjaxParams params=new AjaxParams();
        params.put("id",goodid);
        params.put("sid",sid);
        params.put("token",ComUtil.getUserToken(context));
        // The detail and favorite requests show the loading dialog, while cart and order requests
        // turn it off.
        getClient().setShowDialog(true);
        getClient().get(R.string.GOODDETAIL,params, GoodDetailBean.class);
    }

    @Override
    public void onRequestSuccess(ResultInfo resultInfo) {
        super.onRequestSuccess(resultInfo);
        // Built for every reply but filled only in the ORDERBUY case.
        Bundle bundle=new Bundle();
        switch(resultInfo.getRequestCode())
        {
            case R.string.GOODDETAIL:
                // showFragment runs even with no object. The goods fragment then receives whatever
                // bean holds, which is null on the first load.
                if(null!=resultInfo.getObj())
                {
                    bean= (GoodDetailBean) resultInfo.getObj();
                    updateUI();
                }
                showFragment();
                break;
            case R.string.SAVEGOOD:
                nav_save.setChecked(true);
                MyToast.show(context, "收藏成功");
                break;
            case R.string.CANCLEGOOD:
                nav_save.setChecked(false);
                MyToast.show(context,"已取消收藏");
                break;

            case R.string.ADDCART:
                MyToast.show(context, "购物车加入成功");
                // For example, a stored count of 2 becomes 3 under "addshopcars" and
                // "ifaddshopcar" becomes true. The broadcast then announces the change, and the
                // detail is fetched again so bean reflects the cart.
                shopcarnum++;
                myShare.putBoolean("ifaddshopcar",true);
                myShare.putInt("addshopcars", shopcarnum);
                sendBroadCast();
                requestData();
                break;

            case R.string.ORDERBUY:
                bundle.putBoolean("C_FLAG",isbaoyue);
                // Request code 999 has no case in onActivityResult, so any result from the payment
                // screen is ignored here.
                startActForResult(PayGooddetailActivity.class,bundle,999);
                break;
        }
    }

    //发送广播
    private void sendBroadCast()
    {
        // The intent carries only the "updateshopcar" action and no extras, so receivers must
        // re-read the count from MyShare.
        Intent intent=new Intent();
        intent.setAction("updateshopcar");
        sendBroadcast(intent);
    }

    /**
     * Fills container first with the goods fragment and container second with the detail fragment.
     */
    private void showFragment()
    {
        // A reload after an add to cart, or after a recreation that restored them, keeps the
        // fragments already in the containers instead of adding a second pair.
        if(null!=getSupportFragmentManager().findFragmentById(R.id.first))
        {
            return;
        }
        Bundle bundle=new Bundle();
        // The goods fragment gets the parsed bean as a parcelable, while the detail fragment gets
        // only a URL.
        bundle.putParcelable("C_FLAG",bean);
        gooddetailWenFragment=new Gooddetail_goodfragment();
        gooddetailWenFragment.setArguments(bundle);
        gooddetailFragment=new Gooddetail_detailfragment();
        // For example, goodid "15" gives the API_HOST value followed by goods/goods_detail/id/15.
        String url=getString(R.string.API_HOST)+"goods/goods_detail/id/"+goodid;
        bundle=new Bundle();
        bundle.putString("C_FLAG",url);
        gooddetailFragment.setArguments(bundle);
        // Both fragments are added in one transaction, so checking only R.id.first at the top is
        // enough to detect an earlier fill.
        getSupportFragmentManager().beginTransaction().add(R.id.first,gooddetailWenFragment).add(R.id.second,gooddetailFragment).commit();
    }

    @Override
    public void onRequestError(ResultInfo resultInfo) {
        super.onRequestError(resultInfo);
    }

    @Override
    public void updateUI() {
        // Any non-zero is_collect counts as collected.
        nav_save.setChecked(bean.getIs_collect()!=0);
        // A shop_way of "2" hides add-to-cart and leaves only buy-now. shop_way must be non-null
        // here because equals is called on it.
        txt_addshopcar.setVisibility(bean.getShop_way().equals("2")?View.GONE:View.VISIBLE);
    }

    @Override
    public void onViewClick(View view) {
        switch(view.getId())
        {
            case R.id.nav_shopcar:
                // Result code 98 tells the caller the cart icon was tapped, and this screen
                // closes.
                setResult(98);
                finish();
                break;

            case R.id.nav_save:
                // Login request codes differ by action: 998 for favorite, 996 for add-to-cart, 997
                // for buy-now. Only 996 and 997 reopen the dialog on return, so the favorite tap
                // must be repeated after login.
                if(HyUtil.isEmpty(ComUtil.getUserToken(context)))
                {
                    MyToast.show(context,"您还未登录，请先登录");
                    Bundle bundle=new Bundle();
                    bundle.putString("C_FLAG","buy");
                    startActForResult(LoginActivity.class,bundle,998);
                }else
                {
                    // The current check state picks the request, and the toggle itself changes
                    // only in onRequestSuccess.
                    if(nav_save.isChecked())
                    {
                        delGood();
                    }else
                    {
                        saveGood();
                    }
                }
                break;

            case R.id.txt_addshopcar: //加入购物车
                if(HyUtil.isEmpty(ComUtil.getUserToken(context)))
                {
                    MyToast.show(context,"您还未登录，请先登录");
                    Bundle bundle=new Bundle();
                    bundle.putString("C_FLAG","buy");
                    startActForResult(LoginActivity.class,bundle,996);
                }else if(null!=bean)
                {
                    // The setup matches buy-now except for setBaoyue(false).
                    dialog = new GoodGuigeDialog(context);
                    dialog.setImgurl(bean.getDefault_image());
                    dialog.setShop_way(bean.getShop_way());
                    dialog.setKucun(bean.getSort());
                    dialog.setSpecdatas(bean.get_spec());
                    // The second-spec flag is true whenever getSpec_2 is non-empty.
                    dialog.setBospec2(HyUtil.isNoEmpty(bean.getSpec_2()));
                    dialog.setListner(this);
                    dialog.setBaoyue(false);
                    dialog.show();
                }
                break;

            case R.id.txt_buynow:
                if(HyUtil.isEmpty(ComUtil.getUserToken(context)))
                {
                    MyToast.show(context,"您还未登录，请先登录");
                    Bundle bundle=new Bundle();
                    bundle.putString("C_FLAG","buy");
                    startActForResult(LoginActivity.class,bundle,997);
                }else if(null!=bean)
                {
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
        }
    }

    private void saveGood()
    {
        AjaxParams params=new AjaxParams();
        params.put("token",ComUtil.getUserToken(context));
        params.put("id",goodid);
        getClient().setShowDialog(true);
        getClient().post(R.string.SAVEGOOD,params, String.class);
    }


    private void delGood()
    {
        AjaxParams params=new AjaxParams();
        params.put("token",ComUtil.getUserToken(context));
        // Cancelling sends the id under "ids", while saving uses "id".
        params.put("ids",goodid);
        getClient().setShowDialog(true);
        getClient().post(R.string.CANCLEGOOD,params, String.class);
    }

    @Override
    public void lingshoubuy(String id, int num, String spec, String price) {
        isbaoyue=false;
        AddShopcarReqeust(id,num);
    }

    private void buyRequest(String type,String spec_id,int quality,int day)
    {
        AjaxParams params=new AjaxParams();
        params.put("token",ComUtil.getUserToken(context));
        params.put("type",type);
        params.put("spec_id",spec_id);
        params.put("goodsid",bean.getGoods_id());
        // The quality argument is sent as the server's "quantity" parameter.
        params.put("quantity",quality);
        params.put("day",day);
        params.put("sid",sid);
        getClient().setShowDialog(false);
        getClient().post(R.string.ORDERBUY,params, String.class);
    }

    //加入到购物车
    private void AddShopcarReqeust(String id,int num)
    {
        AjaxParams params=new AjaxParams();
        params.put("token",ComUtil.getUserToken(context));
        params.put("spec_id",id);
        params.put("sid",sid);
        params.put("quantity",num);
        getClient().setShowDialog(false);
        getClient().post(R.string.ADDCART,params, String.class);
    }

    @Override
    public void baoyuebuy(String type, String spec_id, int quality, int day, String spec, String price) {
        isbaoyue=true;
        // Type "4" opens MultiChooseActivity with every value as a string instead of posting
        // ORDERBUY, and startAct expects no result back. All other types are posted directly.
        if(type.equals("4"))
        {
            Bundle bundle=new Bundle();
            bundle.putString("spec_id",spec_id);
            bundle.putString("goods_id",bean.getGoods_id());
            bundle.putString("quality",String.valueOf(quality));
            bundle.putString("sid",sid);
            bundle.putBoolean("C_FLAG",isbaoyue);
            startAct(MultiChooseActivity.class,bundle);
        }else
        {
            buyRequest(type,spec_id,quality,day);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, for example when login is cancelled, and so
        // are all results while the goods failed to load.
        if(resultCode==RESULT_OK&&null!=bean)
        {
            // Each case rebuilds the dialog from bean, because the original tap went to login
            // instead of opening it.
            switch(requestCode)
            {
                case 996:   //加入购物车之后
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

                case 997:   //登录之后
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

                // This case never calls setBaoyue, leaving the dialog's own default in place.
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
        }
    }
}
