/*
 * Tests the calendar tab and the server's pause, stop, confirm and spec-change rules for a paid
 * monthly order. Each test puts an order straight into the shared store with order(), which
 * Deliveries.schedule turns into delivery rows, and may mark days delivered through the staff
 * endpoint. It then either drives DateFragment through openCalendar, showDay and act, or calls the
 * endpoints directly with call. Afterwards it checks both the store's objects and what the screen
 * shows. The UI helpers poll with Wait.until because loads and reloads finish asynchronously.
 * showDay filters by shownUser, which only openCalendar sets, so it must be called first.
 */
package com.zaltara.milk;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hy.frame.view.NavGroup;
import com.zaltara.milk.Bean.DateBean.Date_resultBean;
import com.zaltara.milk.Fragments.DateFragment;
import com.zaltara.milk.UI.MainActivity;
import com.zaltara.milk.Util.Date.bean.DateEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import server.Deliveries;
import server.Store;

import static org.junit.Assert.assertEquals;

/** The calendar tab (DateFragment): a paid monthly order's days, and what the user does with them. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest extends AppTest {

    /**
     * Every order built by order() starts on this day, so the expected dates below are all derived
     * from it. START and START+1 may fall in different months, which goToMonth allows for.
     */
    private static final LocalDate START = LocalDate.now().plusDays(2);
    /**
     * Holds the user whose calendar is open. The store is shared, so showDay needs it to count
     * only that user's deliveries for a date.
     */
    private static String shownUser;

    @Test
    public void aTappedDayShowsItsDeliveriesAndRecord() throws Exception {
        // The order has two days with two bottles of spec 1 each. Only the first day is delivered,
        // so the two days show different statuses and records.
        Store.User user = newUser();
        List<Store.Delivery> days = order(user, "1", 2, null, "1", 2);
        deliver(days.get(0));
        DateFragment f = openCalendar(user);
        // Before any day is tapped the order list is empty and its placeholder shows.
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.txt_ordernodata).getVisibility());

        View row = showDay(f, START).get(0);
        assertEquals("鲜牛奶 250ml 玻璃瓶", key(row.findViewById(R.id.kv_good)));
        assertEquals("￥5.00", text(row, R.id.txt_price));
        assertEquals("配送员已送达，等待收货", text(row, R.id.txt_status));
        // my_list2 holds the day's record entries. Its first row is built from the courier's
        // delivery call above.
        ListView log = f.getView().findViewById(R.id.my_list2);
        assertEquals("配送员已送达", text(log.getAdapter().getView(0, null, log), R.id.txt_content));

        // START+1 is still undelivered, so its row shows a different status and the record
        // placeholder becomes visible.
        assertEquals("可操作", text(showDay(f, START.plusDays(1)).get(0), R.id.txt_status));
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.txt_lognodata).getVisibility());
    }

    @Test
    public void theMonthMarksDeliveryDaysAndChangesWithTheArrowsAndAFling() throws Exception {
        Store.User user = newUser();
        // Uses mode "3" with three days, so the deliveries fall on START, START+2 and START+4 and
        // the gaps in the month grid must stay unmarked.
        List<Store.Delivery> days = order(user, "3", 3, null, "1", 1);
        DateFragment f = openCalendar(user);
        goToMonth(f, START);
        Set<String> dates = new HashSet<>();
        for (Store.Delivery d : days) {
            dates.add(d.date);
        }
        GridView grid = f.getView().findViewById(R.id.list);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            DateEntity cell = (DateEntity) grid.getAdapter().getItem(i);
            // Cells with day <= 0 are skipped, as are days from other months. The check only
            // covers real days of START's month.
            if (cell.day > 0 && cell.date.startsWith(month(START))) {
                // The date is the assertion message. A delivery day must carry status "0", and
                // every other day must carry null.
                assertEquals(cell.date, dates.contains(cell.date) ? "0" : null, cell.status);
            }
        }
        TextView month = f.getView().findViewById(R.id.now_month);
        // Captured after goToMonth, so the arrows and the fling are checked against START's month.
        String shown = month.getText().toString();
        String next = month(START.plusMonths(1));
        f.getView().findViewById(R.id.next_month).performClick();
        Wait.until(() -> month.getText().toString().equals(next));
        f.getView().findViewById(R.id.front_month).performClick();
        Wait.until(() -> month.getText().toString().equals(shown));

        // In this test a fling of +300 px moves to the next month and -300 px moves back.
        fling(grid, 300);
        Wait.until(() -> month.getText().toString().equals(next));
        fling(grid, -300);
        Wait.until(() -> month.getText().toString().equals(shown));
    }

    @Test
    public void confirmsADeliveredDay() throws Exception {
        Store.User user = newUser();
        List<Store.Delivery> days = order(user, "1", 2, null, "1", 1);
        deliver(days.get(0));
        DateFragment f = openCalendar(user);

        // The delivered day is confirmed through the row's dialog. Afterwards the store object
        // itself must have changed, not just the screen.
        act(showDay(f, START).get(0), R.id.lly_ensure, "是否确认收货");
        Wait.until(() -> "确认收货成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", days.get(0).status);
        // rows(f) is rebuilt on every poll, so the new status shows once the post-action reload
        // has refreshed the adapter.
        Wait.until(() -> "已确认收货".equals(text(rows(f).get(0), R.id.txt_status)));

        // A day the courier has not brought yet cannot be confirmed.
        act(showDay(f, START.plusDays(1)).get(0), R.id.lly_ensure, "是否确认收货");
        Wait.until(() -> "配送员尚未送达，不能确认收货".equals(ShadowToast.getTextOfLatestToast()));
        // The refused confirmation leaves the second day's status where scheduling put it.
        assertEquals("0", days.get(1).status);
    }

    @Test
    public void pausesADayAndAddsOneAtTheEnd() throws Exception {
        Store.User user = newUser();
        // The order is in daily mode with three days, so the days are START to START+2.
        List<Store.Delivery> days = order(user, "1", 3, null, "1", 1);
        DateFragment f = openCalendar(user);

        act(showDay(f, START).get(0), R.id.lly_pause, "是否暂停订单？");
        Wait.until(() -> "暂停成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("6", days.get(0).status);
        // Pausing START appends a fourth delivery after the last day: START+2 plus one day in
        // daily mode gives START+3.
        List<Store.Delivery> now = deliveries(days.get(0).order_id);
        assertEquals(4, now.size());
        assertEquals(START.plusDays(3).toString(), now.get(3).date);
        assertEquals("0", now.get(3).status);
        Wait.until(() -> "已暂停".equals(text(rows(f).get(0), R.id.txt_status)));

        // A row whose status allows nothing more tells so.
        rows(f).get(0).performClick();
        assertEquals("订单已操作，请勿重复操作", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stopsTheRestOfTheSubscriptionAndRefundsWhatWasNotDelivered() throws Exception {
        Store.User user = newUser();
        // The order has three days of two bottles at 5.00. Day one is delivered and days two and
        // three are not.
        List<Store.Delivery> days = order(user, "1", 3, null, "1", 2);
        deliver(days.get(0));
        DateFragment f = openCalendar(user);

        act(showDay(f, START).get(0), R.id.lly_stop, "是否停止订单？");
        Wait.until(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        // Stopping from the first row leaves the delivered day at "1" and sets both remaining days
        // to "3".
        assertEquals(Arrays.asList("1", "3", "3"), statuses(days));
        // The refund is 2 undelivered days × 2 bottles × 5.00 = 20.00, and the wallet log entry
        // records the same amount.
        assertEquals("20.00", Store.money(user.user_money));
        Store.WalletLog log = lastLog(user);
        assertEquals("4", log.type);
        assertEquals("+", log.sign);
        assertEquals("20.00", Store.money(log.amount));
        assertEquals("已取消", text(showDay(f, START.plusDays(1)).get(0), R.id.txt_status));
    }

    @Test
    public void changesToADearerSpecPaidFromTheBalance() throws Exception {
        Store.User user = newUser();
        // A balance of 100.00 covers the 24.00 difference, so the only refusal left to test is the
        // wrong password.
        user.user_money = new BigDecimal("100.00");
        List<Store.Delivery> days = order(user, "1", 3, null, "1", 2);
        DateFragment f = openCalendar(user);

        // A wrong pay password is refused and changes nothing; the right one pays.
        for (String pwd : new String[] {"654321", "123456"}) {
            act(showDay(f, START).get(0), R.id.lly_edit, null);
            Wait.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.my_list) != null
                    && ShadowDialog.getLatestDialog().isShowing());
            ListView specs = ShadowDialog.getLatestDialog().findViewById(R.id.my_list);
            // The spec dialog lists three specs. Row 0 is spec 2, the one at 9.00.
            assertEquals(3, specs.getAdapter().getCount());
            View dearer = specs.getAdapter().getView(0, null, specs);
            assertEquals("鲜牛奶 500ml 玻璃瓶", text(dearer, R.id.txt_good));
            assertEquals("￥9.00", text(dearer, R.id.txt_price));
            dearer.findViewById(R.id.txt_good).performClick();
            // (9.00 - 5.00) x 2 bottles x 3 days
            Wait.until(() -> "您需补差价\n24.0".equals(latestText(R.id.txt_msg)));
            // txt_ensure accepts the price difference and btn_ensure opens the password entry that
            // type fills in.
            ShadowDialog.getLatestDialog().findViewById(R.id.txt_ensure).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure).performClick();
            type(ShadowDialog.getLatestDialog(), pwd);
            if (pwd.equals("654321")) {
                Wait.until(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
                assertEquals("100.00", Store.money(user.user_money));
                assertEquals("1", days.get(0).spec_id);
            }
        }
        Wait.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // 100.00 - 24.00 = 76.00, taken from the balance and logged with type "3" and a "-" sign.
        assertEquals("76.00", Store.money(user.user_money));
        assertEquals("3", lastLog(user).type);
        assertEquals("-", lastLog(user).sign);
        // The change is made from the first day and covers all three days, because none of them
        // was delivered.
        for (Store.Delivery d : days) {
            assertEquals("2", d.spec_id);
            assertEquals("5", d.status);
        }
        Wait.until(() -> "商品已修改".equals(text(rows(f).get(0), R.id.txt_status)));
        assertEquals("￥9.00", text(rows(f).get(0), R.id.txt_price));
    }

    @Test
    public void theDaysFollowTheMode() {
        Store.User user = newUser();
        // Daily mode: four consecutive days from START, each carrying the spec and quantity passed
        // in.
        List<Store.Delivery> every = order(user, "1", 4, null, "4", 3);
        for (int i = 0; i < 4; i++) {
            assertEquals(START.plusDays(i).toString(), every.get(i).date);
            assertEquals("4", every.get(i).spec_id);
            assertEquals(3, every.get(i).quantity);
            assertEquals("0", every.get(i).status);
        }

        List<Store.Delivery> workdays = order(user, "2", 10, null, "1", 1);
        assertEquals(10, workdays.size());
        // Starts one day early so that each iteration advances to the next weekday. If START is a
        // weekday it becomes the first expected date.
        LocalDate day = START.minusDays(1);
        for (Store.Delivery d : workdays) {
            do {
                day = day.plusDays(1);
            } while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY);
            assertEquals(day.toString(), d.date);
        }

        // Alternate-day mode: each delivery is two days after the previous one.
        List<Store.Delivery> alternate = order(user, "3", 3, null, "1", 1);
        assertEquals(Arrays.asList(START.toString(), START.plusDays(2).toString(), START.plusDays(4).toString()),
                dates(alternate));

        // Chosen-dates mode takes yyyy.M.d dates joined by commas and stores them in ISO form, in
        // the given order.
        List<Store.Delivery> chosen = order(user, "4", 3, "2031.1.5,2031.1.9,2031.12.20", "1", 1);
        assertEquals(Arrays.asList("2031-01-05", "2031-01-09", "2031-12-20"), dates(chosen));
    }

    @Test
    public void pausingTheLastDayAddsOneAfterItInTheMode() throws Exception {
        Store.User user = loggedIn(newUser());
        // The order has five weekday deliveries. After the pause, now.get(5) is the added sixth
        // one, which relies on the store keeping deliveries in insertion order.
        List<Store.Delivery> workdays = order(user, "2", 5, null, "1", 1);
        Store.Delivery last = workdays.get(4);
        assertEquals("success", call(R.string.PAUSE, user, "id", last.id, "time", last.date).get("status").getAsString());
        List<Store.Delivery> now = deliveries(last.order_id);
        LocalDate added = LocalDate.parse(now.get(5).date);
        LocalDate expected = LocalDate.parse(last.date).plusDays(1);
        // In weekday mode the added day skips forward over Saturday and Sunday, the same way the
        // expected date is built here.
        while (expected.getDayOfWeek() == DayOfWeek.SATURDAY || expected.getDayOfWeek() == DayOfWeek.SUNDAY) {
            expected = expected.plusDays(1);
        }
        assertEquals(expected, added);
        assertEquals("6", last.status);

        List<Store.Delivery> alternate = order(user, "3", 2, null, "1", 1);
        call(R.string.PAUSE, user, "id", alternate.get(1).id, "time", alternate.get(1).date);
        // In alternate mode the day added after pausing the last delivery lies two days after it.
        assertEquals(LocalDate.parse(alternate.get(1).date).plusDays(2).toString(),
                deliveries(alternate.get(1).order_id).get(2).date);
        // A second pause call for the already paused day, sent without a time, is refused with a
        // message.
        assertEquals("该配送不能暂停", call(R.string.PAUSE, user, "id", last.id).get("msg").getAsString());
    }

    @Test
    public void aSpecChangeIsPaidOrRefundedByTheDifference() throws Exception {
        Store.User user = loggedIn(newUser());
        // A balance of 5.00 is below the 8.00 the dearer change would cost, but the cheaper
        // change's refund is added to it.
        user.user_money = new BigDecimal("5.00");
        List<Store.Delivery> days = order(user, "1", 3, null, "1", 1);
        deliver(days.get(0));

        // Dearer, from the delivered first day: only the two days still to come count.
        JsonObject quote = call(R.string.EXCHANGE, user, "id", days.get(0).id, "spec_id", "2", "time", days.get(0).date)
                .getAsJsonObject("data");
        // Quote type 2 comes with a positive price to pay: 2 remaining days × 1 bottle × (9.00 -
        // 5.00) = 8.0. The delivered first day does not count.
        assertEquals(2, quote.get("type").getAsInt());
        assertEquals(8.0, quote.get("price").getAsDouble(), 0.001);
        String sn = quote.get("order_sn").getAsString();
        // Paying 8.0 from a balance of 5.00 is refused, and the balance, statuses and specs all
        // stay as they were.
        assertEquals("余额不足", call(R.string.EXPAY, user, "payway", "1", "order_sn", sn, "type", "3", "payword", "123456").get("msg").getAsString());
        assertEquals("5.00", Store.money(user.user_money));
        assertEquals(Arrays.asList("1", "0", "0"), statuses(days));
        assertEquals("1", days.get(1).spec_id);

        // Cheaper: the difference comes back to the balance.
        quote = call(R.string.EXCHANGE, user, "id", days.get(1).id, "spec_id", "3", "time", days.get(1).date)
                .getAsJsonObject("data");
        // Quote type 1 comes with a negative price: 2 days × 1 bottle of the cheaper spec 3 gives
        // -2.0.
        assertEquals(1, quote.get("type").getAsInt());
        assertEquals(-2.0, quote.get("price").getAsDouble(), 0.001);
        // This payment is sent without the type and password fields used for the dearer payment
        // above.
        call(R.string.EXPAY, user, "payway", "1", "order_sn", quote.get("order_sn").getAsString());
        // 5.00 + 2.00 = 7.00, logged with type "4" and a "+" sign. The two days after the
        // delivered one move to spec 3 with status "5".
        assertEquals("7.00", Store.money(user.user_money));
        assertEquals("4", lastLog(user).type);
        assertEquals("+", lastLog(user).sign);
        assertEquals(Arrays.asList("1", "5", "5"), statuses(days));
        assertEquals(Arrays.asList("1", "3", "3"), Arrays.asList(days.get(0).spec_id, days.get(1).spec_id, days.get(2).spec_id));
    }

    /** A paid monthly order of goods 1 (鲜牛奶), made into deliveries as payment does. */
    private static List<Store.Delivery> order(Store.User user, String type, int day, String dates, String specId, int quantity) {
        // store() is shared by the whole test, so ids come from store.nextId() and cannot collide
        // with other orders.
        Store store = store();
        Store.Order order = new Store.Order();
        order.order_id = store.nextId();
        order.order_sn = "T" + order.order_id;
        order.user_id = user.user_id;
        order.payer_id = user.user_id;
        order.sid = "1";
        // flow_type, order_status, sid and payer_id are fixed for every test order; only the mode,
        // day count, dates, spec and quantity vary.
        order.flow_type = "5";
        order.order_status = "20";
        order.type = type;
        order.day = day;
        // dates is only read for mode "4" in these tests; the other modes pass null.
        order.dates = dates;
        Store.OrderGoods line = new Store.OrderGoods();
        line.rec_id = store.nextId();
        line.goods_id = "1";
        line.spec_id = specId;
        line.goods_numbers = quantity;
        order.goods.add(line);
        store.orders.add(order);
        // Scheduling adds this order's delivery rows to store.deliveries; the returned list is
        // read back from there.
        Deliveries.schedule(store, order);
        return deliveries(order.order_id);
    }

    /**
     * Returns the live Delivery objects in store order, so later changes made by the server show
     * up in lists held by tests.
     */
    private static List<Store.Delivery> deliveries(String orderId) {
        List<Store.Delivery> list = new ArrayList<>();
        for (Store.Delivery d : store().deliveries) {
            if (d.order_id.equals(orderId)) {
                list.add(d);
            }
        }
        return list;
    }

    private static List<String> dates(List<Store.Delivery> days) {
        List<String> list = new ArrayList<>();
        for (Store.Delivery d : days) {
            list.add(d.date);
        }
        return list;
    }

    private static List<String> statuses(List<Store.Delivery> days) {
        List<String> list = new ArrayList<>();
        for (Store.Delivery d : days) {
            list.add(d.status);
        }
        return list;
    }

    /**
     * Throws if the user has no wallet log, because logs.get(-1) is out of range.
     */
    private static Store.WalletLog lastLog(Store.User user) {
        List<Store.WalletLog> logs = logs(user, null);
        return logs.get(logs.size() - 1);
    }

    /** The calendar tab of a logged-in user, its month loaded. */
    private static DateFragment openCalendar(Store.User user) throws Exception {
        // loggedIn must run before the activity starts so that the calendar loads this user's
        // data.
        loggedIn(user);
        shownUser = user.user_id;
        MainActivity activity = start(MainActivity.class, null);
        ((NavGroup) activity.findViewById(R.id.main_groupFooter)).findViewWithTag("2").performClick();
        // Waits until the fragment exists and its month grid has an adapter; before that getView
        // or getAdapter could be null.
        Wait.until(() -> fragment(activity, DateFragment.class) != null
                && ((GridView) fragment(activity, DateFragment.class).getView().findViewById(R.id.list)).getAdapter() != null);
        return fragment(activity, DateFragment.class);
    }

    private static String month(LocalDate date) {
        // Gives the ISO yyyy-MM prefix, e.g. 2031-01 for 2031-01-05, which is compared with the
        // now_month header text.
        return date.toString().substring(0, 7);
    }

    private static void goToMonth(DateFragment f, LocalDate date) throws Exception {
        TextView month = f.getView().findViewById(R.id.now_month);
        // Goes forward at most one month, so the target must be either the shown month or the next
        // one.
        if (!month.getText().toString().equals(month(date))) {
            f.getView().findViewById(R.id.next_month).performClick();
            Wait.until(() -> month.getText().toString().equals(month(date)));
        }
    }

    /** Taps the day in the month grid and answers the rows of its deliveries once they show. */
    private static List<View> showDay(DateFragment f, LocalDate date) throws Exception {
        // A reload after an action comes back first (TODAY shows the loading dialog until then).
        Wait.until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ProgressDialog && d.isShowing()) {
                    return false;
                }
            }
            return true;
        });
        // The month must be shown before the grid can be searched for the date's cell.
        goToMonth(f, date);
        GridView grid = f.getView().findViewById(R.id.list);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((DateEntity) grid.getAdapter().getItem(i)).date.equals(date.toString())) {
                // performItemClick runs the grid's click listener with no view, which selects the
                // day and starts its load.
                grid.performItemClick(null, i, i);
            }
        }
        // The expected ids are this user's deliveries on the date, in store order. A day without
        // deliveries expects an empty list.
        List<String> ids = new ArrayList<>();
        for (Store.Delivery d : store().deliveries) {
            if (d.date.equals(date.toString()) && d.user_id.equals(shownUser)) {
                ids.add(d.id);
            }
        }
        // A null adapter counts as an empty list, so an empty day finishes as soon as ids is empty
        // too.
        Wait.until(() -> {
            ListView list = f.getView().findViewById(R.id.my_list);
            List<String> shown = new ArrayList<>();
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                shown.add(((Date_resultBean) list.getAdapter().getItem(i)).getId());
            }
            // Order matters: the list must show the deliveries in the same order as the store
            // holds them.
            return shown.equals(ids);
        });
        return rows(f);
    }

    private static List<View> rows(DateFragment f) {
        ListView list = f.getView().findViewById(R.id.my_list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each call builds fresh, unattached row views from the adapter's current data.
            // Callers re-run rows(f) to see a status change after a reload.
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    /** Taps the row, picks the action in the day's dialog and, when it asks, confirms. */
    private static void act(View row, int action, String question) throws Exception {
        // A row click opens the day's action dialog. The action id is then looked up in the newest
        // dialog.
        row.performClick();
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
        // The edit action passes null because it opens the spec list instead of a yes/no question.
        if (question != null) {
            assertEquals(question, latestText(R.id.txt_msg));
            ShadowDialog.getLatestDialog().findViewById(R.id.txt_ensure).performClick();
        }
    }

    private static String latestText(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null instead of throwing when there is no dialog or view yet, so Wait.until can
        // poll it safely.
        View v = d == null ? null : d.findViewById(id);
        return v == null ? null : text(v);
    }

    /** A horizontal fling across the grid, dx pixels. */
    private static void fling(View grid, float dx) {
        // DOWN, MOVE and UP events share one down time and are 10 ms apart, starting at x=400,
        // y=100 and ending dx pixels to the side.
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 100, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 400 + dx / 2, 100, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 400 + dx, 100, 0));
    }

    /** The courier's call: the day is delivered. */
    private static void deliver(Store.Delivery day) throws Exception {
        // Marks the day delivered through the staff endpoint, as the courier's app would, and
        // fails the test unless the server answers success.
        assertEquals("success", post("staff/deliver", "id", day.id).get("status").getAsString());
    }
}
