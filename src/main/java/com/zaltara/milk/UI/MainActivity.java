/*
 * Hosts five tab fragments in one container under a NavGroup footer, and pager holds the index of
 * the tab shown. A tab change can come from a footer click, sendMsg with CHANGE_PAGER, an intent
 * that carries CHANGE_PAGER under "C_FLAG" and a position under "C_FLAG2", activity result codes
 * 99 and 98, or the "MainActivty" and "MainFragment" broadcasts. Each of these either checks a
 * footer tab or calls changePager. changePager hides the old fragment and adds or shows the new
 * one. A second receiver keeps the cart badge in step with the "addshopcars" count in MyShare, and
 * leaving from the home tab needs two back presses within two seconds.
 */
package com.zaltara.milk.UI;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.hy.frame.common.IFragmentListener;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyLog;
import com.hy.frame.util.MyShare;
import com.hy.frame.util.MyToast;
import com.hy.frame.view.NavGroup;
import com.hy.frame.view.NavView;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.Common.BaseFragment;
import com.zaltara.milk.Fragments.ClassfyFragment;
import com.zaltara.milk.Fragments.DateFragment;
import com.zaltara.milk.Fragments.MainFragment;
import com.zaltara.milk.Fragments.MineFragment;
import com.zaltara.milk.Fragments.ShoppingcartFragment;
import com.zaltara.milk.R;
import com.zaltara.milk.UI.Pwd.LoginActivity;
import com.zaltara.milk.Util.ComUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */

public class MainActivity extends BaseActivity implements IFragmentListener, NavGroup.OnCheckedChangeListener {
    /**
     * Used both as the sendMsg flag and as the "C_FLAG" value in intents that ask for a tab.
     */
    public static final int CHANGE_PAGER = 0X68;

    MainFragment mainFragment;
    private NavGroup groupFooter;
    private List<BaseFragment> fragments;
    /**
     * An index into fragments that is also the footer position. changePager sets it before
     * switching.
     */
    private int pager = 0; //第一次出现的界面
    /**
     * True only during the two seconds after a first back press on the home tab.
     */
    private boolean isExit;
    private MyShare myShare;
    private int shopcarnum;
    private ShoppingcartFragment cartfragment;
    private TextView txt_num;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            // The delayed message sent by exit lands here and ends the double-press window.
            isExit = false;
        }


    };

    private BroadcastReceiver receivers = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            MyLog.e("执行通知");
            String action = intent.getAction();
            // "MainActivty" selects the home tab (0) and "MainFragment" selects tab 2.
            if (action.equals("MainActivty")) {
                groupFooter.setCheckedChildByPosition(0);
            }
            if (action.equals("MainFragment")) {
                groupFooter.setCheckedChildByPosition(2);
            }
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            if (action.equals("updateshopcar")) {
                // The count is read from MyShare, not from the broadcast. At 0 the badge is
                // hidden, otherwise it shows the number.
                shopcarnum = myShare.getInt("addshopcars");
                if (shopcarnum == 0) {
                    txt_num.setVisibility(View.GONE);
                } else {
                    txt_num.setVisibility(View.VISIBLE);
                    txt_num.setText("" + shopcarnum);
                }
            }
        }
    };


    /***
     * 通知页面更新数据
     */
    private void notifyFragment(int flag, Object obj) {
        // Only fragments currently attached to the activity receive the message.
        if (fragments != null) {
            for (BaseFragment f : fragments) {
                if (f.isAdded()) {
                    f.sendMsg(flag, obj);
                }
            }
        }
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_main;
    }

    @Override
    public void initView() {
        if (getBundle() != null) {
            // Bundle.getInt returns 0 when "C_FLAG2" is absent, so the activity opens on the home
            // tab by default.
            pager = getBundle().getInt("C_FLAG2");
        }
        hideHeader();
        groupFooter = getView(R.id.main_groupFooter);
        groupFooter.setOnCheckedChangeListener(this);
        myShare = MyShare.get(context);
        shopcarnum = myShare.getInt("addshopcars");

        txt_num = getView(R.id.txt_num);
        txt_num.setText("" + shopcarnum);
        initRegister();
        registerTabReceiver();
    }

    @Override
    public void initData() {
        // The list is built once. Its order fixes tab positions 0 to 4, which must match the
        // numeric tags read in onCheckedChanged.
        if (fragments == null) {
            mainFragment = new MainFragment();
            fragments = new ArrayList<>();
            fragments.add(mainFragment);
            fragments.add(new ClassfyFragment());
            fragments.add(new DateFragment());
            cartfragment = new ShoppingcartFragment();
            fragments.add(cartfragment);
            fragments.add(new MineFragment());
        }
        groupFooter.setCheckedChildByPosition(pager);
        // The first fragment is added directly, replacing any the manager restored after a
        // recreation. Every later switch hides the old fragment and adds or shows the new one.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_flyContainer, fragments.get(pager)).commit();
        // The footer is moved only when pager is above 0, that is, when a starting tab was also
        // given.
        if (getIntent().hasExtra("C_FLAG") && getIntent().getIntExtra("C_FLAG", 0) == MainActivity.CHANGE_PAGER) {
            int position = getIntent().getIntExtra("C_FLAG2", 0);
            if (pager > 0) {
                groupFooter.setCheckedChildByPosition(position);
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

    }

    @Override
    public void sendMsg(int flag, Object obj) {
        // obj must be an Integer tab index, and a null obj is ignored.
        if (flag == CHANGE_PAGER) {
            if (obj == null) {
                return;
            }
            int pager = (Integer) obj;
            changePager(pager);
        }
    }

    @Override
    public void onCheckedChanged(NavGroup group, NavView nav, @IdRes int checkedId) {
        MyLog.e(checkedId);

        // When the user is not logged in, any tag other than 0 or 1 unchecks the clicked tab,
        // clears login state, opens LoginActivity and leaves pager unchanged. For example, tapping
        // the cart (tag "3") while logged out leads to the login screen.
        if (isNoLogin()) {
            // 首页不拦截
            if (Integer.parseInt(nav.getTag().toString()) != 0) {
                // 分类不拦截
                if (Integer.parseInt(nav.getTag().toString()) != 1) {
                    nav.setChecked(false);

                    ComUtil.loginOut(getApp());
                    startAct(LoginActivity.class);
                    return;
                }

            }
        }
        // The tag text is the tab index, so a tag of "2" selects fragments.get(2).
        int position = Integer.parseInt(nav.getTag().toString());
        changePager(position);

    }

    @Override
    public void onBackPressed() {
        // On any tab but home, back first returns to home, and only back on home starts the exit.
        if (pager == 0) {
            exit();
        } else {
            groupFooter.setCheckedChildByPosition(0);
        }
    }

    /**
     * @param from 当前Fragment
     * @param to   需要切换到的Fragment
     */
    public void switchFragment(Fragment from, Fragment to) {
        if (from == null || to == null) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // On its first visit a fragment is added. On later visits it is shown again and
        // onStartData is called so it can reload, and a fragment that is not a BaseFragment is
        // only logged.
        if (!to.isAdded()) {
            transaction.hide(from).add(R.id.main_flyContainer, to).commit();

        } else {
            transaction.hide(from).show(to).commit();

            try {
                BaseFragment bf = (BaseFragment) to;
                bf.onStartData();
            } catch (Exception e) {
                MyLog.e("Fragment not extends BaseFragment!");
            }
        }
    }


    private void changePager(int position) {
        // Choosing the tab already shown does nothing, so the same tab is never hidden and shown
        // again.
        if (position == pager) {
            return;
        }

        Fragment from = fragments.get(pager);
        Fragment to = fragments.get(position);
        // pager is updated before the transaction, so code that runs during the switch sees the
        // new tab.
        pager = position;
        switchFragment(from, to);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MyLog.d(this.getClass(), "onRestart");
        // While logged out nothing reloads. Otherwise the visible fragment reloads through
        // onStartData, and any exception from this is swallowed.
        if (isNoLogin()) {
            return;
        }
        if (HyUtil.isNoEmpty(fragments)) {
            try {
                BaseFragment bf = fragments.get(pager);
                if (bf != null && bf.isAdded()) {
                    MyLog.d(bf.getClass(), "onRestart | onStartData");
                    bf.onStartData();
                }
            } catch (Exception e) {
            }
        }
    }

    public void exit() {
        if (!isExit) {

            isExit = true;

            MyToast.show(context, "再按一次退出程序");

            // The window lasts 2000 ms. A second press after 1.5 s exits, while a second press
            // after 2.5 s only shows the toast again.
            mHandler.sendEmptyMessageDelayed(0, 2000);

        } else {
            // The home screen is brought forward before getApp().exit() is called.
            Intent intent = new Intent(Intent.ACTION_MAIN);

            intent.addCategory(Intent.CATEGORY_HOME);

            startActivity(intent);
            getApp().exit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers registered in initView are unregistered here.
        unregisterReceiver(receiver);
        unregisterReceiver(receivers);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent in the check below.
        setIntent(intent);

        if (getIntent().hasExtra("C_FLAG") && getIntent().getIntExtra("C_FLAG", 0) == MainActivity.CHANGE_PAGER) {
            int position = getIntent().getIntExtra("C_FLAG2", 0);
            if (pager > 0) {
                groupFooter.setCheckedChildByPosition(position);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 99 switches to the mine tab (4). Result 98 switches to the cart (3) and sets the
        // cart fragment's refresh flag. If checking the footer has already switched tabs,
        // changePager returns early.
        if (resultCode == 99) {
            groupFooter.setCheckedChildByPosition(4);
            changePager(4);
        } else if (resultCode == 98) {
            groupFooter.setCheckedChildByPosition(3);
            changePager(3);
            cartfragment.refresh = true;
        }
    }


    private void registerTabReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("MainActivty");
        filter.addAction("MainFragment");
        // Priority only affects the order in which receivers get ordered broadcasts.
        filter.setPriority(IntentFilter.SYSTEM_LOW_PRIORITY);
        registerReceiver(receivers, filter);
    }

    private void initRegister() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("updateshopcar");
        filter.setPriority(IntentFilter.SYSTEM_LOW_PRIORITY);
        registerReceiver(receiver, filter);
    }


}
