/*
 * Robolectric tests of the message features: fetching from the stub server, the main screen's
 * message bar, the list screen, and the presenter's mapping of messages to app downloads.
 * stubMessages parses the stub server's own reply file, so every expectation follows that file
 * rather than values copied here. It and await are shared with MessageDetailTest. FlamesManager is
 * initialised for each test's application before any call into it.
 */
package com.dalsaria.flames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaria.flames.provider.bll.interactor.impl.MessageInteractorImpl;
import com.dalsaria.flames.provider.dal.net.http.entity.app.AppEntity;
import com.dalsaria.flames.provider.dal.net.http.entity.message.ALLMessagePageData;
import com.dalsaria.flames.provider.dal.net.http.entity.message.MessageData;
import com.dalsaria.flames.ui.detail.MessageDetailActivity;
import com.dalsaria.flames.ui.detail.MessageDetailPresenter;
import com.dalsaria.flames.ui.list.MessageListActivity;
import com.dalsaria.flames.ui.main.view.MainMessageView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    static final Gson GSON = new Gson();
    Application app;

    static List<MessageData> stubMessages() throws Exception {
        // Read with a plain FileReader, so the path is relative to the working directory the tests
        // run in.
        try (FileReader reader = new FileReader("stubs/www/api/message.php")) {
            return GSON.fromJson(reader, ALLMessagePageData.class).getMessageList();
        }
    }

    static void await(Callable<Boolean> done) throws Exception {
        // Checks until done, sleeping 20 ms and idling the main looper between checks, and fails
        // with "timed out" after about ten seconds.
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    @BeforeClass
    public static void server() throws Exception {
        stub.StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FlamesManager.getInstance().init(app);
    }

    @Test
    public void serverMessagesReachListenerOnMainAndTheStore() throws Exception {
        AtomicReference<ALLMessagePageData> got = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        FlamesManager.getInstance().getMessageDataList(data -> {
            thread.set(Thread.currentThread());
            got.set(data);
        });
        await(() -> got.get() != null);
        // The callback must come on the main looper's thread even though the fetch is
        // asynchronous.
        assertSame(Looper.getMainLooper().getThread(), thread.get());
        // Lists are compared as JSON, so equality doesn't depend on MessageData defining equals.
        assertEquals(GSON.toJson(stubMessages()), GSON.toJson(got.get().getMessageList()));
        // blockingFirst waits for the locally stored list, which must equal what the server sent.
        ALLMessagePageData local = new MessageInteractorImpl().requestLocalMessageList().blockingFirst();
        assertEquals(GSON.toJson(stubMessages()), GSON.toJson(local.getMessageList()));
    }

    @Test
    public void messageBarShowsNewestAndOpensDetailOrList() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        MainMessageView bar = new MainMessageView(activity);
        // Both backgrounds are set before the bar is shown; it starts with the normal one and
        // switches to the focus one when focused.
        bar.setMessageFocus(R.drawable.bg_big_foc);
        bar.setMessageNormal(R.drawable.bg_big_nor);
        activity.setContentView(bar);
        bar.setMessageData(new ALLMessagePageData(stubMessages()));
        TextView name = bar.findViewById(R.id.fla_view_main_message_item_name_tv);
        // The bar shows the first message of the list.
        assertEquals(stubMessages().get(0).getTitle(), name.getText().toString());

        // Child 0 is the message part, and child 1 opens the full list.
        View messagePart = bar.getChildAt(0);
        assertEquals(R.drawable.bg_big_nor, shadowOf(messagePart.getBackground()).getCreatedFromResId());
        bar.requestFocus();
        assertEquals(R.drawable.bg_big_foc, shadowOf(messagePart.getBackground()).getCreatedFromResId());

        messagePart.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the message as a serializable extra under the key message.
        assertEquals("m1001", ((MessageData) detail.getSerializableExtra("message")).getOpenid());
        bar.getChildAt(1).performClick();
        assertEquals(MessageListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listShowsOneItemPerMessageOrTheEmptyHint() throws Exception {
        MessageListActivity activity = Robolectric.setupActivity(MessageListActivity.class);
        RecyclerView grid = activity.findViewById(R.id.activity_message_list_rv);
        // Items come from an asynchronous load, so the test waits for all four children.
        await(() -> grid.getChildCount() == 4);
        List<MessageData> messages = stubMessages();
        for (int i = 0; i < 4; i++) {
            TextView title = grid.getChildAt(i).findViewById(R.id.fla_message_list_item_title_tv);
            assertEquals(messages.get(i).getTitle(), title.getText().toString());
        }
        // Clicking the third item opens the third message.
        grid.getChildAt(2).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("m1003", ((MessageData) detail.getSerializableExtra("message")).getOpenid());

        // transMessage is private, so reflection calls it with an empty list to reach the empty
        // state.
        java.lang.reflect.Method trans = MessageListActivity.class.getDeclaredMethod("transMessage", List.class);
        trans.setAccessible(true);
        trans.invoke(activity, new ArrayList<MessageData>());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_message_list_empty_iv).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_message_list_empty_tv).getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void downloadCombFollowsMessageType() throws Exception {
        // A null viewer is enough because requestFormatDownloadComb returns its result directly.
        MessageDetailPresenter presenter = new MessageDetailPresenter(null);
        List<MessageData> m = stubMessages();
        // The weather message maps to its URL, the 1124-byte length, its md5 and app code 3.
        AppEntity weather = presenter.requestFormatDownloadComb(m.get(0), null).getAppEntity();
        assertEquals("http://api.example/download/weather.apk", weather.getUrl());
        assertEquals(1124, weather.getLength());
        assertEquals(m.get(0).getMd5v(), weather.getMd5());
        assertEquals(3, weather.getAppcode());
        AppEntity music = presenter.requestFormatDownloadComb(m.get(2), null).getAppEntity();
        assertEquals("com.example.music", music.getPackageName());
        assertEquals(12, music.getAppcode());
        // Passes the message's own market, giving the video URL, package and code 1.
        AppEntity video = presenter.requestFormatDownloadComb(m.get(3), m.get(3).getMarket()).getAppEntity();
        assertEquals("http://api.example/download/video.apk", video.getUrl());
        assertEquals("com.example.video", video.getPackageName());
        assertEquals(1, video.getAppcode());
        // The second message offers no app and maps to null.
        assertNull(presenter.requestFormatDownloadComb(m.get(1), null));

        // A content_length of 1k isn't a number, so building the comb throws
        // NumberFormatException.
        MessageData bad = GSON.fromJson("{\"type\":\"7\",\"appid\":\"5\",\"content_length\":\"1k\"}", MessageData.class);
        assertThrows(NumberFormatException.class, () -> presenter.requestFormatDownloadComb(bad, null));
    }
}
