/*
 * Exercises the cart, checkout and payment flows against the in-process store, mixing screen taps
 * with direct HTTP calls through call() where no screen is needed. Cart rows and addresses are
 * seeded straight into store() lists, and assertions read the same objects back, so each action is
 * checked by the server-side change it caused: quantities, ticks, statuses, balances and wallet
 * logs. Monthly buying takes two requests, ORDERBUY to leave a buy-now record for the user and
 * ORDERDONE to turn it into an order and clear that record. The WeChat and Alipay entry points
 * answer unpaid until a test sets the next result with setNextPayResult.
 */
package com.zaltara.milk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.hy.frame.util.MyShare;
import com.hy.frame.view.KeyValueView;
import com.hy.frame.view.NavView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zaltara.milk.Dialog.GoodGuigeDialog;
import com.zaltara.milk.Dialog.PayDialog;
import com.zaltara.milk.Dialog.WuziDialog;
import com.zaltara.milk.Fragments.MainFragment;
import com.zaltara.milk.UI.Addr.AddressActivity;
import com.zaltara.milk.UI.Good.GoodDetailActivity;
import com.zaltara.milk.UI.Good.PayGooddetailActivity;
import com.zaltara.milk.UI.MainActivity;
import com.zaltara.milk.UI.Order.CartEnsureOrderActivity;
import com.zaltara.milk.UI.Order.MyOrderActivity;
import com.zaltara.milk.UI.Order.OrderBaoyuedetailActivity;
import com.zaltara.milk.View.SwipeListLayout;
import com.zaltara.milk.calendarview.calendarviewtest.MultiChooseActivity;
import com.zaltara.milk.calendarview.weiget.CalendarView;
import com.zaltara.milk.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuyingTest extends AppTest {

    @Test
    public void addsToTheCartFromTheSpecDialog() throws Exception {
        Store.User user = loggedIn(newUser());
        // tab(3) opens the main screen on the cart tab. With no cart rows, the footer badge stays
        // hidden.
        MainActivity main = start(MainActivity.class, tab(3));
        TextView badge = badge(main);
        Wait.until(() -> badge.getVisibility() == View.GONE);

        GoodDetailActivity detail = detail("3", "袋装鲜奶");
        GoodGuigeDialog dialog = next(GoodGuigeDialog.class, detail.findViewById(R.id.txt_addshopcar));
        assertEquals("加入购物车", text(dialog.findViewById(R.id.btn_commit)));
        // One tap on plus takes the quantity from 1 to 2, and the single stored row of spec 7
        // holds it.
        dialog.findViewById(R.id.lly_jia).performClick();
        dialog.findViewById(R.id.btn_commit).performClick();
        Wait.until(() -> "购物车加入成功".equals(ShadowToast.getTextOfLatestToast()));
        List<Store.CartItem> cart = cart(user);
        assertEquals(1, cart.size());
        assertEquals("7", cart.get(0).spec_id);
        assertEquals(2, cart.get(0).quantity);
        // The badge counts cart rows, not bottles, so one row of two shows "1".
        Wait.until(() -> badge.getVisibility() == View.VISIBLE && "1".equals(text(badge)));
    }

    @Test
    public void cartTabTotalsTheTickedRowsAndEditsThem() throws Exception {
        Store.User user = loggedIn(newUser());
        // Rows of 3.00 x 2 and 6.00 x 1 are ticked ("1"), and a 39.90 row is not ("0").
        Store.CartItem a = cart(user, "7", 2, "1");
        Store.CartItem b = cart(user, "11", 1, "1");
        Store.CartItem c = cart(user, "14", 1, "0");
        MainActivity main = start(MainActivity.class, tab(3));
        ListView list = main.findViewById(R.id.listview);
        KeyValueView total = main.findViewById(R.id.kv_total);
        NavView all = main.findViewById(R.id.nav_select);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // 3.00 x 2 + 6.00; the unticked 39.90 is left out
        assertEquals("12.00", value(total));
        assertFalse(all.isChecked());
        Wait.until(() -> "3".equals(text(badge(main))));

        // Plus on the first row raises it to three on the server as well: 3.00 x 3 + 6.00 = 15.00.
        row(list, 0).findViewById(R.id.lly_jia).performClick();
        Wait.until(() -> "15.00".equals(value(total)));
        assertEquals(3, a.quantity);
        // Minus at quantity 1 is refused with a toast before any request. The direct UDPATECART
        // call shows the server refuses a quantity of 0 too, and the row stays at 1.
        row(list, 1).findViewById(R.id.lly_jian).performClick();
        assertEquals("至少选择一个商品", ShadowToast.getTextOfLatestToast());
        assertEquals("数量至少为1", error(call(R.string.UDPATECART, user, "spec_id", "11", "quantity", "0")));
        assertEquals(1, b.quantity);

        // Ticking the last row adds 39.90 (15.00 + 39.90 = 54.90). With every row ticked,
        // select-all turns checked.
        row(list, 2).findViewById(R.id.lly_click).performClick();
        Wait.until(() -> "54.90".equals(value(total)));
        assertTrue(all.isChecked());
        // Select-all unticks every row, and the server stores "0" on all three.
        all.performClick();
        Wait.until(() -> "0.00".equals(value(total)));
        assertEquals("000", a.is_shipping + b.is_shipping + c.is_shipping);
        main.findViewById(R.id.txt_goingbuy).performClick();
        assertEquals("请选择商品再结算", ShadowToast.getTextOfLatestToast());

        // Manage mode hides the total and turns the checkout button into delete, which needs at
        // least one ticked row.
        main.findViewById(R.id.txt_namager).performClick();
        assertEquals(View.INVISIBLE, total.getVisibility());
        assertEquals("删除", text(main.findViewById(R.id.txt_goingbuy)));
        // In manage mode the button deletes the ticked rows.
        main.findViewById(R.id.txt_goingbuy).performClick();
        assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());
        row(list, 2).findViewById(R.id.lly_click).performClick();
        Wait.until(() -> "39.90".equals(value(total)));
        main.findViewById(R.id.txt_goingbuy).performClick();
        // Deleting the ticked 39.90 row removes it from the store and from the list.
        Wait.until(() -> cart(user).size() == 2 && list.getAdapter().getCount() == 2);
        main.findViewById(R.id.txt_namager).performClick();
        assertEquals(View.VISIBLE, total.getVisibility());
        assertEquals("去结算", text(main.findViewById(R.id.txt_goingbuy)));

        // The rows are swiped open and deleted from the last position down, so the position still
        // to be deleted always exists.
        for (int left = 1; left >= 0; left--) {
            View row = row(list, left);
            ((SwipeListLayout) row.findViewById(R.id.swip_lay)).setStatus(SwipeListLayout.Status.Open, false);
            row.findViewById(R.id.txt_delete).performClick();
            int rows = left;
            Wait.until(() -> cart(user).size() == rows && list.getAdapter().getCount() == rows);
        }
        assertEquals(View.GONE, badge(main).getVisibility());
        TextView empty = main.findViewById(R.id.txt_nodata);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // With the cart empty, the no-data text takes the user back to the home fragment.
        empty.performClick();
        Wait.until(() -> {
            for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MainFragment && f.isVisible()) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void checksOutTheTickedRowsAndPaysByBalance() throws Exception {
        Store.User user = loggedIn(newUser());
        // The balance covers the 12.00 order. The first address added is the one the checkout
        // shows at first.
        user.user_money = new BigDecimal("100.00");
        address(user, "张三");
        Store.Address office = address(user, "李四");
        cart(user, "7", 2, "1");
        cart(user, "11", 1, "1");
        Store.CartItem left = cart(user, "14", 1, "0");
        // addshopcars is preset to 3. Ordering the two ticked rows leaves 1.
        MyShare.get(RuntimeEnvironment.getApplication()).putInt("addshopcars", 3);
        CartEnsureOrderActivity act = checkout(2);
        assertEquals(2, ((ListView) act.findViewById(R.id.my_list)).getAdapter().getCount());
        assertEquals("收货人:张三", key(act.findViewById(R.id.kv_petelandnodata)));
        assertTrue(text(act.findViewById(R.id.txt_addr)).contains("张三路1号"));

        // The address picker is started with C_FLAG "good". Its result carries the name, phone,
        // street and address id, and the checkout shows the new street.
        act.findViewById(R.id.lly_area).performClick();
        Intent pick = started(AddressActivity.class);
        assertEquals("good", pick.getStringExtra("C_FLAG"));
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("C_FLAG", "李四")
                .putExtra("C_FLAG2", office.tel).putExtra("C_FLAG3", "李四路1号").putExtra("id", office.address_id));
        assertEquals("李四路1号", text(act.findViewById(R.id.txt_addr)));

        // Choosing balance creates the order before the password is typed. The order already holds
        // both rows and the picked consignee, the ordered rows leave the cart, and the unticked
        // row stays.
        choose(next(PayDialog.class, act.findViewById(R.id.btn_buy)), 0);
        Dialog pad = pad();
        Store.Order order = lastOrder(user);
        assertEquals("0", order.flow_type);
        assertEquals("11", order.order_status);
        assertEquals("李四", order.consignee);
        assertEquals(2, order.goods.size());
        assertEquals("12.00", Store.money(order.order_amount));
        assertEquals(Arrays.asList(left), cart(user));
        assertEquals(1, MyShare.get(RuntimeEnvironment.getApplication()).getInt("addshopcars"));

        // Typing the password pays the order, moving it from status 11 to 20. It takes 12.00 from
        // 100.00 and writes one wallet log of -12.00.
        type(pad, "123456");
        Intent done = started(MyOrderActivity.class);
        assertEquals("success", done.getStringExtra("C_FLAG2"));
        assertEquals("付款成功", ShadowToast.getTextOfLatestToast());
        assertEquals("20", order.order_status);
        assertEquals("88.00", Store.money(user.user_money));
        Store.WalletLog log = logs(user, null).get(0);
        assertEquals("-12.00", log.sign + Store.money(log.amount));
    }

    @Test
    public void buysMonthlyWithModeBottlesMonthsTimeAndMaterials() throws Exception {
        Store.User user = loggedIn(newUser());
        address(user, "张三");
        GoodDetailActivity detail = detail("2", "低脂鲜牛奶");
        GoodGuigeDialog dialog = next(GoodGuigeDialog.class, detail.findViewById(R.id.txt_buynow));
        // The workday mode, two bottles and sixty days are chosen in the dialog. The commit leaves
        // a buy-now record of type 2, spec 5, quantity 2 and day 60.
        dialog.findViewById(R.id.txt_workday).performClick();
        dialog.findViewById(R.id.lly_jia).performClick();
        dialog.findViewById(R.id.lly_dayjia).performClick();
        assertEquals("60", text(dialog.findViewById(R.id.txt_daynum)));
        dialog.findViewById(R.id.btn_commit).performClick();
        Intent next = started(PayGooddetailActivity.class);
        Store.BuyNow buy = store().buyNow.get(user.user_id);
        assertEquals("2/5/2/60", buy.type + "/" + buy.spec_id + "/" + buy.quantity + "/" + buy.day);

        PayGooddetailActivity act = start(PayGooddetailActivity.class, next.getExtras());
        // 5.50 x 2 bottles x 60 days = 660.00. The same spec gives 16.50 for three chosen days and
        // 165.00 for thirty.
        Wait.until(() -> "￥660.00元".equals(value(act, R.id.kv_totalprice)));
        // The delivery-time and materials dialogs are picked by row, and the chosen text shows in
        // the key-value row.
        pick(next(WuziDialog.class, act.findViewById(R.id.kv_peisongtime)), 1);
        assertEquals("下午", value(act, R.id.kv_peisongtime));
        pick(next(WuziDialog.class, act.findViewById(R.id.kv_wuziselect)), 1);
        assertEquals("箱子", value(act, R.id.kv_wuziselect));
        // Paying offline opens the offline monthly orders. The order keeps mode, days, time and
        // materials, and the buy-now record is gone.
        choose(next(PayDialog.class, act.findViewById(R.id.txt_right)), 3);
        assertEquals("baoyuexianxia", started(MyOrderActivity.class).getStringExtra("C_FLAG"));
        Store.Order order = lastOrder(user);
        assertEquals("5/2/60/2/1", order.flow_type + "/" + order.type + "/" + order.day + "/" + order.best_time + "/" + order.mid);
        assertEquals("5/0/11", order.pay_id + "/" + order.paystatus + "/" + order.order_status);
        assertEquals("660.00", Store.money(order.order_amount));
        assertNull(store().buyNow.get(user.user_id));
    }

    @Test
    public void theOrderPageInOneTimeModeSubmitsAOneTimeOrder() throws Exception {
        Store.User user = loggedIn(newUser());
        address(user, "张三");
        cart(user, "7", 2, "1");
        Bundle extras = new Bundle();
        extras.putBoolean("C_FLAG", false);
        // C_FLAG false puts the order page in one-time mode, and it prices the ticked cart row:
        // 3.00 x 2 = 6.00.
        PayGooddetailActivity act = start(PayGooddetailActivity.class, extras);
        Wait.until(() -> "￥6.00元".equals(value(act, R.id.kv_totalprice)));
        pick(next(WuziDialog.class, act.findViewById(R.id.kv_peisongtime)), 0);
        choose(next(PayDialog.class, act.findViewById(R.id.txt_right)), 0);
        // The order is created as soon as the pad opens, with no password typed, and the cart is
        // emptied.
        pad();
        assertEquals("0/6.00", lastOrder(user).flow_type + "/" + Store.money(lastOrder(user).order_amount));
        assertTrue(cart(user).isEmpty());
    }

    @Test
    public void chosenDatesGoThroughTheCalendarAsMode4() throws Exception {
        Store.User user = loggedIn(newUser());
        user.user_money = new BigDecimal("100.00");
        address(user, "张三");
        GoodDetailActivity detail = detail("2", "低脂鲜牛奶");
        GoodGuigeDialog dialog = next(GoodGuigeDialog.class, detail.findViewById(R.id.txt_buynow));
        // Choosing the "other" mode sends the buyer through the calendar. The days are picked in
        // the next month's view.
        dialog.findViewById(R.id.txt_other).performClick();
        dialog.findViewById(R.id.btn_commit).performClick();
        MultiChooseActivity calendar = start(MultiChooseActivity.class, started(MultiChooseActivity.class).getExtras());
        CalendarView view = calendar.findViewById(R.id.calendar);
        view.nextMonth();
        for (String day : new String[]{"10", "11", "12"}) {
            // cell() finds each day by its text among tagged leaf views, and each tap adds a day
            // to the count shown.
            cell(view, day).performClick();
        }
        assertEquals("3", text(calendar.findViewById(R.id.txt_selectday)));
        calendar.findViewById(R.id.btn_commit).performClick();
        Intent next = started(PayGooddetailActivity.class);
        Store.BuyNow buy = store().buyNow.get(user.user_id);
        assertEquals("4/3", buy.type + "/" + buy.day);
        // The chosen dates travel as C_FLAG2 in year.month.day form, joined by commas. The order
        // stores them unchanged.
        String dates = next.getStringExtra("C_FLAG2");
        assertTrue(dates, dates.matches("\\d{4}\\.\\d+\\.10,\\d{4}\\.\\d+\\.11,\\d{4}\\.\\d+\\.12"));

        PayGooddetailActivity act = start(PayGooddetailActivity.class, next.getExtras());
        Wait.until(() -> "￥16.50元".equals(value(act, R.id.kv_totalprice)));
        pick(next(WuziDialog.class, act.findViewById(R.id.kv_peisongtime)), 0);
        choose(next(PayDialog.class, act.findViewById(R.id.txt_right)), 0);
        type(pad(), "123456");
        Intent done = started(MyOrderActivity.class);
        assertEquals("baoyue/success", done.getStringExtra("C_FLAG") + "/" + done.getStringExtra("C_FLAG2"));
        Store.Order order = lastOrder(user);
        assertEquals("4/3/20", order.type + "/" + order.day + "/" + order.order_status);
        assertEquals(dates, order.dates);
        // 100.00 - 16.50 = 83.50.
        assertEquals("83.50", Store.money(user.user_money));
    }

    @Test
    public void paysAMonthlyOrderOfflineFromItsDetail() throws Exception {
        Store.User user = loggedIn(newUser());
        address(user, "张三");
        // A type-1 monthly order for thirty days, made over HTTP and left unpaid.
        Store.Order order = monthly(user, "1", "30", null);
        OrderBaoyuedetailActivity act = start(OrderBaoyuedetailActivity.class, extras("C_FLAG", order.order_id));
        Wait.until(() -> text(act.findViewById(R.id.txt_ordernum)).contains(order.order_sn));
        choose(next(PayDialog.class, act.findViewById(R.id.txt_pay)), 3);
        Wait.until(() -> "付款成功，请在线下包月界面查看!".equals(ShadowToast.getTextOfLatestToast()));
        // Offline payment from the detail shows a toast, ends with RESULT_OK and leaves the order
        // unpaid at status 11 with pay id 5.
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals("5/0/11", order.pay_id + "/" + order.paystatus + "/" + order.order_status);
    }

    @Test
    public void wechatAnswersUnpaidUnlessATestSaysPaid() throws Exception {
        Store.User user = loggedIn(newUser());
        address(user, "张三");
        cart(user, "7", 1, "1");
        CartEnsureOrderActivity act = checkout(1);
        choose(next(PayDialog.class, act.findViewById(R.id.btn_buy)), 1);
        // The WeChat result screen has to be built from the intent the app started, and only then
        // is the outcome reported to MyOrderActivity.
        Robolectric.buildActivity(WXPayEntryActivity.class, started(WXPayEntryActivity.class)).setup();
        assertEquals("failed", started(MyOrderActivity.class).getStringExtra("C_FLAG2"));
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("11", lastOrder(user).order_status);

        // The monthly screen asks through PayUtils, naming the order by order_sn alone.
        WXAPIFactory.setNextPayResult(0);
        payMonthly(user, 1);
        Robolectric.buildActivity(WXPayEntryActivity.class, started(WXPayEntryActivity.class)).setup();
        Intent orders = started(MyOrderActivity.class);
        assertEquals("success", orders.getStringExtra("C_FLAG2"));
        assertEquals("baoyue", orders.getStringExtra("C_FLAG"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    /** Buys a monthly order now and pays it on its screen by the PayDialog row (1 WeChat, 2 Alipay). */
    private static void payMonthly(Store.User user, int way) throws Exception {
        call(R.string.ORDERBUY, user, "type", "1", "spec_id", "5", "goodsid", "2", "quantity", "1", "day", "30", "sid", "1");
        Bundle extras = new Bundle();
        extras.putBoolean("C_FLAG", true);
        PayGooddetailActivity pay = start(PayGooddetailActivity.class, extras);
        Wait.until(() -> "￥165.00元".equals(value(pay, R.id.kv_totalprice)));
        pick(next(WuziDialog.class, pay.findViewById(R.id.kv_peisongtime)), 0);
        choose(next(PayDialog.class, pay.findViewById(R.id.txt_right)), way);
    }

    @Test
    public void alipayAnswersUnpaidUnlessATestSaysPaid() throws Exception {
        Store.User user = loggedIn(newUser());
        address(user, "张三");
        cart(user, "7", 1, "1");
        CartEnsureOrderActivity act = checkout(1);
        choose(next(PayDialog.class, act.findViewById(R.id.btn_buy)), 2);
        assertEquals("failed", started(MyOrderActivity.class).getStringExtra("C_FLAG2"));
        assertEquals("用户中途取消", ShadowToast.getTextOfLatestToast());
        assertEquals("11", lastOrder(user).order_status);

        // The next Alipay answer is set to paid, so the second checkout ends in success.
        PayTask.setNextPayResult("9000");
        cart(user, "7", 1, "1");
        CartEnsureOrderActivity again = checkout(1);
        choose(next(PayDialog.class, again.findViewById(R.id.btn_buy)), 2);
        assertEquals("success", started(MyOrderActivity.class).getStringExtra("C_FLAG2"));

        // A monthly order's result opens the monthly orders.
        payMonthly(user, 2);
        assertEquals("baoyue", started(MyOrderActivity.class).getStringExtra("C_FLAG"));
    }

    @Test
    public void balanceRefusesAWrongPasswordOrTooLittleMoneyAndPaysOnce() throws Exception {
        Store.User user = loggedIn(newUser());
        user.user_money = new BigDecimal("10.00");
        address(user, "张三");
        cart(user, "14", 1, "1");
        // An order for the 39.90 row, made directly over HTTP with payment "3".
        JsonObject done = call(R.string.ORDERDONE, user, "payment", "3", "shipping", "14", "flow_type", "0", "desc", "");
        String id = done.getAsJsonObject("data").get("order_id").getAsString();
        Store.Order order = store().order(id);
        // A wrong password and a too-small balance are both refused with no change to the balance,
        // the order status or the logs.
        assertEquals("支付密码错误", error(call(R.string.BALANCEDONE, user, "order_id", id, "payword", "654321")));
        assertEquals("余额不足", error(call(R.string.BALANCEDONE, user, "order_id", id, "payword", "123456")));
        assertEquals("10.00/11/0", Store.money(user.user_money) + "/" + order.order_status + "/" + logs(user, null).size());

        user.user_money = new BigDecimal("50.00");
        assertNull(error(call(R.string.BALANCEDONE, user, "order_id", id, "payword", "123456")));
        // Paying again is refused, so the balance is charged only once: 50.00 - 39.90 = 10.10,
        // with a single log.
        assertEquals("该订单已支付或已取消", error(call(R.string.BALANCEDONE, user, "order_id", id, "payword", "123456")));
        assertEquals("10.10/20/1", Store.money(user.user_money) + "/" + order.order_status + "/" + logs(user, null).size());
    }

    @Test
    public void monthlyTotalIsPriceTimesBottlesTimesDeliveriesInEveryMode() throws Exception {
        Store.User user = loggedIn(newUser());
        address(user, "张三");
        for (String type : new String[]{"1", "2", "3"}) {
            Store.Order order = monthly(user, type, "60", null);
            assertEquals(type + "/60/1200.00", order.type + "/" + order.day + "/" + Store.money(order.order_amount));
        }
        // Mode 4 counts its three chosen dates: 10.00 x 2 x 3 = 60.00.
        Store.Order chosen = monthly(user, "4", "3", "2030.1.5,2030.1.6,2030.1.7");
        assertEquals("4/3/60.00", chosen.type + "/" + chosen.day + "/" + Store.money(chosen.order_amount));
        assertEquals("2030.1.5,2030.1.6,2030.1.7", chosen.dates);
    }

    // ---- helpers

    private static Bundle tab(int position) {
        Bundle extras = new Bundle();
        // The main screen reads C_FLAG2 as the footer tab to open, and 3 is the cart.
        extras.putInt("C_FLAG2", position);
        return extras;
    }

    /** The cart count on the footer's cart tab. */
    private static TextView badge(MainActivity main) {
        return main.findViewById(R.id.main_groupFooter).findViewById(R.id.txt_num);
    }

    private static GoodDetailActivity detail(String goodsId, String name) throws Exception {
        GoodDetailActivity detail = start(GoodDetailActivity.class, extras("C_FLAG", goodsId, "C_FLAG2", "1", "C_FLAG3", name));
        // The detail is usable only once its goods fragment is attached, so the wait is for a
        // non-empty fragment list.
        Wait.until(() -> !detail.getSupportFragmentManager().getFragments().isEmpty());
        return detail;
    }

    /** The cart checkout screen as the cart tab opens it, once its goods show. */
    private static CartEnsureOrderActivity checkout(int ticked) throws Exception {
        Bundle extras = new Bundle();
        // C_FLAG is the number of ticked rows, as the cart tab passes it.
        extras.putInt("C_FLAG", ticked);
        CartEnsureOrderActivity act = start(CartEnsureOrderActivity.class, extras);
        // The total starts as ￥0.00元 and changes once the order answer arrives.
        Wait.until(() -> !value(act, R.id.kv_totalprice).equals("￥0.00元") && value(act, R.id.kv_totalprice).startsWith("￥"));
        return act;
    }

    /** An unpaid monthly order of spec 6 (10.00), 2 bottles a delivery, made over HTTP as the screens do. */
    private static Store.Order monthly(Store.User user, String type, String day, String dates) throws Exception {
        // ORDERBUY leaves the buy-now record, and ORDERDONE turns it into an order. Chosen dates
        // go in the "day" field, empty for the other modes.
        call(R.string.ORDERBUY, user, "type", type, "spec_id", "6", "goodsid", "2", "quantity", "2", "day", day, "sid", "1");
        JsonObject done = call(R.string.ORDERDONE, user, "payment", "3", "shipping", "14", "flow_type", "5",
                "best_time", "3", "desc", "", "day", dates == null ? "" : dates);
        return store().order(done.getAsJsonObject("data").get("order_id").getAsString());
    }

    private static Store.CartItem cart(Store.User user, String specId, int quantity, String ticked) {
        Store.CartItem item = new Store.CartItem();
        item.rec_id = store().nextId();
        item.user_id = user.user_id;
        item.spec_id = specId;
        item.quantity = quantity;
        // ticked is stored as is_shipping, where "1" is counted in the total and "0" is not.
        item.is_shipping = ticked;
        store().cart.add(item);
        return item;
    }

    private static List<Store.CartItem> cart(Store.User user) {
        List<Store.CartItem> rows = new ArrayList<>();
        for (Store.CartItem item : store().cart) {
            if (item.user_id.equals(user.user_id)) {
                rows.add(item);
            }
        }
        return rows;
    }

    private static Store.Order lastOrder(Store.User user) {
        // The last order of this user in store order, or null when the user has none.
        Store.Order last = null;
        for (Store.Order o : store().orders) {
            if (o.user_id.equals(user.user_id)) {
                last = o;
            }
        }
        return last;
    }

    /** The error text of an answer, null on success. */
    private static String error(JsonObject answer) {
        // Any status other than "success" counts as an error and returns msg.
        return "success".equals(answer.get("status").getAsString()) ? null : answer.get("msg").getAsString();
    }

    /** Picks the pay method by its position (0 balance, 1 WeChat, 2 Alipay, 3 offline) and confirms. */
    private static void choose(PayDialog dialog, int position) {
        // Balance at position 0 needs no tap, so only the other positions are clicked before
        // confirming.
        if (position > 0) {
            ((ViewGroup) dialog.findViewById(R.id.navgroup)).findViewWithTag(String.valueOf(position)).performClick();
        }
        dialog.findViewById(R.id.btn_ensure).performClick();
    }

    /** A day of the shown month. */
    private static View cell(ViewGroup calendar, String day) {
        // Depth-first search of the calendar. Only views with a tag can match, which leaves out
        // plain labels that show the same number.
        for (int i = 0; i < calendar.getChildCount(); i++) {
            View child = calendar.getChildAt(i);
            if (child instanceof ViewGroup) {
                View found = cell((ViewGroup) child, day);
                if (found != null) {
                    return found;
                }
            } else if (child.getTag() != null && day.equals(text(child))) {
                return child;
            }
        }
        return null;
    }

    /** A list row as the adapter makes it, its buttons wired to the screen. */
    private static View row(ListView list, int position) {
        // With a null convertView, each call builds a new row. A view from an earlier call is not
        // updated afterwards.
        return list.getAdapter().getView(position, null, list);
    }
}
