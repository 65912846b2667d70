/*
 * Renders the app's first screen against the local MilkServer and dumps it for inspection. The
 * test starts the server on AppTest.port() and grants the location and storage permissions. It
 * then builds MainActivity through its full lifecycle and lets the main looper run for two seconds
 * so server answers get handled. Finally it draws the decor view into a bitmap saved as
 * target/start.png and walks the view tree printing visible texts. The server is stopped only
 * after the dump, so it answers every request the activity makes while idling.
 */
package com.zaltara.milk;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltara.milk.UI.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.MilkServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the replacement server, opens MainActivity as Android
 * would, saves target/start.png and prints the texts on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    @Test
    public void start() throws Exception {
        MilkServer.start(AppTest.port());
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so permission checks made during its startup
        // already see them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A timed idle rather than one idle() pass, so answers that arrive after a delay are
        // handled before the screenshot.
        Wait.idle(2000);
        View root = activity.getWindow().getDecorView();
        // The size comes from the laid-out decor view, fixed by the w360dp-h640dp qualifier; a
        // zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        print(root);
        MilkServer.stop();
    }

    /**
     * Depth-first walk in child order. A view that is not VISIBLE returns at once, skipping its
     * whole subtree. A TextView prints its text, or else its hint in brackets, or nothing. A
     * ViewGroup then recurses into each child.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println(text);
            } else if (((TextView) view).getHint() != null) {
                System.out.println("[" + ((TextView) view).getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
