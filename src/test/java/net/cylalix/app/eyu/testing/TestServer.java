package net.cylalix.app.eyu.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits on the main looper while background work (a request to the stand-in) finishes. */
public final class TestServer {
    private TestServer() {
    }

    /** Runs the main looper until done holds, for at most fifteen seconds (a busy machine answers late). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + 15_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
