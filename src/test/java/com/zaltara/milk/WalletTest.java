/*
 * Exercises the wallet side of the app end to end against MilkServer. Each test seeds the server's
 * Store directly with users, wallet logs, messages or orders, then opens a screen and drives it
 * with clicks and typing. It waits with Wait for the answers and checks both the views and the
 * Store. The inherited helpers create logged-in users, start screens and call endpoints; the local
 * ones count list rows, finish a WeChat payment and pick a user's recharges. Because the test
 * changes Store values while screens are live, it can alter a balance between steps and watch the
 * UI reload it.
 */
package com.zaltara.milk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.hy.frame.util.MyShare;
import com.hy.frame.view.NavGroup;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zaltara.milk.Fragments.MineFragment;
import com.zaltara.milk.UI.Addr.AddressActivity;
import com.zaltara.milk.UI.DaiMakeOrder.DaiMakeorderActivity;
import com.zaltara.milk.UI.MainActivity;
import com.zaltara.milk.UI.Mine.JiangliDetailActivity;
import com.zaltara.milk.UI.Mine.MessageActivity;
import com.zaltara.milk.UI.Mine.MyBagActivity;
import com.zaltara.milk.UI.Mine.MyJiangliActivity;
import com.zaltara.milk.UI.Mine.SaveActivity;
import com.zaltara.milk.UI.Money.RechangeDetailActivity;
import com.zaltara.milk.UI.Money.RechargeActivity;
import com.zaltara.milk.UI.Money.RechargeSuccessActivity;
import com.zaltara.milk.UI.Money.WithDrawActivity;
import com.zaltara.milk.UI.Order.MyOrderActivity;
import com.zaltara.milk.UI.Setting.ChangeDataActivity;
import com.zaltara.milk.UI.Setting.SettingActivity;
import com.zaltara.milk.UI.Setting.UserdataActivity;
import com.zaltara.milk.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import server.MilkServer;
import server.Store;
import server.Wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab, wallet, recharge, withdrawals, history, rewards, messages and push. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends AppTest {

    @Test
    public void mineTabShowsTheProfileOpensEachEntryAndReloadsAfterAChange() throws Exception {
        // user_money is the wallet balance and money the reward money; the tab formats both to two
        // decimals, e.g. 20 → 20.00 and 3.5 → 3.50.
        Store.User user = loggedIn(newUser());
        user.user_money = new BigDecimal("20");
        user.money = new BigDecimal("3.5");
        // Adds one user referred by the logged-in one.
        newUser().pid = user.user_id;
        MainActivity main = start(MainActivity.class, null);
        NavGroup footer = main.findViewById(R.id.main_groupFooter);
        // Footer tabs are found by string tag; 4 selects the Mine tab, and the fragment may not
        // exist yet, hence the wait for it.
        footer.findViewWithTag("4").performClick();
        Wait.until(() -> fragment(main, MineFragment.class) != null);
        View mine = fragment(main, MineFragment.class).getView();
        Wait.until(() -> "20.00".equals(text(mine, R.id.txt_mybagmoney)));
        assertEquals(user.user_name, text(mine, R.id.txt_name));
        assertEquals("普通会员", text(mine, R.id.txt_level));
        assertEquals("3.50", text(mine, R.id.txt_jianglimoney));
        assertEquals("邀请码:" + user.code, text(mine, R.id.txt_tuijian));

        // ids and screens are parallel arrays: each click must start exactly the activity at the
        // same index. getNextStartedActivity consumes the intent, so each iteration sees only the
        // start its own click caused.
        int[] ids = {R.id.nav_order, R.id.nav_makeorder, R.id.nav_luziliao, R.id.nav_addrmana, R.id.nav_setting,
                R.id.img_head, R.id.nav_save, R.id.lly_mybag, R.id.lly_myjiangli, R.id.lly_recharge};
        Class<?>[] screens = {MyOrderActivity.class, DaiMakeorderActivity.class, ChangeDataActivity.class,
                AddressActivity.class, SettingActivity.class, UserdataActivity.class, SaveActivity.class,
                MyBagActivity.class, MyJiangliActivity.class, RechargeActivity.class};
        Intent opened = null;
        for (int i = 0; i < ids.length; i++) {
            mine.findViewById(ids[i]).performClick();
            opened = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // Only these two screens are checked for extras: the wallet gets the shown balance,
            // and the rewards screen gets 1 plus the shown reward money.
            if (screens[i] == MyBagActivity.class) {
                assertEquals("20.00", opened.getStringExtra("C_FLAG"));
            } else if (screens[i] == MyJiangliActivity.class) {
                assertEquals("1", opened.getStringExtra("C_FLAG"));
                assertEquals("3.50", opened.getStringExtra("C_FLAG2"));
            }
        }
        // This entry shows a dialog instead of starting an activity.
        mine.findViewById(R.id.nav_selfgood).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        user.user_money = new BigDecimal("70");
        // opened is the last intent from the loop, the RechargeActivity one; an OK result for it
        // must make the tab reload, so the new 70 appears as 70.00.
        shadowOf(main).receiveResult(opened, Activity.RESULT_OK, null);
        Wait.until(() -> "70.00".equals(text(mine, R.id.txt_mybagmoney)));

        // A spec change in the calendar sets the flag; the tab reloads the balance when shown again.
        user.user_money = new BigDecimal("45");
        new MyShare(main).putBoolean("moneychange", true);
        // Leaving for tag 0 and returning to tag 4 shows the fragment again, which is when it must
        // honour the flag and fetch the balance.
        footer.findViewWithTag("0").performClick();
        footer.findViewWithTag("4").performClick();
        Wait.until(() -> "45.00".equals(text(mine, R.id.txt_mybagmoney)));
    }

    @Test
    public void walletShowsTheBalanceAndOpensRechargeAndHistory() throws Exception {
        loggedIn(newUser());
        // C_FLAG is shown as the balance exactly as passed.
        MyBagActivity bag = start(MyBagActivity.class, extras("C_FLAG", "20.00"));
        assertEquals("20.00", text(bag, R.id.txt_money));
        bag.findViewById(R.id.txt_rechargedetail).performClick();
        assertEquals(RechangeDetailActivity.class.getName(),
                shadowOf(bag).getNextStartedActivity().getComponent().getClassName());
        bag.findViewById(R.id.btn_rechanrge).performClick();
        Intent recharge = shadowOf(bag).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals("20.00", recharge.getStringExtra("C_FLAG"));

        // An OK result from recharge must finish the wallet with OK as well, passing the result up
        // to whatever opened it.
        shadowOf(bag).receiveResult(recharge, Activity.RESULT_OK, null);
        assertTrue(bag.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bag).getResultCode());
    }

    @Test
    public void rechargeCreatesAPendingRechargeAndOnlyAPaidAnswerReachesTheSuccessPath() throws Exception {
        Store.User user = loggedIn(newUser());
        RechargeActivity screen = start(RechargeActivity.class, extras("C_FLAG", "0.00"));
        assertEquals("0.00", text(screen, R.id.recharge_txtMoney));

        // A preset by WeChat: the stand-in answers cancelled, the broadcast reaches the screen, nothing is credited.
        screen.findViewById(R.id.recharge_txtMoneyoneh).performClick();
        // Confirm opens the pay-way dialog; the WeChat choice creates a recharge of type 2 for the
        // preset amount, 100, before any payment answer, so the row exists even though the payment
        // is then cancelled.
        screen.findViewById(R.id.pay_way_btnConfirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.wx_pay).performClick();
        payWeChat();
        Wait.until(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        Store.Recharge wx = recharges(user).get(0);
        assertEquals("2", wx.type);
        // compareTo rather than equals, because BigDecimal.equals also compares scale, so 100 and
        // 100.00 would differ.
        assertEquals(0, new BigDecimal("100").compareTo(wx.amount));
        assertFalse(screen.isFinishing());

        // A typed amount by Alipay: unpaid too.
        screen.findViewById(R.id.recharge_editMoneyenter).performClick();
        type(screen, R.id.recharge_editMoneyenter, "66");
        screen.findViewById(R.id.pay_way_btnConfirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ali_pay).performClick();
        // Wait for the second recharge row, then idle 300 ms so the payment answer is handled
        // before checking that the screen stayed open and that creating recharges credited
        // nothing: user_money is still zero.
        Wait.until(() -> recharges(user).size() == 2);
        Wait.idle(300);
        assertEquals(0, new BigDecimal("66").compareTo(recharges(user).get(1).amount));
        assertFalse(screen.isFinishing());
        assertEquals(0, user.user_money.signum());

        // A paid answer closes the screen with OK and opens the success page.
        WXAPIFactory.setNextPayResult(0);
        screen.findViewById(R.id.pay_way_btnConfirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.wx_pay).performClick();
        payWeChat();
        Wait.until(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(RechargeSuccessActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Same for Alipay: the next result status is 9000, which the screen must treat as paid.
        PayTask.setNextPayResult("9000");
        RechargeActivity ali = start(RechargeActivity.class, extras("C_FLAG", "66.00"));
        ali.findViewById(R.id.pay_way_btnConfirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ali_pay).performClick();
        Wait.until(ali::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(ali).getResultCode());

        // Built from the intent the recharge screen started, as Android would do; its pay-way
        // field must show --.
        RechargeSuccessActivity success = Robolectric.buildActivity(RechargeSuccessActivity.class,
                shadowOf(ali).getNextStartedActivity()).setup().get();
        assertTrue(onScreen(success, "充值成功") != null && onScreen(success, "完成") != null);
        assertEquals("--", text(success, R.id.txt_payway));
    }

    @Test
    public void withdrawTakesTheRewardMoneyToTheChosenAccount() throws Exception {
        Store.User user = loggedIn(newUser());
        user.alipay = "ali@example.com";
        user.weixin = "wx_" + user.user_id;
        user.money = new BigDecimal("50");
        WithDrawActivity screen = start(WithDrawActivity.class, extras("C_FLAG", "50.00"));
        TextView way = screen.findViewById(R.id.bankcard);
        // The accounts arrive from the server; with an Alipay account present that method is
        // preselected, and picking txt2 in the dialog switches to WeChat.
        Wait.until(() -> "支付宝".equals(way.getText().toString()));
        assertEquals("ali@example.com", text(screen, R.id.bankaccount));
        way.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt2).performClick();
        assertEquals("微信", way.getText().toString());
        // This button fills in the whole reward amount, 50.00.
        screen.findViewById(R.id.btn_finiance).performClick();
        assertEquals("50.00", text(screen, R.id.edit_money));

        // Withdrawing 30 of 50 must leave 20.00 and write a type 2 wallet log with sign -, status
        // 0 and the chosen WeChat account in its content.
        type(screen, R.id.edit_money, "30");
        type(screen, R.id.edit_pwd, "123456");
        screen.findViewById(R.id.btn_commit).performClick();
        Wait.until(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("20.00", Store.money(user.money));
        Store.WalletLog log = logs(user, "2").get(0);
        assertEquals("30.00", Store.money(log.amount));
        assertEquals("0", log.status);
        assertEquals("-", log.sign);
        assertTrue(log.content.contains(user.weixin));
    }

    @Test
    public void withdrawalsBelowTenWithAWrongPasswordOrBeyondTheRewardMoneyAreRefused() throws Exception {
        Store.User user = loggedIn(newUser());
        user.alipay = "ali@example.com";
        user.money = new BigDecimal("50");
        WithDrawActivity screen = start(WithDrawActivity.class, extras("C_FLAG", "50.00"));
        Wait.until(() -> "支付宝".equals(text(screen, R.id.bankcard)));
        // Each row is {amount, password, expected toast}: 9.99 is below the minimum, "." does not
        // parse, the password is empty, the password is wrong, and 50.01 is one cent over the 50
        // of reward money. The toast is reset after each case so the next wait cannot match a
        // stale one.
        String[][] cases = {{"9.99", "123456", "提现金额必须大于10"}, {".", "123456", "请输入正确的提现金额"}, {"10", "", "请输入登录密码"},
                {"10", "654321", "登录密码错误"}, {"50.01", "123456", "奖励金余额不足"}};
        for (String[] c : cases) {
            type(screen, R.id.edit_money, c[0]);
            type(screen, R.id.edit_pwd, c[1]);
            screen.findViewById(R.id.btn_commit).performClick();
            Wait.until(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
        }
        assertFalse(screen.isFinishing());
        // The server keeps the minimum too.
        assertEquals("提现金额必须大于10",
                call(R.string.APPTIXIAN, user, "price", "5", "type", "1", "password", "123456").get("msg").getAsString());
        // No refused attempt changed the money or wrote a withdrawal log.
        assertEquals("50.00", Store.money(user.money));
        assertTrue(logs(user, "2").isEmpty());

        // With the accounts not loaded, a tap on the payout method picks nothing.
        MilkServer.stop();
        // With the server stopped, the new screen's account request fails with the network-failure
        // toast.
        WithDrawActivity offline = start(WithDrawActivity.class, extras("C_FLAG", "50.00"));
        Wait.until(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        offline.findViewById(R.id.bankcard).performClick();
        assertEquals("请选择提现方式", text(offline, R.id.bankcard));
    }

    @Test
    public void historyListsTheWalletPageByPageAndClearHidesIt() throws Exception {
        Store.User user = loggedIn(newUser());
        // Eleven recharges of 1 to 11 plus a later payment of 7.5. Newest comes first at ten rows
        // a page, so page 1 holds -7.50 and then +11.00 down to +3.00. Page 2 holds +2.00 and
        // +1.00.
        for (int i = 1; i <= 11; i++) {
            store().log(user, "1", "+", new BigDecimal(i), "微信充值");
        }
        store().log(user, "3", "-", new BigDecimal("7.5"), "余额支付");
        RechangeDetailActivity screen = start(RechangeDetailActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.recycle_refresh);
        Wait.until(() -> count(list) == 10);
        assertEquals("-7.50", text(row(list, 0), R.id.txt_money));
        assertEquals("余额支付", text(row(list, 0), R.id.txt_rechargway));
        assertEquals("+11.00", text(row(list, 1), R.id.txt_money));
        // Rows other than withdrawals hide the status field.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.txt_status).getVisibility());

        // A load-more that fails on the network keeps the rows, and the next one asks for page 2 again.
        Store old = store();
        MilkServer.stop();
        // Called directly, as a pull to load more would, while the server is down.
        screen.onLoadmore(null);
        Wait.until(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, count(list));
        MilkServer.start(port());
        // The restarted server is given the user, its token and the wallet rows again from the
        // Store kept before stopping, so the retried request finds them.
        store().users.put(user.user_id, user);
        store().tokens.put(user.token, user);
        store().wallet.addAll(old.wallet);
        screen.onLoadmore(null);
        // Reaching exactly 12 shows the retry asked for page 2 again rather than moving on to page
        // 3.
        Wait.until(() -> count(list) == 12);

        // With page 2 loaded, clearing reloads from page 1 and shows the empty view.
        onScreen(screen, "清空").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ensure).performClick();
        Wait.until(() -> screen.findViewById(R.id.lly_nodata).getVisibility() == View.VISIBLE);
        // Clearing marks the user's rows hidden instead of removing them.
        for (Store.WalletLog log : logs(user, null)) {
            assertTrue(log.hidden);
        }
    }

    @Test
    public void historyFiltersShowWithdrawalsWithTheirStatusOrRewards() throws Exception {
        Store.User user = loggedIn(newUser());
        store().log(user, "1", "+", new BigDecimal("100"), "微信充值");
        store().log(user, "2", "-", new BigDecimal("20"), "提现到支付宝").status = "0";
        store().log(user, "2", "-", new BigDecimal("30"), "提现到微信").status = "2";
        store().log(user, "11", "+", new BigDecimal("4"), "奖励");
        store().log(user, "4", "+", new BigDecimal("2"), "退款").hidden = true;

        // With withdraw only type 2 logs are listed, newest first, so the rejected 30 (status 2)
        // comes before the pending 20 (status 0); each status gets its own label.
        RechangeDetailActivity withdrawals = start(RechangeDetailActivity.class, extras("C_FLAG", "withdraw"));
        RecyclerView list = withdrawals.findViewById(R.id.recycle_refresh);
        Wait.until(() -> count(list) == 2);
        assertEquals("-30.00", text(row(list, 0), R.id.txt_money));
        assertEquals("被拒绝", text(row(list, 0), R.id.txt_status));
        assertEquals("申请中", text(row(list, 1), R.id.txt_status));

        // With jiangli only type 11 rewards are listed.
        RechangeDetailActivity rewards = start(RechangeDetailActivity.class, extras("C_FLAG", "jiangli"));
        RecyclerView list2 = rewards.findViewById(R.id.recycle_refresh);
        Wait.until(() -> count(list2) == 1);
        assertEquals("+4.00", text(row(list2, 0), R.id.txt_money));

        // Without a filter the list excludes withdrawals, rewards and the hidden refund, leaving
        // only the type 1 recharge.
        RechangeDetailActivity wallet = start(RechangeDetailActivity.class, null);
        RecyclerView list3 = wallet.findViewById(R.id.recycle_refresh);
        Wait.until(() -> count(list3) == 1);
        assertEquals("微信充值", text(row(list3, 0), R.id.txt_rechargway));
    }

    @Test
    public void staffDecideAWithdrawalAndARejectedOneIsRefundedOnce() throws Exception {
        Store.User user = loggedIn(newUser());
        user.money = new BigDecimal("100");
        // Two withdrawals of 40 from 100 must leave 20; the amount is sent as the string 40.0.
        String[] withdraw = {"price", "40.0", "type", "1", "password", "123456"};
        assertEquals("success", call(R.string.APPTIXIAN, user, withdraw).get("status").getAsString());
        assertEquals("success", call(R.string.APPTIXIAN, user, withdraw).get("status").getAsString());
        assertEquals("20.00", Store.money(user.money));
        List<Store.WalletLog> logs = logs(user, "2");

        // Rejecting (status 2) refunds 40 once, giving 60. A repeated decision on an already
        // decided log returns error and changes nothing, whether it rejects or approves.
        assertEquals("success", post("staff/withdraw", "id", logs.get(0).id, "status", "2").get("status").getAsString());
        assertEquals("error", post("staff/withdraw", "id", logs.get(0).id, "status", "2").get("status").getAsString());
        assertEquals("error", post("staff/withdraw", "id", logs.get(0).id, "status", "1").get("status").getAsString());
        assertEquals("60.00", Store.money(user.money));
        assertEquals("2", logs.get(0).status);
        // Approving (status 1) leaves the money at 60, since it was taken when the withdrawal was
        // requested.
        assertEquals("success", post("staff/withdraw", "id", logs.get(1).id, "status", "1").get("status").getAsString());
        assertEquals("60.00", Store.money(user.money));
        assertEquals("1", logs.get(1).status);
        List<String> messages = new ArrayList<>();
        for (Store.Message m : store().messages) {
            if (m.user_id.equals(user.user_id)) {
                messages.add(m.content);
            }
        }
        // Each decision sends the user one message, stored in decision order.
        assertEquals(2, messages.size());
        assertTrue(messages.get(0).contains("被拒绝") && messages.get(1).contains("已通过"));
    }

    @Test
    public void rewardsListTheReferredUsersAndTheCreditsOfTheirPaidOrders() throws Exception {
        Store.User referrer = loggedIn(newUser());
        Store.User friend = newUser();
        friend.pid = referrer.user_id;
        // The friend has one referred user of its own, which the row shows as its count.
        newUser().pid = friend.user_id;
        friend.user_money = new BigDecimal("100");
        // Gives the friend a token so the balance payment below can be made as the friend, while
        // the referrer stays logged in.
        store().newToken(friend);
        call(R.string.BALANCEDONE, friend, "order_id", order(friend, "0", "11", "100", 0).order_id, "payword", "123456");
        // Paying 100 from the friend's balance credits the referrer 5.00, i.e. 5 percent.
        assertEquals("5.00", Store.money(referrer.money));

        MyJiangliActivity screen = start(MyJiangliActivity.class, extras("C_FLAG", "1", "C_FLAG2", "0.00"));
        RecyclerView list = screen.findViewById(R.id.recycle_refresh);
        Wait.until(() -> count(list) == 1);
        View row = row(list, 0);
        assertEquals(friend.user_name, text(row, R.id.txt_name));
        assertEquals("普通会员", text(row, R.id.txt_level));
        assertEquals("下级人数:1", text(row, R.id.txt_num));
        assertEquals("5.00", text(screen, R.id.txt_money));
        assertEquals("共1人", value(screen, R.id.kv_people));
        // Withdraw passes the shown reward total, 5.00, as the amount; the detail link opens
        // history filtered with jiangli.
        screen.findViewById(R.id.nv_finiance).performClick();
        Intent withdraw = shadowOf(screen).getNextStartedActivity();
        assertEquals(WithDrawActivity.class.getName(), withdraw.getComponent().getClassName());
        assertEquals("5.00", withdraw.getStringExtra("C_FLAG"));
        screen.findViewById(R.id.nv_jiangli).performClick();
        assertEquals("jiangli", shadowOf(screen).getNextStartedActivity().getStringExtra("C_FLAG"));

        JiangliDetailActivity detail = start(JiangliDetailActivity.class, null);
        RecyclerView credits = detail.findViewById(R.id.recycle_refresh);
        Wait.until(() -> count(credits) == 1);
        assertEquals(friend.user_name, text(row(credits, 0), R.id.txt_name));
        assertEquals("+5.00", text(row(credits, 0), R.id.txt_money));
    }

    @Test
    public void rewardListsAskAgainForAFailedPageAndWithdrawOpensWithoutTheirAnswer() throws Exception {
        Store.User referrer = loggedIn(newUser());
        // Eleven referred friends, each with a reward log, make one full page of 10 and one row on
        // page 2.
        for (int i = 0; i < 11; i++) {
            Store.User friend = newUser();
            friend.pid = referrer.user_id;
            store().log(referrer, "11", "+", BigDecimal.ONE, "奖励").from_user_id = friend.user_id;
        }
        // Without extras the rewards screen finishes at once.
        assertTrue(start(MyJiangliActivity.class, null).isFinishing());
        MyJiangliActivity screen = start(MyJiangliActivity.class, extras("C_FLAG", "11", "C_FLAG2", "11.00"));
        JiangliDetailActivity detail = start(JiangliDetailActivity.class, null);
        RecyclerView friends = screen.findViewById(R.id.recycle_refresh);
        RecyclerView credits = detail.findViewById(R.id.recycle_refresh);
        Wait.until(() -> count(friends) == 10 && count(credits) == 10);

        // The server fails (on rows it cannot read) for the next pages and for a new screen's first.
        Store.WalletLog last = store().wallet.get(store().wallet.size() - 1);
        // Nulling the referrer's money and the last log's amount makes the next requests fail.
        // Three toasts are expected: one per failed load-more plus the new screen's failed first
        // load.
        referrer.money = null;
        last.amount = null;
        ShadowToast.reset();
        screen.onLoadmore(null);
        detail.onLoadmore(null);
        MyJiangliActivity failed = start(MyJiangliActivity.class, extras("C_FLAG", "11", "C_FLAG2", "11.00"));
        Wait.until(() -> ShadowToast.shownToastCount() == 3);
        // Even without that answer, withdraw opens with the C_FLAG2 value, 11.00, as the amount.
        failed.findViewById(R.id.nv_finiance).performClick();
        assertEquals("11.00", shadowOf(failed).getNextStartedActivity().getStringExtra("C_FLAG"));

        // With both values restored, the same load-mores must ask for page 2 again and reach 11
        // rows each.
        referrer.money = BigDecimal.ZERO;
        last.amount = BigDecimal.ONE;
        screen.onLoadmore(null);
        detail.onLoadmore(null);
        Wait.until(() -> count(friends) == 11 && count(credits) == 11);
    }

    @Test
    public void aPaidOrderCreditsTheReferrerOnceAndTellsTheBuyer() throws Exception {
        Store.User referrer = newUser();
        Store.User buyer = newUser();
        buyer.pid = referrer.user_id;
        Store.Order order = order(buyer, "0", "20", "123.45", 0);
        // Paying the same order twice credits once: 5 percent of 123.45 is 6.1725, stored as 6.17,
        // and only one reward log exists.
        Wallet.orderPaid(store(), order);
        Wallet.orderPaid(store(), order);
        assertEquals("6.17", Store.money(referrer.money));
        List<Store.WalletLog> rewards = logs(referrer, "11");
        assertEquals(1, rewards.size());
        assertEquals(buyer.user_id, rewards.get(0).from_user_id);
        assertEquals("+", rewards.get(0).sign);
        // A second order of 20 adds 1.00, giving 7.17.
        Wallet.orderPaid(store(), order(buyer, "0", "20", "20", 0));
        assertEquals("7.17", Store.money(referrer.money));

        Store.User alone = newUser();
        // A buyer with no referrer gets no reward log.
        Wallet.orderPaid(store(), order(alone, "0", "20", "100", 0));
        assertTrue(logs(alone, "11").isEmpty());
        boolean told = false;
        for (Store.Message m : store().messages) {
            // The buyer must have a message tied to the first order and naming its order number.
            told |= m.user_id.equals(buyer.user_id) && order.order_id.equals(m.order_id) && m.content.contains(order.order_sn);
        }
        assertTrue(told);
    }

    @Test
    public void messagesListPageByPageAreMarkedReadAndClear() throws Exception {
        Store.User user = loggedIn(newUser());
        Store.Order order = order(user, "0", "20", "30", 0);
        store().message(user.user_id, "您的订单" + order.order_sn + "已发货", order.order_id);
        for (int i = 1; i <= 11; i++) {
            store().message(user.user_id, "消息" + i, null);
        }
        // data.msg in the INDEX answer is the unread count; it drops to 2 once page 1 is shown and
        // to 0 after page 2, so listing a page marks it read.
        assertEquals("12", call(R.string.INDEX, user).getAsJsonObject("data").get("msg").getAsString());

        MessageActivity screen = start(MessageActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.recycle_refresh);
        Wait.until(() -> count(list) == 10);
        // Newest first: the last added message heads the list, and plain messages hide the
        // order-number field.
        assertEquals("消息11", text(row(list, 0), R.id.txt_status));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.txt_ordernum).getVisibility());
        assertEquals("2", call(R.string.INDEX, user).getAsJsonObject("data").get("msg").getAsString());

        // A failed next page keeps the list, and the next load-more asks for it again.
        Store.Message broken = new Store.Message();
        store().messages.add(broken);
        screen.onLoadmore(null);
        Wait.until(() -> "服务器错误".equals(ShadowToast.getTextOfLatestToast()));
        store().messages.remove(broken);
        assertEquals(10, count(list));
        screen.onLoadmore(null);
        Wait.until(() -> count(list) == 12);
        // The order message, added first, ends up last and shows its order number.
        assertEquals("订单号:" + order.order_sn, text(row(list, 11), R.id.txt_ordernum));
        assertEquals("0", call(R.string.INDEX, user).getAsJsonObject("data").get("msg").getAsString());

        // With page 2 loaded, clearing reloads from page 1 and shows the empty view.
        onScreen(screen, "清空").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ensure).performClick();
        Wait.until(() -> screen.findViewById(R.id.lly_nodata).getVisibility() == View.VISIBLE);
        // Clearing deletes the user's messages from the store, unlike wallet history, which is
        // only hidden.
        for (Store.Message m : store().messages) {
            assertFalse(m.user_id.equals(user.user_id));
        }
    }

    @Test
    public void aPushIsPassedOnAsVoiceAndATappedNotificationOpensTheHomeScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        List<Integer> voice = new ArrayList<>();
        // Registered at runtime to catch the voice broadcast the app must send on a push.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                voice.add(intent.getIntExtra("C_FLAG", -1));
            }
        }, new IntentFilter("voice"));
        // A JPush custom message whose JSON extra has type 3 must be passed on as a voice
        // broadcast carrying C_FLAG 3.
        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra("cn.jpush.android.EXTRA", "{\"type\":3}");
        app.sendBroadcast(push);
        Wait.until(() -> voice.size() == 1);
        assertEquals(3, (int) voice.get(0));

        // A tapped notification must start MainActivity as a new task carrying the alert text,
        // without sending another voice broadcast.
        Intent tapped = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra("cn.jpush.android.ALERT", "您的订单已发货");
        app.sendBroadcast(tapped);
        // A short idle lets the broadcast be delivered before the started activity is read.
        Wait.idle(100);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("您的订单已发货", opened.getStringExtra("cn.jpush.android.ALERT"));
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(1, voice.size());
    }

    // ---- helpers

    /** The rows the shown list holds (none while it is hidden for no data). */
    private static int count(RecyclerView list) {
        return list.getVisibility() == View.VISIBLE && list.getAdapter() != null ? list.getAdapter().getItemCount() : 0;
    }

    /** The WeChat stand-in opens WXPayEntryActivity with its answer; Android would create it. */
    private static void payWeChat() throws Exception {
        // A one-element array lets the lambda keep the intent it found; reading it also consumes
        // it from the application's started list.
        Intent[] wx = new Intent[1];
        Wait.until(() -> (wx[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(WXPayEntryActivity.class.getName(), wx[0].getComponent().getClassName());
        // setup runs the entry activity through create, start and resume with that intent, which
        // is how the payment answer enters the app.
        Robolectric.buildActivity(WXPayEntryActivity.class, wx[0]).setup();
    }

    /**
     * Keeps the store's order, so index 0 is this user's first recharge.
     */
    private static List<Store.Recharge> recharges(Store.User user) {
        List<Store.Recharge> list = new ArrayList<>();
        for (Store.Recharge r : store().recharges) {
            if (r.user_id.equals(user.user_id)) {
                list.add(r);
            }
        }
        return list;
    }
}
