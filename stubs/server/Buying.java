// Part of the replacement backend: the cart, checkout, payment and addresses.
package server;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The retail cart (flow 0) and the monthly buy-now line (flow 5) become orders in ORDERDONE; an
 * order is paid by balance here, by WeChat or Alipay through their stand-ins, or marked for
 * offline payment. A monthly order costs price x quantity x day, day being the number of deliveries.
 */
class Buying {

    static void register() {
        MilkServer.route(MilkServer.api("ADDCART"), Buying::addCart);
        MilkServer.route(MilkServer.api("MAINCART"), Buying::cart);
        MilkServer.route(MilkServer.api("UDPATECART"), Buying::updateCart);
        MilkServer.route(MilkServer.api("SINGLECHECK"), Buying::singleCheck);
        MilkServer.route(MilkServer.api("ALLCHECK"), Buying::allCheck);
        MilkServer.route(MilkServer.api("DROP"), Buying::drop);
        MilkServer.route(MilkServer.api("ORDERBUY"), Buying::buyNow);
        MilkServer.route(MilkServer.api("ORDERINDEX"), Buying::confirm);
        MilkServer.route(MilkServer.api("ORDERDONE"), Buying::submit);
        MilkServer.route(MilkServer.api("USERMATERIAL"), req -> req.store.catalog.materials);
        MilkServer.route(MilkServer.api("BALANCEDONE"), Buying::payBalance);
        MilkServer.route(MilkServer.api("PAYORDERINFO"), Buying::alipayInfo);
        MilkServer.route(MilkServer.api("PAYORDERINFOWX"), Buying::wxpayInfo);
        MilkServer.route(MilkServer.api("LINEPAY"), Buying::linePay);
        MilkServer.route(MilkServer.api("MYADDRESS"), Buying::addresses);
        MilkServer.route(MilkServer.api("SAVEADDRESS"), Buying::saveAddress);
        MilkServer.route(MilkServer.api("DELADDRESS"), Buying::deleteAddress);
    }

    /** An order is paid: status 20, then its deliveries and the referrer's reward. */
    static void paid(Store store, Store.Order order, Store.User payer, String payId) {
        order.order_status = "20";
        order.pay_id = payId;
        order.payer_id = payer.user_id;
        order.pay_time = Store.now();
        if ("5".equals(order.flow_type)) {
            Deliveries.schedule(store, order);
        }
        Wallet.orderPaid(store, order);
    }

    /** The user's default address, or null. */
    static Store.Address defaultAddress(Store store, Store.User user) {
        for (Store.Address a : store.addresses) {
            if (a.user_id.equals(user.user_id) && "1".equals(a.is_defualt)) {
                return a;
            }
        }
        return null;
    }

    /** Makes the address the user's only default one (user.address_id follows). */
    static void setDefault(Store store, Store.User user, Store.Address address) {
        for (Store.Address a : store.addresses) {
            if (a.user_id.equals(user.user_id)) {
                a.is_defualt = a == address ? "1" : "0";
            }
        }
        user.address_id = address.address_id;
    }

    // ---- cart

    private static Object addCart(Req req) {
        Store.User user = req.user();
        Line line = spec(req.store, req.param("spec_id"));
        int quantity = number(req, "quantity");
        Store.CartItem item = cartItem(req.store, user, "spec_id", line.spec.id);
        if (item == null) {
            item = new Store.CartItem();
            item.rec_id = req.store.nextId();
            item.user_id = user.user_id;
            item.goods_id = line.goods.goods_id;
            item.spec_id = line.spec.id;
            req.store.cart.add(item);
        }
        item.quantity += quantity;
        return null;
    }

    private static Object cart(Req req) {
        Store.User user = req.user();
        List<Map<String, Object>> goods = new ArrayList<>();
        for (Store.CartItem item : req.store.cart) {
            if (item.user_id.equals(user.user_id)) {
                Line line = spec(req.store, item.spec_id);
                Map<String, Object> row = item(line, item.quantity);
                row.put("rec_id", item.rec_id);
                row.put("spec_id", item.spec_id);
                row.put("is_shipping", item.is_shipping);
                goods.add(row);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("goods", goods);
        return data;
    }

    private static Object updateCart(Req req) {
        Store.User user = req.user();
        int quantity = number(req, "quantity");
        inCart(req, user, "spec_id").quantity = quantity;
        return null;
    }

    private static Object singleCheck(Req req) {
        Store.User user = req.user();
        inCart(req, user, "rec_id").is_shipping = "1".equals(req.param("status")) ? "1" : "0";
        return null;
    }

    private static Object allCheck(Req req) {
        Store.User user = req.user();
        String status = "1".equals(req.param("status")) ? "1" : "0";
        for (Store.CartItem item : req.store.cart) {
            if (item.user_id.equals(user.user_id)) {
                item.is_shipping = status;
            }
        }
        return null;
    }

    private static Object drop(Req req) {
        Store.User user = req.user();
        req.store.cart.remove(inCart(req, user, "rec_id"));
        return null;
    }

    private static Store.CartItem cartItem(Store store, Store.User user, String key, String value) {
        for (Store.CartItem item : store.cart) {
            if (item.user_id.equals(user.user_id)
                    && (key.equals("rec_id") ? item.rec_id : item.spec_id).equals(value)) {
                return item;
            }
        }
        return null;
    }

    /** The user's cart row whose key (rec_id or spec_id) is the one sent. */
    private static Store.CartItem inCart(Req req, Store.User user, String key) {
        Store.CartItem item = cartItem(req.store, user, key, req.param(key));
        if (item == null) {
            throw new Fail("购物车中没有该商品");
        }
        return item;
    }

    // ---- checkout

    /** Keeps the monthly choice (mode 1-4, bottles per delivery, number of deliveries) for flow 5. */
    private static Object buyNow(Req req) {
        Store.User user = req.user();
        Line line = spec(req.store, req.param("spec_id"));
        String type = req.param("type");
        if (type == null || !type.matches("[1-4]")) {
            throw new Fail("请选择配送方式");
        }
        Store.BuyNow buy = new Store.BuyNow();
        buy.goods_id = line.goods.goods_id;
        buy.spec_id = line.spec.id;
        buy.quantity = number(req, "quantity");
        buy.day = number(req, "day");
        buy.type = type;
        req.store.buyNow.put(user.user_id, buy);
        return null;
    }

    private static Object confirm(Req req) {
        Store.User user = req.user();
        String flow = req.param("flow_type");
        List<Store.OrderGoods> goods = lines(req.store, user, flow);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Store.OrderGoods g : goods) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("goods_image", g.default_image);
            item.put("goods_name", g.goods_name);
            item.put("specification", g.goods_attr);
            item.put("price", Store.money(g.goods_price));
            item.put("quantity", String.valueOf(g.goods_numbers));
            items.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, Object> goodsList = new LinkedHashMap<>();
        goodsList.put("items", items);
        data.put("goods_list", goodsList);
        Map<String, Object> totals = new LinkedHashMap<>();
        totals.put("goods_price_formated", "￥" + Store.money(amount(req.store, user, flow, goods)) + "元");
        data.put("total", totals);
        data.put("consignee_default", defaultAddress(req.store, user));
        return data;
    }

    /** Makes an unpaid order (11) from the ticked cart rows (flow 0) or the buy-now line (flow 5). */
    private static Object submit(Req req) {
        Store store = req.store;
        Store.User user = req.user();
        String flow = req.param("flow_type");
        List<Store.OrderGoods> goods = lines(store, user, flow);
        Store.Address address = req.param("address_id") == null ? defaultAddress(store, user)
                : address(store, user, req.param("address_id"));
        if (address == null) {
            throw new Fail("请选择收货地址");
        }
        Store.Order order = order(req, user, flow, address);
        order.sid = spec(store, goods.get(0).spec_id).goods.sid;
        order.pay_id = req.param("payment");
        order.order_amount = amount(store, user, flow, goods);
        order.goods = goods;
        if ("5".equals(flow)) {
            Store.BuyNow buy = store.buyNow.remove(user.user_id);
            order.type = buy.type;
            order.day = buy.day;
            order.dates = req.param("day");
            if ("5".equals(order.pay_id)) {
                order.paystatus = "0";
            }
        } else {
            for (Iterator<Store.CartItem> it = store.cart.iterator(); it.hasNext(); ) {
                Store.CartItem item = it.next();
                if (item.user_id.equals(user.user_id) && "1".equals(item.is_shipping)) {
                    it.remove();
                }
            }
        }
        return place(store, order);
    }

    /** A new unpaid order (11) of the user to the address, with the desc sent (a monthly one also best_time, mid). */
    static Store.Order order(Req req, Store.User user, String flow, Store.Address address) {
        Store.Order order = new Store.Order();
        order.order_id = req.store.nextId();
        order.order_sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + order.order_id;
        order.user_id = user.user_id;
        order.flow_type = flow;
        order.consignee = address.consignee;
        order.tel = address.tel;
        order.address = address.address;
        order.address_name = address.address_name;
        order.area = address.area;
        order.number = address.number;
        order.desc = req.param("desc");
        if ("5".equals(flow) && req.param("best_time") != null) {
            order.best_time = req.param("best_time");
        }
        if ("5".equals(flow) && req.param("mid") != null) {
            order.mid = req.param("mid");
        }
        order.add_time = Store.now();
        return order;
    }

    /** Keeps the new order and answers what the app pays it with (ORDERDONE, ONBUY). */
    static Map<String, Object> place(Store store, Store.Order order) {
        store.orders.add(order);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_id", Integer.parseInt(order.order_id));
        data.put("order_sn", order.order_sn);
        data.put("price", Store.money(order.order_amount));
        data.put("wxprice", order.order_amount.movePointRight(2).intValue());
        data.put("alipay_notify_url", MilkServer.url("notify/alipay"));
        data.put("wx_notify_url", MilkServer.url("notify/wxpay"));
        return data;
    }

    /** The goods of the coming order: the ticked cart rows, or the buy-now line with its bottles per delivery. */
    private static List<Store.OrderGoods> lines(Store store, Store.User user, String flow) {
        List<Store.OrderGoods> list = new ArrayList<>();
        if ("5".equals(flow)) {
            Store.BuyNow buy = store.buyNow.get(user.user_id);
            if (buy != null) {
                list.add(orderGoods(store, buy.spec_id, buy.quantity));
            }
        } else if ("0".equals(flow)) {
            for (Store.CartItem item : store.cart) {
                if (item.user_id.equals(user.user_id) && "1".equals(item.is_shipping)) {
                    list.add(orderGoods(store, item.spec_id, item.quantity));
                }
            }
        }
        if (list.isEmpty()) {
            throw new Fail("请选择商品");
        }
        return list;
    }

    /** The goods' total; for flow 5 times the number of deliveries. */
    private static BigDecimal amount(Store store, Store.User user, String flow, List<Store.OrderGoods> goods) {
        BigDecimal total = BigDecimal.ZERO;
        for (Store.OrderGoods g : goods) {
            total = total.add(g.goods_price.multiply(BigDecimal.valueOf(g.goods_numbers)));
        }
        if ("5".equals(flow)) {
            total = total.multiply(BigDecimal.valueOf(store.buyNow.get(user.user_id).day));
        }
        return total;
    }

    static Store.OrderGoods orderGoods(Store store, String specId, int quantity) {
        Line line = spec(store, specId);
        Store.OrderGoods g = new Store.OrderGoods();
        g.rec_id = store.nextId();
        g.goods_id = line.goods.goods_id;
        g.spec_id = specId;
        g.goods_name = line.goods.goods_name;
        g.goods_attr = line.spec.text();
        g.goods_price = new BigDecimal(line.spec.price);
        g.goods_numbers = quantity;
        g.default_image = line.goods.default_image;
        return g;
    }

    // ---- payment

    private static Object payBalance(Req req) {
        Store.User payer = req.user();
        Store.Order order = unpaid(req.store, payer, req.param("order_id"));
        if (payer.payword == null) {
            throw new Fail("请先设置支付密码");
        }
        if (!payer.payword.equals(req.param("payword"))) {
            throw new Fail("支付密码错误");
        }
        if (payer.user_money.compareTo(order.order_amount) < 0) {
            throw new Fail("余额不足");
        }
        payer.user_money = payer.user_money.subtract(order.order_amount);
        req.store.log(payer, "3", "-", order.order_amount, "订单支付：" + order.order_sn);
        paid(req.store, order, payer, "3");
        return null;
    }

    /** An Alipay order string for the stand-in SDK, which answers unpaid unless a test says otherwise. */
    private static Object alipayInfo(Req req) {
        Store.Order order = unpaid(req.store, req.user(), req.param("order_id"));
        return "app_id=2016000000000000&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + order.order_sn
                + "&total_amount=" + Store.money(order.order_amount) + "&subject=%E7%89%9B%E5%A5%B6%E8%AE%A2%E5%8D%95"
                + "&notify_url=" + MilkServer.url("notify/alipay") + "&sign=" + md5(order.order_sn + "alipay");
    }

    /** A WeChat prepay for the stand-in SDK; PayUtils.getWXHttp names the order by order_sn. */
    private static Object wxpayInfo(Req req) {
        Store.User user = req.user();
        String orderId = req.param("order_id");
        if (orderId == null && req.param("order_sn") != null) {
            for (Store.Order o : req.store.orders) {
                if (req.param("order_sn").equals(o.order_sn)) {
                    orderId = o.order_id;
                }
            }
        }
        Store.Order order = unpaid(req.store, user, orderId == null ? "" : orderId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("appid", "wx0000000000000000");
        data.put("partnerid", "1900000109");
        // The prepay id is built from order_sn here, where WeChat Pay returns one from its unified
        // order call. The sign below is an upper-case MD5 of that id and the nonce alone, not
        // WeChat's MD5 over all the sorted key=value pairs with the merchant key appended.
        data.put("prepayid", "wx" + order.order_sn);
        data.put("package", "Sign=WXPay");
        data.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        data.put("sign", md5("wx" + order.order_sn + data.get("noncestr")).toUpperCase());
        return data;
    }

    /** A monthly order to be paid in cash on delivery: offline, awaiting the money (paystatus 0). */
    private static Object linePay(Req req) {
        Store.Order order = unpaid(req.store, req.user(), req.param("order_id"));
        if (!"5".equals(order.flow_type)) {
            throw new Fail("仅包月订单可线下支付");
        }
        order.pay_id = "5";
        order.paystatus = "0";
        return null;
    }

    /** The order the payer may pay (their own, or one they placed for a customer), still unpaid. */
    private static Store.Order unpaid(Store store, Store.User payer, String orderId) {
        Store.Order order = Orders.own(store, payer, orderId);
        if (!"11".equals(order.order_status)) {
            throw new Fail("该订单已支付或已取消");
        }
        return order;
    }

    // ---- addresses

    private static Object addresses(Req req) {
        Store.User user = req.user();
        List<Store.Address> list = new ArrayList<>();
        for (Store.Address a : req.store.addresses) {
            if (a.user_id.equals(user.user_id)) {
                list.add(a);
            }
        }
        return list;
    }

    /** Adds an address, or edits the one address_id names; is_defualt "1" makes it the default, as is the first one. */
    private static Object saveAddress(Req req) {
        Store.User user = req.user();
        if (req.param("consignee") == null || req.param("tel") == null || req.param("address") == null) {
            throw new Fail("请填写完整的收货信息");
        }
        Store.Address a = save(req, user,
                req.param("address_id") == null ? null : address(req.store, user, req.param("address_id")), req.param("tel"));
        if ("1".equals(req.param("is_defualt")) || defaultAddress(req.store, user) == null) {
            setDefault(req.store, user, a);
        } else {
            a.is_defualt = "0";
        }
        return null;
    }

    /** Deletes an address; when it was the default, the first one left becomes the default. */
    private static Object deleteAddress(Req req) {
        Store.User user = req.user();
        Store.Address a = address(req.store, user, req.param("address_id"));
        req.store.addresses.remove(a);
        if ("1".equals(a.is_defualt)) {
            for (Store.Address left : req.store.addresses) {
                if (left.user_id.equals(user.user_id)) {
                    setDefault(req.store, user, left);
                    break;
                }
            }
        }
        return null;
    }

    /** Writes the address fields sent, with the phone tel, into a, or into a new address of the user when a is null. */
    static Store.Address save(Req req, Store.User user, Store.Address a, String tel) {
        if (a == null) {
            a = new Store.Address();
            a.address_id = req.store.nextId();
            a.user_id = user.user_id;
            req.store.addresses.add(a);
        }
        a.consignee = req.param("consignee");
        a.tel = tel;
        a.address = req.param("address");
        a.address_name = req.param("address_name");
        a.area = req.param("area");
        a.number = req.param("number");
        return a;
    }

    private static Store.Address address(Store store, Store.User user, String addressId) {
        Store.Address a = find(store, user, addressId);
        if (a == null) {
            throw new Fail("收货地址不存在");
        }
        return a;
    }

    /** The user's address addressId, or null. */
    static Store.Address find(Store store, Store.User user, String addressId) {
        for (Store.Address a : store.addresses) {
            if (a.user_id.equals(user.user_id) && a.address_id.equals(addressId)) {
                return a;
            }
        }
        return null;
    }

    // ---- helpers

    /** A spec of the catalogue with its goods. */
    static class Line {
        Catalog.Goods goods;
        Catalog.Spec spec;
    }

    private static Line spec(Store store, String specId) {
        Line line = line(store, specId);
        if (line == null) {
            throw new Fail("商品规格不存在");
        }
        return line;
    }

    /** The spec specId with its goods, or null. */
    static Line line(Store store, String specId) {
        for (Catalog.Goods g : store.catalog.goods) {
            for (Catalog.Spec s : g.specs) {
                if (s.id.equals(specId)) {
                    Line line = new Line();
                    line.goods = g;
                    line.spec = s;
                    return line;
                }
            }
        }
        return null;
    }

    /** A cart or order row as the app reads it. */
    private static Map<String, Object> item(Line line, int quantity) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("goods_image", line.goods.default_image);
        row.put("goods_name", line.goods.goods_name);
        row.put("specification", line.spec.text());
        row.put("price", line.spec.price);
        row.put("quantity", String.valueOf(quantity));
        return row;
    }

    /** A whole number of at least 1. */
    private static int number(Req req, String name) {
        try {
            int n = Integer.parseInt(req.param(name));
            if (n >= 1) {
                return n;
            }
        } catch (NumberFormatException ignored) {
        }
        throw new Fail("数量至少为1");
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
