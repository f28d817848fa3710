package bravador.fr.presidento;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import versionserver.VersionServer;

/**
 * The start command (see README), not a test: starts the version-server stand-in, creates the
 * application and MainActivity as Android would, lets the main looper settle and writes a PNG of
 * the window to target/app-start.png. Left out of the test run by the pom.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        VersionServer server = null;
        try {
            // The required version comes from the system property version.required and defaults to
            // 1.
            server = VersionServer.start(VersionServer.PORT, Integer.getInteger("version.required", 1));
        } catch (IOException alreadyRunning) {
            System.out.println("version server already running on port " + VersionServer.PORT);
        }
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Three seconds is enough for the version answer to reach the main looper.
            settle(3000);
            View window = activity.getWindow().getDecorView();
            // Measured and laid out at the bitmap's own size, 1280 by 720, so the drawing fills it
            // exactly.
            window.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
            window.layout(0, 0, 1280, 720);
            Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            File png = new File("target/app-start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("wrote " + png.getAbsolutePath());
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    /** Runs the main looper while background work (the version request) comes back. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives the background thread time to post its result; idle() then runs
            // whatever it posted.
            Thread.sleep(50);
        }
        // One last pass runs anything posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
