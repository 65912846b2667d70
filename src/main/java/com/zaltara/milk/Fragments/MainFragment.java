/*
 * Builds the home tab of a shop app. It loads a banner and a news marquee over raw OkHttp POSTs,
 * and loads product sections through the base fragment's HTTP client. Both OkHttp responses are
 * stored in fields and handed to a Handler, which parses them with Gson. The product request
 * carries a district and, when known, coordinates. Those come from a one-time location fix, a
 * geocode of a chosen area, or the saved preference, and the choice between them is settled
 * through dialogs. The saved district, city and coordinates live in MyShare preferences and
 * outlive the fragment.
 */
package com.zaltara.milk.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hy.frame.adapter.IAdapterListener;
import com.hy.frame.bean.ResultInfo;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyShare;
import com.hy.frame.util.MyToast;
import com.hy.frame.view.MyScrollView;
import com.hy.frame.view.NavView;
import com.hy.http.AjaxParams;
import com.zaltara.milk.Adapter.Main.HotAdapter;
import com.zaltara.milk.Adapter.Main.HotZuheAdapter;
import com.zaltara.milk.Bean.Main.MainBannerBean;
import com.zaltara.milk.Bean.Main.MainBean;
import com.zaltara.milk.Bean.Main.MainNewsBean;
import com.zaltara.milk.Bean.Main.MainindexBean;
import com.zaltara.milk.Common.BaseFragment;
import com.zaltara.milk.Dialog.Addrress_ChangeDialog;
import com.zaltara.milk.Dialog.Addrress_ChangeLocalDialog;
import com.zaltara.milk.Dialog.Addrress_NoDialog;
import com.zaltara.milk.Dialog.Addrress_NoLocalDialog;
import com.zaltara.milk.Dialog.ContentShowDialog;
import com.zaltara.milk.R;
import com.zaltara.milk.UI.Good.GoodDetailActivity;
import com.zaltara.milk.UI.Good.GoodListActivity;
import com.zaltara.milk.UI.Good.SearchActivity;
import com.zaltara.milk.UI.LocationActivity;
import com.zaltara.milk.UI.Mine.MessageActivity;
import com.zaltara.milk.Util.ComUtil;
import com.zaltara.milk.View.MyGridView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sunsky.marqueeview.MarqueeView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Gets pull-to-refresh callbacks through OnRefreshListener and grid item taps through
 * IAdapterListener's onViewClick(int, Object, int); plain view clicks come through the base
 * class's onViewClick(View).
 */
public class MainFragment extends BaseFragment implements OnRefreshListener, IAdapterListener {

    /**
     * Header view whose key text shows the current district; tapping it opens the location picker.
     */
    private NavView nav_local;
    private ImageView img_chat;
    /**
     * Image carousel holding the banner pictures; it is sized to the screen width in initView.
     */
    private MyScrollView my_scoll;
    private MyGridView grid_hot;
    private MyGridView grid_hotzuhe;
    private MarqueeView marqueeView;
    private int width;
    private ImageView img_best;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout lly_data;
    private LinearLayout lly_best;
    private LinearLayout lly_hot;
    private LinearLayout lly_goods;
    private TextView txt_loading;
    private TextView txt_failed;
    private MyShare myshare;
    /**
     * Set by the first usable location fix so that fix is processed once; every callback after it
     * runs the no-fix branch of MyLocationListener.
     */
    private boolean locate;
    private MainBean mainbean;

    private OkHttpClient okHttpClient;
    /**
     * Raw banner JSON, written on the OkHttp callback thread and read by handlers under message 0.
     */
    private String bannerresult;
    /**
     * Shared by requestData and requestToutiao; each call overwrites it before enqueueing.
     */
    private Request request;
    /**
     * Raw news JSON, passed to handlers under message 1 in the same way as bannerresult.
     */
    String toutisoresult;
    private HotAdapter hotAdapter;
    /**
     * best, hot and goods record whether each section got at least one item; updateUI reads all
     * three.
     */
    private boolean best;
    private boolean hot;
    private boolean goods;
    private HotZuheAdapter hotZuheAdapter;


    @Override
    public int initLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public void initView() {
        hideHeader();
        // The geocoder lives for the whole fragment; GetAreaToLat reuses it and onDestroy releases
        // it.
        mSearch = GeoCoder.newInstance();
        img_chat = getViewAndClick(R.id.img_chat);
        nav_local = getViewAndClick(R.id.nav_local);
        setOnClickListener(R.id.edit_search);
        // Screen width in pixels drives the banner and featured-image sizes below.
        width = getResources().getDisplayMetrics().widthPixels;
        my_scoll = getView(R.id.my_scoll);
        img_best = getViewAndClick(R.id.img_best);
        my_scoll.getLayoutParams().width = width;
        // The banner is twice as wide as tall, e.g. width 1080 gives 1080×540.
        my_scoll.getLayoutParams().height = width / 2;
        img_best.getLayoutParams().width = width;
        // Integer division runs first, so width 1000 gives (1000/3)*2 = 333*2 = 666, not 667.
        img_best.getLayoutParams().height = (width / 3) * 2;
        grid_hot = getView(R.id.grid_hot);
        grid_hotzuhe = getView(R.id.grid_hotzuhe);
        refreshLayout = getView(R.id.refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadmore(false);
        marqueeView = getView(R.id.upview1);
        setOnClickListener(R.id.txt_more3);
        setOnClickListener(R.id.txt_more4);
        myshare = MyShare.get(context);
        lly_best = getView(R.id.lly_best);
        lly_hot = getView(R.id.lly_hot);
        lly_goods = getView(R.id.lly_goods);
        txt_loading = getView(R.id.txt_loading);
        txt_failed = getView(R.id.txt_failed);
        lly_data = getView(R.id.lly_data);
        // Shows the saved district, or a fixed prompt label when none has been saved yet.
        nav_local.getTxtKey().setText(HyUtil.isNoEmpty(myshare.getString(DISTRICT)) ? myshare.getString(DISTRICT) : "设置位置");
        okHttpClient = new OkHttpClient();
        // Asking for permission starts location once it is granted, and the product index is
        // requested from that path.
        initPermission();
    }

    @Override
    public void initData() {
        // Only the banner and news are requested here; the product index waits for location
        // handling, a picker result or a pull-to-refresh.
        requestData();
        requestToutiao();
    }

    @Override
    public void requestData() {
        // The form body is empty, so the POST carries no parameters.
        FormBody formBody = new FormBody.Builder()
                .build();
        request = new Request.Builder()
                .url(getString(R.string.API_HOST) + getString(R.string.BANNER))
                .post(formBody)
                .build();
        // Both callbacks stop the refresh animation. Only onResponse stores the body and sends
        // message 0 so parsing and view updates run in the handler.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
                // The whole body is read into a string; it can be read only once per response.
                bannerresult = response.body().string();
                handlers.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Handler created with the fragment's thread looper. Message 0 parses the banner and message 1
     * parses the news. Views change only when the body is non-empty and its status is "success";
     * otherwise the message is ignored.
     */
    Handler handlers = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:

                    if (HyUtil.isNoEmpty(bannerresult)) {
                        MainBannerBean bannerBean = new Gson().fromJson(bannerresult, MainBannerBean.class);
                        if (bannerBean.getStatus().equals("success")) {
                            updateBanner(bannerBean.getData());
                        }
                    }

                    break;
                case 1:

                    if (HyUtil.isNoEmpty(toutisoresult)) {
                        MainNewsBean newsBean = new Gson().fromJson(toutisoresult, MainNewsBean.class);
                        if (newsBean.getStatus().equals("success")) {
                            updateNews(newsBean.getData());
                        }
                    }

                    break;
            }


        }
    };

    /**
     * Same flow as requestData, but it hits the NEWS endpoint, stores the body in toutisoresult
     * and sends message 1.
     */
    private void requestToutiao() {
        FormBody formBody = new FormBody.Builder()
                .build();
        request = new Request.Builder()
                .url(getString(R.string.API_HOST) + getString(R.string.NEWS))
                .post(formBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
                toutisoresult = response.body().string();
                handlers.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Null lat/lng are passed when no coordinates are known, so the server gets only the district.
     * With the loading dialog off, the result arrives in onRequestSuccess or onRequestError under
     * request code R.string.INDEX.
     */
    private void requestIndex(String lat, String lng, String city) {
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("city", city);
        getClient().setShowDialog(false);
        getClient().get(R.string.INDEX, params, MainBean.class);
    }


    @Override
    public void onRequestSuccess(ResultInfo result) {
        super.onRequestSuccess(result);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
        // Other request codes pass through to the base class only.
        if (result.getRequestCode() == R.string.INDEX) {
            if (result.getObj() != null) {
                mainbean = (MainBean) result.getObj();
                // A missing or empty section becomes a fresh empty list, so the adapters and the
                // index lookups in the click handlers never see null.
                if (HyUtil.isNoEmpty(mainbean.getBest())) {
                    bestdatas = mainbean.getBest();
                } else {
                    bestdatas = new ArrayList<>();
                }
                if (HyUtil.isNoEmpty(mainbean.getHot())) {
                    hotdatas = mainbean.getHot();
                } else {
                    hotdatas = new ArrayList<>();
                }
                if (HyUtil.isNoEmpty(mainbean.getGoods())) {
                    gooddatas = mainbean.getGoods();
                } else {
                    gooddatas = new ArrayList<>();
                }
                updateUI();
                if (mainbean != null) {
                    updateMsg();
                }
            }
        }
    }

    private void updateMsg() {
        // Selects the chat icon for any message value except "0", e.g. "3" selects it and "0"
        // clears it.
        img_chat.setSelected(mainbean.getMsg().equals("0") ? false : true);
    }

    /**
     * These lists are replaced wholesale rather than edited. The adapters get the new list through
     * refresh, and click positions index into whichever list is current.
     */
    private List<MainindexBean> bestdatas = new ArrayList<>();
    private List<MainindexBean> hotdatas = new ArrayList<>();
    private List<MainindexBean> gooddatas = new ArrayList<>();

    /**
     * 更新能配领域
     */
    private void updateGoods() {
        // Hides the whole section when the list is empty and records the same test in goods for
        // updateUI.
        lly_goods.setVisibility(HyUtil.isNoEmpty(gooddatas) ? View.VISIBLE : View.GONE);
        goods = HyUtil.isNoEmpty(gooddatas);
        // The adapter is built on the first call only; later calls hand it the new list.
        if (hotZuheAdapter == null) {
            hotZuheAdapter = new HotZuheAdapter(context, gooddatas);
            hotZuheAdapter.setListener(this);
            grid_hotzuhe.setAdapter(hotZuheAdapter);
        } else {
            hotZuheAdapter.refresh(gooddatas);
        }

    }

    /**
     * 跟新热卖
     */
    private void updateHot() {
        // Same pattern as updateGoods, for the hot list and the hot grid.
        lly_hot.setVisibility(HyUtil.isNoEmpty(hotdatas) ? View.VISIBLE : View.GONE);
        hot = HyUtil.isNoEmpty(hotdatas);
        if (hotAdapter == null) {
            hotAdapter = new HotAdapter(context, hotdatas);
            hotAdapter.setListener(this);
            grid_hot.setAdapter(hotAdapter);
        } else {
            hotAdapter.refresh(hotdatas);
        }
    }

    /**
     * Only the first best item is shown, as one large image; tapping img_best opens that same
     * item.
     */
    private void updateBest() {
        best = HyUtil.isNoEmpty(bestdatas);
        if (HyUtil.isNoEmpty(bestdatas)) {
            ComUtil.displayImage(context, img_best, bestdatas.get(0).getDefault_image());
            lly_best.setVisibility(View.VISIBLE);
        } else {
            lly_best.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one marquee row per news item. The title shows "--" when it is empty, and tapping a
     * row opens its content in a dialog if the item and its content are non-null.
     */
    private void updateNews(List<MainNewsBean.DataBean> datas) {
        // The marquee views are rebuilt on every result, so newsViews must be cleared first or old
        // entries would stay.
        newsViews.clear();
        for (int i = 0; i < datas.size(); i++) {
            final LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_view_single, null);
            TextView content = moreView.findViewById(R.id.txt_content);
            // A final copy of the index lets the click listener find its own item when it fires
            // later.
            final int finalI = i;
            moreView.findViewById(R.id.rl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (datas.get(finalI) != null) {
                        if (datas.get(finalI).getContent() != null) {
                            ContentShowDialog dialog = new ContentShowDialog(context, datas.get(finalI).getContent());
                            dialog.show();
                        }
                    }
                }
            });
            content.setText(HyUtil.isNoEmpty(datas.get(i).getTitle()) ? datas.get(i).getTitle() : "--");
            newsViews.add(moreView);
        }
        marqueeView.setViews(newsViews);

    }

    /**
     * Clears old images before adding new ones, so a refresh never duplicates slides; entries with
     * an empty image URL are skipped.
     */
    private void updateBanner(List<MainBannerBean.DataBean> datas) {
        my_scoll.clear();
        for (MainBannerBean.DataBean bean : datas) {
            if (HyUtil.isNoEmpty(bean.getImage())) {
                my_scoll.addImage(bean.getImage());
            }
        }
        my_scoll.startAuto();
        my_scoll.show();
    }

    /**
     * For INDEX, all three lists are emptied and updateUI switches to the failure text. For
     * BANNER, the news request is fired. NEWS errors are dropped without a message. Any other code
     * falls back to the base class.
     */
    @Override
    public void onRequestError(ResultInfo result) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
        switch (result.getRequestCode()) {
            case R.string.INDEX:
                bestdatas = new ArrayList<>();
                hotdatas = new ArrayList<>();
                gooddatas = new ArrayList<>();
                updateUI();
                break;
            case R.string.BANNER:
                requestToutiao();
                break;
            case R.string.NEWS:
                break;
            default:
                super.onRequestError(result);
                break;
        }
    }

    /**
     * The data block shows only when all three sections have items. E.g. best 1, hot 4, goods 0
     * leaves goods false, so lly_data is hidden and txt_failed is shown. The loading text is
     * hidden in both cases.
     */
    @Override
    public void updateUI() {
        updateBest();
        updateHot();
        updateGoods();
        if (!best || !hot || !goods) {
            lly_data.setVisibility(View.GONE);
            txt_failed.setVisibility(View.VISIBLE);
            txt_loading.setVisibility(View.GONE);
        } else {
            lly_data.setVisibility(View.VISIBLE);
            txt_failed.setVisibility(View.GONE);
            txt_loading.setVisibility(View.GONE);
        }


    }


    /**
     * Handles the views registered in initView; a fresh Bundle is built on each click, so no
     * extras carry over.
     */
    @Override
    public void onViewClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.edit_search:
                startActForResult(SearchActivity.class, bundle, 998);
                break;
            case R.id.img_best:
                // Passes goods id, sid and name of the first best item as C_FLAG, C_FLAG2 and
                // C_FLAG3.
                if (HyUtil.isNoEmpty(bestdatas)) {
                    if (bestdatas.get(0) != null) {
                        bundle.putString("C_FLAG", bestdatas.get(0).getGoods_id());
                        bundle.putString("C_FLAG2", bestdatas.get(0).getSid());
                        bundle.putString("C_FLAG3", bestdatas.get(0).getGoods_name());
                        startActForResult(GoodDetailActivity.class, bundle, 998);
                    }
                }
                break;
            case R.id.img_chat:
                startActForResult(MessageActivity.class, bundle, 996);
                break;
            case R.id.txt_more3:
                // txt_more3 and txt_more4 open the same list screen and differ only in the C_FLAG3
                // value.
                bundle.putString("C_FLAG3", "best");
                startActForResult(GoodListActivity.class, bundle, 998);
                break;
            case R.id.txt_more4:
                bundle.putString("C_FLAG3", "hot");
                startActForResult(GoodListActivity.class, bundle, 998);
                break;
            case R.id.nav_local:
                // Uses LOCALINTENTFIRST, so a picked area is saved to preferences in
                // onActivityResult.
                bundle.putString("C_FLAG", city);
                startActForResult(LocationActivity.class, bundle, LOCALINTENTFIRST);
                break;
            default:
                break;
        }
    }

    /**
     * Reused across news updates; updateNews clears it before refilling.
     */
    List<View> newsViews = new ArrayList<>();

    @Override
    public void onStart() {
        super.onStart();
        // Flipping follows visibility: it starts in onStart and stops in onStop.
        marqueeView.startFlipping();
    }

    @Override
    public void onStop() {
        super.onStop();
        marqueeView.stopFlipping();
    }

    @Override
    public void sendMsg(int flag, Object obj) {

    }

    /**
     * 刷新监听
     *
     * @param refreshlayout
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        bestdatas = new ArrayList<>();
        hotdatas = new ArrayList<>();
        gooddatas = new ArrayList<>();
        requestData();
        requestIndex(null, null, myshare.getString(DISTRICT));
    }

    @Override
    public void onViewClick(int id, Object obj, int position) {
        Bundle bundle = new Bundle();
        switch (id) {
            case R.id.lly_remen:

                if (HyUtil.isNoEmpty(hotdatas)) {
                    if (hotdatas.get(position) != null) {
                        bundle.putString("C_FLAG", hotdatas.get(position).getGoods_id());
                        bundle.putString("C_FLAG2", hotdatas.get(position).getSid());
                        bundle.putString("C_FLAG3", hotdatas.get(position).getGoods_name());
                        startActForResult(GoodDetailActivity.class, bundle, 998);
                    }
                }
                break;
            case R.id.lly_tuijian:
                if (HyUtil.isNoEmpty(bestdatas)) {
                    if (bestdatas.get(position) != null) {
                        bundle.putString("C_FLAG", bestdatas.get(position).getGoods_id());
                        bundle.putString("C_FLAG2", bestdatas.get(position).getSid());
                        bundle.putString("C_FLAG3", bestdatas.get(position).getGoods_name());
                        startActForResult(GoodDetailActivity.class, bundle, 998);
                    }
                }
                break;
            case R.id.lly_zuhe:
                if (HyUtil.isNoEmpty(gooddatas)) {
                    if (gooddatas.get(position) != null) {
                        bundle.putString("C_FLAG", gooddatas.get(position).getGoods_id());
                        bundle.putString("C_FLAG2", gooddatas.get(position).getSid());
                        bundle.putString("C_FLAG3", gooddatas.get(position).getGoods_name());
                        startActForResult(GoodDetailActivity.class, bundle, 998);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * City from the last location fix, empty until one arrives; sent to the location picker as
     * C_FLAG.
     */
    private String city = "";
    /**
     * LOCALINTENT shows and geocodes the picked area without saving it; LOCALINTENTFIRST also
     * writes it to preferences.
     */
    public final int LOCALINTENT = 101;
    public final int LOCALINTENTFIRST = 102;
    /**
     * Preference keys read and written through MyShare.
     */
    private static String CITYID = "CITYID";
    private static String DISTRICT = "DISTRICT";
    private static String CITY = "CITY";
    private static String LATITUDE = "LATITUDE";
    private static String LONGTITUDE = "LONGTITUDE";
    private static String STREET = "STREET";
    private static String FIRST = "FIRST";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Location picker results are handled only on RESULT_OK. Missing extras become "": C_FLAG3
        // is the city, C_FLAG2 the id, C_FLAG the label shown.
        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {

                case LOCALINTENT:
                    if (data != null) {
                        String city = HyUtil.isNoEmpty(data.getStringExtra("C_FLAG3")) ? data.getStringExtra("C_FLAG3") : "";
                        String cid = HyUtil.isNoEmpty(data.getStringExtra("C_FLAG2")) ? data.getStringExtra("C_FLAG2") : "";
                        String address = HyUtil.isNoEmpty(data.getStringExtra("C_FLAG")) ? data.getStringExtra("C_FLAG") : "";
                        nav_local.getTxtKey().setText(address);
                        // The city and the id are passed to the geocoder as the city and the
                        // address, and that id becomes the district for the index request.
                        GetAreaToLat(city, cid);
                    }
                    break;
                case LOCALINTENTFIRST:
                    if (data != null) {
                        String city = HyUtil.isNoEmpty(data.getStringExtra("C_FLAG3")) ? data.getStringExtra("C_FLAG3") : "";
                        String cid = HyUtil.isNoEmpty(data.getStringExtra("C_FLAG2")) ? data.getStringExtra("C_FLAG2") : "";
                        String address = HyUtil.isNoEmpty(data.getStringExtra("C_FLAG")) ? data.getStringExtra("C_FLAG") : "";
                        nav_local.getTxtKey().setText(address);
                        // Only this branch persists the choice; CITYID is stored here, while the
                        // location dialogs store null instead.
                        myshare.putString(CITYID, cid);
                        myshare.putString(DISTRICT, address);
                        myshare.putString(CITY, city);
                        GetAreaToLat(city, cid);
                    }
                    break;
            }
        }

        // A successful return under code 998 reloads the banner; the base handler is called only
        // in this case.
        if (requestCode == 998) {
            if (resultCode == getActivity().RESULT_OK) {
                super.onActivityResult(requestCode, resultCode, data);
                requestData();
            }
        }


    }

    private GeoCoder mSearch;

    /**
     * Geocodes the given city and address. On an error result or a null location, it falls back to
     * an index request with no coordinates. Otherwise it sends the coordinates as decimal strings,
     * e.g. 39.915 becomes "39.915". Each call replaces the shared geocoder's listener before
     * starting the search.
     */
    private void GetAreaToLat(String city, String distrit) {

        OnGetGeoCoderResultListener mGetGeoCoderResultListener = new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {

                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    requestIndex(null, null, distrit);
                    return;
                } else {
                    LatLng latLng = result.getLocation();
                    if (latLng != null && (String.valueOf(latLng.latitude) != null && String.valueOf(latLng.longitude) != null)) {
                        requestIndex(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude), distrit);
                    } else {
                        requestIndex(null, null, distrit);
                    }
                }

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {

                    return;
                }

            }
        };
        mSearch.setOnGetGeoCodeResultListener(mGetGeoCoderResultListener);

        mSearch.geocode(new GeoCodeOption().city(city).address(distrit));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the geocoder created in initView.
        mSearch.destroy();
    }

    /**
     * Created only after permission is granted; until then locationClient stays null.
     */
    private LocationClient locationClient;
    private BDLocationListener locationListener = new MyLocationListener();


    /**
     * Asks for the location and storage groups together. hasPermission starts location even when
     * isAll is false. On a denial with quick set, it opens the system settings page. On any other
     * denial, it posts message 0 to handler and calls System.exit(0).
     */
    private void initPermission() {
        XXPermissions.with(getActivity())
                .permission(Permission.Group.LOCATION, Permission.Group.STORAGE)
                .request(new OnPermission() {

                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        initLocation();
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (quick) {
                            XXPermissions.gotoPermissionSettings(context);
                        } else {
                            handler.sendEmptyMessage(0);
                            System.exit(0);
                        }

                    }
                });
    }

    /**
     * Shows a fixed permission toast for any message it receives.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyToast.show(context, "部分权限未获取，请重进获取权限");
        }
    };


    /**
     * The listener is registered before start so the first fix reaches MyLocationListener. bd09ll
     * makes the SDK return coordinates in its own lat/lng system, and the geocoder's results use
     * the same system.
     */
    private void initLocation() {
        locationClient = new LocationClient(getActivity().getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式 高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//返回百度经纬度
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        option.setOpenGps(true);//打开GPS
        option.setLocationNotify(false);//可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        option.setIsNeedLocationDescribe(true);//可选，设置是否需要地址描述
        option.setIsNeedLocationPoiList(true);//可选，设置是否需要POI结果
        option.setIgnoreKillProcess(false);//定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程
        option.SetIgnoreCacheException(false);//可选，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);//可选，设置是否需要过滤GPS仿真结果，默认需要
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * Runs the main branch only for the first fix that has a city or a district and non-zero
     * latitude and longitude. Fixes that fail the test, and every callback after locate is set, go
     * to the else branch.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (!locate && (location.getAddress().city != null || location.getDistrict() != null)
                    && location.getLongitude() != 0 && location.getLatitude() != 0) {
                locate = true;
                city = location.getAddress().city;
                distrit = location.getDistrict();
                lat = String.valueOf(location.getLatitude());
                lon = String.valueOf(location.getLongitude());
                street = location.getAddrStr();
                // If the located district contains the saved one, or the fix has no district, the
                // saved district is kept without asking. Otherwise the user is asked whether to
                // switch.
                if (HyUtil.isNoEmpty(myshare.getString(DISTRICT))) {
                    if (distrit != null && !distrit.contains(myshare.getString(DISTRICT))) {
                        // Longitude comes before latitude here, matching updateChange's parameter
                        // order, so the names line up inside it.
                        updateChange(myshare.getString(DISTRICT), distrit, city, street, lon, lat);
                    } else {
                        nav_local.getTxtKey().setText(myshare.getString(DISTRICT));
                        requestIndex(null, null, myshare.getString(DISTRICT));
                    }
                } else {
                    // With no saved district, updateNo offers to save the located one; its
                    // parameter order is lat then lon.
                    updateNo(myshare.getString(DISTRICT), distrit, city, street, lat, lon);
                }
            } else {
                // Without a usable fix, a saved district can be confirmed; with none saved, the
                // user must pick an area.
                if (HyUtil.isNoEmpty(myshare.getString(DISTRICT))) {
                    updateNolocal(myshare.getString(DISTRICT));
                } else {
                    updateChangeLocal();
                }
            }
        }
    }


    /**
     * The dialog's single action opens the picker with LOCALINTENTFIRST, so the chosen area is
     * saved.
     */
    private void updateChangeLocal() {
        Addrress_ChangeLocalDialog dialog = new Addrress_ChangeLocalDialog(context, new Addrress_ChangeLocalDialog.EnsureListener() {
            @Override
            public void ensure() {
                Bundle bundle = new Bundle();
                bundle.putString("C_FLAG", city);
                startActForResult(LocationActivity.class, bundle, LOCALINTENTFIRST);
            }
        });
        dialog.show();
    }


    /**
     * ensure keeps the saved district and loads the index without coordinates. cancle opens the
     * picker with LOCALINTENT, so a new choice is shown but not saved.
     */
    private void updateNolocal(String distrit) {
        Addrress_NoLocalDialog dialog = new Addrress_NoLocalDialog(context, new Addrress_NoLocalDialog.EnsureListener() {
            @Override
            public void ensure() {
                nav_local.getTxtKey().setText(myshare.getString(DISTRICT));
                requestIndex(null, null, distrit);
            }

            @Override
            public void cancle() {
                Bundle bundle = new Bundle();
                bundle.putString("C_FLAG", city);
                startActForResult(LocationActivity.class, bundle, LOCALINTENT);
            }
        });
        dialog.show();
    }

    /**
     * ensure saves the located district, street, city and coordinates, clears CITYID and loads the
     * index with the coordinates. cancle opens the picker without saving.
     */
    private void updateNo(String saveaddr, final String distrit, final String city, final String street, final String lat, final String lon) {
        Addrress_NoDialog dialog = new Addrress_NoDialog(context, street, new Addrress_NoDialog.EnsureListener() {
            @Override
            public void ensure() {
                nav_local.getTxtKey().setText(distrit);
                myshare.putString(CITYID, null);
                myshare.putString(DISTRICT, distrit);
                myshare.putString(STREET, street);
                myshare.putString(CITY, city);
                myshare.putString(LATITUDE, lat);
                myshare.putString(LONGTITUDE, lon);
                requestIndex(lat, lon, distrit);
            }

            @Override
            public void cancle() {
                Bundle bundle = new Bundle();
                bundle.putString("C_FLAG", city);
                startActForResult(LocationActivity.class, bundle, LOCALINTENT);
            }
        });
        dialog.show();
    }

    /**
     * ensure switches to the located area and persists it just as updateNo does. cancle keeps
     * preferences unchanged and loads the index for the saved district without coordinates.
     */
    private void updateChange(String saveaddr, final String distrit, final String city, final String street, final String lon, final String lat) {
        Addrress_ChangeDialog dialog = new Addrress_ChangeDialog(context, street, new Addrress_ChangeDialog.EnsureListener() {
            @Override
            public void ensure() {
                nav_local.getTxtKey().setText(distrit);
                myshare.putString(CITYID, null);
                myshare.putString(DISTRICT, distrit);
                myshare.putString(STREET, street);
                myshare.putString(CITY, city);
                myshare.putString(LATITUDE, lat);
                myshare.putString(LONGTITUDE, lon);
                requestIndex(lat, lon, distrit);
            }

            @Override
            public void cancle() {
                requestIndex(null, null, saveaddr);
            }
        });
        dialog.show();
    }

    /**
     * Filled from the first usable location fix; the dialog methods take their own parameters of
     * the same names, which shadow these fields.
     */
    private String distrit = "";
    private String lat;
    private String lon;
    private String street;
}
