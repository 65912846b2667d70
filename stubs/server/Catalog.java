// Part of the replacement backend: the shop's catalogue, read from seed.json at start.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * Categories nest four deep: the top ones (tabs), their groups, the groups' children, and the leaves
 * with an image that goods point at by cate_id. Image fields in the file are "img/..." paths; loading
 * makes them absolute URLs on this server.
 */
public class Catalog {

    public static class Service {
        public String name;
        public String tel;
    }

    public static class Shop {
        public String sid;
        public String shopname;
    }

    public static class Area {
        public String id;
        public String city;
        public String name;
        /** "1" open, "0" not yet. */
        public String status;
    }

    public static class Cate {
        public String id;
        public String name;
        public String image;
        public List<Cate> child;
    }

    public static class Brand {
        public String id;
        public String name;
    }

    public static class Material {
        public String id;
        public String name;
    }

    public static class Banner {
        public String id;
        public String image;
    }

    public static class News {
        public String id;
        public String title;
        public String content;
    }

    public static class Attr {
        public String attr_name;
        public String value;
    }

    /** price is the price of one unit; a monthly order costs price x quantity x days. */
    public static class Spec {
        public String id;
        public String spec_1;
        public String spec_2;
        public String price;

        /** "spec_1 spec_2", or spec_1 alone when there is no second level. */
        public String text() {
            return spec_2 == null || spec_2.isEmpty() ? spec_1 : spec_1 + " " + spec_2;
        }
    }

    public static class Goods {
        public String goods_id;
        public String sid;
        public String cate_id;
        public String brand_id;
        public String goods_name;
        public String default_image;
        public List<String> images;
        public List<Attr> attr;
        /** "1" retail only, "2" monthly only, "3" both. */
        public String shop_way;
        public String spec_name_1;
        /** Empty when the specs have one level. */
        public String spec_name_2;
        public int stock;
        public int sales;
        public String is_new;
        public String is_best;
        public String is_hot;
        /** HTML, shown on the goods page. */
        public String description;
        public List<Spec> specs;
    }

    public Service service;
    public List<Shop> shops;
    public List<Area> areas;
    public List<Cate> categories;
    public List<Brand> brands;
    public List<Material> materials;
    public List<Banner> banners;
    public List<News> news;
    public List<Goods> goods;

    public Goods goods(String goodsId) {
        for (Goods g : goods) {
            if (g.goods_id.equals(goodsId)) {
                return g;
            }
        }
        return null;
    }

    static Catalog load(File file, String host) throws IOException {
        JsonElement tree = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        return new Gson().fromJson(absolute(tree, host), Catalog.class);
    }

    private static JsonElement absolute(JsonElement e, String host) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) e).entrySet()) {
                entry.setValue(absolute(entry.getValue(), host));
            }
        } else if (e.isJsonArray()) {
            JsonArray array = (JsonArray) e;
            for (int i = 0; i < array.size(); i++) {
                array.set(i, absolute(array.get(i), host));
            }
        } else if (e.isJsonPrimitive() && e.getAsString().startsWith("img/")) {
            return new JsonPrimitive(host + e.getAsString());
        }
        return e;
    }
}
