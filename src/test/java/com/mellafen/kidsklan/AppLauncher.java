/*
 * Runs the app once from end to end and prints what it finds rather than asserting anything: the
 * activity started on top of the menu, the dialog that ends up showing, and a PNG of the menu
 * window. A local Python HTTP server process is started first and polled until it accepts
 * connections. Its address reaches the app through the ad.server system property, and the process
 * is destroyed whether or not the run succeeds.
 */
package com.mellafen.kidsklan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as its launcher would, with Robolectric as the host and the ad-information
 * stand-in (stubs/adserver) served on 127.0.0.1:8088. Run with -Dtest=AppLauncher (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Process server = new ProcessBuilder("python3", "-m", "http.server", "8088", "--bind",
                "127.0.0.1", "--directory", "stubs/adserver")
                .redirectErrorStream(true).redirectOutput(new File("target/adserver.log")).start();
        try {
            // Retries a TCP connect every 100 ms. Once i passes 50 it rethrows the connect error,
            // giving roughly five seconds in all.
            for (int i = 0; ; i++) {
                try (Socket socket = new Socket("127.0.0.1", 8088)) {
                    break;
                } catch (Exception e) {
                    if (i > 50) throw e;
                    Thread.sleep(100);
                }
            }
            // Set before MainActivity is built so the app can read the server address during
            // start-up.
            System.setProperty("ad.server", "http://127.0.0.1:8088/");

            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            System.out.println("Started on top: "
                    + shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

            Dialog dialog = null;
            // Up to 100 rounds of draining the main looper and sleeping 100 ms, about ten seconds.
            // It stops early once the latest dialog's btn_cancel is visible. A timeout is not an
            // error; the result is simply reported below.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.findViewById(R.id.btn_cancel).getVisibility() == View.VISIBLE) break;
                Thread.sleep(100);
            }
            System.out.println("Dialog showing: " + (dialog != null && dialog.isShowing()
                    ? dialog.getClass().getName() : "none"));

            View root = activity.getWindow().getDecorView();
            // Sized to the laid-out decor view, so this depends on setup() having given the window
            // a non-zero size.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/main_menu.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/main_menu.png");
        } finally {
            // Stops the Python process even when waiting or drawing throws, so port 8088 is not
            // left bound.
            server.destroy();
        }
    }
}
