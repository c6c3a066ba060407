/*
 * Robolectric tests of the message detail screen and its presenter, using the stub server's
 * messages from MessagesTest. Detail subclasses the real activity only to capture the message
 * passed to onSaveMessageHistory. open takes the intent MessageDetailActivity.start builds and
 * sends it to Detail instead. The tests cover showing a plain message and saving it to
 * message_history, and a presenter whose viewer is collected before results arrive. They also
 * cover the app button's path from download to install to launch.
 */
package com.dalsaria.flames;

import static com.dalsaria.flames.MessagesTest.await;
import static com.dalsaria.flames.MessagesTest.stubMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.dalsaria.downloader.core.DownloadService;
import com.dalsaria.flames.provider.dal.net.http.entity.message.MessageData;
import com.dalsaria.flames.ui.detail.MessageDetailActivity;
import com.dalsaria.flames.ui.detail.MessageDetailContract;
import com.dalsaria.flames.ui.detail.MessageDetailPresenter;

import app.download.DownloadManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MessageDetailTest {

    public static class Detail extends MessageDetailActivity {
        /**
         * Static, so it survives between tests; showsMessageAndStoresHistory clears it first.
         */
        static MessageData saved;

        @Override
        public void onSaveMessageHistory(MessageData messageData, boolean success) {
            saved = messageData;
        }
    }

    Application app;

    @BeforeClass
    public static void server() throws Exception {
        stub.StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FlamesManager.getInstance().init(app);
        // a fresh manager for this test's application (the singleton outlives earlier tests)
        Field instance = DownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    Detail open(MessageData message) {
        Activity host = Robolectric.setupActivity(Activity.class);
        MessageDetailActivity.start(host, message);
        // start only records the intent on the host; retargeting it to Detail keeps its extras.
        Intent intent = shadowOf(host).getNextStartedActivity().setClass(app, Detail.class);
        return Robolectric.buildActivity(Detail.class, intent).setup().get();
    }

    Intent nextActivity(Activity activity) throws Exception {
        AtomicReference<Intent> next = new AtomicReference<>();
        // getNextStartedActivity pops the intent, so compareAndSet keeps the first non-null one; a
        // null read leaves next null and the wait goes on.
        await(() -> next.compareAndSet(null, shadowOf(activity).getNextStartedActivity()) && next.get() != null);
        return next.get();
    }

    @Test
    public void showsMessageAndStoresHistory() throws Exception {
        Detail.saved = null;
        Detail detail = open(stubMessages().get(1));
        assertEquals("欢迎使用DNS助手", ((TextView) detail.findViewById(R.id.fla_message_detail_title_tv)).getText().toString());
        // The second stub message has no download comb, and its button stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.fla_message_detail_btn).getVisibility());
        await(() -> Detail.saved != null);
        assertEquals("m1002", Detail.saved.getOpenid());
        try (Cursor row = FlamesManager.getInstance().getDatabase().getReadableDatabase()
                .rawQuery("SELECT title, type FROM message_history WHERE openid = ?", new String[]{"m1002"})) {
            assertTrue(row.moveToFirst());
            assertEquals("欢迎使用DNS助手", row.getString(0));
            // The stored type is compared as the string 0.
            assertEquals("0", row.getString(1));
        }
    }

    @Test
    public void viewerCollectedBeforeResultsArriveIsLeftAlone() throws Exception {
        List<Throwable> unhandled = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(unhandled::add);
        // The trampoline scheduler runs io work on the calling thread, so that part finishes
        // within each call.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.trampoline());
        try {
            // A viewer whose every method returns null; only the weak reference tracks it.
            Object viewer = Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{MessageDetailContract.IMessageDetailViewer.class}, (proxy, method, args) -> null);
            WeakReference<Object> gone = new WeakReference<>(viewer);
            MessageDetailPresenter presenter = new MessageDetailPresenter((MessageDetailContract.IMessageDetailViewer) viewer);
            viewer = null;
            presenter.saveMessageHistory(stubMessages().get(1));
            presenter.requestLocalMessageData();
            // Loops until the proxy is collected, which can only happen if the presenter doesn't
            // hold it strongly.
            while (gone.get() != null) {
                System.gc();
            }
            // Runs the main-thread deliveries now that the viewer is gone; any error they raise
            // reaches unhandled.
            ShadowLooper.idleMainLooper();
            assertEquals(List.of(), unhandled);
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void appButtonDownloadsThenInstallsThenOpens() throws Exception {
        MessageData weather = stubMessages().get(0);
        Detail detail = open(weather);
        View button = detail.findViewById(R.id.fla_message_detail_btn);
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        AtomicReference<Intent> task = new AtomicReference<>();
        // Other services may start too, and each read pops one; only the intent carrying
        // key_download_entry is kept.
        await(() -> {
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && started.hasExtra("key_download_entry")) task.set(started);
            return task.get() != null;
        });
        Robolectric.buildService(DownloadService.class, task.get()).create().startCommand(0, 1);
        File file = DownloadManager.getInstance(app).getConfig().getDownloadFile(weather.getDownload_url());
        // 1124 is the content length the stub message gives for this app, so the file is complete.
        await(() -> file.length() == 1124);

        PackageInfo old = new PackageInfo();
        old.packageName = "com.example.weather";
        old.versionCode = 2;
        // An installed version code below the message's 3 makes the button offer the downloaded
        // file for install.
        shadowOf(app.getPackageManager()).installPackage(old);
        button.performClick();
        Intent install = nextActivity(detail);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        PackageInfo current = new PackageInfo();
        current.packageName = "com.example.weather";
        current.versionCode = 3;
        shadowOf(app.getPackageManager()).installPackage(current);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.weather";
        launcher.activityInfo.name = "com.example.weather.Main";
        // Registers a launcher activity for the package so that it can be resolved and started.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.weather"), launcher);
        // With version code 3 installed, the same click launches the app.
        button.performClick();
        assertEquals("com.example.weather.Main", nextActivity(detail).getComponent().getClassName());
    }
}
