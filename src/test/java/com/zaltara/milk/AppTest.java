/*
 * Gives screen tests a shared base. Before each test it starts MilkServer on the port that the
 * app's API_HOST names, grants runtime permissions, resets queued pay and location results, and
 * empties FileProvider's static root cache. Fixture helpers write users, addresses, orders and
 * tokens straight into the server's Store, and the app under test then reads them over HTTP, so
 * loggedIn must follow newUser before call() or any screen that needs a session. View helpers open
 * activities through Robolectric, read and type text, drive scroll, pull-up, wheel and pay-pad
 * gestures, and poll with Wait for dialogs and started screens, while post() reaches the same
 * server directly as a second client.
 */
package com.zaltara.milk;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hy.frame.util.MyShare;
import com.hy.frame.view.KVTxtEditValueView;
import com.hy.frame.view.KeyValueView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicLong;

import server.Catalog;
import server.MilkServer;
import server.Store;

import static org.robolectric.Shadows.shadowOf;

/** What every screen test starts from: the replacement server running and the permissions a user allows. */
public abstract class AppTest {

    /**
     * Seeded from nanoTime and kept under 100000000, so runs start at different numbers and every
     * newTel in the JVM gets the next one; for example, a seed of 12345678 gives "13912345679"
     * first.
     */
    private static final AtomicLong tels = new AtomicLong(System.nanoTime() % 100000000L);

    @Before
    public void startServer() throws Exception {
        // Uses the port the app itself will dial, so the app's requests reach this server without
        // any other setup.
        MilkServer.start(port());
        // Granted up front so screens that check location or storage permission go straight on
        // instead of stopping at a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A paid answer or a location fix that an earlier test set and left unused ends with it.
        WXAPIFactory.setNextPayResult(-2);
        PayTask.setNextPayResult("6001");
        LocationClient.setTestLocation(null);
    }

    /** FileProvider keeps its roots in a static cache, but each test has its own cache dirs. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Reached by reflection on a private static field; if the support library has no field of
        // that name, getDeclaredField throws and every test fails in setup.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The server's port, as API_HOST names it. */
    static int port() {
        // Uri.getPort answers -1 when API_HOST has no explicit port, so the string must carry one.
        return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.API_HOST)).getPort();
    }

    protected static Store store() {
        return MilkServer.store();
    }

    /** A user the server knows, with login password and pay password "123456", not yet logged in here. */
    protected static Store.User newUser() {
        Store store = store();
        // The token stays unset here; call() and screens that need a session need loggedIn first.
        Store.User user = new Store.User();
        user.user_id = store.nextId();
        user.tel = newTel("139");
        user.password = "123456";
        user.payword = "123456";
        user.user_name = "用户" + user.user_id;
        user.code = "YQ" + user.user_id;
        // Keyed by user_id, the same id that also forms user_name and the invitation code.
        store.users.put(user.user_id, user);
        return user;
    }

    /** A phone number no user has yet, after the 3-digit prefix. */
    protected static String newTel(String prefix) {
        // %08d pads with zeros, so the result is always the prefix plus eight digits; for example,
        // a counter of 42 gives "13900000042".
        return prefix + String.format("%08d", tels.incrementAndGet() % 100000000L);
    }

    /** Logs the user in on this device, as a successful LOGIN leaves it. */
    protected static Store.User loggedIn(Store.User user) {
        // newToken must run before the next lines, which copy user.token into the shared
        // preferences; USER_PID is stored as the user's pid, even when that is null.
        store().newToken(user);
        MyShare share = MyShare.get(RuntimeEnvironment.getApplication());
        share.putString("USER_TOKEN", user.token);
        share.putString("USER_ID", user.user_id);
        share.putString("USER_PID", user.pid);
        return user;
    }

    /** Opens a screen the way the app does, with the extras its callers pass. */
    protected static <T extends Activity> T start(Class<T> cls, Bundle extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // setup() takes the activity through create, start, resume and visible before the short
        // Wait.idle.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        Wait.idle(50);
        return activity;
    }

    /** Extras of string pairs: key, value, key, value, ... */
    protected static Bundle extras(String... pairs) {
        Bundle bundle = new Bundle();
        // Expects an even count: an odd one makes pairs[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) {
            bundle.putString(pairs[i], pairs[i + 1]);
        }
        return bundle;
    }

    /** The text a TextView shows, or what a KVTxtEditValueView holds. */
    protected static String text(View view) {
        return field(view).getText().toString();
    }

    protected static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    protected static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    /** Types into an EditText or a KVTxtEditValueView. */
    protected static void type(Activity a, int id, String text) {
        field(a.findViewById(id)).setText(text);
    }

    private static TextView field(View view) {
        // Any other view is cast to TextView, so a non-text view throws ClassCastException, and a
        // missing id passes null through and fails at getText.
        return view instanceof KVTxtEditValueView ? ((KVTxtEditValueView) view).getEditValue() : (TextView) view;
    }

    /** The key a KeyValueView shows. */
    protected static String key(View kv) {
        return text(((KeyValueView) kv).getTxtKey());
    }

    /** The value a KeyValueView shows. */
    protected static String value(View kv) {
        return text(((KeyValueView) kv).getTxtValue());
    }

    protected static String value(Activity a, int id) {
        return value(a.findViewById(id));
    }

    /** The view under root whose text is exactly text, or null. */
    protected static View find(View root, String text) {
        return find(root, text, false);
    }

    /** The view on the activity's screen, shown, whose text is exactly text, or null. */
    protected static View onScreen(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text, true);
    }

    private static View find(View view, String text, boolean shown) {
        // Depth-first, with the parent tested before its children in child order, so the first
        // match wins; the text must be equal exactly, with no trimming, and isShown requires that
        // the view and all its ancestors are visible.
        if (view instanceof TextView && (!shown || view.isShown()) && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, shown);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The activity's fragment of that class that has its view, or null. */
    protected static <F extends Fragment> F fragment(FragmentActivity a, Class<F> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Fragments without a view, whether not yet created or already destroyed, are passed
            // over, and the first match in the manager's list is returned.
            if (cls.isInstance(f) && f.getView() != null) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /** The row at the position, scrolled into view. */
    protected static View row(RecyclerView rows, int position) throws Exception {
        rows.scrollToPosition(position);
        // Scrolling only requests layout; the holder exists once the list has bound that position,
        // so the lookup is repeated after the wait.
        Wait.until(() -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls the list to its end and pulls the screen's refresh layout up past the threshold: the next page. */
    protected static void pullUp(Activity a, RecyclerView rows) throws Exception {
        // Brings the last row in first, since the pull-up only loads more at the end of the list.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        Wait.idle(100);
        View layout = a.findViewById(R.id.refresh);
        float x = layout.getWidth() / 2f;
        // The gesture starts at 80% of the layout's height and moves up 40 px ten times, 10 ms
        // apart, then lifts 400 px above its start at 200 ms; with a height of 1000, y goes from
        // 800 to 400.
        float y = layout.getHeight() * 0.8f;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    /** Clicks the view and waits for a new dialog of that class to show. */
    protected static <D extends Dialog> D next(Class<D> cls, View click) throws Exception {
        // Counted before the click, so only dialogs shown afterwards can match; the scan then runs
        // from the newest back to that count and skips any that are already dismissed.
        int shown = ShadowDialog.getShownDialogs().size();
        click.performClick();
        Dialog[] found = new Dialog[1];
        Wait.until(() -> {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; i >= shown; i--) {
                if (cls.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                    found[0] = dialogs.get(i);
                    return true;
                }
            }
            return false;
        });
        return cls.cast(found[0]);
    }

    /** Waits for the next screen of that class the app starts, passing over others. */
    protected static Intent started(Class<?> cls) throws Exception {
        Intent[] found = new Intent[1];
        Wait.until(() -> {
            // Each poll consumes started intents, so screens of other classes passed over here are
            // gone for any later started() call.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Taps the wheel's row at index (the wheel starts on row 0), lets it settle, and confirms. */
    protected static void pick(Dialog dialog, int index) {
        View wheel = dialog.findViewById(R.id.loopView);
        if (index > 0) {
            // Taps hit rows by position, with each row taken as 16sp times 2.4, cut down to whole
            // pixels; at density 1 that is 38 px, so index 2 on a 200 px wheel taps y = 100 + 76 =
            // 176.
            int itemHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                    wheel.getResources().getDisplayMetrics()) * 2.4f);
            float y = wheel.getHeight() / 2f + index * itemHeight;
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, y, 0));
            // Advances the main looper by two seconds of virtual time so the wheel's settling
            // motion ends before confirming.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        // Confirms even for index 0, where no tap is needed because the wheel already shows row 0.
        dialog.findViewById(R.id.txt_ensure).performClick();
    }

    /** The pay-password pad (View/PwdUtil), once it shows. */
    protected static Dialog pad() throws Exception {
        Dialog[] found = new Dialog[1];
        Wait.until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // The loop does not stop at a match, so the last showing pad in the shown list
                // wins.
                if (d.isShowing() && d.findViewById(R.id.btn_pwd_0) != null) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Types the digits on the pay-password pad. */
    protected static void type(Dialog pad, String digits) {
        int[] keys = {R.id.btn_pwd_0, R.id.btn_pwd_1, R.id.btn_pwd_2, R.id.btn_pwd_3, R.id.btn_pwd_4,
                R.id.btn_pwd_5, R.id.btn_pwd_6, R.id.btn_pwd_7, R.id.btn_pwd_8, R.id.btn_pwd_9};
        for (char c : digits.toCharArray()) {
            // Maps each character to its key by c - '0'; any non-digit gives an index outside 0..9
            // and throws.
            pad.findViewById(keys[c - '0']).performClick();
        }
    }

    /** An app endpoint's path (api.xml). */
    protected static String api(int name) {
        return RuntimeEnvironment.getApplication().getString(name);
    }

    /** Posts the form (name, value, ...) to the server's path, as the app or staff do, and answers the JSON. */
    protected static JsonObject post(String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            // Only values are URL-encoded and names are written raw; "&" joins pairs after the
            // first, so ("a", "1 2", "b", "x") gives "a=1+2&b=x".
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(MilkServer.url(path)).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The "\\A" delimiter makes next() read the whole body as one token; an empty body throws
        // NoSuchElementException, and an HTTP error status makes getInputStream throw before
        // parsing.
        try (InputStream in = http.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(s.next()).getAsJsonObject();
        }
    }

    /** Posts to an app endpoint with the user's token. */
    protected static JsonObject call(int api, Store.User user, String... form) throws Exception {
        // Puts token as the first pair ahead of the caller's pairs; a user who was never passed to
        // loggedIn has a null token, and URLEncoder.encode then throws.
        String[] all = new String[form.length + 2];
        all[0] = "token";
        all[1] = user.token;
        System.arraycopy(form, 0, all, 2, form.length);
        return post(api(api), all);
    }

    /** The user's wallet history, of the type or (null) all. */
    protected static List<Store.WalletLog> logs(Store.User user, String type) {
        List<Store.WalletLog> list = new ArrayList<>();
        for (Store.WalletLog log : store().wallet) {
            // A null type matches every log of the user; the list keeps the order in which
            // store.wallet iterates.
            if (log.user_id.equals(user.user_id) && (type == null || type.equals(log.type))) {
                list.add(log);
            }
        }
        return list;
    }

    /** A user's address in the store, the default when it is the first. */
    protected static Store.Address address(Store.User user, String consignee) {
        Store.Address a = new Store.Address();
        a.address_id = store().nextId();
        a.user_id = user.user_id;
        a.consignee = consignee;
        a.tel = "13800000000";
        a.address = "浙江省杭州市西湖区";
        a.address_name = consignee + "路1号";
        a.area = "翠苑小区";
        a.number = "3幢101";
        boolean first = true;
        // Checked before the new address is added, so first stays true only when the store holds
        // no address of this user yet.
        for (Store.Address other : store().addresses) {
            first &= !other.user_id.equals(user.user_id);
        }
        a.is_defualt = first ? "1" : "0";
        store().addresses.add(a);
        return a;
    }

    /** An order as checkout leaves it, with lines of different goods; a paid one paid by balance. */
    protected static Store.Order order(Store.User user, String flow, String status, String amount, int lines) {
        Store store = store();
        Store.Order o = new Store.Order();
        o.order_id = store.nextId();
        // The order number is a fixed prefix followed by the id, so it is unique as long as nextId
        // is.
        o.order_sn = "2026010100" + o.order_id;
        o.user_id = user.user_id;
        o.sid = "1";
        o.flow_type = flow;
        o.order_status = status;
        // order_amount is taken as given and is never summed from the lines below.
        o.order_amount = new BigDecimal(amount);
        o.consignee = "张三";
        o.tel = "13900000000";
        o.address = "广东省深圳市南山区";
        o.address_name = "科技路1号";
        o.area = "阳光小区";
        o.number = "3栋101";
        o.add_time = Store.now();
        // Only status "11" is left without pay_id and payer_id; every other status is treated as
        // paid.
        if (!"11".equals(status)) {
            o.pay_id = "3";
            o.payer_id = user.user_id;
        }
        for (int i = 0; i < lines; i++) {
            // Uses the first lines goods of the catalog in order, each with its first spec and
            // quantity 1; asking for more lines than the catalog has throws
            // IndexOutOfBoundsException.
            Catalog.Goods g = store.catalog.goods.get(i);
            Store.OrderGoods line = new Store.OrderGoods();
            line.rec_id = store.nextId();
            line.goods_id = g.goods_id;
            line.spec_id = g.specs.get(0).id;
            line.goods_name = g.goods_name;
            line.goods_attr = g.specs.get(0).spec_1;
            line.goods_price = new BigDecimal(g.specs.get(0).price);
            line.goods_numbers = 1;
            line.default_image = g.default_image;
            o.goods.add(line);
        }
        // Added to the shared store, so the running server answers with it on the app's next
        // request.
        store.orders.add(o);
        return o;
    }
}
