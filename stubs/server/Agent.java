// Part of the replacement backend: Staff ordering for a customer.
package server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A staff member (the token header) orders for a customer found by phone or registered here. The
 * app sends the customer's token as the token parameter where the call is about the customer.
 */
class Agent {

    static void register() {
        MilkServer.route(MilkServer.api("CHECKUSER"), Agent::checkUser);
        MilkServer.route(MilkServer.api("DREG"), Agent::dreg);
        MilkServer.route(MilkServer.api("BRAND"), Agent::brand);
        MilkServer.route(MilkServer.api("SPECS"), Agent::specs);
        MilkServer.route(MilkServer.api("ONBUY"), Agent::onbuy);
        MilkServer.route(MilkServer.api("O_MYORDER"), Agent::myOrder);
        MilkServer.route(MilkServer.api("O_DETAIL"), Orders::details);
    }

    /** The customer with this phone, with a token the app then orders with. */
    static Object checkUser(Req req) {
        req.user();
        Store.User customer = req.store.userByTel(String.valueOf(req.param("tel")));
        if (customer == null) {
            throw new Fail("用户尚未注册");
        }
        if (customer.token == null) {
            req.store.newToken(customer);
        }
        return Account.bean(req.store, customer);
    }

    /** Registers the customer's data: the customer (made when new) and their new default address. */
    static Object dreg(Req req) {
        req.user();
        Store store = req.store;
        String tel = req.param("tel") != null ? req.param("tel") : req.param("mobile");
        if (tel == null) {
            throw new Fail("请输入手机号");
        }
        Store.User customer = store.userByTel(tel);
        if (customer == null) {
            customer = new Store.User();
            customer.user_id = store.nextId();
            customer.tel = tel;
            customer.user_name = req.param("consignee");
            store.users.put(customer.user_id, customer);
        }
        Store.Address address = new Store.Address();
        address.address_id = store.nextId();
        address.user_id = customer.user_id;
        address.consignee = req.param("consignee");
        address.tel = tel;
        address.address = req.param("address");
        address.address_name = req.param("address_name");
        address.area = req.param("area");
        address.number = req.param("number");
        store.addresses.add(address);
        Buying.setDefault(store, customer, address);
        return customer.token != null ? customer.token : store.newToken(customer);
    }

    static Object brand(Req req) {
        return req.store.catalog.brands;
    }

    /** The goods' specs, each with its price. */
    static Object specs(Req req) {
        Catalog.Goods goods = req.store.catalog.goods(String.valueOf(req.param("goods_id")));
        if (goods == null) {
            throw new Fail("商品不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Catalog.Spec spec : goods.specs) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", spec.id);
            row.put("sid", goods.sid);
            row.put("spec_1", spec.spec_1);
            row.put("spec_2", spec.spec_2);
            row.put("sale_price", spec.price);
            list.add(row);
        }
        return list;
    }

    /** A monthly order for the customer of the token parameter, placed by the staff member of the header. */
    static Object onbuy(Req req) {
        Store store = req.store;
        Store.User customer = req.user();
        Store.User staff = req.staff();
        Catalog.Goods goods = null;
        Catalog.Spec spec = null;
        for (Catalog.Goods g : store.catalog.goods) {
            for (Catalog.Spec s : g.specs) {
                if (s.id.equals(req.param("spec_id"))) {
                    goods = g;
                    spec = s;
                }
            }
        }
        if (spec == null) {
            throw new Fail("请选择产品规格");
        }
        Store.Address address = Buying.defaultAddress(store, customer);
        if (address == null) {
            throw new Fail("请先提交客户资料");
        }
        int quantity = req.param("quantity") == null ? 1 : Integer.parseInt(req.param("quantity"));
        String type = req.param("type") == null ? "1" : req.param("type");
        String day = req.param("day");
        if (day == null) {
            throw new Fail("请选择配送时间");
        }
        Store.Order order = new Store.Order();
        order.order_id = store.nextId();
        order.order_sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + order.order_id;
        order.user_id = customer.user_id;
        order.parent_id = staff.user_id;
        order.sid = req.param("sid") != null ? req.param("sid") : goods.sid;
        order.flow_type = "5";
        order.order_status = "11";
        order.consignee = address.consignee;
        order.tel = address.tel;
        order.address = address.address;
        order.address_name = address.address_name;
        order.area = address.area;
        order.number = address.number;
        order.desc = req.param("desc");
        if (req.param("best_time") != null) {
            order.best_time = req.param("best_time");
        }
        if (req.param("mid") != null) {
            order.mid = req.param("mid");
        }
        order.type = type;
        if ("4".equals(type)) {
            order.dates = day;
            order.day = day.split(",").length;
        } else {
            order.day = Integer.parseInt(day);
        }
        Store.OrderGoods line = new Store.OrderGoods();
        line.rec_id = store.nextId();
        line.goods_id = goods.goods_id;
        line.spec_id = spec.id;
        line.goods_name = goods.goods_name;
        line.goods_attr = spec.spec_2 == null || spec.spec_2.isEmpty() ? spec.spec_1 : spec.spec_1 + " " + spec.spec_2;
        line.goods_price = new BigDecimal(spec.price);
        line.goods_numbers = quantity;
        line.default_image = goods.default_image;
        order.goods.add(line);
        order.order_amount = line.goods_price.multiply(BigDecimal.valueOf((long) quantity * order.day));
        order.add_time = Store.now();
        store.orders.add(order);

        Map<String, Object> pay = new LinkedHashMap<>();
        pay.put("order_id", Integer.parseInt(order.order_id));
        pay.put("order_sn", order.order_sn);
        pay.put("price", Store.money(order.order_amount));
        pay.put("wxprice", order.order_amount.movePointRight(2).intValue());
        pay.put("alipay_notify_url", MilkServer.url("notify/alipay"));
        pay.put("wx_notify_url", MilkServer.url("notify/wxpay"));
        return pay;
    }

    /** The orders the staff member placed, of the asked status and flow, newest first, a page at a time. */
    static Object myOrder(Req req) {
        Store.User staff = req.user();
        String status = req.param("order_status");
        String type = req.param("type");
        List<Store.Order> mine = new ArrayList<>();
        for (Store.Order o : req.store.orders) {
            if (staff.user_id.equals(o.parent_id) && (status == null || status.equals(o.order_status))
                    && (type == null || type.equals(o.flow_type))) {
                mine.add(0, o);
            }
        }
        int p = req.param("p") == null ? 1 : Integer.parseInt(req.param("p"));
        List<Map<String, Object>> result = new ArrayList<>();
        for (int i = (p - 1) * Orders.PAGE_SIZE; i < Math.min(mine.size(), p * Orders.PAGE_SIZE); i++) {
            result.add(Orders.row(req.store, mine.get(i)));
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("totalpage", (mine.size() + Orders.PAGE_SIZE - 1) / Orders.PAGE_SIZE);
        page.put("result", result);
        return page;
    }
}
