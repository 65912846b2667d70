/*
 * Shows one product's detail tab from a GoodDetailBean passed in the arguments under C_FLAG: a
 * square image banner, the name and price, an attribute list and a preview of the product's
 * comments. After the views are bound, initData posts the COMMENTGOODS request, and its result
 * fills the comment preview; a failure resets it to an empty state. Tapping the spec row opens a
 * GoodGuigeDialog, or the login screen first when there is no user token, and the dialog calls
 * back into baoyuebuy or lingshoubuy. Those callbacks post ORDERBUY or ADDCART, or open
 * MultiChooseActivity. The bean, dialog, isbaoyue and shopcarnum fields carry state between these
 * steps.
 */
package com.zaltara.milk.Fragments;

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
import com.hy.http.AjaxParams;
import com.zaltara.milk.Adapter.Good.GoodAttrAdapter;
import com.zaltara.milk.Adapter.MyCommentbaseAdapter;
import com.zaltara.milk.Bean.GoodBean.GoodAttr;
import com.zaltara.milk.Bean.GoodBean.GoodBean_image;
import com.zaltara.milk.Bean.GoodBean.GoodDetailBean;
import com.zaltara.milk.Bean.GoodBean.MyCommentBean;
import com.zaltara.milk.Bean.GoodBean.MyCommentResultBean;
import com.zaltara.milk.Common.BaseFragment;
import com.zaltara.milk.Dialog.GoodGuigeDialog;
import com.zaltara.milk.R;
import com.zaltara.milk.UI.CommentListActivity;
import com.zaltara.milk.UI.Good.PayGooddetailActivity;
import com.zaltara.milk.UI.Pwd.LoginActivity;
import com.zaltara.milk.Util.ComUtil;
import com.zaltara.milk.calendarview.calendarviewtest.MultiChooseActivity;

import java.util.ArrayList;
import java.util.List;

public class Gooddetail_goodfragment extends BaseFragment implements GoodGuigeDialog.BuyListner {
    private List<GoodBean_image> imagedatas = new ArrayList<>();
    private List<GoodAttr> attrdatas = new ArrayList<>();
    /**
     * Comment rows actually displayed. On every COMMENTGOODS result or error this list is replaced
     * with a new one rather than cleared, then handed to the adapter.
     */
    private List<MyCommentResultBean> beanList = new ArrayList<>();
    private  MyCommentbaseAdapter commentadapter;

    /**
     * Product passed in through the C_FLAG argument. Almost every request and dialog setup below
     * reads it, so initView must have set it first.
     */
    private GoodDetailBean bean;
    private MyScrollView my_scoll;
    private int width;
    private TextView txt_name,txt_shuxing;
    private KeyValueView txt_guige, kv_price;
    private ListView my_list,comment_list;
    private TextView txt_num,txt_nodata;
    private GoodAttrAdapter adapter;
    private MyShare myShare;

    @Override
    public int initLayoutId() {
        return R.layout.fragment_gooddetail_good;
    }

    @Override
    public void initView() {

        hideHeader();
        // Without a product argument the view setup stops here, and bean and the view fields stay
        // unset.
        if (getArguments() == null || getArguments().getParcelable("C_FLAG") == null)
            return;
        bean = getArguments().getParcelable("C_FLAG");

        // The banner is sized to the screen width in both directions, so a 1080-pixel-wide screen
        // gets a 1080 by 1080 image area.
        width = getResources().getDisplayMetrics().widthPixels;
        my_scoll = getView(R.id.my_scoll);
        my_scoll.getLayoutParams().width = width;
        my_scoll.getLayoutParams().height = width;

        txt_name = getView(R.id.txt_name);
        txt_guige = getViewAndClick(R.id.txt_guige);
        kv_price = getView(R.id.kv_price);
        my_list = getView(R.id.my_list);
        txt_shuxing = getView(R.id.txt_shuxing);
        txt_num = getViewAndClick(R.id.txt_num);
        txt_nodata=getView(R.id.txt_nodata);
        comment_list=getView(R.id.recycle_refresh);

        // The count stored under addshopcars seeds shopcarnum. Each ADDCART success increments
        // that count and writes it back.
        myShare=MyShare.get(context);
        shopcarnum = myShare.getInt("addshopcars");
        //初始化banner值
        if (bean != null && bean.get_images() != null) {
            imagedatas = bean.get_images();
            updateBanner();
        }

        // The attribute list and its label are shown together or hidden together, depending on
        // whether the product carries attributes.
        if (bean.getAttr() != null) {
            attrdatas = bean.getAttr();
            my_list.setVisibility(View.VISIBLE);
            txt_shuxing.setVisibility(View.VISIBLE);
            updateAttr();
        }else{
            my_list.setVisibility(View.GONE);
            txt_shuxing.setVisibility(View.GONE);
        }

        updateUI();
    }

    /**
     * Adds each image's thumb to the scroll view in list order, then shows the view and starts
     * automatic scrolling. It is called only from initView.
     */
    private void updateBanner() {
        for (GoodBean_image entity : imagedatas) {
            my_scoll.addImage(entity.getThumb());
        }
        my_scoll.show();
        my_scoll.startAuto();
    }

    /**
     * Creates the adapter on first use and afterwards refreshes it with the current attrdatas, so
     * the ListView keeps a single adapter.
     */
    private void updateAttr() {
        if (adapter == null) {
            adapter = new GoodAttrAdapter(context, attrdatas);
            my_list.setAdapter(adapter);
        } else {
            adapter.refresh(attrdatas);
        }
    }

    @Override
    public void initData() {
        requestData();
    }

    /**
     * Posts the product's goods_id to COMMENTGOODS with a progress dialog. The reply is parsed as
     * MyCommentBean and handled in onRequestSuccess or onRequestError. The same request is
     * reissued after each successful cart add.
     */
    @Override
    public void requestData() {
        AjaxParams params = new AjaxParams();
        params.put("goods_id", bean.getGoods_id());
        getClient().setShowDialog(true);
        getClient().post(R.string.COMMENTGOODS, params, MyCommentBean.class);
    }

    private int  shopcarnum;

    @Override
    public void onRequestSuccess(ResultInfo result) {
        super.onRequestSuccess(result);
        // The bundle is filled only in the ORDERBUY branch.
        Bundle bundle = new Bundle();
        switch (result.getRequestCode()) {
            // Only the first two comments are kept. If the server returns 5, two rows are shown
            // and the label reads 评论数量（5）, the count of the whole list.
            case R.string.COMMENTGOODS:
                if (result.getObj() != null) {
                    MyCommentBean bean = (MyCommentBean) result.getObj();
                    if (bean.getResult() != null) {
                        List<MyCommentResultBean> allbeanlist=new ArrayList<>();
                        beanList=new ArrayList<>();
                        allbeanlist=bean.getResult();
                        if(allbeanlist.size()>2){
                            for(int i=0;i<2;i++){
                                beanList.add(allbeanlist.get(i));
                            }
                        }else{
                            beanList=allbeanlist;
                        }

                        txt_num.setText("评论数量（" + allbeanlist.size()+"）");
                        updateComment();
                    }
                }
                break;
            // In the shown code an order request only goes out from baoyuebuy, which sets isbaoyue
            // to true. The payment screen receives that flag as C_FLAG and reports back under
            // request code 999.
            case R.string.ORDERBUY:
                bundle.putBoolean("C_FLAG",isbaoyue);
                startActForResult(PayGooddetailActivity.class,bundle,999);
                break;
            // A successful cart add raises the local count by one, so a stored 3 becomes 4. The
            // count is saved along with the ifaddshopcar flag, updateshopcar is broadcast, and the
            // comment preview is reloaded.
            case R.string.ADDCART:
                shopcarnum+=1;
                myShare.putBoolean("ifaddshopcar",true);
                myShare.putInt("addshopcars",shopcarnum);
                sendBroadCast();
                requestData();
                break;
            default:
                break;
        }

    }

    /**
     * Broadcasts the bare action updateshopcar, with no extras, through the host activity so
     * receivers for that action can react to the cart change.
     */
    private void sendBroadCast() {
        Intent intent = new Intent();
        intent.setAction("updateshopcar");
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onRequestError(ResultInfo result) {
        // A failed comment load shows a zero count and the empty-state text. Only failures of
        // other requests reach the base class handler.
        switch (result.getRequestCode()){
            case R.string.COMMENTGOODS:
                txt_num.setText("评论数量（0）");
                beanList=new ArrayList<>();
                updateComment();
                break;
            default:super.onRequestError(result);
        }
     }

    /**
     * Shows either the no-data text or the list, depending on whether beanList has entries. It
     * then binds the list, creating the adapter once and refreshing it on later calls.
     */
    private void updateComment() {
        if(HyUtil.isNoEmpty(beanList)){
            txt_nodata.setVisibility(View.GONE);
            comment_list.setVisibility(View.VISIBLE);
        }else{
            txt_nodata.setVisibility(View.VISIBLE);
            comment_list.setVisibility(View.GONE);
        }
        if(commentadapter==null){
            commentadapter=new MyCommentbaseAdapter(context,beanList);
            comment_list.setAdapter(commentadapter);
        }else{
            commentadapter.refresh(beanList);
        }
    }

    @Override
    public void updateUI() {
        // A missing name or price shows -- instead of an empty field.
        txt_name.setText(HyUtil.isNoEmpty(bean.getGoods_name()) ? bean.getGoods_name() : "--");
        kv_price.getTxtValue().setText(HyUtil.isNoEmpty(bean.getPrice()) ? bean.getPrice() : "--");
        txt_guige.getTxtKey().setText("请选择大小 瓶数 分类:");
    }

    private GoodGuigeDialog dialog;

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.txt_guige:
                // Without a stored user token the user is sent to login with C_FLAG set to buy. A
                // RESULT_OK under request code 995 then reopens the spec dialog in
                // onActivityResult.
                if(HyUtil.isEmpty(ComUtil.getUserToken(context))){
                    MyToast.show(context, "您还未登录，请先登录");
                    Bundle bundle=new Bundle();
                    bundle.putString("C_FLAG","buy");
                    startActForResult(LoginActivity.class,bundle,995);
                    return;
                }
                // The dialog is built fresh on each tap from the product's default image, shop
                // way, getSort value (passed to setKucun), specs, and whether spec_2 is non-empty.
                // This fragment is set as its listener.
                dialog=new GoodGuigeDialog(context);
                dialog.setImgurl(bean.getDefault_image());
                dialog.setShop_way(bean.getShop_way());
                dialog.setKucun(bean.getSort());
                dialog.setSpecdatas(bean.get_spec());
                dialog.setBospec2(HyUtil.isNoEmpty(bean.getSpec_2()));
                dialog.setListner(this);
                dialog.show();
                break;
            // Opens the full comment list for this product, passing its goods id as C_FLAG.
            case R.id.txt_num:
                Bundle bundle = new Bundle();
                bundle.putString("C_FLAG", bean.getGoods_id());
                startAct(CommentListActivity.class, bundle);
                break;
        }
    }

    /**
     * Set to true by baoyuebuy and to false by lingshoubuy. It is read when an ORDERBUY success
     * opens the payment screen.
     */
    private boolean isbaoyue;
    @Override
    public void baoyuebuy(String type, String spec_id, int quality, int day, String spec, String price) {
        isbaoyue=true;
        if(!type.equals("4")){
            buyRequest(type,spec_id,quality,day);
        }else{
            Bundle bundle=new Bundle();
            bundle.putString("spec_id",spec_id);
            bundle.putString("goods_id", bean.getGoods_id());
            bundle.putString("quality",String.valueOf(quality));
            bundle.putString("sid", bean.getSid());
            bundle.putBoolean("C_FLAG",isbaoyue);

            startAct(MultiChooseActivity.class, bundle);
        }
    }


    /**
     * Posts the user token, type, spec id, goods id, quantity, day and sid to ORDERBUY and expects
     * a plain string reply. The goods key here is goodsid, whereas COMMENTGOODS uses goods_id.
     */
    private void buyRequest(String type, String spec_id, int quality, int day) {
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        params.put("type",type);
        params.put("spec_id",spec_id);
        params.put("goodsid", bean.getGoods_id());
        params.put("quantity", quality);
        params.put("day",day);
        params.put("sid", bean.getSid());
        getClient().setShowDialog(true);
        getClient().post(R.string.ORDERBUY, params, String.class);
    }

    @Override
    public void lingshoubuy(String spec_id, int quality, String spec, String price) {
        isbaoyue=false;
        AddShopcarReqeust(spec_id,quality);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are acted on only with RESULT_OK. Code 999 from the payment screen needs no
        // follow-up. Codes 995, 996 and 997 rebuild the spec dialog as onViewClick does, and 996
        // and 997 also call setBaoyue with false or true.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 999:
                    break;
                case 995:
                    dialog=new GoodGuigeDialog(context);
                    dialog.setImgurl(bean.getDefault_image());
                    dialog.setShop_way(bean.getShop_way());
                    dialog.setKucun(bean.getSort());
                    dialog.setSpecdatas(bean.get_spec());
                    dialog.setBospec2(HyUtil.isNoEmpty(bean.getSpec_2()));
                    dialog.setListner(this);
                    dialog.show();
                    break;
                case 996:
                    dialog=new GoodGuigeDialog(context);
                    dialog.setImgurl(bean.getDefault_image());
                    dialog.setShop_way(bean.getShop_way());
                    dialog.setKucun(bean.getSort());
                    dialog.setSpecdatas(bean.get_spec());
                    dialog.setBospec2(HyUtil.isNoEmpty(bean.getSpec_2()));
                    dialog.setListner(this);
                    dialog.setBaoyue(false);
                    dialog.show();
                    break;
                case 997:
                    dialog=new GoodGuigeDialog(context);
                    dialog.setImgurl(bean.getDefault_image());
                    dialog.setShop_way(bean.getShop_way());
                    dialog.setKucun(bean.getSort());
                    dialog.setSpecdatas(bean.get_spec());
                    dialog.setBospec2(HyUtil.isNoEmpty(bean.getSpec_2()));
                    dialog.setListner(this);
                    dialog.setBaoyue(true);
                    dialog.show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Unlike the order request, the cart add runs without a progress dialog. A success lands in
     * the ADDCART branch of onRequestSuccess.
     */
    private void AddShopcarReqeust(String spec_id, int quality) {
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        params.put("spec_id", spec_id);
        params.put("sid", bean.getSid());
        params.put("quantity",quality);
        getClient().setShowDialog(false);
        getClient().post(R.string.ADDCART, params, String.class);
    }

    @Override
    public void sendMsg(int flag, Object obj) {

    }
}
