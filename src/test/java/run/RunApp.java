/*
 * Launches the app once under Robolectric against a local stub server, in an order the steps
 * depend on. The server's URL is set as grid.server before the splash activity is built. The main
 * looper is drained before the screen is read. The server is stopped in a finally block even when
 * the launch fails.
 */
package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import pt.fenbevio.grid.ui.login.SplashActivity;
import stubserver.StubServer;

/**
 * The README's "Run": starts the stub server, points the app at it, starts the app from its
 * launcher intent under Robolectric, prints the texts on the screen it shows and writes a PNG of
 * it (target/run/screen.png). Run alone: mvn test -Dtest=RunApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("grid.server", server.url());
        System.out.println("Stub server: " + server.url());
        try {
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // setup() takes the activity through create, start and resume and makes it visible, so
            // its decor view is attached and laid out before its size is used below.
            Activity activity = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
            // Runs the tasks queued on the main looper, so anything the activity posted while
            // starting has happened before the screen is read.
            shadowOf(Looper.getMainLooper()).idle();
            View screen = activity.getWindow().getDecorView();
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            printTexts(screen);
            File png = new File("target/run/screen.png");
            png.getParentFile().mkdirs();
            // The bitmap takes the decor view's laid-out size. For a full-screen window that is
            // 720 by 1280 pixels: the configured 360 by 640 dp at xhdpi's 2 pixels per dp. A width
            // or height of 0 would make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the tree depth first, in child order, and an invisible or gone view ends the walk for
     * its whole subtree. A TextView prints its text, or its hint in brackets when the text is
     * empty, or nothing when it has neither.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) System.out.println("  " + text.getText());
            else if (text.getHint() != null) System.out.println("  [" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
