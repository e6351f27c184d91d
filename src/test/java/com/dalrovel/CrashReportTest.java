/*
 * Checks the crash handler the game installs at start. An exception thrown on a worker thread must
 * leave exactly one report in the app's external crash folder, naming the device, the thread and
 * the stack, and must still reach the handler that was the default before the game started. The
 * test installs a recording handler before startGame so that the game's handler has it to pass on
 * to.
 */
package com.dalrovel;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalrovel.sdk.XlUtil;
import com.standin.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc998")
public class CrashReportTest {
    Host host;
    Thread.UncaughtExceptionHandler saved;

    @After
    public void tearDown() {
        // The default handler is process-wide, so without this the game's handler would stay
        // installed for later tests.
        Thread.setDefaultUncaughtExceptionHandler(saved);
        host.stop();
    }

    @Test
    public void uncaughtExceptionLeavesReportAndReachesPreviousHandler() throws Exception {
        saved = Thread.getDefaultUncaughtExceptionHandler();
        final AtomicReference<Throwable> previous = new AtomicReference<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> previous.set(e));
        host = new Host();
        UnityPlayerActivity activity = host.startGame();

        Thread worker = new Thread(() -> { throw new IllegalStateException("boom in worker"); }, "worker-7");
        worker.start();
        // The uncaught handler runs on the worker thread before that thread ends, so join waits
        // until the report is written.
        worker.join();

        File[] reports = new File(activity.getExternalFilesDir(null), "crash").listFiles();
        assertTrue(reports != null && reports.length == 1);
        String report = new String(Files.readAllBytes(reports[0].toPath()), "UTF-8");
        assertTrue(report.contains("device: " + XlUtil.getDeviceID(activity)));
        assertTrue(report.contains("thread: worker-7"));
        assertTrue(report.contains("IllegalStateException: boom in worker"));
        // This frame comes from the lambda in this class, which shows that the stack trace is
        // written out.
        assertTrue(report.contains("at com.dalrovel.CrashReportTest"));
        assertSame(IllegalStateException.class, previous.get().getClass());
    }
}
