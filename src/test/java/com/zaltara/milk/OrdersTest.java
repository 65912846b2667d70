/*
 * Robolectric tests of the order list, the order detail screens, cancelling, paying, receipt and
 * review, run against the records in server.Store. Each test seeds users and orders directly,
 * starts an activity, and drives it with clicks, dialogs and result callbacks. It then checks both
 * the rows on screen and the Store records they changed. Staff-side steps go through post, and
 * client API calls go through call. Timing rests on reload: it notes the list's adapter, runs an
 * action and waits for a different adapter, which shows that the request finished and the list was
 * rebuilt.
 */
package com.zaltara.milk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hy.frame.view.NavView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zaltara.milk.Dialog.CancleDialog;
import com.zaltara.milk.Dialog.PayDialog;
import com.zaltara.milk.Dialog.WarnDialog;
import com.zaltara.milk.UI.CommentActivity;
import com.zaltara.milk.UI.GoingBuy.EnsureOrderActivity;
import com.zaltara.milk.UI.Order.CheckPeisongActivity;
import com.zaltara.milk.UI.Order.MyOrderActivity;
import com.zaltara.milk.UI.Order.OrderBaoyuedetailActivity;
import com.zaltara.milk.UI.Order.OrderBaoyuexianxiadetailActivity;
import com.zaltara.milk.UI.Order.OrderLingshoudetailActivity;
import com.zaltara.milk.UI.Order.PeisongSuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import server.Deliveries;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends AppTest {

    @Test
    public void myOrdersListsEachTabPageByPage() throws Exception {
        Store.User user = loggedIn(newUser());
        for (int i = 0; i < 12; i++) {
            // Twelve identical orders fill page 1 (10 rows) and page 2 (2 rows).
            order(user, "0", "11", "10", 1);
        }
        Store.Order paid = order(user, "0", "20", "20", 2);
        Store.Order monthly = order(user, "5", "11", "150", 1);
        Store.Order offline = order(user, "5", "11", "90", 1);
        offline.pay_id = "5";
        offline.paystatus = "0";
        // This order belongs to another user; the first tab still ends at 12 rows, so the list
        // holds only the logged-in user's orders.
        order(newUser(), "0", "11", "10", 1);

        MyOrderActivity act = start(MyOrderActivity.class, null);
        RecyclerView list = act.findViewById(R.id.recycle_refresh);
        // Waiting on the row count, not a fixed delay, covers the asynchronous first load.
        Wait.until(() -> count(list) == 10);
        assertTrue(loadmoreEnabled(act));
        // Calling onLoadmore directly fetches page 2 without a swipe: 10 + 2 = 12 rows.
        act.onLoadmore((SmartRefreshLayout) act.findViewById(R.id.refresh));
        Wait.until(() -> count(list) == 12);
        // The last page turns load-more off.
        assertFalse(loadmoreEnabled(act));
        // Another top tab starts from its own first page.
        reload(list, () -> act.findViewById(R.id.lly_baoyue).performClick());
        // Only the monthly order with the default payment is listed; the offline one, with pay_id
        // "5", is checked under its own tab below.
        assertEquals(1, count(list));
        reload(list, () -> act.findViewById(R.id.lly_lingshou).performClick());

        // Sub-tab 1 lists only the order seeded with status "20".
        reload(list, () -> tab(act, 1));
        assertEquals(1, count(list));
        assertEquals("待发货", status(row(list, 0)));
        // The order-number row holds the number as its key and the status as its value; the total
        // is formatted to two decimals, so "20" becomes "￥20.00".
        assertEquals(String.format("订单号:%s", paid.order_sn), key(row(list, 0).findViewById(R.id.kv_oredrnumstatus)));
        assertEquals("￥20.00", value(row(list, 0).findViewById(R.id.kv_totalmoney)));
        // The inner goods list has 2 entries, matching the last argument the order was created
        // with.
        assertEquals(2, ((ListView) row(list, 0).findViewById(R.id.my_list)).getAdapter().getCount());
        assertOpens(act, list, OrderLingshoudetailActivity.class, paid);

        // From the retail 待评价 tab, the monthly tab's refresh reloads its own orders.
        reload(list, () -> tab(act, 5));
        reload(list, () -> act.findViewById(R.id.lly_baoyue).performClick());
        // onRefresh is called while the last sub-tab tapped was retail tab 5, yet it must load the
        // monthly orders.
        reload(list, () -> act.onRefresh((SmartRefreshLayout) act.findViewById(R.id.refresh)));
        assertEquals(1, count(list));
        assertEquals("待付款", status(row(list, 0)));
        assertOpens(act, list, OrderBaoyuedetailActivity.class, monthly);

        reload(list, () -> act.findViewById(R.id.lly_xianxiabaoyue).performClick());
        assertEquals(1, count(list));
        assertEquals("待收款", status(row(list, 0)));
        // An offline order waiting for cash shows the buyer no buttons.
        assertEquals("[]", buttons(row(list, 0)));
        // The shop collects the cash: the order moves to the collected tab, paid.
        assertEquals("success", post("staff/collect", "order_id", offline.order_id).get("status").getAsString());
        // Sub-tab 1 on the offline tab now lists the order that was just collected.
        reload(list, () -> tab(act, 1));
        assertEquals(1, count(list));
        assertEquals("已收款", status(row(list, 0)));
        assertEquals("20", offline.order_status);
        assertEquals("1", offline.paystatus);
        assertOpens(act, list, OrderBaoyuexianxiadetailActivity.class, offline);
        // Refreshing the collected tab reloads the collected orders, not those awaiting the cash.
        Store.Order waiting = order(user, "5", "11", "80", 1);
        waiting.pay_id = "5";
        waiting.paystatus = "0";
        reload(list, () -> act.onRefresh((SmartRefreshLayout) act.findViewById(R.id.refresh)));
        assertEquals(1, count(list));
        assertEquals("已收款", status(row(list, 0)));
    }

    @Test
    public void eachStatusShowsItsButtons() throws Exception {
        Store.User user = loggedIn(newUser());
        // One retail order per status, so each of tabs 0 to 4 below holds exactly one row.
        for (String status : new String[]{"11", "20", "30", "40", "-1"}) {
            order(user, "0", status, "10", 1);
        }
        order(user, "5", "20", "100", 1);
        // Same as the previous order except seller_status "1"; since row 0 below is this later
        // order, the list shows newest first.
        order(user, "5", "20", "100", 1).seller_status = "1";

        MyOrderActivity act = start(MyOrderActivity.class, null);
        RecyclerView list = act.findViewById(R.id.recycle_refresh);
        Wait.until(() -> count(list) == 1);
        assertEquals("[取消订单, 去付款]", buttons(row(list, 0)));
        // expected[i - 1] is the single row's buttons on tab i; tab 0 was checked just above.
        String[] expected = {"[取消订单]", "[确认收货]", "[]", "[]"};
        for (int i = 1; i <= 4; i++) {
            // A fresh local per pass, because the lambda can only capture an effectively final
            // variable.
            int tab = i;
            reload(list, () -> tab(act, tab));
            assertEquals(expected[i - 1], buttons(row(list, 0)));
        }
        reload(list, () -> act.findViewById(R.id.lly_baoyue).performClick());
        reload(list, () -> tab(act, 1));
        assertEquals(2, count(list));
        // A monthly order the seller has confirmed can no longer be cancelled by its buyer.
        assertEquals("[]", buttons(row(list, 0)));
        assertEquals("[取消订单]", buttons(row(list, 1)));
    }

    @Test
    public void cancellingRefundsOnlyPaidOrders() throws Exception {
        Store.User user = loggedIn(newUser());
        // A starting balance of 50.00 makes the later refund of 30.00 show as 80.00.
        user.user_money = new BigDecimal("50.00");
        for (int i = 0; i < 10; i++) {
            order(user, "0", "11", "10", 1);
        }
        // Created after the ten filler orders, so it is row 0 on page 1.
        Store.Order unpaid = order(user, "0", "11", "10", 1);
        Store.Order paid = order(user, "0", "20", "30", 1);

        MyOrderActivity act = start(MyOrderActivity.class, null);
        RecyclerView list = act.findViewById(R.id.recycle_refresh);
        Wait.until(() -> count(list) == 10);
        act.onLoadmore((SmartRefreshLayout) act.findViewById(R.id.refresh));
        Wait.until(() -> count(list) == 11);
        // With page 2 loaded, the cancel reloads page 1 without the cancelled order.
        row(list, 0).findViewById(R.id.txt_mid).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CancleDialog);
        // Confirming with no reason picked only shows a toast; the dialog stays open.
        dialog.findViewById(R.id.txt_ensure).performClick();
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // txt3 picks the reason that is stored as "重复下单".
        dialog.findViewById(R.id.txt3).performClick();
        dialog.findViewById(R.id.txt_ensure).performClick();
        // The count goes from 11 to 10 because only page 1 is reloaded.
        Wait.until(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()) && count(list) == 10);
        assertEquals("-1", unpaid.order_status);
        assertEquals("重复下单", unpaid.cancel_reason);
        // The balance is unchanged and no log was written: cancelling an unpaid order refunds
        // nothing.
        assertEquals("50.00", Store.money(user.user_money));
        assertTrue(logs(user, null).isEmpty());

        reload(list, () -> tab(act, 1));
        // On tab 1 the row's txt_right button opens the cancel dialog.
        row(list, 0).findViewById(R.id.txt_right).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // img1 picks a reason, so the confirm below goes through.
        dialog.findViewById(R.id.img1).performClick();
        dialog.findViewById(R.id.txt_ensure).performClick();
        Wait.until(() -> "-1".equals(paid.order_status) && count(list) == 0);
        // 50.00 + 30.00 = 80.00, with one log entry of type "4" and sign "+" for 30.00, and a
        // message naming the order number.
        assertEquals("80.00", Store.money(user.user_money));
        assertEquals(1, logs(user, null).size());
        assertEquals("4", logs(user, null).get(0).type);
        assertEquals("+", logs(user, null).get(0).sign);
        assertEquals("30.00", Store.money(logs(user, null).get(0).amount));
        assertTrue(lastMessage(user).contains(paid.order_sn));
    }

    @Test
    public void cancelRules() throws Exception {
        Store.User user = loggedIn(newUser());
        Store.Order done = order(user, "0", "40", "12", 1);
        // The cancel is refused with a message, and the status stays "40".
        assertEquals("订单已完成，不能取消", cancel(done).get("msg").getAsString());
        assertEquals("40", done.order_status);

        // A paid monthly order gives back the days not delivered yet, once, also after the calendar stopped some.
        Store.Order monthly = order(user, "5", "20", "60", 1);
        monthly.type = "1";
        monthly.day = 3;
        // schedule creates the order's delivery rows; days.get(2) below needs at least three of
        // them.
        Deliveries.schedule(store(), monthly);
        List<Store.Delivery> days = new ArrayList<>();
        for (Store.Delivery d : store().deliveries) {
            if (d.order_id.equals(monthly.order_id)) {
                days.add(d);
            }
        }
        // The first day, marked "1", must keep its status through the cancel.
        days.get(0).status = "1";
        // Stops the third day through the calendar cancel API before the whole order is cancelled.
        assertEquals("success", call(R.string.CANCEL, user, "order_id", days.get(2).id).get("status").getAsString());
        assertEquals("success", cancel(monthly).get("status").getAsString());
        // A second cancel is refused, so the refund is credited once.
        assertEquals("订单已取消", cancel(monthly).get("msg").getAsString());
        BigDecimal day = monthly.goods.get(0).goods_price;
        // Two day prices in total, from two log entries: one for the third day stopped through the
        // calendar and one for the second day stopped by the order cancel. The first day, with
        // status "1", is not credited.
        assertEquals(Store.money(day.add(day)), Store.money(user.user_money));
        assertEquals(2, logs(user, null).size());
        assertEquals("1", days.get(0).status);
        assertEquals("3", days.get(1).status);
        assertEquals("3", days.get(2).status);
    }

    @Test
    public void paysAnUnpaidOrderFromItsDetail() throws Exception {
        Store.User user = loggedIn(newUser());
        user.user_money = new BigDecimal("100.00");
        for (int i = 0; i < 10; i++) {
            order(user, "0", "11", "10", 1);
        }
        Store.Order order = order(user, "0", "11", "30", 1);

        MyOrderActivity act = start(MyOrderActivity.class, null);
        RecyclerView list = act.findViewById(R.id.recycle_refresh);
        Wait.until(() -> count(list) == 10);
        act.onLoadmore((SmartRefreshLayout) act.findViewById(R.id.refresh));
        Wait.until(() -> count(list) == 11);
        // txt_right on an unpaid row does not pay in place; it starts the detail screen with
        // C_FLAG2 "PAY".
        row(list, 0).findViewById(R.id.txt_right).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals("PAY", next.getStringExtra("C_FLAG2"));
        // Robolectric only records the started intent, so the detail activity is started by hand
        // with the same extras.
        OrderLingshoudetailActivity detail = start(OrderLingshoudetailActivity.class, next.getExtras());
        TextView number = detail.findViewById(R.id.txt_ordernum);
        Wait.until(() -> number.getText().toString().contains(order.order_sn));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.txt_pay).getVisibility());
        detail.findViewById(R.id.txt_pay).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof PayDialog);
        pay.findViewById(R.id.btn_ensure).performClick();
        // type enters the pay password into the latest dialog, the one opened by the ensure
        // button.
        type(ShadowDialog.getLatestDialog(), "123456");
        Wait.until(detail::isFinishing);
        assertEquals("付款成功，请在待发货界面查看!", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("20", order.order_status);
        // 100.00 - 30.00 = 70.00.
        assertEquals("70.00", Store.money(user.user_money));

        // With page 2 loaded, the return reloads page 1 without the paid order.
        reload(list, () -> shadowOf(act).receiveResult(next, Activity.RESULT_OK, null));
        // 11 rows before, 10 after the reload.
        assertEquals(10, count(list));
    }

    @Test
    public void confirmsReceiptOfADispatchedOrder() throws Exception {
        Store.User user = loggedIn(newUser());
        for (int i = 0; i < 10; i++) {
            order(user, "0", "30", "10", 1);
        }
        Store.Order order = order(user, "0", "20", "25", 2);
        // Staff dispatch moves the order from "20" to "30" and sends the user a message naming the
        // contact.
        assertEquals("success", post("staff/dispatch", "order_id", order.order_id, "contact", "王师傅",
                "tel", "13700000000").get("status").getAsString());
        assertEquals("30", order.order_status);
        assertTrue(lastMessage(user).contains("王师傅"));

        MyOrderActivity act = start(MyOrderActivity.class, null);
        RecyclerView list = act.findViewById(R.id.recycle_refresh);
        // Waits for the first load so that reload compares against a real old adapter; otherwise
        // the first load alone could end its wait before the tab switch.
        Wait.until(() -> list.getAdapter() != null);
        // Tab 2 lists the ten filler orders seeded with "30" plus this one.
        reload(list, () -> tab(act, 2));
        act.onLoadmore((SmartRefreshLayout) act.findViewById(R.id.refresh));
        Wait.until(() -> count(list) == 11);
        // With page 2 loaded, the receipt reloads page 1 without the received order.
        row(list, 0).findViewById(R.id.txt_right).performClick();
        Dialog warn = ShadowDialog.getLatestDialog();
        assertTrue(warn instanceof WarnDialog);
        warn.findViewById(R.id.txt_ensure).performClick();
        // 11 rows drop to 10 once page 1 alone is reloaded.
        Wait.until(() -> "收货成功".equals(ShadowToast.getTextOfLatestToast()) && count(list) == 10);
        assertEquals("40", order.order_status);

        // Its goods now wait for a review.
        reload(list, () -> tab(act, 5));
        // Tab 5 lists one row per goods line, so the order with 2 goods gives 2 rows.
        assertEquals(2, count(list));
        assertEquals("评论", text(row(list, 0), R.id.txt_grab));
        assertEquals(order.goods.get(0).goods_name, text(row(list, 0), R.id.txt_name));
    }

    @Test
    public void detailsShowAddressGoodsTotalsTimeMaterialsAndCourier() throws Exception {
        Store.User user = loggedIn(newUser());
        Store.Order retail = order(user, "0", "20", "25", 2);
        retail.desc = "放门口";
        post("staff/dispatch", "order_id", retail.order_id, "contact", "王师傅", "tel", "13700000000");
        OrderLingshoudetailActivity a = start(OrderLingshoudetailActivity.class, extras("C_FLAG", retail.order_id));
        Wait.until(() -> text(a, R.id.txt_ordernum).contains(retail.order_sn));
        assertEquals("广东省深圳市南山区 科技路1号 阳光小区 3栋101", text(a, R.id.txt_addr));
        assertEquals("张三", key(a.findViewById(R.id.kv_petelandnodata)));
        assertEquals("￥25.00", value(a, R.id.kv_totalprice));
        // After dispatch the status reads "已送货" and the pay button is hidden.
        assertEquals("已送货", text(a, R.id.txt_status));
        assertEquals("余额支付", value(a, R.id.kv_payway));
        assertEquals("放门口", value(a, R.id.kv_remark));
        assertEquals(2, ((ListView) a.findViewById(R.id.my_list)).getAdapter().getCount());
        assertEquals(View.GONE, a.findViewById(R.id.txt_pay).getVisibility());

        Store.Order unpaid = order(user, "5", "11", "150", 1);
        // best_time and mid set the time and materials labels. Across these cases "1" shows 上午配送
        // and "2" shows 下午配送, mid "2" shows 盒子 and "3" shows 奶箱, and unset values show 全天配送 and
        // 没有物资.
        unpaid.best_time = "1";
        unpaid.mid = "2";
        OrderBaoyuedetailActivity b = start(OrderBaoyuedetailActivity.class, extras("C_FLAG", unpaid.order_id));
        Wait.until(() -> "上午配送".equals(value(b, R.id.kv_peisongtime)));
        assertEquals("盒子", value(b, R.id.kv_wuziselect));
        assertEquals(View.VISIBLE, b.findViewById(R.id.txt_pay).getVisibility());
        // No dispatch was posted for this order, so no courier is shown.
        assertEquals("暂时没有配送员", text(b, R.id.txt_peisongyuantitile));

        Store.Order paid = order(user, "5", "20", "150", 1);
        paid.best_time = "2";
        paid.mid = "3";
        post("staff/dispatch", "order_id", paid.order_id, "contact", "李师傅", "tel", "13600000000");
        assertEquals("20", paid.order_status);
        OrderBaoyuedetailActivity c = start(OrderBaoyuedetailActivity.class, extras("C_FLAG", paid.order_id));
        // Waits on the contact field, which is filled only after the detail finishes loading.
        Wait.until(() -> "李师傅".equals(value(c, R.id.kv_contact)));
        assertEquals("13600000000", value(c, R.id.kv_tel));
        assertEquals("下午配送", value(c, R.id.kv_peisongtime));
        assertEquals("奶箱", value(c, R.id.kv_wuziselect));
        assertEquals(View.GONE, c.findViewById(R.id.txt_pay).getVisibility());

        Store.Order offline = order(user, "5", "11", "90", 1);
        offline.pay_id = "5";
        offline.paystatus = "0";
        OrderBaoyuexianxiadetailActivity d = start(OrderBaoyuexianxiadetailActivity.class, extras("C_FLAG", offline.order_id));
        Wait.until(() -> "全天配送".equals(value(d, R.id.kv_peisongtime)));
        assertEquals("没有物资", value(d, R.id.kv_wuziselect));
        assertEquals("￥90.00", value(d, R.id.kv_totalprice));
        assertEquals("暂时没有配送员", text(d, R.id.txt_peisongyuantitile));
        assertEquals(View.GONE, d.findViewById(R.id.txt_pay).getVisibility());
    }

    @Test
    public void reviewsBoughtGoods() throws Exception {
        Store.User user = loggedIn(newUser());
        Store.Order order = order(user, "0", "40", "20", 2);
        Store.OrderGoods item = order.goods.get(0);

        MyOrderActivity act = start(MyOrderActivity.class, null);
        RecyclerView list = act.findViewById(R.id.recycle_refresh);
        Wait.until(() -> list.getAdapter() != null);
        reload(list, () -> tab(act, 5));
        assertEquals(2, count(list));
        // lly_click on a row still waiting for review opens CommentActivity and passes the goods'
        // rec_id as C_FLAG2.
        row(list, 0).findViewById(R.id.lly_click).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(item.rec_id, next.getStringExtra("C_FLAG2"));

        CommentActivity comment = start(CommentActivity.class, next.getExtras());
        // Submitting with empty text is refused with a toast.
        onScreen(comment, "提交").performClick();
        assertEquals("请输入您的评价", ShadowToast.getTextOfLatestToast());
        View stars = comment.findViewById(R.id.rb);
        // x lies 3.5 × 26 dp to the right of the left padding, converted to pixels with the screen
        // density; the test expects this touch to be saved as a score of "4.0".
        float x = stars.getPaddingLeft() + 3.5f * 26 * stars.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point act as a tap on the rating bar.
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
        type(comment, R.id.edit_content, "很新鲜");
        onScreen(comment, "提交").performClick();
        Wait.until(comment::isFinishing);
        assertEquals("评价成功,谢谢您的评价", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
        assertEquals("1", item.evaluation_status);
        assertEquals("4.0", item.Score);
        assertEquals("很新鲜", item.comment);

        // The list reloads: the item no longer waits, and the review shows under the goods.
        reload(list, () -> shadowOf(act).receiveResult(next, Activity.RESULT_OK, null));
        assertEquals("已评论", text(row(list, 0), R.id.txt_grab));
        row(list, 0).findViewById(R.id.lly_click).performClick();
        // An item that has been reviewed starts nothing when clicked.
        assertNull(shadowOf(act).getNextStartedActivity());
        // The goods' review list, fetched through the comment API, now contains the new text.
        JsonObject reviews = post(api(R.string.COMMENTGOODS), "goods_id", item.goods_id, "p", "1").getAsJsonObject("data");
        assertTrue(reviews.toString().contains("很新鲜"));
    }

    @Test
    public void deliveryAndEnsureOrderScreens() throws Exception {
        PeisongSuccessActivity success = start(PeisongSuccessActivity.class, null);
        assertTrue(onScreen(success, "配送成功") != null);
        success.findViewById(R.id.btn_peisongdetail).performClick();
        assertEquals(CheckPeisongActivity.class.getName(),
                shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        CheckPeisongActivity check = start(CheckPeisongActivity.class, null);
        assertTrue(onScreen(check, "配送信息") != null);
        assertEquals("配送员:--", text(check, R.id.txt_name));

        EnsureOrderActivity ensure = start(EnsureOrderActivity.class, null);
        assertTrue(onScreen(ensure, "确认订单") != null);
        NavView man = ensure.findViewById(R.id.nav_man);
        NavView woman = ensure.findViewById(R.id.nav_woman);
        // The two NavViews act as a pair: checking one unchecks the other.
        woman.performClick();
        assertTrue(woman.isChecked());
        assertFalse(man.isChecked());
        man.performClick();
        assertTrue(man.isChecked());
        assertFalse(woman.isChecked());
    }

    // ---- helpers

    private static JsonObject cancel(Store.Order order) throws Exception {
        // Cancels as the order's owner through the cancel-order API, always with the reason
        // "其他原因".
        return call(R.string.CANCLEORDER, store().users.get(order.user_id), "order_id", order.order_id, "reason", "其他原因");
    }

    private static String lastMessage(Store.User user) {
        // Keeps overwriting last, so the user's latest message in Store order wins; returns null
        // if the user has none.
        String last = null;
        for (Store.Message m : store().messages) {
            if (m.user_id.equals(user.user_id)) {
                last = m.content;
            }
        }
        return last;
    }

    /** Taps a sub-tab of the order list. */
    private static void tab(MyOrderActivity act, int index) {
        // The tab views are the children of TabLayout's first child, counted from 0.
        TabLayout tabs = act.findViewById(R.id.circle_tabtwo);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
    }

    /** Runs the action and waits until the list has a new adapter, laid out. */
    private static void reload(RecyclerView list, Runnable action) throws Exception {
        // The comparison is by reference: each load sets a new adapter, so a changed reference
        // means the load finished. The short idle then lets the rows be laid out for row. The wait
        // only ends if the action sets a new adapter.
        RecyclerView.Adapter<?> old = list.getAdapter();
        action.run();
        Wait.until(() -> list.getAdapter() != old);
        Wait.idle(50);
    }

    private static void assertOpens(MyOrderActivity act, RecyclerView list, Class<?> screen, Store.Order order) throws Exception {
        ListView goods = row(list, 0).findViewById(R.id.my_list);
        // Builds the first goods item view and clicks it, which is how a tap on the goods opens
        // the detail screen.
        goods.performItemClick(goods.getAdapter().getView(0, null, goods), 0, 0);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(order.order_id, next.getStringExtra("C_FLAG"));
    }

    private static boolean loadmoreEnabled(MyOrderActivity act) throws Exception {
        // Reflection reads SmartRefreshLayout's private enableLoadmore field; if the library
        // renames it, getDeclaredField throws NoSuchFieldException.
        Field field = SmartRefreshLayout.class.getDeclaredField("enableLoadmore");
        field.setAccessible(true);
        return field.getBoolean(act.findViewById(R.id.refresh));
    }

    private static int count(RecyclerView list) {
        // Returns -1 before any adapter is set, so a wait for 0 rows cannot pass before the first
        // load.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static String status(View row) {
        // The status is the value side of the order-number row.
        return value(row.findViewById(R.id.kv_oredrnumstatus));
    }

    /** The texts of the row's visible buttons, left to right. */
    private static String buttons(View row) {
        List<String> shown = new ArrayList<>();
        // Fixed left-to-right order, and hidden buttons are skipped; List.toString gives "[a, b]",
        // or "[]" when none is visible.
        for (int id : new int[]{R.id.txt_left, R.id.txt_mid, R.id.txt_right}) {
            TextView b = row.findViewById(id);
            if (b.getVisibility() == View.VISIBLE) {
                shown.add(b.getText().toString());
            }
        }
        return shown.toString();
    }
}
