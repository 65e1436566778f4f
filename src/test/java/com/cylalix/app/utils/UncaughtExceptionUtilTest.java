/*
 * Checks that the crash handler appends the throwable's stack trace to a log file and then
 * forwards the same throwable to the default handler that was installed before it was created.
 */
package com.cylalix.app.utils;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UncaughtExceptionUtilTest {

    /**
     * Captured when the test object is made so restore can put back the process-wide handler that
     * the test replaces.
     */
    private Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
    }

    /** A crash is appended to exception.txt in the app's base folder, then handed to the old handler. */
    @Test
    public void crashIsLoggedThenPassedOn() throws Exception {
        final Throwable[] passedOn = new Throwable[1];
        // The recording handler has to be the default before UncaughtExceptionUtil is constructed,
        // as the last assertion expects the crash to reach it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e);
        UncaughtExceptionUtil handler = new UncaughtExceptionUtil();
        Thread.setDefaultUncaughtExceptionHandler(handler);

        IllegalStateException crash = new IllegalStateException("boom in test");
        // Called directly rather than thrown, so the test thread keeps running.
        handler.uncaughtException(Thread.currentThread(), crash);

        File log = new File(FileUtil.getBasePath(), "exception.txt");
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("java.lang.IllegalStateException: boom in test"));
        // The stack trace holds this test's method name, proving the trace is written and not only
        // the message.
        assertTrue(text.contains("crashIsLoggedThenPassedOn"));
        assertSame(crash, passedOn[0]);
    }
}
