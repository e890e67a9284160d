/*
 * Checks ManualResetEvent by how threads get past waitOne. The test starts waiter threads that
 * count down a latch once through, and judges by latch timeouts that a closed event holds them,
 * that one set lets every waiter through and leaves it open, and that reset closes it again. It
 * also checks that an event built with true is open at once.
 */
package com.dranotro.android.vpngateclient.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ManualResetEventTest {
    /**
     * Counts down only after getting past waitOne; an interrupted waiter ends without counting.
     */
    private static Thread waiter(ManualResetEvent gate, CountDownLatch passed) {
        Thread t = new Thread(() -> {
            try {
                gate.waitOne();
                passed.countDown();
            } catch (InterruptedException e) {
                // left waiting
            }
        });
        t.start();
        return t;
    }

    @Test
    public void blocksWhileClosedReleasesAllOnSetAndClosesOnReset() throws Exception {
        ManualResetEvent gate = new ManualResetEvent(false);
        CountDownLatch passed = new CountDownLatch(2);
        waiter(gate, passed);
        waiter(gate, passed);
        // Neither waiter may pass within 300 ms while the event is still closed.
        assertFalse(passed.await(300, TimeUnit.MILLISECONDS));
        gate.set();
        assertTrue(passed.await(5, TimeUnit.SECONDS)); // one set releases every waiter
        gate.waitOne(); // and stays open

        gate.reset();
        CountDownLatch again = new CountDownLatch(1);
        Thread blocked = waiter(gate, again);
        assertFalse(again.await(300, TimeUnit.MILLISECONDS));
        blocked.interrupt(); // a waiter can still be interrupted
        blocked.join(5000);
        assertFalse(blocked.isAlive());

        new ManualResetEvent(true).waitOne(); // created open
    }
}
