/*
 * Robolectric tests of the consent flow against the stub server. AgreementManager.init(host, tag,
 * listener) fetches the agreement and starts AgreementActivity when the stored update_time differs
 * from the one served; the shorter init(listener) runs the check again later. Every listener
 * callback is appended to calls, so each test checks both which answers came and in what order.
 * Network failures show a toast and end in disagree after a delay, unless an earlier acceptance is
 * stored.
 */
package com.dalsaria.agreement.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalsaria.agreement.R;
import com.dalsaria.agreement.ui.util.SPUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AgreementTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Filled by the listener below; JUnit makes a fresh instance per test, so it starts empty.
     */
    private final List<String> calls = new ArrayList<>();
    private final AgreementActivity.AgreementClickListener listener = new AgreementActivity.AgreementClickListener() {
        @Override
        public void onDisAgree() {
            calls.add("disagree");
        }

        @Override
        public void onAgree() {
            calls.add("agree");
        }
    };

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void consentAskedForNewTimeOnlyAndSettingsShowAgreement() throws Exception {
        AgreementManager.getInstance().init(host, "test", listener);
        AgreementActivity screen = startedScreen();
        assertTrue(text(screen, R.id.dialog_agreement_msg).startsWith("欢迎使用！"));
        assertEquals("《隐私政策》", text(screen, R.id.dialog_user_agreement_one_url_tv));
        assertEquals("《用户协议》", text(screen, R.id.dialog_user_agreement_two_url_tv));
        // The second link opens the user agreement page in CommonWebActivity.
        screen.findViewById(R.id.dialog_user_agreement_two_url_tv).performClick();
        assertPage("http://api.example/agreement/user.html");

        View agree = screen.findViewById(R.id.dialog_agreement_agree);
        View check = screen.findViewById(R.id.dialog_agreement_check_iv);
        View tip = screen.findViewById(R.id.dialog_agreement_check_tip_tv);
        assertTrue(check.requestFocus());
        // Back while the checkbox has focus moves focus to the agree button.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(agree.isFocused());
        // Agreeing before checking only shows the tip: no callback, and the screen stays open.
        agree.performClick();
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertTrue(calls.isEmpty());
        assertFalse(screen.isFinishing());
        check.performClick();
        assertEquals(View.GONE, tip.getVisibility());
        agree.performClick();
        // Agreeing stores the served update time under update_time, then calls onAgree and
        // finishes.
        assertEquals("20240301", SPUtils.get(app, "update_time", ""));
        assertEquals(List.of("agree"), calls);
        assertTrue(screen.isFinishing());

        // With the served time already stored, the repeated check answers agree without starting a
        // screen.
        AgreementManager.getInstance().init(listener);
        await(() -> calls.size() == 2);
        assertEquals("agree", calls.get(1));
        assertNull(shadowOf(app).getNextStartedActivity());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("v1.0.0", text(settings, R.id.setting_dialog_version_tv));
        settings.findViewById(R.id.setting_dialog_agreement_rl).performClick();
        assertPage("http://api.example/agreement/privacy.html");

        // An older stored time makes the check ask again, and disagreeing finishes the screen.
        SPUtils.put(app, "update_time", "20230101");
        AgreementManager.getInstance().init(listener);
        screen = startedScreen();
        screen.findViewById(R.id.dialog_agreement_disagree).performClick();
        assertEquals("disagree", calls.get(2));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void offlineGoesOnOnlyAfterEarlierAgreement() {
        // With no active network, init fails at once with the toast.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AgreementManager.getInstance().init(host, "test", listener);
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        assertTrue(calls.isEmpty());
        // disagree arrives only once the main looper has run 1200 ms of delayed work.
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        assertEquals(List.of("disagree"), calls);

        SPUtils.put(app, "update_time", "20230101");
        // Offline, a stored acceptance is enough: agree comes back synchronously, with no looper
        // idling.
        AgreementManager.getInstance().init(listener);
        assertEquals(List.of("disagree", "agree"), calls);
    }

    @Test
    public void replyWithoutDataOrFailedIsANetworkError() throws Exception {
        // The stub server's reply file; it is overwritten and then deleted below, and restored in
        // finally so later tests see the original.
        File served = new File("stubs/www/api/yinsi_agreement.php");
        byte[] reply = Files.readAllBytes(served.toPath());
        List<Throwable> unhandled = new ArrayList<>();
        // Any error RxJava can't deliver lands here, and the test ends by requiring none.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        try {
            // A reply of an empty JSON object, carrying no agreement data, must be treated like a
            // failed request.
            Files.write(served.toPath(), "{}".getBytes());
            AgreementManager.getInstance().init(host, "test", listener);
            await(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
            ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
            assertEquals(List.of("disagree"), calls);

            // With the file gone the request itself fails, and the stored time lets the flow
            // agree.
            Files.delete(served.toPath());
            SPUtils.put(app, "update_time", "20230101");
            AgreementManager.getInstance().init(listener);
            await(() -> calls.size() == 2);
            assertEquals(List.of("disagree", "agree"), calls);
            assertEquals(List.of(), unhandled);
        } finally {
            Files.write(served.toPath(), reply);
            RxJavaPlugins.reset();
        }
    }

    /**
     * The screen is started from the fetch's result, so the intent is awaited before it is popped
     * and built with setup().
     */
    private AgreementActivity startedScreen() throws InterruptedException {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
    }

    private void assertPage(String url) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        // The page puts its WebView as the first child of the content view.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Polls up to 200 times, 50 ms apart (about ten seconds), idling the main looper between
     * checks so posted callbacks run; the closing assert fails the test on timeout.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }
}
