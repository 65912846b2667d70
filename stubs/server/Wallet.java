// Part of the replacement backend: the wallet, recharges, withdrawals, rewards and messages.
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Wallet {

    /** The reward rule: a referrer earns this share of each paid order of a user who bound their invite code. */
    static final BigDecimal REWARD_RATE = new BigDecimal("0.05");
    /** The smallest withdrawal, as the app enforces it. */
    static final BigDecimal MIN_WITHDRAW = BigDecimal.TEN;
    static final int PAGE_SIZE = 10;
    static final String WX_APP_ID = "wx0000000000000000";
    static final String WX_PARTNER_ID = "1900000000";
    static final String ALI_APP_ID = "2021000000000000";

    static void register() {
        MilkServer.route(MilkServer.api("WALLET"), Wallet::wallet);
        MilkServer.route(MilkServer.api("YINCANG"), Wallet::hide);
        MilkServer.route(MilkServer.api("WXRECHARGE"), Wallet::wxRecharge);
        MilkServer.route(MilkServer.api("ALIRECHARGE"), Wallet::aliRecharge);
        MilkServer.route(MilkServer.api("APPTIXIAN"), Wallet::withdraw);
        MilkServer.route(MilkServer.api("PROFIT"), Wallet::profit);
        MilkServer.route(MilkServer.api("SYDETAIL"), Wallet::rewards);
        MilkServer.route(MilkServer.api("MYMSG"), Wallet::messages);
        MilkServer.route(MilkServer.api("CLEANMSG"), Wallet::cleanMessages);
        MilkServer.route("staff/withdraw", Wallet::decideWithdrawal);
    }

    /** The history, newest first: no status = the wallet (recharges, payments, refunds), 2 = withdrawals, 11 = rewards. */
    static Object wallet(Req req) {
        Store.User user = req.user();
        String status = req.param("status");
        List<String> types = "2".equals(status) ? Collections.singletonList("2")
                : "11".equals(status) ? Collections.singletonList("11") : Arrays.asList("1", "3", "4");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.WalletLog log : req.store.wallet) {
            if (log.user_id.equals(user.user_id) && !log.hidden && types.contains(log.type)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("content", log.content);
                row.put("add_time", log.add_time);
                row.put("price", Store.money(log.amount));
                row.put("total", Store.money(log.amount));
                row.put("sign", log.sign);
                row.put("type", log.type);
                row.put("status", log.status);
                rows.add(0, row);
            }
        }
        Map<String, Object> data = MilkServer.page(req, rows, PAGE_SIZE);
        data.put("totalpage", String.valueOf(data.get("totalpage")));
        data.put("money", Store.money(status == null ? user.user_money : user.money));
        return data;
    }

    /** Clears the history screens: every row of the user is hidden. */
    static Object hide(Req req) {
        Store.User user = req.user();
        for (Store.WalletLog log : req.store.wallet) {
            if (log.user_id.equals(user.user_id)) {
                log.hidden = true;
            }
        }
        return null;
    }

    /** A pending WeChat recharge and the prepay the app hands to WeChat. */
    static Object wxRecharge(Req req) {
        Store.Recharge r = recharge(req, "2");
        Map<String, Object> pay = new LinkedHashMap<>();
        pay.put("appid", WX_APP_ID);
        pay.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        pay.put("package", "Sign=WXPay");
        pay.put("partnerid", WX_PARTNER_ID);
        // The prepayid is built here from the recharge id, unlike WeChat Pay, where the prepayid
        // is issued by WeChat's servers when the order is placed with them.
        pay.put("prepayid", "wx" + r.id);
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> e : pay.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        // The sign is made with the partner id as the key, unlike WeChat Pay, which signs these
        // fields with the merchant's own API key.
        pay.put("sign", Buying.md5(text.append("key=").append(WX_PARTNER_ID).toString()).toUpperCase());
        return pay;
    }

    /** A pending Alipay recharge and the order string the app hands to Alipay. */
    static Object aliRecharge(Req req) {
        Store.Recharge r = recharge(req, "1");
        // This order string has no sign or sign_type field, unlike the one Alipay's app payment
        // takes, which must be signed with the merchant's private key.
        return "app_id=" + ALI_APP_ID + "&method=alipay.trade.app.pay&charset=utf-8&timestamp=" + r.add_time
                + "&biz_content={\"out_trade_no\":\"CZ" + r.id + "\",\"total_amount\":\"" + Store.money(r.amount)
                + "\",\"subject\":\"钱包充值\"}";
    }

    private static Store.Recharge recharge(Req req, String type) {
        Store.User user = req.user();
        BigDecimal amount = amount(req.param("price"));
        if (amount == null || amount.signum() <= 0) {
            throw new Fail("请输入或者选择金额");
        }
        Store.Recharge r = new Store.Recharge();
        r.id = req.store.nextId();
        r.user_id = user.user_id;
        r.type = type;
        r.amount = amount;
        r.add_time = Store.now();
        req.store.recharges.add(r);
        return r;
    }

    /** A withdrawal of reward money to the Alipay (type 1) or WeChat (2) account, pending until staff decide it. */
    static Object withdraw(Req req) {
        Store.User user = req.user();
        if (!user.password.equals(req.param("password"))) {
            throw new Fail("登录密码错误");
        }
        BigDecimal amount = amount(req.param("price"));
        if (amount == null || amount.compareTo(MIN_WITHDRAW) < 0) {
            throw new Fail("提现金额必须大于10");
        }
        if (amount.compareTo(user.money) > 0) {
            throw new Fail("奖励金余额不足");
        }
        boolean weixin = "2".equals(req.param("type"));
        user.money = user.money.subtract(amount);
        Store.WalletLog log = req.store.log(user, "2", "-", amount,
                weixin ? "提现到微信 " + user.weixin : "提现到支付宝 " + user.alipay);
        log.status = "0";
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("balance", Store.money(user.money));
        return data;
    }

    /** Staff: withdrawal id is approved (status 1) or rejected (status 2, the amount goes back once). */
    static Object decideWithdrawal(Req req) {
        String status = req.param("status");
        if (!"1".equals(status) && !"2".equals(status)) {
            throw new Fail("请选择通过或拒绝");
        }
        for (Store.WalletLog log : req.store.wallet) {
            if ("2".equals(log.type) && log.id.equals(req.param("id"))) {
                if (!"0".equals(log.status)) {
                    throw new Fail("该提现已处理");
                }
                log.status = status;
                String amount = Store.money(log.amount);
                if ("2".equals(status)) {
                    Store.User user = req.store.users.get(log.user_id);
                    user.money = user.money.add(log.amount);
                    req.store.message(user.user_id, "您的" + amount + "元提现申请被拒绝，金额已退回奖励金", null);
                } else {
                    req.store.message(log.user_id, "您的" + amount + "元提现申请已通过", null);
                }
                return null;
            }
        }
        throw new Fail("提现不存在");
    }

    /** The reward balance and the users who bound the user's invite code, each with their own count. */
    static Object profit(Req req) {
        Store.User user = req.user();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.User u : req.store.users.values()) {
            if (user.user_id.equals(u.pid)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("user_name", u.user_name);
                row.put("rank_name", u.rank_name);
                row.put("count", String.valueOf(Account.invited(req.store, u)));
                rows.add(row);
            }
        }
        Map<String, Object> data = MilkServer.page(req, rows, PAGE_SIZE);
        data.put("money", Store.money(user.money));
        return data;
    }

    /** The reward credits, newest first: from whom, when, how much. */
    static Object rewards(Req req) {
        Store.User user = req.user();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.WalletLog log : req.store.wallet) {
            if (log.user_id.equals(user.user_id) && "11".equals(log.type)) {
                Store.User from = req.store.users.get(log.from_user_id);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("user_name", from == null ? null : from.user_name);
                row.put("add_time", log.add_time);
                row.put("money", log.sign + Store.money(log.amount));
                rows.add(0, row);
            }
        }
        return MilkServer.page(req, rows, PAGE_SIZE);
    }

    /** The user's messages, newest first, with the order each tells of; the page sent is marked read. */
    static Object messages(Req req) {
        Store.User user = req.user();
        List<Store.Message> mine = new ArrayList<>();
        for (Store.Message m : req.store.messages) {
            if (m.user_id.equals(user.user_id)) {
                mine.add(0, m);
            }
        }
        Map<String, Object> data = MilkServer.page(req, mine, PAGE_SIZE);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object o : (List<?>) data.get("result")) {
            Store.Message m = (Store.Message) o;
            m.read = true;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("content", m.content);
            row.put("add_time", m.add_time);
            for (Store.Order order : req.store.orders) {
                if (order.order_id.equals(m.order_id)) {
                    Map<String, Object> bean = new LinkedHashMap<>();
                    bean.put("order_sn", order.order_sn);
                    bean.put("consignee", order.consignee);
                    bean.put("tel", order.tel);
                    bean.put("address", order.address);
                    bean.put("address_name", order.address_name);
                    bean.put("area", order.area);
                    bean.put("number", order.number);
                    row.put("order", bean);
                }
            }
            rows.add(row);
        }
        data.put("result", rows);
        return data;
    }

    static Object cleanMessages(Req req) {
        Store.User user = req.user();
        req.store.messages.removeIf(m -> m.user_id.equals(user.user_id));
        return null;
    }

    /** An order has been paid: the user's message and the referrer's reward. */
    public static void orderPaid(Store store, Store.Order order) {
        store.message(order.user_id, "您的订单" + order.order_sn + "已支付成功", order.order_id);
        Store.User user = store.users.get(order.user_id);
        Store.User referrer = user == null ? null : store.users.get(user.pid);
        if (referrer == null) {
            return;
        }
        for (Store.WalletLog log : store.wallet) {
            if ("11".equals(log.type) && order.order_id.equals(log.order_id)) {
                return;
            }
        }
        BigDecimal reward = order.order_amount.multiply(REWARD_RATE).setScale(2, RoundingMode.HALF_UP);
        if (reward.signum() <= 0) {
            return;
        }
        referrer.money = referrer.money.add(reward);
        Store.WalletLog log = store.log(referrer, "11", "+", reward, user.user_name + "的订单" + order.order_sn + "奖励");
        log.from_user_id = user.user_id;
        log.order_id = order.order_id;
    }

    private static BigDecimal amount(String text) {
        try {
            return text == null ? null : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
