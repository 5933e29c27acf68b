/*
 * The README's start command (stubs/start.sh runs it): starts the stand-ins, launches the app's
 * launcher activity under Robolectric as the launcher would, opens each screen the app starts until
 * the app rests, then prints that screen's texts and saves its picture to target/start-screen.png.
 */
package standin;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Loops in 100 ms steps. Each step opens the next activity the app starts inside its own package,
 * idles the main looper and compares a snapshot of the screen, its texts and the toast count. The
 * loop ends after 4 seconds without change or 90 seconds in all. It then prints and draws the last
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRun {
    @Test
    public void start() throws Exception {
        ApiServer server = StandIns.start();
        System.out.println("Stand-in server at " + server.base());
        Application app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<?> screen = null;
        String last = "";
        long restSince = System.currentTimeMillis(), end = restSince + 90_000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - restSince < 4_000) {
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                if (screen != null && screen.get().isFinishing()) screen.pause().stop().destroy();
                System.out.println("Opening " + next.getComponent().getShortClassName());
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            } else if (next != null) {
                System.out.println("The app asked for something outside it: " + next);
            }
            Thread.sleep(100); // the app's threads and the server work in real time; the main looper's clock follows
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(app).getNextStartedActivity();
            String now = screen.get().getClass().getName() + screen.get().isFinishing() + texts(screen.get()) + ShadowToast.shownToastCount();
            if (next != null || !now.equals(last)) restSince = System.currentTimeMillis();
            last = now;
        }
        Activity a = screen.get();
        System.out.println("\n== Screen reached: " + a.getClass().getName() + (a.isFinishing() ? " (closing)" : ""));
        if (ShadowToast.shownToastCount() > 0) System.out.println("Last toast: " + ShadowToast.getTextOfLatestToast());
        for (String t : texts(a)) System.out.println("  " + t);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) for (String t : texts(d.getWindow().getDecorView())) System.out.println("  [dialog] " + t);
        View root = a.getWindow().getDecorView();
        // Math.max(1, …) keeps createBitmap from getting a zero size when the decor view was never
        // laid out.
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
        System.out.println("Screenshot: target/start-screen.png (" + b.getWidth() + "x" + b.getHeight() + ")");
        server.stop();
    }

    static List<String> texts(Activity a) { return texts(a.getWindow().getDecorView()); }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
