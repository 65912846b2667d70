// Part of the replacement backend: the delivery calendar of paid monthly orders.
package server;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A paid monthly order gets one Delivery per delivery day, from two days after payment: every day
 * (type 1), on workdays (2), every other day (3) or on the chosen dates (4). The user confirms,
 * pauses, stops or changes the spec of the days; the courier marks them delivered (staff/deliver).
 */
public class Deliveries {

    static void register() {
        MilkServer.route(MilkServer.api("TODAY"), Deliveries::today);
        MilkServer.route(MilkServer.api("MYDATE"), Deliveries::month);
        MilkServer.route(MilkServer.api("CONFIRM"), Deliveries::confirm);
        MilkServer.route(MilkServer.api("PAUSE"), Deliveries::pause);
        MilkServer.route(MilkServer.api("CANCEL"), Deliveries::cancel);
        MilkServer.route(MilkServer.api("SPEC"), Deliveries::specs);
        MilkServer.route(MilkServer.api("EXCHANGE"), Deliveries::exchange);
        MilkServer.route(MilkServer.api("EXPAY"), Deliveries::exPay);
        MilkServer.route("staff/deliver", Deliveries::deliver);
    }

    /** Makes the deliveries of a monthly order that has just been paid. */
    public static void schedule(Store store, Store.Order order) {
        List<LocalDate> dates = new ArrayList<>();
        if ("4".equals(order.type)) {
            for (String d : order.dates.split(",")) {
                String[] ymd = d.trim().split("\\.");
                dates.add(LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2])));
            }
        } else {
            // The first day is two days on (the next workday from then for workdays).
            LocalDate date = "2".equals(order.type) ? next(LocalDate.now().plusDays(1), "2") : LocalDate.now().plusDays(2);
            for (int i = 0; i < order.day; i++) {
                dates.add(date);
                date = next(date, order.type);
            }
        }
        for (Store.OrderGoods line : order.goods) {
            for (LocalDate date : dates) {
                add(store, order, line.goods_id, line.spec_id, line.goods_numbers, date);
            }
        }
    }

    /** The day's deliveries of the user and the record of that day. */
    static Object today(Req req) {
        Store.User user = req.user();
        String time = req.param("time");
        List<Map<String, Object>> result = new ArrayList<>();
        for (Store.Delivery d : req.store.deliveries) {
            if (d.user_id.equals(user.user_id) && d.date.equals(time)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", d.id);
                row.put("goods_name", req.store.catalog.goods(d.goods_id).goods_name);
                row.put("status", d.status);
                row.put("_spec", specBean(req.store, d.goods_id, spec(req.store, d.goods_id, d.spec_id)));
                result.add(row);
            }
        }
        List<Map<String, Object>> log = new ArrayList<>();
        for (int i = req.store.deliveryLogs.size() - 1; i >= 0; i--) {
            Store.DeliveryLog l = req.store.deliveryLogs.get(i);
            if (l.user_id.equals(user.user_id) && l.date.equals(time)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("add_time", l.add_time);
                row.put("content", l.content);
                log.add(row);
            }
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("result", result);
        bean.put("totalpage", 1);
        bean.put("log", log);
        return bean;
    }

    /** One {status} per day of the month ("yyyy-MM"): the day's delivery status, empty without one. */
    static Object month(Req req) {
        Store.User user = req.user();
        YearMonth month = YearMonth.parse(req.param("date"));
        List<Map<String, Object>> days = new ArrayList<>();
        for (int day = 1; day <= month.lengthOfMonth(); day++) {
            String date = month.atDay(day).toString();
            String status = "";
            for (Store.Delivery d : req.store.deliveries) {
                // Of several deliveries on one day the lowest code shows: the one still to be done.
                if (d.user_id.equals(user.user_id) && d.date.equals(date)
                        && (status.isEmpty() || d.status.compareTo(status) < 0)) {
                    status = d.status;
                }
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("status", status);
            days.add(bean);
        }
        return days;
    }

    static Object confirm(Req req) {
        Store.User user = req.user();
        Store.Delivery d = delivery(req, user, req.param("id"));
        if (!"1".equals(d.status)) {
            throw new Fail("配送员尚未送达，不能确认收货");
        }
        d.status = "2";
        log(req.store, d, "已确认收货");
        return null;
    }

    /** The day is not delivered: one delivery more after the subscription's last one. */
    static Object pause(Req req) {
        Store.User user = req.user();
        Store.Delivery d = delivery(req, user, req.param("id"));
        if (!"0".equals(d.status)) {
            throw new Fail("该配送不能暂停");
        }
        d.status = "6";
        Store.Order order = req.store.order(d.order_id);
        LocalDate last = LocalDate.parse(d.date);
        for (Store.Delivery o : req.store.deliveries) {
            if (o.order_id.equals(d.order_id) && LocalDate.parse(o.date).isAfter(last)) {
                last = LocalDate.parse(o.date);
            }
        }
        Store.Delivery added = add(req.store, order, d.goods_id, d.spec_id, d.quantity, next(last, order.type));
        log(req.store, d, "暂停配送，顺延至" + added.date);
        return null;
    }

    /** Stops the subscription's days not yet delivered from this one on and refunds their value. */
    static Object cancel(Req req) {
        Store.User user = req.user();
        Store.Delivery d = delivery(req, user, req.param("order_id"));
        List<Store.Delivery> days = remaining(req.store, d.order_id, d.date);
        if (days.isEmpty()) {
            throw new Fail("没有可停止的配送");
        }
        BigDecimal refund = stop(req.store, days);
        Store.Order order = req.store.order(d.order_id);
        Store.User payer = req.store.users.get(order.payer_id);
        payer.user_money = payer.user_money.add(refund);
        req.store.log(payer, "4", "+", refund, "停止配送退款（订单" + order.order_sn + "）");
        log(req.store, d, "停止配送" + days.size() + "天，退还￥" + Store.money(refund));
        return null;
    }

    /** Stops the days and answers what they were worth: what goes back to the payer. */
    static BigDecimal stop(Store store, List<Store.Delivery> days) {
        BigDecimal value = BigDecimal.ZERO;
        for (Store.Delivery o : days) {
            o.status = "3";
            value = value.add(value(store, o, o.spec_id));
        }
        return value;
    }

    /** The goods' other specs. */
    static Object specs(Req req) {
        Store.User user = req.user();
        Store.Delivery d = delivery(req, user, req.param("id"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Catalog.Spec s : req.store.catalog.goods(d.goods_id).specs) {
            if (!s.id.equals(d.spec_id)) {
                list.add(specBean(req.store, d.goods_id, s));
            }
        }
        return list;
    }

    /** Quotes the difference of the new spec over the days not yet delivered from this one on. */
    static Object exchange(Req req) {
        Store.User user = req.user();
        Store.Delivery d = delivery(req, user, req.param("id"));
        String specId = req.param("spec_id");
        if (spec(req.store, d.goods_id, specId) == null) {
            throw new Fail("规格不存在");
        }
        Store.Exchange ex = new Store.Exchange();
        ex.user_id = user.user_id;
        ex.spec_id = specId;
        ex.days = remaining(req.store, d.order_id, d.date);
        if (ex.days.isEmpty()) {
            throw new Fail("没有可修改的配送");
        }
        ex.amount = BigDecimal.ZERO;
        for (Store.Delivery o : ex.days) {
            ex.amount = ex.amount.add(value(req.store, o, specId)).subtract(value(req.store, o, o.spec_id));
        }
        ex.order_sn = "EX" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + req.store.nextId();
        req.store.exchanges.put(ex.order_sn, ex);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("price", ex.amount.doubleValue());
        bean.put("type", ex.amount.signum() > 0 ? 2 : 1);
        bean.put("order_sn", ex.order_sn);
        return bean;
    }

    /** Applies a quoted change: a dearer spec is paid from the balance (type 3, with the payword), a cheaper one refunded. */
    static Object exPay(Req req) {
        Store.User user = req.user();
        Store.Exchange ex = req.store.exchanges.get(req.param("order_sn"));
        if (ex == null || !ex.user_id.equals(user.user_id)) {
            throw new Fail("订单不存在");
        }
        Store.Order order = req.store.order(ex.days.get(0).order_id);
        if (ex.amount.signum() > 0) {
            if (!"3".equals(req.param("type"))) {
                throw new Fail("请选择支付方式");
            }
            if (user.payword == null) {
                throw new Fail("请先设置支付密码");
            }
            if (!user.payword.equals(req.param("payword"))) {
                throw new Fail("支付密码错误");
            }
            if (user.user_money.compareTo(ex.amount) < 0) {
                throw new Fail("余额不足");
            }
            user.user_money = user.user_money.subtract(ex.amount);
            req.store.log(user, "3", "-", ex.amount, "修改规格补差价（订单" + order.order_sn + "）");
        } else if (ex.amount.signum() < 0) {
            Store.User payer = req.store.users.get(order.payer_id);
            payer.user_money = payer.user_money.add(ex.amount.negate());
            req.store.log(payer, "4", "+", ex.amount.negate(), "修改规格退差价（订单" + order.order_sn + "）");
        }
        req.store.exchanges.remove(ex.order_sn);
        Catalog.Spec spec = spec(req.store, ex.days.get(0).goods_id, ex.spec_id);
        for (Store.Delivery o : ex.days) {
            o.spec_id = ex.spec_id;
            o.status = "5";
        }
        log(req.store, ex.days.get(0), "规格修改为" + spec.text() + "，共" + ex.days.size() + "天");
        return null;
    }

    /** Staff: the courier has delivered the day (id). */
    static Object deliver(Req req) {
        Store.Delivery d = delivery(req, null, req.param("id"));
        if (!"0".equals(d.status) && !"5".equals(d.status)) {
            throw new Fail("该配送不能送达");
        }
        d.status = "1";
        log(req.store, d, "配送员已送达");
        return null;
    }

    /** The next delivery day after date in the order's mode; chosen dates go on day by day. */
    private static LocalDate next(LocalDate date, String type) {
        date = date.plusDays("3".equals(type) ? 2 : 1);
        while ("2".equals(type) && (date.getDayOfWeek() == DayOfWeek.SATURDAY || date.getDayOfWeek() == DayOfWeek.SUNDAY)) {
            date = date.plusDays(1);
        }
        return date;
    }

    private static Store.Delivery add(Store store, Store.Order order, String goodsId, String specId, int quantity, LocalDate date) {
        Store.Delivery d = new Store.Delivery();
        d.id = store.nextId();
        d.order_id = order.order_id;
        d.user_id = order.user_id;
        d.date = date.toString();
        d.goods_id = goodsId;
        d.spec_id = specId;
        d.quantity = quantity;
        store.deliveries.add(d);
        return d;
    }

    /** The delivery id of the user (of anyone for staff, user null). */
    private static Store.Delivery delivery(Req req, Store.User user, String id) {
        for (Store.Delivery d : req.store.deliveries) {
            if (d.id.equals(id) && (user == null || d.user_id.equals(user.user_id))) {
                return d;
            }
        }
        throw new Fail("配送不存在");
    }

    /** The order's days from the date on ("" for all) that are not delivered yet (scheduled or spec changed). */
    static List<Store.Delivery> remaining(Store store, String orderId, String from) {
        List<Store.Delivery> list = new ArrayList<>();
        for (Store.Delivery o : store.deliveries) {
            if (o.order_id.equals(orderId) && o.date.compareTo(from) >= 0
                    && ("0".equals(o.status) || "5".equals(o.status))) {
                list.add(o);
            }
        }
        return list;
    }

    /** A day's value in a spec: its price times the day's quantity. */
    private static BigDecimal value(Store store, Store.Delivery d, String specId) {
        return new BigDecimal(spec(store, d.goods_id, specId).price).multiply(BigDecimal.valueOf(d.quantity));
    }

    private static Catalog.Spec spec(Store store, String goodsId, String specId) {
        for (Catalog.Spec s : store.catalog.goods(goodsId).specs) {
            if (s.id.equals(specId)) {
                return s;
            }
        }
        return null;
    }

    /** The DateSpecBean of SPEC and of TODAY's _spec. */
    private static Map<String, Object> specBean(Store store, String goodsId, Catalog.Spec spec) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", spec.id);
        bean.put("goods_name", store.catalog.goods(goodsId).goods_name);
        bean.put("spec_1", spec.spec_1);
        bean.put("spec_2", spec.spec_2);
        bean.put("sale_price", Store.money(new BigDecimal(spec.price)));
        return bean;
    }

    private static void log(Store store, Store.Delivery d, String content) {
        Store.DeliveryLog log = new Store.DeliveryLog();
        log.user_id = d.user_id;
        log.date = d.date;
        log.content = content;
        log.add_time = Store.now();
        store.deliveryLogs.add(log);
    }
}
