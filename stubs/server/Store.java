// Part of the replacement backend: its state, held in memory for as long as the server runs.
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The seed catalogue and what the app's calls create. Handlers reach it as req.store, tests as
 * MilkServer.store(). Money is BigDecimal, sent as text with two decimals (money()).
 */
public class Store {

    public static class User {
        public String user_id;
        public String tel;
        public String password;
        public String payword;
        public String token;
        public String appkey;
        public String user_name;
        public String head;
        public String sex = "0";
        public String age;
        public String weixin;
        public String alipay;
        public String profession;
        public String bank_name;
        public String bank_address;
        public String bank_num;
        public String rank_name = "普通会员";
        /** Own invite code. */
        public String code;
        /** The user whose invite code this user bound, "0" for none. */
        public String pid = "0";
        /** Wallet balance. */
        public BigDecimal user_money = BigDecimal.ZERO;
        /** Reward balance. */
        public BigDecimal money = BigDecimal.ZERO;
        public String address_id;
    }

    public static class Address {
        public String address_id;
        public String user_id;
        public String consignee;
        public String tel;
        public String address;
        public String address_name;
        public String area;
        public String number;
        public String is_defualt = "0";
    }

    public static class CartItem {
        public String rec_id;
        public String user_id;
        public String goods_id;
        public String spec_id;
        public int quantity;
        /** "1" ticked for checkout. */
        public String is_shipping = "1";
    }

    /** The monthly buy-now choice ORDERBUY keeps for ORDERINDEX and ORDERDONE (flow 5). */
    public static class BuyNow {
        public String goods_id;
        public String spec_id;
        public int quantity;
        /** Delivery mode: 1 every day, 2 workdays, 3 every other day, 4 chosen dates. */
        public String type;
        public int day;
    }

    public static class OrderGoods {
        public String rec_id;
        public String goods_id;
        public String spec_id;
        public String goods_name;
        public String goods_attr;
        public BigDecimal goods_price;
        public int goods_numbers;
        public String default_image;
        public String evaluation_status = "0";
        public String Score;
        public String comment;
        public String evaluation_time;
    }

    public static class Order {
        public String order_id;
        public String order_sn;
        public String user_id;
        /** The staff member who ordered for the customer, else null. */
        public String parent_id;
        public String sid;
        /** "0" retail, "5" monthly. */
        public String flow_type;
        /** 11 unpaid, 20 paid, 30 dispatched, 40 completed, -1 cancelled. */
        public String order_status = "11";
        /** 1 Alipay, 3 balance, 4 WeChat, 5 offline. */
        public String pay_id;
        /** Offline monthly orders: 0 awaiting the cash, 1 collected. */
        public String paystatus;
        public String seller_status = "0";
        public String consignee;
        public String tel;
        public String address;
        public String address_name;
        public String area;
        public String number;
        public String desc;
        public String best_time = "3";
        public String mid = "0";
        /** Monthly: delivery mode 1..4, number of deliveries, the chosen dates ("2026.12.20,..."). */
        public String type;
        public int day;
        public String dates;
        public BigDecimal order_amount = BigDecimal.ZERO;
        public String cancel_reason;
        public String courier_contact;
        public String courier_tel;
        public String add_time;
        public String pay_time;
        /** Who paid, for refunds. */
        public String payer_id;
        public List<OrderGoods> goods = new ArrayList<>();
    }

    /** One day's delivery of a paid monthly order. */
    public static class Delivery {
        public String id;
        public String order_id;
        public String user_id;
        /** yyyy-MM-dd */
        public String date;
        public String goods_id;
        public String spec_id;
        public int quantity;
        /** 0 scheduled, 1 delivered, 2 received, 3 stopped, 5 spec changed, 6 paused. */
        public String status = "0";
    }

    /** A line of the delivery calendar's record (TODAY log), under the delivery date it concerns. */
    public static class DeliveryLog {
        public String user_id;
        /** yyyy-MM-dd */
        public String date;
        public String content;
        public String add_time;
    }

    /** A spec change EXCHANGE quoted, kept under its order_sn until EXPAY applies it. */
    public static class Exchange {
        public String order_sn;
        public String user_id;
        public String spec_id;
        public List<Delivery> days;
        /** New minus old value of the days: more than 0 the user pays, less is refunded. */
        public BigDecimal amount;
    }

    /** A row of the wallet history. */
    public static class WalletLog {
        public String id;
        public String user_id;
        /** 1 recharge, 2 withdrawal, 3 payment, 4 refund, 11 reward. */
        public String type;
        public String content;
        public BigDecimal amount;
        public String sign;
        /** Withdrawals: 0 pending, 1 approved, 2 rejected. */
        public String status = "1";
        public boolean hidden;
        public String add_time;
        /** For a reward: the user whose order earned it. */
        public String from_user_id;
        /** For a reward: the order that earned it. */
        public String order_id;
    }

    /** A wallet recharge (充值), pending until the payment is confirmed. */
    public static class Recharge {
        public String id;
        public String user_id;
        /** 1 Alipay, 2 WeChat. */
        public String type;
        public BigDecimal amount;
        public String add_time;
    }

    /** A goods the user keeps in the favourites (收藏). */
    public static class Favourite {
        public String user_id;
        public String goods_id;
        public String add_time;
    }

    public static class Message {
        public String id;
        public String user_id;
        public String content;
        public String order_id;
        public boolean read;
        public String add_time;
    }

    /** A text sent with FEEDBACK (意见反馈). */
    public static class Feedback {
        public String user_id;
        public String content;
        public String add_time;
    }

    public final Catalog catalog;
    /** By user_id, in the order they were made. */
    public final Map<String, User> users = new LinkedHashMap<>();
    /** Token to user; a user's old token leaves when a new one is issued. */
    public final Map<String, User> tokens = new HashMap<>();
    public final List<Address> addresses = new ArrayList<>();
    public final List<CartItem> cart = new ArrayList<>();
    public final Map<String, BuyNow> buyNow = new HashMap<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Delivery> deliveries = new ArrayList<>();
    public final List<DeliveryLog> deliveryLogs = new ArrayList<>();
    public final Map<String, Exchange> exchanges = new HashMap<>();
    public final List<WalletLog> wallet = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<Recharge> recharges = new ArrayList<>();
    /** The last code SENDMSG sent to each phone, as the SMS would deliver it. */
    public final Map<String, String> sms = new HashMap<>();
    public final List<Feedback> feedback = new ArrayList<>();
    public final List<Favourite> favourites = new ArrayList<>();
    private int lastId;

    Store(Catalog catalog) {
        this.catalog = catalog;
    }

    /** A new id for any row the server makes ("1", "2", ...). */
    public String nextId() {
        return String.valueOf(++lastId);
    }

    /** Gives the user a new token, the only one that then answers for them. */
    public String newToken(User user) {
        if (user.token != null) {
            tokens.remove(user.token);
        }
        user.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(user.token, user);
        return user.token;
    }

    public User userByTel(String tel) {
        for (User u : users.values()) {
            if (u.tel.equals(tel)) {
                return u;
            }
        }
        return null;
    }

    public Order order(String orderId) {
        for (Order o : orders) {
            if (o.order_id.equals(orderId)) {
                return o;
            }
        }
        throw new Fail("订单不存在");
    }

    /** Adds a row to the user's wallet history. */
    public WalletLog log(User user, String type, String sign, BigDecimal amount, String content) {
        WalletLog log = new WalletLog();
        log.id = nextId();
        log.user_id = user.user_id;
        log.type = type;
        log.sign = sign;
        log.amount = amount;
        log.content = content;
        log.add_time = now();
        wallet.add(log);
        return log;
    }

    public void message(String userId, String content, String orderId) {
        Message m = new Message();
        m.id = nextId();
        m.user_id = userId;
        m.content = content;
        m.order_id = orderId;
        m.add_time = now();
        messages.add(m);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
