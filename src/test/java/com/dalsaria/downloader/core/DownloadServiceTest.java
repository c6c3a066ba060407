/*
 * Robolectric tests of DownloadManager and DownloadService against local HTTP servers. The manager
 * only sends start intents, so deliverIntents plays the host by running DownloadService for each
 * one. The downloads then run off the test thread, and awaitEnd polls DownloadEntryStore until an
 * entry reaches done or error. The observer records every change as file name and status, so tests
 * can check the order of notifications. Because the manager is a shared instance, setUp adds the
 * observer and tearDown removes it, which keeps each test from seeing another test's events.
 */
package com.dalsaria.downloader.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dalsaria.downloader.entities.DownloadEntry;
import com.dalsaria.downloader.entities.DownloadStatus;

import app.download.DownloadManager;
import app.download.event.DownloadEntryStore;
import app.download.event.DownloadObserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private static final String BASE = "http://api.example/download/";

    private Application app;
    private DownloadManager manager;
    /**
     * Synchronized because download threads add to it while the test reads it.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private final DownloadObserver observer = new DownloadObserver() {
        @Override
        public void onDataChanged(DownloadEntry entry) {
            // BASE is cut off, so a stub URL logs as sample.txt:done and any other URL stays
            // whole, as in not a url:error.
            events.add(entry.url.replace(BASE, "") + ":" + entry.status);
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        manager = DownloadManager.getInstance(app);
        manager.initConfig("DalsariaDownload");
        manager.addObserver(observer);
        Thread.sleep(1100); // the manager refuses a second action within minOperateInterval
    }

    @After
    public void tearDown() {
        manager.removeObserver(observer);
    }

    /** The host's part: run the started service with each intent the manager sent. */
    private void deliverIntents() {
        Intent intent;
        // getNextStartedService pops each intent, so the loop ends once every queued start has
        // run.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // startCommand(0, 1) passes no flags and start id 1.
            Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        }
    }

    private DownloadStatus awaitEnd(String url) throws InterruptedException {
        DownloadStatus status = null;
        // Up to 200 polls 50 ms apart; on timeout the last status read is returned, so the
        // caller's assert shows where it stopped.
        for (int i = 0; i < 200 && status != DownloadStatus.done && status != DownloadStatus.error; i++) {
            Thread.sleep(50);
            status = DownloadEntryStore.getInstance(app).getEntry(url).status;
        }
        return status;
    }

    private void assertFetched(String name) throws Exception {
        File file = manager.getConfig().getDownloadFile(BASE + name);
        // The file must sit directly in the configured directory, not in a subfolder.
        assertEquals(new File(manager.getConfig().getFilePathDir()), file.getParentFile());
        assertArrayEquals(Files.readAllBytes(new File("stubs/www/download", name).toPath()),
                Files.readAllBytes(file.toPath()));
        assertFalse(Files.getPosixFilePermissions(file.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
    }

    @Test
    public void addTaskFetchesTheFileAndTellsObservers() throws Exception {
        DownloadEntry entry = new DownloadEntry(BASE + "sample.txt");
        manager.addTask(entry);
        deliverIntents();

        assertEquals(DownloadStatus.done, awaitEnd(entry.url));
        assertFetched("sample.txt");
        DownloadEntry stored = DownloadEntryStore.getInstance(app).getEntry(entry.url);
        // The stub file is 44 bytes, and both lengths must equal it once the download is done.
        assertEquals(44, stored.totalLength);
        assertEquals(44, stored.currentLength);
        // This is an exact match, so a repeated or missing notification fails.
        assertEquals(Arrays.asList("sample.txt:waiting", "sample.txt:downloading", "sample.txt:done"), events);
    }

    @Test
    public void addTaskBeforeAnyConfigUsesTheDefault() throws Exception {
        // Clears the private config field to model a manager that was never configured; addTask
        // must then fall back to a default, which getConfig reports afterwards.
        Field config = DownloadManager.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(manager, null);
        DownloadEntry entry = new DownloadEntry(BASE + "one.txt");
        manager.addTask(entry);
        deliverIntents();

        assertEquals(DownloadStatus.done, awaitEnd(entry.url));
        assertFetched("one.txt");
    }

    @Test
    public void enqueueAllFetchesEachWithAtMostMaxTasksAtOnce() throws Exception {
        final AtomicInteger requests = new AtomicInteger();
        final CountDownLatch gate = new CountDownLatch(1);
        // Port 0 takes any free port; every request to this server blocks on gate for up to ten
        // seconds, so its downloads hold their slots.
        HttpServer held = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        held.createContext("/", exchange -> {
            requests.incrementAndGet();
            try {
                gate.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            // Two bytes, matching the body ok.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        held.setExecutor(Executors.newCachedThreadPool());
        held.start();
        String heldBase = "http://127.0.0.1:" + held.getAddress().getPort() + "/";
        List<DownloadEntry> list = new ArrayList<>();
        for (String url : new String[]{heldBase + "a", heldBase + "b", BASE + "one.txt", BASE + "two.txt"}) {
            list.add(new DownloadEntry(url));
        }
        manager.enqueueAll(list);
        deliverIntents();

        // Waits until two requests have arrived, then 300 ms more so that any extra start would
        // show in the count.
        for (int i = 0; i < 200 && requests.get() < 2; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
        assertEquals(manager.getConfig().getMaxDownloadTasks(), requests.get());
        // A stub file is still waiting while both held downloads run, which shows the rest are
        // queued.
        assertEquals(DownloadStatus.waiting, DownloadEntryStore.getInstance(app).getEntry(BASE + "one.txt").status);
        // Releasing the gate lets the held downloads finish and the queued ones start.
        gate.countDown();
        for (DownloadEntry entry : list) {
            assertEquals(DownloadStatus.done, awaitEnd(entry.url));
        }
        held.stop(0);
        assertFetched("one.txt");
        assertFetched("two.txt");
    }

    @Test
    public void failuresEndInError() throws Exception {
        List<DownloadEntry> list = Arrays.asList(new DownloadEntry(BASE + "missing.apk"),
                new DownloadEntry("not a url"));
        manager.enqueueAll(list);
        deliverIntents();

        assertEquals(DownloadStatus.error, awaitEnd(BASE + "missing.apk"));
        assertEquals(DownloadStatus.error, awaitEnd("not a url"));
        assertTrue(events.toString(), events.containsAll(Arrays.asList("missing.apk:error", "not a url:error")));
        assertFalse(events.toString(), events.contains("missing.apk:done"));
    }
}
