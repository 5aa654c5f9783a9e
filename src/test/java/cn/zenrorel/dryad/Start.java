/*
 * Launches MainActivity under Robolectric with native graphics, against a local StandInServer on
 * port 8765, to show what the app puts on screen outside the test suite. main sends the single run
 * method through JUnitCore, so the class's Robolectric runner builds the Android environment. run
 * lets the main looper advance three simulated seconds before it reads the decor view, so the
 * screen is read after the splash has moved on. The server is stopped in a finally block whether
 * or not a step fails.
 */
package cn.zenrorel.dryad;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import cn.zenrorel.dryad.ui.MainActivity;
import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the server stand-in, then the app's launcher in its host, Robolectric; prints
 * the texts on the screen after the splash and writes a screenshot (target/screenshot.png).
 * Run by name (see README); it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    public static void main(String[] args) {
        // Request.method runs only run() and goes through the @RunWith runner; calling run()
        // directly would have no Android environment.
        Result result = new JUnitCore().run(Request.method(Start.class, "run"));
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // Exits with 0 on success and 1 on failure, so a calling script can tell the outcome;
        // failure traces are printed first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start(8765);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Idling for three simulated seconds runs delayed main-thread posts, such as the
            // splash's hand-off, before the screen is inspected.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            View root = activity.getWindow().getDecorView();
            System.out.println("Screen: " + AppTestBase.shown(activity).getClass().getSimpleName());
            printTexts(root);
            // The bitmap takes the decor view's laid-out size; createBitmap throws if that width
            // or height is zero.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/screenshot.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        } finally {
            // Stopping in finally frees port 8765 even when launching, drawing or writing the file
            // throws.
            server.stop();
        }
    }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE is skipped together
     * with all its children. An empty text falls back to the hint; a missing hint becomes the
     * string "null" through String.valueOf, and that string is not printed.
     */
    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : String.valueOf(text.getHint());
            if (!"null".equals(shown)) System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
