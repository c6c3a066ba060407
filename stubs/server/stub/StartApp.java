/*
 * The start command (not the app's code): under Robolectric, the host, it launches
 * com.lanrato.Base as Android would on a 1280x720 landscape screen, with the stand-in server
 * running and the device's Wi-Fi given by -Dwifi=on|off, -Dssid and -Ddns=DNS1,DNS2. It plays
 * -Dsteps (comma separated: up, down, left, right, ok, back, home, click:NAME, wifi:on) in order,
 * creates the activities and services that the app starts, and after each step prints the front
 * activity, its visible texts (a web page's address) and the toast, and saves a PNG of the screen
 * under target/start/. As a TV, it creates screens out of touch mode and moves focus for the arrow
 * keys that the front activity leaves unhandled.
 */
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrato.Base;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Activity> stack = new ArrayList<>();
    private Toast lastToast;

    @Test
    public void run() throws Exception {
        StubServer.start();
        String ssid = System.getProperty("ssid", "HomeNet");
        String[] dns = System.getProperty("dns", "119.29.29.29,182.254.116.116").split(",");
        if ("off".equals(System.getProperty("wifi", "on"))) {
            HostWifi.off(app);
        } else {
            HostWifi.connect(app, ssid, dns[0], dns[1]);
        }
        // a TV is driven by its remote: the screen is not in touch mode
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // and its views, before they are attached, read the TV's default: out of touch mode
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle state) {
                Resources res = activity.getResources();
                Resources tv = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                    @Override
                    public boolean getBoolean(int id) {
                        return id != com.android.internal.R.bool.config_defaultInTouchMode && super.getBoolean(id);
                    }
                };
                try {
                    Field field = ContextThemeWrapper.class.getDeclaredField("mResources");
                    field.setAccessible(true);
                    field.set(activity, tv);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override public void onActivityCreated(Activity activity, Bundle state) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
        stack.add(Robolectric.buildActivity(Base.class).setup().get());
        report(0, "start");
        String steps = System.getProperty("steps", "").trim();
        int n = 0;
        for (String step : steps.isEmpty() ? new String[0] : steps.split(",")) {
            if (stack.isEmpty()) {
                break;
            }
            play(step.trim(), ssid, dns);
            report(++n, step.trim());
        }
    }

    private void play(String step, String ssid, String[] dns) {
        Activity front = front();
        if (step.startsWith("click:")) {
            String name = step.substring(6);
            View root = front.getWindow().getDecorView();
            View view = root.findViewWithTag(name);
            int id = front.getResources().getIdentifier(name, "id", front.getPackageName());
            if (view == null && id != 0) view = root.findViewById(id);
            if (view == null) throw new IllegalArgumentException("no view " + name + " in " + front);
            if (view.isClickable()) {
                view.performClick();
            } else {
                // The events go straight to the view rather than through the window and its
                // parents, as a real touch does, so no parent can intercept them.
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
            }
        } else if (step.equals("wifi:on")) {
            HostWifi.connect(app, ssid, dns[0], dns[1]);
        } else {
            int code, direction = 0;
            switch (step) {
                case "up": code = KeyEvent.KEYCODE_DPAD_UP; direction = View.FOCUS_UP; break;
                case "down": code = KeyEvent.KEYCODE_DPAD_DOWN; direction = View.FOCUS_DOWN; break;
                case "left": code = KeyEvent.KEYCODE_DPAD_LEFT; direction = View.FOCUS_LEFT; break;
                case "right": code = KeyEvent.KEYCODE_DPAD_RIGHT; direction = View.FOCUS_RIGHT; break;
                case "ok": code = KeyEvent.KEYCODE_DPAD_CENTER; break;
                case "back": code = KeyEvent.KEYCODE_BACK; break;
                // On Android the system keeps the Home key from apps and goes to the launcher;
                // here it reaches the front activity like any other key.
                case "home": code = KeyEvent.KEYCODE_HOME; break;
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            boolean handled = front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            // the device's default focus navigation, for an arrow key that the app leaves
            View focused = front.getWindow().getDecorView().findFocus();
            View next = handled || direction == 0 || focused == null ? null : focused.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
    }

    /** The host's part: runs the main looper and starts what the app asked for, for a while. */
    @SuppressWarnings("unchecked")
    private void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper();
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() == null) {
                    // Android would resolve an intent without a component to a matching app or
                    // offer a chooser; here it is only printed and dropped.
                    System.out.println("  (an outside app would open: " + intent + ")");
                    continue;
                }
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                // The activity beneath is not paused or stopped when a new one goes on top, as
                // Android would do, so it stays resumed.
                stack.add(Robolectric.buildActivity(type, intent).setup().get());
            }
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (intent.getComponent() != null) {
                    Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                    // Services are only created and started once; they are never bound, stopped or
                    // destroyed as Android's lifecycle would.
                    Robolectric.buildService(type, intent).create().startCommand(0, 1);
                }
            }
            while (!stack.isEmpty() && front().isFinishing()) {
                // A finishing activity is only dropped from the list. It is not destroyed, and the
                // one below is not resumed, where Android would do both.
                stack.remove(stack.size() - 1);
            }
            Thread.sleep(100);
        }
    }

    private Activity front() {
        return stack.get(stack.size() - 1);
    }

    private void report(int n, String step) throws Exception {
        settle();
        System.out.println("== " + n + " " + step);
        if (stack.isEmpty()) {
            System.out.println("  the app has quit");
            return;
        }
        Activity front = front();
        System.out.println("  front: " + front.getClass().getName());
        List<String> texts = new ArrayList<>();
        collect(front.getWindow().getDecorView(), texts);
        for (String text : texts) {
            System.out.println("  text: " + text);
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            List<String> toastTexts = new ArrayList<>();
            if (toast.getView() != null) collect(toast.getView(), toastTexts);
            System.out.println("  toast: " + (!toastTexts.isEmpty() ? toastTexts
                    : toast.getView() != null ? "(a picture)" : ShadowToast.getTextOfLatestToast()));
            lastToast = toast;
        }
        View root = front.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 720);
        Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", n, step.replaceAll("[^a-z0-9_-]", "_")));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screen: " + png);
    }

    /** Texts a person sees: text views, and the app's own drawn views (their names and addresses). */
    private static void collect(View view, List<String> texts) throws Exception {
        if (!view.isShown()) return;
        if (view instanceof WebView) {
            System.out.println("  page: " + ((WebView) view).getUrl());
        }
        String text = null;
        if (view instanceof TextView) {
            text = ((TextView) view).getText().toString();
        } else if (has(view, "getIp")) {
            text = call(view, "getName") + "  " + call(view, "getIp");
        } else if (has(view, "getName")) {
            Field setted = view.getClass().getDeclaredField("setted");
            setted.setAccessible(true);
            text = call(view, "getName") + (setted.getBoolean(view) ? "  [in use]" : "");
        } else if (has(view, "getText")) {
            text = (String) call(view, "getText");
        }
        if (text != null && !text.trim().isEmpty() && !text.equals("null")) {
            texts.add(text.trim().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static boolean has(View view, String method) {
        try {
            view.getClass().getMethod(method);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    private static Object call(View view, String method) throws Exception {
        return view.getClass().getMethod(method).invoke(view);
    }
}
