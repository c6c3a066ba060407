/*
 * Checks when FileLogger starts its log file in the app directory over. An existing log larger
 * than 9 MiB is replaced by a fresh one, while a log of exactly 9 MiB is appended to. Writes land
 * asynchronously, so awaitTail polls the file until the last message appears.
 */
package com.dalsaria.euthenia.logging;

import static org.junit.Assert.assertTrue;

import com.dalsaria.euthenia.app.AppDirectory;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileLoggerTest {
    /**
     * 9 × 1024 × 1024 = 9437184 bytes.
     */
    private static final int LIMIT = 9 * 1024 * 1024;
    /**
     * Date, time, two spaces, a colon, the message, a space and CRLF.
     */
    private static final String LINE = "\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}  :%s \r\n";

    private File log;

    @Before
    public void setUp() {
        // Robolectric gives each test its own files directory
        AppDirectory.init(RuntimeEnvironment.getApplication());
        log = new File(AppDirectory.get(), ".euthenia.txt");
    }

    @After
    public void tearDown() {
        log.delete(); // gone, so the next test's write resolves the file anew
    }

    private String awaitTail(String message) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (log.exists() && log.length() > 0) {
                String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
                if (text.endsWith(message + " \r\n")) {
                    return text;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("not logged: " + message);
    }

    private void oldLog(long size) throws Exception {
        // setLength gives the file its size at once, without writing content.
        try (RandomAccessFile file = new RandomAccessFile(log, "rw")) {
            file.setLength(size);
        }
    }

    @Test
    public void writeStartsAFreshFilePast9MbAndAppendsTimestampedLines() throws Exception {
        oldLog(LIMIT + 1);
        FileLogger.getInstance().write("first");
        FileLogger.getInstance().write("second");

        String text = awaitTail("second");
        // The whole file must be just these two lines, so nothing of the oversized file was kept.
        assertTrue(text, text.matches(String.format(LINE, "first") + String.format(LINE, "second")));
    }

    @Test
    public void writeAppendsToAnOldFileOfExactly9Mb() throws Exception {
        oldLog(LIMIT);
        FileLogger.getInstance().write("kept");

        String text = awaitTail("kept");
        // The text past the first LIMIT characters must be exactly the new line.
        assertTrue(text.substring(LIMIT).matches(String.format(LINE, "kept")));
    }
}
