// Part of the replacement backend: Browsing: home, categories, goods, comments, favourites, delivery areas.
package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The catalogue as the app browses it. Lists that page hold PAGE_SIZE rows (the goods list and the
 * comments only when asked for a page p); a goods' price is the lowest price of its specs.
 */
class Shop {

    static final int PAGE_SIZE = 5;

    static void register() {
        MilkServer.route(MilkServer.api("BANNER"), Shop::banner);
        MilkServer.route(MilkServer.api("NEWS"), Shop::news);
        MilkServer.route(MilkServer.api("INDEX"), Shop::index);
        MilkServer.route(MilkServer.api("CATES"), Shop::cates);
        MilkServer.route(MilkServer.api("CATEGORY"), Shop::category);
        MilkServer.route(MilkServer.api("GOODINDEX"), Shop::goodIndex);
        MilkServer.route(MilkServer.api("GOODDETAIL"), Shop::goodDetail);
        MilkServer.route(MilkServer.api("COMMENTGOODS"), Shop::comments);
        MilkServer.route(MilkServer.api("SAVEGOOD"), Shop::saveGood);
        MilkServer.route(MilkServer.api("CANCLEGOOD"), Shop::cancelGood);
        MilkServer.route(MilkServer.api("MYSAVE"), Shop::mySave);
        MilkServer.route(MilkServer.api("REGION"), Shop::region);
    }

    static Object banner(Req req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Catalog.Banner b : req.store.catalog.banners) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("image", b.image);
            list.add(m);
        }
        return list;
    }

    static Object news(Req req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Catalog.News n : req.store.catalog.news) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("title", n.title);
            m.put("content", n.content);
            list.add(m);
        }
        return list;
    }

    /** city is an area's id or name; an unknown area or one not yet open gets empty lists. */
    static Object index(Req req) {
        Catalog.Area area = null;
        String city = req.param("city");
        for (Catalog.Area a : req.store.catalog.areas) {
            if (a.id.equals(city) || a.name.equals(city)) {
                area = a;
            }
        }
        List<Object> best = new ArrayList<>();
        List<Object> hot = new ArrayList<>();
        List<Object> goods = new ArrayList<>();
        if (area != null && "1".equals(area.status)) {
            for (Catalog.Goods g : req.store.catalog.goods) {
                if ("1".equals(g.is_best)) {
                    best.add(item(g));
                }
                if ("1".equals(g.is_hot)) {
                    hot.add(item(g));
                }
                goods.add(item(g));
            }
        }
        int unread = 0;
        Store.User user = tokenUser(req);
        for (Store.Message m : req.store.messages) {
            if (user != null && m.user_id.equals(user.user_id) && !m.read) {
                unread++;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("best", best);
        data.put("hot", hot);
        data.put("goods", goods);
        data.put("msg", String.valueOf(unread));
        return data;
    }

    static Object cates(Req req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Catalog.Cate c : req.store.catalog.categories) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", c.id);
            m.put("name", c.name);
            list.add(m);
        }
        return list;
    }

    /** The groups under the top category tid, each with its children and their leaves. */
    static Object category(Req req) {
        Catalog.Cate top = null;
        for (Catalog.Cate c : req.store.catalog.categories) {
            if (c.id.equals(req.param("tid"))) {
                top = c;
            }
        }
        if (top == null) {
            throw new Fail("分类不存在");
        }
        return top.child;
    }

    static Object goodIndex(Req req) {
        Catalog catalog = req.store.catalog;
        List<String> cates = null;
        if (req.param("cate_id") != null) {
            cates = new ArrayList<>();
            Catalog.Cate cate = cate(catalog.categories, req.param("cate_id"));
            if (cate != null) {
                ids(cate, cates);
            }
        }
        String keyword = req.param("keyword");
        List<Catalog.Goods> found = new ArrayList<>();
        for (Catalog.Goods g : catalog.goods) {
            if ((cates == null || cates.contains(g.cate_id))
                    && (keyword == null || g.goods_name.contains(keyword) || brandName(catalog, g).contains(keyword))
                    && (req.param("brand") == null || g.brand_id.equals(req.param("brand")))
                    && flag(req, "is_new", g.is_new) && flag(req, "is_best", g.is_best) && flag(req, "is_hot", g.is_hot)) {
                found.add(g);
            }
        }
        Comparator<Catalog.Goods> by = null;
        if ("sales".equals(req.param("sort"))) {
            by = Comparator.comparingInt(g -> g.sales);
        } else if ("price".equals(req.param("sort"))) {
            by = Comparator.comparing(Shop::price);
        }
        if (by != null) {
            found.sort("DESC".equalsIgnoreCase(req.param("order")) ? by.reversed() : by);
        }
        List<Object> result = new ArrayList<>();
        for (Catalog.Goods g : found) {
            result.add(item(g));
        }
        Map<String, Object> page = MilkServer.page(req, result, PAGE_SIZE);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("result", req.param("p") == null ? result : page.get("result"));
        data.put("totalpage", String.valueOf(req.param("p") == null ? 1 : page.get("totalpage")));
        return data;
    }

    static Object goodDetail(Req req) {
        Catalog.Goods g = goods(req, "id");
        Store.User user = tokenUser(req);
        int cart = 0;
        for (Store.CartItem c : req.store.cart) {
            if (user != null && c.user_id.equals(user.user_id)) {
                cart++;
            }
        }
        List<Map<String, Object>> specs = new ArrayList<>();
        for (Catalog.Spec s : g.specs) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", s.id);
            m.put("spec_1", s.spec_1);
            m.put("spec_2", s.spec_2);
            m.put("price", s.price);
            specs.add(m);
        }
        List<Map<String, Object>> images = new ArrayList<>();
        for (String image : g.images) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("thumb", image);
            images.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("goods_id", g.goods_id);
        data.put("sid", g.sid);
        data.put("goods_name", g.goods_name);
        data.put("price", priceText(g));
        data.put("default_image", g.default_image);
        data.put("shop_way", g.shop_way);
        data.put("sort", String.valueOf(g.stock));
        data.put("spec_2", g.spec_name_2);
        data.put("is_collect", user != null && favourite(req.store, user, g.goods_id) != null ? 1 : 0);
        data.put("totalnumber", String.valueOf(cart));
        data.put("_spec", specs);
        data.put("_images", images);
        data.put("attr", g.attr);
        return data;
    }

    /** The reviews of a goods on paid orders, newest first. */
    static Object comments(Req req) {
        Catalog.Goods g = goods(req, "goods_id");
        List<Map<String, Object>> all = new ArrayList<>();
        for (int i = req.store.orders.size() - 1; i >= 0; i--) {
            Store.Order o = req.store.orders.get(i);
            if (!Arrays.asList("20", "30", "40").contains(o.order_status)) {
                continue;
            }
            Store.User user = req.store.users.get(o.user_id);
            for (Store.OrderGoods og : o.goods) {
                if (og.goods_id.equals(g.goods_id) && "1".equals(og.evaluation_status)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("Score", og.Score);
                    m.put("head", user == null ? null : user.head);
                    m.put("user_name", user == null ? null : user.user_name);
                    m.put("evaluation_time", og.evaluation_time);
                    m.put("comment", og.comment);
                    all.add(m);
                }
            }
        }
        all.sort(Comparator.comparing((Map<String, Object> m) -> String.valueOf(m.get("evaluation_time"))).reversed());
        return MilkServer.page(req, all, req.param("p") == null ? Math.max(1, all.size()) : PAGE_SIZE);
    }

    static Object saveGood(Req req) {
        Store.User user = req.user();
        Catalog.Goods g = goods(req, "id");
        if (favourite(req.store, user, g.goods_id) == null) {
            Store.Favourite f = new Store.Favourite();
            f.user_id = user.user_id;
            f.goods_id = g.goods_id;
            f.add_time = Store.now();
            req.store.favourites.add(f);
        }
        return null;
    }

    /** ids: one goods id or several joined with commas. */
    static Object cancelGood(Req req) {
        Store.User user = req.user();
        List<String> ids = Arrays.asList(String.valueOf(req.param("ids")).split(","));
        req.store.favourites.removeIf(f -> f.user_id.equals(user.user_id) && ids.contains(f.goods_id));
        return null;
    }

    /** The user's favourites, the last saved first. */
    static Object mySave(Req req) {
        Store.User user = req.user();
        List<Catalog.Goods> saved = new ArrayList<>();
        for (Store.Favourite f : req.store.favourites) {
            Catalog.Goods g = req.store.catalog.goods(f.goods_id);
            if (f.user_id.equals(user.user_id) && g != null) {
                saved.add(g);
            }
        }
        Collections.reverse(saved);
        List<Map<String, Object>> result = new ArrayList<>();
        for (Catalog.Goods g : saved) {
            Map<String, Object> goods = new LinkedHashMap<>();
            goods.put("goods_id", g.goods_id);
            goods.put("sid", g.sid);
            goods.put("cate_id", g.cate_id);
            goods.put("brand", g.brand_id);
            goods.put("goods_name", g.goods_name);
            goods.put("price", priceText(g));
            goods.put("goods_number", String.valueOf(g.stock));
            goods.put("shop_way", g.shop_way);
            goods.put("default_image", g.default_image);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("goods_id", g.goods_id);
            m.put("sid", g.sid);
            m.put("default_image", g.default_image);
            m.put("goods", goods);
            result.add(m);
        }
        return MilkServer.page(req, result, PAGE_SIZE);
    }

    /** The areas of the city named by keyword, all areas when it is empty. */
    static Object region(Req req) {
        String keyword = req.param("keyword");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Catalog.Area a : req.store.catalog.areas) {
            if (keyword == null || a.city.contains(keyword)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", a.id);
                m.put("name", a.name);
                m.put("status", a.status);
                list.add(m);
            }
        }
        return list;
    }

    /** A goods as the home and list screens show it. */
    private static Map<String, Object> item(Catalog.Goods g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("goods_id", g.goods_id);
        m.put("sid", g.sid);
        m.put("goods_name", g.goods_name);
        m.put("default_image", g.default_image);
        m.put("goods_number", String.valueOf(g.stock));
        m.put("price", priceText(g));
        return m;
    }

    static BigDecimal price(Catalog.Goods g) {
        BigDecimal min = null;
        for (Catalog.Spec s : g.specs) {
            BigDecimal p = new BigDecimal(s.price);
            if (min == null || p.compareTo(min) < 0) {
                min = p;
            }
        }
        return min;
    }

    private static String priceText(Catalog.Goods g) {
        return "￥" + Store.money(price(g));
    }

    static Catalog.Goods goods(Req req, String param) {
        Catalog.Goods g = req.param(param) == null ? null : req.store.catalog.goods(req.param(param));
        if (g == null) {
            throw new Fail("商品不存在");
        }
        return g;
    }

    /** The user of the token when one is sent and known; public endpoints answer without one. */
    private static Store.User tokenUser(Req req) {
        return req.token() == null ? null : req.store.tokens.get(req.token());
    }

    private static Store.Favourite favourite(Store store, Store.User user, String goodsId) {
        for (Store.Favourite f : store.favourites) {
            if (f.user_id.equals(user.user_id) && f.goods_id.equals(goodsId)) {
                return f;
            }
        }
        return null;
    }

    private static boolean flag(Req req, String name, String value) {
        return !"1".equals(req.param(name)) || "1".equals(value);
    }

    private static String brandName(Catalog catalog, Catalog.Goods g) {
        for (Catalog.Brand b : catalog.brands) {
            if (b.id.equals(g.brand_id)) {
                return b.name;
            }
        }
        return "";
    }

    private static Catalog.Cate cate(List<Catalog.Cate> list, String id) {
        if (list == null) {
            return null;
        }
        for (Catalog.Cate c : list) {
            Catalog.Cate found = c.id.equals(id) ? c : cate(c.child, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The id of the category and of every category below it. */
    private static void ids(Catalog.Cate cate, List<String> out) {
        out.add(cate.id);
        if (cate.child != null) {
            for (Catalog.Cate c : cate.child) {
                ids(c, out);
            }
        }
    }
}
