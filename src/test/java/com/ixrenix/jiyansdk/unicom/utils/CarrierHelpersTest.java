package com.ixrenix.jiyansdk.unicom.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Network;

import com.ixrenix.jiyansdk.utils.ApplicationContext;
import com.ixrenix.jiyansdk.utils.JiYanException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CarrierHelpersTest {

    @Test
    public void taskCompletedBeforeTheTimeoutRunsOnceWithoutTimeout() throws Exception {
        final AtomicInteger done = new AtomicInteger();
        final AtomicInteger timeouts = new AtomicInteger();
        final CountDownLatch latch = new CountDownLatch(1);
        RequestTask.start(new RequestTask.Task() {
            @Override
            public void go(RequestTask.Completion completion) {
                completion.completionIfAvailable(done::incrementAndGet);
                completion.completionIfAvailable(done::incrementAndGet);
                latch.countDown();
            }

            @Override
            public void timeout() {
                timeouts.incrementAndGet();
            }
        });
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        Thread.sleep(10500);
        assertEquals(1, done.get());
        assertEquals(0, timeouts.get());
    }

    @Test
    public void taskThatNeverCompletesGetsTimeout() throws Exception {
        final CountDownLatch timedOut = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        RequestTask.start(new RequestTask.Task() {
            @Override
            public void go(RequestTask.Completion completion) {
                try {
                    release.await();
                } catch (InterruptedException ignored) {
                }
            }

            @Override
            public void timeout() {
                timedOut.countDown();
            }
        });
        assertTrue(timedOut.await(12, TimeUnit.SECONDS));
        release.countDown();
    }

    @Test
    public void withoutCellularNetworkTransportReportsTheSwitchTimeout() throws Exception {
        ApplicationContext.context = RuntimeEnvironment.getApplication();
        final AtomicReference<Network> network = new AtomicReference<>();
        final AtomicReference<JiYanException> error = new AtomicReference<>();
        final CountDownLatch latch = new CountDownLatch(1);
        CellularTransport.transport((n, e) -> {
            network.set(n);
            error.set(e);
            latch.countDown();
        });
        assertTrue(latch.await(8, TimeUnit.SECONDS));
        assertNull(network.get());
        assertTrue(error.get().getMessage(), error.get().getMessage().startsWith("90010"));
        assertEquals("指定网络切换超时", error.get().getMsg());
    }
}
