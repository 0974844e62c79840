/*
 * Installs a default handler once, before the class's application is created, and then lets a
 * thread die with an exception. The server must hold one crash report with app id 1001 and a trace
 * that opens with the exception's class and message and names this test class. The earlier handler
 * must have received the same exception exactly once.
 */
package com.quatavan.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatavan.android.SdkTestBase;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** An uncaught exception reaches the server's /crash with its stack trace, then the handler that was there before. */
public class CrashReportTest extends SdkTestBase {
    /**
     * A copy-on-write list is used because the handler adds to it on the crashing thread while the
     * test reads it on its own thread.
     */
    static final List<Throwable> handedOn = new CopyOnWriteArrayList<>();

    /**
     * This runs before the application is created, so the handler set here is already the default
     * when the application starts.
     */
    @BeforeClass
    public static void handlerBeforeTheApplication() {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
    }

    @Test
    public void uncaughtExceptionIsReportedThenHandedOn() throws Exception {
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom in game thread");
        });
        crashing.start();
        // Joining waits, at most ten seconds, for the handlers on the dying thread to finish
        // before the reports are read.
        crashing.join(10_000);

        List<Map<String, String>> reports = server.crashReports();
        assertEquals(1, reports.size());
        assertEquals("1001", reports.get(0).get("appId"));
        String trace = reports.get(0).get("crash");
        assertTrue(trace, trace.startsWith("java.lang.IllegalStateException: boom in game thread"));
        assertTrue(trace, trace.contains("at " + CrashReportTest.class.getName()));
        assertEquals(1, handedOn.size());
        assertEquals("boom in game thread", handedOn.get(0).getMessage());
    }
}
