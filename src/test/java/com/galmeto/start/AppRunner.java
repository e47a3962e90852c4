package com.galmeto.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app as Android would under Robolectric: unless -Dgalmeto.server points the app's
 * addresses somewhere, the stand-in API server is started on this machine and the addresses point
 * at it; then the manifest's launcher activity is started,
 * the main looper runs, and each activity that gets started is started in turn. Each screen that
 * opens is reported (activity and visible texts) and drawn to a PNG under target/screens.
 */
public class AppRunner {
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private Activity current;
    private int shots;
    private ApiServer server;

    public Activity launch() {
        if (System.getProperty("galmeto.server") == null) {
            try {
                server = new ApiServer("stubs/standin/api-data.json");
                System.setProperty("galmeto.server", "http://127.0.0.1:" + server.start(0));
            } catch (java.io.IOException e) {
                throw new IllegalStateException("stand-in API server", e);
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(launcher);
    }

    /** The activity on top. */
    public Activity current() {
        return current;
    }

    /**
     * Lets the main looper and the app's background work run for the given time, starting each
     * activity that is started meanwhile; returns the activity on top.
     */
    public Activity run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                open(next);
                continue;
            }
            dropFinished();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        return current;
    }

    /** Runs until an activity of the class is on top, or the time is up. */
    public <T extends Activity> T runUntil(Class<T> type, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!type.isInstance(current) && System.currentTimeMillis() < end) {
            run(200);
        }
        return type.isInstance(current) ? type.cast(current) : null;
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity " + intent.getComponent(), e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        current = controller.get();
        report(current);
        return current;
    }

    private void dropFinished() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            if (controllers.get(i).get().isFinishing()) {
                controllers.remove(i).pause().stop().destroy();
            }
        }
        current = controllers.isEmpty() ? null : controllers.get(controllers.size() - 1).get();
    }

    /** Destroys the activities still open, as the system does when the process ends. */
    public void close() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = controllers.get(i);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        controllers.clear();
        current = null;
        shadowOf(Looper.getMainLooper()).idle();
        if (server != null) {
            try {
                server.stop();
            } catch (java.io.IOException e) {
                // already closed
            }
            server = null;
            System.clearProperty("galmeto.server");
        }
    }

    /** Prints the screen's activity and visible texts, and draws it to target/screens. */
    public List<String> report(Activity activity) {
        View root = activity.getWindow().getDecorView();
        List<String> texts = visibleTexts(root);
        System.out.println("[screen] " + activity.getClass().getName() + " " + texts);
        try {
            int w = Math.max(root.getWidth(), 1);
            int h = Math.max(root.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            File file = new File(dir, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[screen] drawn to " + file.getPath());
        } catch (Exception e) {
            System.out.println("[screen] not drawn: " + e);
        }
        return texts;
    }

    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                // A password field is reported as it shows, not as typed.
                boolean password = ((TextView) view).getTransformationMethod() instanceof PasswordTransformationMethod;
                texts.add(password ? text.toString().replaceAll(".", "•") : text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
