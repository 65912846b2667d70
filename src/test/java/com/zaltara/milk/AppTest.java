package com.zaltara.milk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.MilkServer;

import static org.robolectric.Shadows.shadowOf;

/** What every screen test starts from: the replacement server running and the permissions a user allows. */
public abstract class AppTest {

    @Before
    public void startServer() throws Exception {
        MilkServer.start(18080);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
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
