// Part of the replacement backend: Orders after checkout: lists, details, cancelling, receipt, reviews.
package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class Orders {

    static final int PAGE_SIZE = 10;

    static void register() {
        MilkServer.route(MilkServer.api("MYORDER"), Orders::myOrder);
        MilkServer.route(MilkServer.api("LINEORDER"), Orders::lineOrder);
        MilkServer.route(MilkServer.api("ORDERDETAILS"), Orders::details);
        MilkServer.route(MilkServer.api("CANCLEORDER"), Orders::cancel);
        MilkServer.route(MilkServer.api("RECEIVEGOOD"), Orders::receive);
        MilkServer.route(MilkServer.api("ORDERGOOD"), Orders::orderGoods);
        MilkServer.route(MilkServer.api("USERCOMMENT"), Orders::comment);
        MilkServer.route("staff/dispatch", Orders::dispatch);
        MilkServer.route("staff/collect", Orders::collect);
    }

    /** The user's orders of one flow and status, newest first; offline monthly orders have their own list. */
    static Object myOrder(Req req) {
        Store.User user = req.user();
        String flow = req.param("type") == null ? "0" : req.param("type");
        String status = req.param("order_status");
        return MilkServer.page(req, rows(req.store, o -> o.user_id.equals(user.user_id) && flow.equals(o.flow_type)
                && o.order_status.equals(status) && !("5".equals(o.flow_type) && "5".equals(o.pay_id))), PAGE_SIZE);
    }

    /** Offline monthly orders: paystatus 0 awaiting the cash, 1 collected. */
    static Object lineOrder(Req req) {
        Store.User user = req.user();
        String paystatus = req.param("paystatus") == null ? "0" : req.param("paystatus");
        return MilkServer.page(req, rows(req.store, o -> o.user_id.equals(user.user_id) && "5".equals(o.pay_id)
                && paystatus.equals(o.paystatus)), PAGE_SIZE);
    }

    static Object details(Req req) {
        Store.Order o = own(req.store, req.user(), req.param("order_id"));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("user_id", o.user_id);
        for (Catalog.Shop shop : req.store.catalog.shops) {
            if (shop.sid.equals(o.sid)) {
                info.put("shopname", shop.shopname);
            }
        }
        info.put("order_info", row(req.store, o));
        if (o.courier_contact != null) {
            Map<String, Object> ps = new LinkedHashMap<>();
            ps.put("contact", o.courier_contact);
            ps.put("tel", o.courier_tel);
            info.put("ps", ps);
        }
        return info;
    }

    /** Unpaid orders are just cancelled; a paid one also gives its total back to the payer's balance. */
    static Object cancel(Req req) {
        Store.Order o = own(req.store, req.user(), req.param("order_id"));
        if ("40".equals(o.order_status)) {
            throw new Fail("订单已完成，不能取消");
        }
        if ("-1".equals(o.order_status)) {
            throw new Fail("订单已取消");
        }
        if (!"11".equals(o.order_status) && !"20".equals(o.order_status)) {
            throw new Fail("订单已发货，不能取消");
        }
        boolean paid = "20".equals(o.order_status);
        o.order_status = "-1";
        o.cancel_reason = req.param("reason");
        String content = "您的订单" + o.order_sn + "已取消";
        if (paid) {
            // A monthly order gives back what is not delivered yet: all of it before the first day.
            BigDecimal refund = "5".equals(o.flow_type)
                    ? Deliveries.stop(req.store, Deliveries.remaining(req.store, o.order_id, "")) : o.order_amount;
            Store.User payer = req.store.users.get(o.payer_id != null ? o.payer_id : o.user_id);
            payer.user_money = payer.user_money.add(refund);
            req.store.log(payer, "4", "+", refund, "订单" + o.order_sn + "取消退款");
            content += "，" + Store.money(refund) + "元已退回余额";
        }
        req.store.message(o.user_id, content, o.order_id);
        return null;
    }

    /** A dispatched retail order is received: completed, and its goods wait for a review. */
    static Object receive(Req req) {
        Store.Order o = own(req.store, req.user(), req.param("order_id"));
        if (!"30".equals(o.order_status)) {
            throw new Fail("订单尚未发货");
        }
        o.order_status = "40";
        return null;
    }

    /** The goods of the user's completed retail orders, newest first. */
    static Object orderGoods(Req req) {
        Store.User user = req.user();
        List<Object> rows = new ArrayList<>();
        for (int i = req.store.orders.size() - 1; i >= 0; i--) {
            Store.Order o = req.store.orders.get(i);
            if (o.user_id.equals(user.user_id) && "0".equals(o.flow_type) && "40".equals(o.order_status)) {
                for (Store.OrderGoods g : o.goods) {
                    Map<String, Object> row = line(g);
                    row.put("rec_id", g.rec_id);
                    row.put("order_id", o.order_id);
                    row.put("sid", o.sid);
                    row.put("evaluation_status", g.evaluation_status);
                    row.put("Score", g.Score);
                    row.put("comment", g.comment);
                    row.put("evaluation_time", g.evaluation_time);
                    rows.add(row);
                }
            }
        }
        return MilkServer.page(req, rows, PAGE_SIZE);
    }

    /** A review of one bought item; COMMENTGOODS then lists it under the goods. */
    static Object comment(Req req) {
        Store.User user = req.user();
        String recId = req.param("rec_id");
        for (Store.Order o : req.store.orders) {
            for (Store.OrderGoods g : o.goods) {
                if (g.rec_id.equals(recId) && o.user_id.equals(user.user_id)) {
                    if (!"40".equals(o.order_status)) {
                        throw new Fail("订单尚未完成，不能评价");
                    }
                    if ("1".equals(g.evaluation_status)) {
                        throw new Fail("您已评价过该商品");
                    }
                    if (req.param("comment") == null) {
                        throw new Fail("请输入您的评价");
                    }
                    g.evaluation_status = "1";
                    g.Score = req.param("Score") == null ? "5.0" : req.param("Score");
                    g.comment = req.param("comment");
                    g.evaluation_time = Store.now();
                    return null;
                }
            }
        }
        throw new Fail("商品不存在");
    }

    /** Staff: a courier takes a paid order (contact, tel); a retail one is then on its way (30). */
    static Object dispatch(Req req) {
        Store.Order o = req.store.order(req.param("order_id"));
        if (!"20".equals(o.order_status)) {
            throw new Fail("订单不是待发货状态");
        }
        o.courier_contact = req.param("contact");
        o.courier_tel = req.param("tel");
        if ("0".equals(o.flow_type)) {
            o.order_status = "30";
        }
        req.store.message(o.user_id, "您的订单" + o.order_sn + "已发货，配送员" + o.courier_contact + "，电话"
                + o.courier_tel, o.order_id);
        return null;
    }

    /** Staff: the cash of an offline monthly order is collected, which pays it. */
    static Object collect(Req req) {
        Store.Order o = req.store.order(req.param("order_id"));
        if (!"5".equals(o.pay_id) || !"0".equals(o.paystatus) || !"11".equals(o.order_status)) {
            throw new Fail("订单不是待收款状态");
        }
        o.paystatus = "1";
        Buying.paid(req.store, o, req.store.users.get(o.user_id), "5");
        return null;
    }

    /** The orders that pass, newest first, as rows. */
    static List<Object> rows(Store store, Predicate<Store.Order> which) {
        List<Object> rows = new ArrayList<>();
        for (int i = store.orders.size() - 1; i >= 0; i--) {
            if (which.test(store.orders.get(i))) {
                rows.add(row(store, store.orders.get(i)));
            }
        }
        return rows;
    }

    /** An order as the lists and details show it (MyorderResultBean). */
    static Map<String, Object> row(Store store, Store.Order o) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("order_id", o.order_id);
        row.put("order_sn", o.order_sn);
        row.put("order_amount", "￥" + Store.money(o.order_amount));
        row.put("status", statusText(o));
        row.put("order_status", o.order_status);
        row.put("flow_type", o.flow_type);
        row.put("seller_status", o.seller_status);
        row.put("consignee", o.consignee);
        row.put("tel", o.tel);
        row.put("address", o.address);
        row.put("address_name", o.address_name);
        row.put("area", o.area);
        row.put("number", o.number);
        row.put("desc", o.desc);
        row.put("shipping_name", "送货上门");
        row.put("pay_name", payName(o.pay_id));
        row.put("best_time", o.best_time);
        row.put("mid", o.mid);
        row.put("add_time", o.add_time);
        List<Object> goods = new ArrayList<>();
        for (Store.OrderGoods g : o.goods) {
            Map<String, Object> item = line(g);
            item.put("image", g.default_image);
            goods.add(item);
        }
        row.put("_goods", goods);
        return row;
    }

    /** One bought item as the order lists and the to-review list show it. */
    private static Map<String, Object> line(Store.OrderGoods g) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("goods_id", g.goods_id);
        item.put("goods_name", g.goods_name);
        item.put("goods_attr", g.goods_attr);
        item.put("goods_price", "￥" + Store.money(g.goods_price));
        item.put("goods_numbers", String.valueOf(g.goods_numbers));
        item.put("default_image", g.default_image);
        return item;
    }

    private static String statusText(Store.Order o) {
        switch (o.order_status) {
            case "11":
                return "5".equals(o.pay_id) ? "待收款" : "待付款";
            case "20":
                return "0".equals(o.flow_type) ? "待发货" : "5".equals(o.pay_id) ? "已收款" : "已付款";
            case "30":
                return "已送货";
            case "40":
                return "已完成";
            case "-1":
                return "已取消";
            default:
                return "未知";
        }
    }

    private static String payName(String payId) {
        if (payId == null) {
            return "未支付";
        }
        switch (payId) {
            case "1":
                return "支付宝支付";
            case "3":
                return "余额支付";
            case "4":
                return "微信支付";
            case "5":
                return "线下支付";
            default:
                return "未支付";
        }
    }

    /** An order the user placed, or placed for a customer. */
    static Store.Order own(Store store, Store.User user, String orderId) {
        Store.Order o = store.order(orderId);
        if (!o.user_id.equals(user.user_id) && !user.user_id.equals(o.parent_id)) {
            throw new Fail("订单不存在");
        }
        return o;
    }
}
