package com.zaltara.milk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;

import com.alipay.sdk.app.PayTask;
import com.baidu.location.LocationClient;
import com.hy.frame.util.MyShare;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import server.MilkServer;
import server.Store;

import static org.robolectric.Shadows.shadowOf;

/** What every screen test starts from: the replacement server running and the permissions a user allows. */
public abstract class AppTest {

    private static final AtomicLong tels = new AtomicLong(System.nanoTime() % 100000000L);

    @Before
    public void startServer() throws Exception {
        MilkServer.start(port());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // A paid answer or a location fix that an earlier test set and left unused ends with it.
        WXAPIFactory.setNextPayResult(-2);
        PayTask.setNextPayResult("6001");
        LocationClient.setTestLocation(null);
    }

    /** FileProvider keeps its roots in a static cache, but each test has its own cache dirs. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The server's port, as API_HOST names it. */
    static int port() {
        return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.API_HOST)).getPort();
    }

    protected static Store store() {
        return MilkServer.store();
    }

    /** A user the server knows, with login password and pay password "123456", not yet logged in here. */
    protected static Store.User newUser() {
        Store store = store();
        Store.User user = new Store.User();
        user.user_id = store.nextId();
        user.tel = "139" + String.format("%08d", tels.incrementAndGet() % 100000000L);
        user.password = "123456";
        user.payword = "123456";
        user.user_name = "用户" + user.user_id;
        user.code = "YQ" + user.user_id;
        store.users.put(user.user_id, user);
        return user;
    }

    /** Logs the user in on this device, as a successful LOGIN leaves it. */
    protected static Store.User loggedIn(Store.User user) {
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
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        Wait.idle(50);
        return activity;
    }
}
