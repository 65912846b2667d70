/*
 * Tests the staff side of ordering for a customer: looking a customer up by phone, registering an
 * unknown phone, filling the order form through its picker dialogs, paying from the staff member's
 * balance, and the staff order list with its tabs, paging and cancel. Each test logs in a new
 * staff user and builds its customers directly in the in-process store. The helpers form,
 * chooseDates, payByBalance and onbuy wrap the multi-step UI and HTTP flows. Assertions read Store
 * records after the app acts, so they see the server's updates to those same objects.
 */
package com.zaltara.milk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zaltara.milk.Bean.UserBean;
import com.zaltara.milk.Dialog.CancleDialog;
import com.zaltara.milk.Dialog.PayDialog;
import com.zaltara.milk.Dialog.WuziDialog;
import com.zaltara.milk.Dialog.WuziSmallDialog;
import com.zaltara.milk.UI.DaiMakeOrder.DaiMakeOrderListDetailActivity;
import com.zaltara.milk.UI.DaiMakeOrder.DaiMakeorderActivity;
import com.zaltara.milk.UI.DaiMakeOrder.DaiMakeorderDetailActivity;
import com.zaltara.milk.UI.DaiMakeOrder.DaiMakeorderListActivity;
import com.zaltara.milk.UI.Mine.CheckUserPhoneActivity;
import com.zaltara.milk.UI.Mine.LuruDataActivity;
import com.zaltara.milk.calendarview.calendarviewtest.MultiChooseMoreActivity;
import com.zaltara.milk.calendarview.weiget.CalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgentTest extends AppTest {

    @Test
    public void findsTheCustomerByPhone() throws Exception {
        // The phone lookup fills the name and address fields from the customer's default address.
        loggedIn(newUser());
        Store.User customer = customer();
        DaiMakeorderActivity act = start(DaiMakeorderActivity.class, null);
        type(act, R.id.kv_tel, customer.tel);
        act.findViewById(R.id.txt_check).performClick();
        Wait.until(() -> "王芳".equals(text(act, R.id.kv_name)));
        assertEquals("浙江省杭州市西湖区", value(act, R.id.kv_addr));
        assertEquals("文三路1号", text(act, R.id.edit_addrdetail));
        assertEquals("翠苑小区", text(act, R.id.kv_xiaoqu));
        assertEquals("3幢101", text(act, R.id.kv_menpai));
        // After the lookup the customer record holds a token; the check screen below must pass on
        // that same token.
        assertNotNull(customer.token);

        CheckUserPhoneActivity check = start(CheckUserPhoneActivity.class, null);
        type(check, R.id.edit_tel, customer.tel);
        check.findViewById(R.id.btn_login).performClick();
        // peekNextStartedActivity waits without consuming the intent, so getNextStartedActivity
        // can still read it.
        Wait.until(() -> shadowOf(check).peekNextStartedActivity() != null);
        Intent next = shadowOf(check).getNextStartedActivity();
        assertEquals(DaiMakeorderActivity.class.getName(), next.getComponent().getClassName());
        UserBean bean = next.getParcelableExtra("C_FLAG");
        assertEquals(customer.token, bean.getToken());
        assertEquals("翠苑小区", bean.getAddress().getArea());
    }

    @Test
    public void anUnknownPhoneIsNotRegistered() throws Exception {
        loggedIn(newUser());
        // Swapping the leading 139 of a freshly made user's phone for 137 gives a number that the
        // final assertNull confirms has no store user.
        String tel = newUser().tel.replaceFirst("^139", "137");
        CheckUserPhoneActivity check = start(CheckUserPhoneActivity.class, null);
        type(check, R.id.edit_tel, tel);
        check.findViewById(R.id.btn_login).performClick();
        Wait.until(() -> shadowOf(check).peekNextStartedActivity() != null);
        assertEquals("用户尚未注册", ShadowToast.getTextOfLatestToast());
        assertEquals(LuruDataActivity.class.getName(),
                shadowOf(check).getNextStartedActivity().getComponent().getClassName());

        DaiMakeorderActivity act = start(DaiMakeorderActivity.class, null);
        type(act, R.id.kv_tel, tel);
        // The check screen already left a toast with the same text, so the toasts are reset and
        // the wait can only succeed on the toast from this click.
        ShadowToast.reset();
        act.findViewById(R.id.txt_check).performClick();
        Wait.until(() -> "用户尚未注册".equals(ShadowToast.getTextOfLatestToast()));
        // Without a looked-up customer the order is refused, and the unknown phone is still not
        // registered afterwards.
        act.findViewById(R.id.btn_infocommit).performClick();
        assertEquals("请先获取用户信息", ShadowToast.getTextOfLatestToast());
        assertNull(store().userByTel(tel));
    }

    @Test
    public void registersTheCustomersData() throws Exception {
        loggedIn(newUser());
        // Built the same way as in the previous test, but with a different prefix.
        String tel = newUser().tel.replaceFirst("^139", "136");
        DaiMakeorderActivity act = start(DaiMakeorderActivity.class, null);
        type(act, R.id.kv_tel, tel);
        type(act, R.id.kv_name, "李雷");
        // Clicking the area field opens the region dialog; confirming it without a choice sets the
        // first area, as the next assert shows.
        Dialog picker = next(Dialog.class, act.findViewById(R.id.kv_addr));
        picker.findViewById(R.id.util_addr_ensure).performClick();
        assertEquals("浙江省杭州市西湖区", value(act, R.id.kv_addr));
        type(act, R.id.edit_addrdetail, "文二路8号");
        type(act, R.id.kv_xiaoqu, "学院小区");
        type(act, R.id.kv_menpai, "2幢302");
        act.findViewById(R.id.btn_commit).performClick();
        Wait.until(() -> "资料提交成功".equals(ShadowToast.getTextOfLatestToast()));

        Store.User customer = store().userByTel(tel);
        assertNotNull(customer.token);
        // Submitting the data form creates a customer with a token, pid "0", and a default address
        // holding exactly what was typed.
        assertEquals("0", customer.pid);
        Store.Address address = address(customer);
        assertEquals("李雷", address.consignee);
        assertEquals(tel, address.tel);
        assertEquals("浙江省杭州市西湖区", address.address);
        assertEquals("文二路8号", address.address_name);
        assertEquals("学院小区", address.area);
        assertEquals("2幢302", address.number);
        assertEquals("1", address.is_defualt);
        // The customer's token came back: the order form now asks for the goods, not the customer.
        act.findViewById(R.id.btn_infocommit).performClick();
        assertEquals("请选择品牌", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void choosesTheGoodsAndDelivery() throws Exception {
        loggedIn(newUser());
        // Mode index 1 is the weekday mode. The +1 bottle and +1 period presses turn the default 1
        // bottle over 30 days into 2 over 60, so the total reads 2 × 60 = 120 bottles.
        DaiMakeorderActivity act = form(customer(), 1);
        assertEquals("路子", value(act, R.id.kv_pinpai));
        assertEquals("鲜牛奶", value(act, R.id.kv_chanpin));
        assertEquals("500ml-玻璃瓶", value(act, R.id.kv_chanpinguige));
        assertEquals("2", text(act, R.id.txt_num));
        assertEquals("60", text(act, R.id.txt_daynum));
        assertEquals("工作日送", value(act, R.id.kv_peisongtype));
        assertEquals("120瓶", value(act, R.id.kv_total));
        assertEquals("上午", value(act, R.id.kv_peisongtime));
        assertEquals("奶箱", value(act, R.id.kv_peisongwuzi));

        // A new brand drops the product chosen for the old one.
        pick(next(WuziDialog.class, act.findViewById(R.id.kv_pinpai)), 2);
        assertEquals("绿野", value(act, R.id.kv_pinpai));
        // The product field is empty after the brand change, so the spec picker refuses with a
        // toast and submitting stops at the missing spec.
        assertEquals("", value(act, R.id.kv_chanpin));
        act.findViewById(R.id.kv_chanpinguige).performClick();
        assertEquals("请选择产品", ShadowToast.getTextOfLatestToast());
        act.findViewById(R.id.btn_infocommit).performClick();
        assertEquals("请选择产品规格", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void placesTheOrderAndPaysIt() throws Exception {
        Store.User staff = loggedIn(newUser());
        // A balance of 2000 covers the 1080.00 order, leaving the 920.00 asserted after payment.
        staff.user_money = new BigDecimal("2000");
        Store.User customer = customer();
        DaiMakeorderActivity act = form(customer, 1);
        act.findViewById(R.id.btn_infocommit).performClick();
        Wait.until(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(DaiMakeorderDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen gets the order id in C_FLAG and the customer's token in C_FLAG2; the
        // store record keeps the customer as owner and the staff member as parent_id.
        Store.Order order = store().order(next.getStringExtra("C_FLAG"));
        assertEquals(customer.token, next.getStringExtra("C_FLAG2"));
        assertEquals(customer.user_id, order.user_id);
        assertEquals(staff.user_id, order.parent_id);
        assertEquals("5", order.flow_type);
        // Before payment order_status is "11". Payment sets it to "20", the status the list shows
        // under the paid tab.
        assertEquals("11", order.order_status);
        assertEquals("2", order.type);
        assertEquals(60, order.day);
        assertEquals("1", order.best_time);
        assertEquals("3", order.mid);
        assertEquals("早上七点前送到", order.desc);
        assertEquals("翠苑小区", order.area);
        assertEquals("2", order.goods.get(0).spec_id);
        // BigDecimal.equals compares scale as well as value, so setScale(2) makes the check depend
        // on the amount only. Here 1080.00 for 120 bottles is 9.00 a bottle.
        assertEquals(new BigDecimal("1080.00"), order.order_amount.setScale(2));

        DaiMakeorderDetailActivity detail = start(DaiMakeorderDetailActivity.class, next.getExtras());
        Wait.until(() -> ("订单号:" + order.order_sn).equals(text(detail, R.id.txt_ordernum)));
        assertEquals("￥1080.00", value(detail, R.id.kv_totalprice));
        assertEquals("奶箱", value(detail, R.id.kv_wuziselect));
        assertEquals("上午配送", value(detail, R.id.kv_peisongtime));
        payByBalance(detail);
        Wait.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(DaiMakeorderListActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
        assertEquals("20", order.order_status);
        // 2000 minus 1080 leaves 920.
        assertEquals(new BigDecimal("920.00"), staff.user_money.setScale(2));
        // Paid, the order gives the customer its 60 workday deliveries.
        assertEquals(60, store().deliveries.stream().filter(d -> order.order_id.equals(d.order_id)).count());
    }

    @Test
    public void listsCancelsAndPaysTheStaffMembersOrders() throws Exception {
        Store.User staff = loggedIn(newUser());
        staff.user_money = new BigDecimal("1000");
        Store.User customer = customer();
        // onbuy sends the customer's token as a parameter, and customer() leaves none, so one is
        // issued first.
        store().newToken(customer);
        // This creates 14 orders over HTTP. The oldest is then marked paid directly in the store,
        // which leaves 13 unpaid.
        for (int i = 0; i < 14; i++) {
            onbuy(staff, customer, "7", 1, "1", "30");
        }
        List<Store.Order> orders = store().orders;
        Store.Order paid = orders.get(orders.size() - 14);
        paid.order_status = "20";

        DaiMakeorderListActivity list = start(DaiMakeorderListActivity.class, new Bundle());
        RecyclerView rows = list.findViewById(R.id.recycle_refresh);
        // The list opens on the paid tab, which shows only the order marked "20".
        Wait.until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        assertEquals(paid.order_sn, orderSn(rows, 0));
        TabLayout tabs = list.findViewById(R.id.order_tab);
        assertEquals("已付款", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());

        ((ViewGroup) tabs.getChildAt(0)).getChildAt(0).performClick();
        Wait.until(() -> rows.getAdapter().getItemCount() == 10);
        Store.Order newest = orders.get(orders.size() - 1);
        assertEquals(newest.order_sn, orderSn(rows, 0));
        pullUp(list, rows);
        Wait.until(() -> rows.getAdapter().getItemCount() == 13);

        // The customer has cancelled the oldest one meanwhile: the staff's cancel fails and the list stays.
        Store.Order oldest = orders.get(orders.size() - 13);
        // The customer cancels the oldest order through the API. The staff member's cancel from
        // the stale row 12 is then refused with a toast, and the row count stays at 13.
        assertEquals("success", call(R.string.CANCLEORDER, customer, "order_id", oldest.order_id, "reason", "其他原因").get("status").getAsString());
        CancleDialog refused = next(CancleDialog.class, row(rows, 12).findViewById(R.id.txt_mid));
        refused.findViewById(R.id.txt2).performClick();
        refused.findViewById(R.id.txt_ensure).performClick();
        Wait.until(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, rows.getAdapter().getItemCount());

        // With page 2 loaded, a cancel and a return from the detail reload from page 1.
        CancleDialog cancel = next(CancleDialog.class, row(rows, 0).findViewById(R.id.txt_mid));
        cancel.findViewById(R.id.txt2).performClick();
        cancel.findViewById(R.id.txt_ensure).performClick();
        Store.Order second = orders.get(orders.size() - 2);
        // Cancelling the newest sets its status to -1 and reloads from page one: 10 rows, with the
        // second-newest at the top. One more pull up shows 11, which is 13 minus the two cancelled
        // orders.
        Wait.until(() -> "-1".equals(newest.order_status) && rows.getAdapter().getItemCount() == 10);
        assertEquals(second.order_sn, orderSn(rows, 0));
        pullUp(list, rows);
        Wait.until(() -> rows.getAdapter().getItemCount() == 11);

        // The right-hand button opens the detail screen with the order id in C_FLAG; the test
        // starts that screen itself from the captured extras.
        row(rows, 0).findViewById(R.id.txt_right).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(DaiMakeOrderListDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(second.order_id, open.getStringExtra("C_FLAG"));
        DaiMakeOrderListDetailActivity detail = start(DaiMakeOrderListDetailActivity.class, open.getExtras());
        Wait.until(() -> ("订单号:" + second.order_sn).equals(text(detail, R.id.txt_ordernum)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.txt_pay).getVisibility());
        payByBalance(detail);
        Wait.until(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("20", second.order_status);
        // 1000 minus 910 means 90 was taken from the balance for this order.
        assertEquals(new BigDecimal("910.00"), staff.user_money.setScale(2));
        // Returning RESULT_OK for the detail request reloads the list from page one. With the paid
        // order gone, 10 unpaid orders remain, exactly one page.
        shadowOf(list).receiveResult(open, Activity.RESULT_OK, null);
        Wait.until(() -> rows.getAdapter().getItemCount() == 10);
    }

    @Test
    public void theBottleTotalFollowsTheDeliveryMode() throws Exception {
        loggedIn(newUser());
        DaiMakeorderActivity act = start(DaiMakeorderActivity.class, null);
        View days = act.findViewById(R.id.lly_total);
        // The default total is 1 bottle × 30 days = 30. After one press on each plus it is 2 × 60
        // = 120, and the day minus brings it to 2 × 30 = 60.
        assertEquals("30瓶", value(act, R.id.kv_total));
        act.findViewById(R.id.lly_jia).performClick();
        act.findViewById(R.id.lly_dayjia).performClick();
        assertEquals("120瓶", value(act, R.id.kv_total));
        // Modes 0 to 2 all keep the days row and the day-based total.
        for (int mode = 0; mode < 3; mode++) {
            pick(next(WuziDialog.class, act.findViewById(R.id.kv_peisongtype)), mode);
            assertEquals(View.VISIBLE, days.getVisibility());
            assertEquals("120瓶", value(act, R.id.kv_total));
        }
        act.findViewById(R.id.lly_dayjian).performClick();
        assertEquals("60瓶", value(act, R.id.kv_total));

        // Mode 3 hides the days row and opens the calendar. Three chosen dates give 2 × 3 = 6
        // bottles, and one more bottle gives 3 × 3 = 9.
        pick(next(WuziDialog.class, act.findViewById(R.id.kv_peisongtype)), 3);
        assertEquals("其他", value(act, R.id.kv_peisongtype));
        assertEquals(View.GONE, days.getVisibility());
        chooseDates(act, 3);
        assertEquals("6瓶", value(act, R.id.kv_total));
        assertEquals(View.VISIBLE, days.getVisibility());
        act.findViewById(R.id.lly_jia).performClick();
        assertEquals("9瓶", value(act, R.id.kv_total));
    }

    @Test
    public void anOrderForTheCustomerLandsInTheirOrdersAndTheStaffList() throws Exception {
        Store.User staff = loggedIn(newUser());
        Store.User customer = customer();
        // Mode 3 with four calendar dates gives 2 × 4 = 8 bottles. At 72.00 that is 9.00 a bottle,
        // the same price as 1080.00 for 120.
        DaiMakeorderActivity act = form(customer, 3);
        chooseDates(act, 4);
        assertEquals("8瓶", value(act, R.id.kv_total));
        act.findViewById(R.id.btn_infocommit).performClick();
        Wait.until(() -> shadowOf(act).peekNextStartedActivity() != null);
        Store.Order order = store().order(shadowOf(act).getNextStartedActivity().getStringExtra("C_FLAG"));
        assertEquals(customer.user_id, order.user_id);
        assertEquals(staff.user_id, order.parent_id);
        assertEquals("4", order.type);
        assertEquals(4, order.day);
        assertEquals(4, order.dates.split(",").length);
        assertEquals(new BigDecimal("72.00"), order.order_amount.setScale(2));
        // The count runs over the whole store, but the customer is new, so exactly one order shows
        // the order was placed once and in the customer's name.
        int customersOrders = 0;
        for (Store.Order o : store().orders) {
            customersOrders += customer.user_id.equals(o.user_id) ? 1 : 0;
        }
        assertEquals(1, customersOrders);

        DaiMakeorderListActivity list = start(DaiMakeorderListActivity.class, new Bundle());
        RecyclerView rows = list.findViewById(R.id.recycle_refresh);
        TabLayout tabs = list.findViewById(R.id.order_tab);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(0).performClick();
        Wait.until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        assertEquals(order.order_sn, orderSn(rows, 0));
        assertEquals("待付款", value(row(rows, 0).findViewById(R.id.kv_oredrnumstatus)));
    }

    /** A registered customer with a default address, not yet asked for. */
    private static Store.User customer() {
        Store.User user = newUser();
        Store.Address a = address(user, "王芳");
        // The address gets the user's own phone and a street, and the user's address_id points at
        // it; the lookup test reads these back into the form.
        a.tel = user.tel;
        a.address_name = "文三路1号";
        user.address_id = a.address_id;
        return user;
    }

    /**
     * Returns the first store address of the user whose is_defualt is "1", or null if there is
     * none.
     */
    private static Store.Address address(Store.User user) {
        for (Store.Address a : store().addresses) {
            if (a.user_id.equals(user.user_id) && "1".equals(a.is_defualt)) {
                return a;
            }
        }
        return null;
    }

    /**
     * The order form for the customer: 路子 鲜牛奶 500ml-玻璃瓶, 2 bottles for 60 days, the delivery mode
     * at modeIndex (3 opens the calendar, left to the caller), 上午, 奶箱, a remark.
     */
    private static DaiMakeorderActivity form(Store.User customer, int modeIndex) throws Exception {
        DaiMakeorderActivity act = start(DaiMakeorderActivity.class, null);
        type(act, R.id.kv_tel, customer.tel);
        act.findViewById(R.id.txt_check).performClick();
        // A non-empty name field means the lookup has answered, so the pickers below run against a
        // form that already holds the customer.
        Wait.until(() -> !text(act, R.id.kv_name).isEmpty());
        // Order matters: the product list depends on the brand just picked, and the spec list
        // depends on the product.
        pick(next(WuziDialog.class, act.findViewById(R.id.kv_pinpai)), 0);
        WuziDialog goods = next(WuziDialog.class, act.findViewById(R.id.kv_chanpin));
        pick(goods, 0);
        pick(next(WuziSmallDialog.class, act.findViewById(R.id.kv_chanpinguige)), 1);
        act.findViewById(R.id.lly_jia).performClick();
        act.findViewById(R.id.lly_dayjia).performClick();
        pick(next(WuziDialog.class, act.findViewById(R.id.kv_peisongtype)), modeIndex);
        pick(next(WuziDialog.class, act.findViewById(R.id.kv_peisongtime)), 0);
        pick(next(WuziDialog.class, act.findViewById(R.id.kv_peisongwuzi)), 3);
        type(act, R.id.kv_beizhu, "早上七点前送到");
        return act;
    }

    /** Picks the first count open days of next month in the calendar the form opened, and brings them back. */
    private static void chooseDates(DaiMakeorderActivity act, int count) throws Exception {
        // getNextStartedActivity consumes the calendar intent fired when mode 3 was picked, so it
        // is kept to answer the form later.
        Intent open = shadowOf(act).getNextStartedActivity();
        assertEquals(MultiChooseMoreActivity.class.getName(), open.getComponent().getClassName());
        MultiChooseMoreActivity cal = start(MultiChooseMoreActivity.class, null);
        // Moving to next month means the clicked cells are later days.
        cal.nextMonth(null);
        CalendarView view = cal.findViewById(R.id.calendar);
        int chosen = 0;
        // Child 0 of the calendar is skipped; only cells with a tag are clicked, row by row, until
        // count days are chosen.
        for (int r = 1; r < view.getChildCount() && chosen < count; r++) {
            ViewGroup row = (ViewGroup) view.getChildAt(r);
            for (int c = 0; c < row.getChildCount() && chosen < count; c++) {
                if (row.getChildAt(c).getTag() != null) {
                    row.getChildAt(c).performClick();
                    chosen++;
                }
            }
        }
        cal.findViewById(R.id.btn_commit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cal).getResultCode());
        // The calendar's result intent goes back to the form as the answer to the request captured
        // above, which updates the total and the days row.
        shadowOf(act).receiveResult(open, Activity.RESULT_OK, shadowOf(cal).getResultIntent());
    }

    /** Chooses the balance in the pay dialog and types the pay password. */
    private static void payByBalance(Activity act) throws Exception {
        PayDialog pay = next(PayDialog.class, act.findViewById(R.id.txt_pay));
        // The ensure button of the pay dialog opens a second dialog, which receives the typed pay
        // password.
        type(next(Dialog.class, pay.findViewById(R.id.btn_ensure)), "123456");
    }

    /** Places an order over HTTP as the app's ONBUY does: the customer's token as parameter, the staff's as header. */
    private static void onbuy(Store.User staff, Store.User customer, String specId, int quantity, String type, String day) throws Exception {
        // The request is sent synchronously with its own OkHttpClient to the app's API_HOST plus
        // ONBUY. On failure the response body becomes the assertion message.
        Context app = RuntimeEnvironment.getApplication();
        FormBody body = new FormBody.Builder().add("token", customer.token).add("sid", "1").add("spec_id", specId)
                .add("quantity", "" + quantity).add("type", type).add("day", day).add("shipping", "14")
                .add("mid", "0").add("best_time", "3").add("parent_id", staff.user_id).build();
        Request request = new Request.Builder().url(app.getString(R.string.API_HOST) + app.getString(R.string.ONBUY))
                .header("token", staff.token).post(body).build();
        String answer = new OkHttpClient().newCall(request).execute().body().string();
        assertTrue(answer, answer.contains("\"success\""));
    }

    private static String orderSn(RecyclerView rows, int position) throws Exception {
        // The key text of the status view holds the order number among other characters; stripping
        // every non-digit leaves just its digits for comparison with order_sn.
        return key(row(rows, position).findViewById(R.id.kv_oredrnumstatus)).replaceAll("\\D", "");
    }
}
