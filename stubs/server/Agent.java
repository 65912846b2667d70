// Part of the replacement backend: Staff ordering for a customer.
package server;

import java.math.BigDecimal;
import java.util.ArrayList;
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
        Buying.setDefault(store, customer, Buying.save(req, customer, null, tel));
        return customer.token != null ? customer.token : store.newToken(customer);
    }

    static Object brand(Req req) {
        return req.store.catalog.brands;
    }

    /** The goods' specs, each with its price. */
    static Object specs(Req req) {
        Catalog.Goods goods = Shop.goods(req, "goods_id");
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
        Buying.Line line = Buying.line(store, req.param("spec_id"));
        if (line == null) {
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
        Store.Order order = Buying.order(req, customer, "5", address);
        order.parent_id = staff.user_id;
        order.sid = req.param("sid") != null ? req.param("sid") : line.goods.sid;
        order.type = type;
        if ("4".equals(type)) {
            order.dates = day;
            order.day = day.split(",").length;
        } else {
            order.day = Integer.parseInt(day);
        }
        Store.OrderGoods goods = Buying.orderGoods(store, line.spec.id, quantity);
        order.goods.add(goods);
        order.order_amount = goods.goods_price.multiply(BigDecimal.valueOf((long) quantity * order.day));
        return Buying.place(store, order);
    }

    /** The orders the staff member placed, of the asked status and flow, newest first, a page at a time. */
    static Object myOrder(Req req) {
        Store.User staff = req.user();
        String status = req.param("order_status");
        String type = req.param("type");
        List<Object> mine = Orders.rows(req.store, o -> staff.user_id.equals(o.parent_id)
                && (status == null || status.equals(o.order_status)) && (type == null || type.equals(o.flow_type)));
        return MilkServer.page(req, mine, Orders.PAGE_SIZE);
    }
}
