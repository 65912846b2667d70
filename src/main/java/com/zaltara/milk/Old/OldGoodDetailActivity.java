/*
 * Product detail screen with three fixed tabs (goods, detail, reviews), each backed by its own
 * fragment in frame_gooddetail. Tab views are taken through reflection so that a click calls
 * addfragment with the tab's index. addfragment hides every fragment that exists and then shows
 * the one for that index, or creates it on first visit with arguments built from the goods id and
 * sid in the launch bundle. Fragments are tagged "0", "1" and "2" so that initData can take them
 * back from the fragment manager.
 */
package com.zaltara.milk.Old;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.R;

import java.lang.reflect.Field;

/**
 * 商品详情
 */
public class OldGoodDetailActivity extends BaseActivity{

    private TabLayout tabLayout;
    private String[] title = {"商品", "详情", "评价"};
    private int position;
    private FragmentManager manager;
    private OldGooddetail_goodfragment goodfragment;
    private OldGooddetail_detailfragment detailfragment;
    private OldGooddetail_commentfragment commentFragment;
    private FragmentTransaction transaction;
    /**
     * goodid stays "" and sid stays null when the bundle has no C_FLAG.
     */
    private String goodid="",sid;
    

    @Override
    public int initLayoutId() {
        return R.layout.act_gooddetail;
    }

    @Override
    public void initView() {
        hideHeader();
        // sid is read only when C_FLAG is present.
        if (getBundle() != null && getBundle().getString("C_FLAG") != null) {
            goodid  = getBundle().getString("C_FLAG");
            sid = getBundle().getString("C_FLAG2");
        }
        setOnClickListener(R.id.lly_back);
        tabLayout = getView(R.id.circle_tab);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // The order of the tabs matches the positions 0, 1 and 2 handled in addfragment.
        for (int i = 0; i < title.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(title[i]));
        }
        // Must run after the tabs are added, since it walks over getTabCount.
        tabclick();
    }

    @Override
    public void initData() {
        manager = getSupportFragmentManager();
        // After a recreation the manager has restored the fragments; they are taken back, so
        // addfragment hides and reuses them instead of adding new ones over them.
        goodfragment = (OldGooddetail_goodfragment) manager.findFragmentByTag("0");
        detailfragment = (OldGooddetail_detailfragment) manager.findFragmentByTag("1");
        commentFragment = (OldGooddetail_commentfragment) manager.findFragmentByTag("2");
        addfragment(0);
    }

    //通过反射取得tab的view，设置点击切换页面
    private void tabclick(){
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            final TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) {
                // return, not continue: a missing tab leaves every later tab without a click
                // listener.
                return;
            }
            Class c = tab.getClass();
            try {
                // mView is a private field of the support library's TabLayout.Tab. If it is
                // missing, the exception is printed, no listener is set and a tap on that tab does
                // not switch fragments.
                final Field field = c.getDeclaredField("mView");
                field.setAccessible(true);
                final View view = (View) field.get(tab);
                if (view == null) {
                    return;
                }
                // The tag carries the tab's index, which the click listener reads back as the page
                // position.
                view.setTag(i);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        position = (int) view.getTag();
                        addfragment(position);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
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
            case R.id.lly_back:
                finish();
                break;
        }
    }
    private void addfragment(int position){
        transaction = manager.beginTransaction();
        Bundle bundle = new Bundle();
        // Every fragment that exists is hidden before one is shown, so only one page is visible at
        // a time.
        hide(transaction);
        switch (position) {
            case 0:
                if (goodfragment == null) {
                    goodfragment = new OldGooddetail_goodfragment();
                    bundle.putString("C_FLAG",goodid);
                    bundle.putString("C_FLAG2",sid);
                    goodfragment.setArguments(bundle);
                    transaction.add(R.id.frame_gooddetail, goodfragment, "0");
                }else{
                    transaction.show(goodfragment);
                }
                break;
            case 1:
                if(detailfragment == null){
                    detailfragment = new OldGooddetail_detailfragment();
                    transaction.add(R.id.frame_gooddetail, detailfragment, "1");
                    // The detail page gets a full URL rather than the id; an empty goodid gives a
                    // URL ending in "id/".
                    String url = getString(R.string.API_HOST) + "goods/goods_detail/id/" + goodid;
                    bundle.putString("C_FLAG",url);
                    detailfragment.setArguments(bundle);
                }else{
                    transaction.show(detailfragment);
                }
                break;
            case 2:
                if(commentFragment == null){
                    commentFragment = new OldGooddetail_commentfragment();
                    bundle.putString("C_FLAG", goodid);
                    commentFragment.setArguments(bundle);
                    transaction.add(R.id.frame_gooddetail, commentFragment, "2");
                    commentFragment.setArguments(bundle);
                }else {
                    transaction.show(commentFragment);
                }
                break;
        }
        // One commit per call covers both the hides and the add or show.
        transaction.commit();
    }
    public void hide(FragmentTransaction fragmentTransaction) {
        if (goodfragment != null) {
            fragmentTransaction.hide(goodfragment);
        }
        if (detailfragment != null) {
            fragmentTransaction.hide(detailfragment);
        }
        if (commentFragment != null) {
            fragmentTransaction.hide(commentFragment);
        }
    }

}
