/*
 * Tests of two carrier helpers. RequestTask runs each task on a worker, accepts only its first
 * completion and calls timeout() when none arrives in time. CellularTransport asks
 * ConnectivityManager for a cellular network and reports either the network or a JiYanException to
 * a two-argument callback. Tests that need the system go through ApplicationContext.context, which
 * each test sets to the Robolectric application or to a wrapper around it. Timing is checked with
 * latches and sleeps, so some tests take several seconds.
 */
package com.ixrenix.jiyansdk.unicom.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.IConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;

import com.ixrenix.jiyansdk.utils.ApplicationContext;
import com.ixrenix.jiyansdk.utils.JiYanException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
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
                // The second completion must be dropped, so done ends at 1, not 2.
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
        // Sleeping 10.5 s lets any timeout that was still armed fire, which would raise the
        // timeouts count.
        Thread.sleep(10500);
        assertEquals(1, done.get());
        assertEquals(0, timeouts.get());
    }

    @Test
    public void taskThatNeverCompletesGetsTimeoutWhileAnEarlierTaskEnds() throws Exception {
        final CountDownLatch timedOut = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch earlierEnds = new CountDownLatch(1);
        RequestTask.start(new RequestTask.Task() {
            @Override
            public void go(RequestTask.Completion completion) {
                try {
                    // The earlier task blocks until the test lets it end, so both tasks run at the
                    // same time.
                    earlierEnds.await();
                } catch (InterruptedException ignored) {
                }
            }

            @Override
            public void timeout() {
            }
        });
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
        // Ending the first task's worker must not cancel the second task's timeout.
        earlierEnds.countDown(); // its worker ends while the later task still runs
        // The never-completing task must get its timeout within 12 s.
        assertTrue(timedOut.await(12, TimeUnit.SECONDS));
        // Unblocks the second worker so it does not stay parked after the test.
        release.countDown();
    }

    @Test
    public void withoutCellularNetworkTransportReportsTheSwitchTimeout() throws Exception {
        // Robolectric offers no cellular network here, so the request is never met and only the
        // switch timeout can answer.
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
        // The exception message starts with code 90010, and getMsg() carries the readable text.
        assertTrue(error.get().getMessage(), error.get().getMessage().startsWith("90010"));
        assertEquals("指定网络切换超时", error.get().getMsg());
    }

    @Test
    public void aSecondTransportReleasesTheFirstRequestAndGetsTheNetwork() {
        ApplicationContext.context = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager connectivity = shadowOf(ApplicationContext.context.getSystemService(ConnectivityManager.class));
        final AtomicReference<Network> first = new AtomicReference<>();
        final AtomicReference<Network> second = new AtomicReference<>();
        CellularTransport.transport((n, e) -> first.set(n));
        CellularTransport.transport((n, e) -> second.set(n));
        // The second call has unregistered the first request, leaving a single registered
        // callback.
        assertEquals(1, connectivity.getNetworkCallbacks().size());

        Network cellular = ShadowNetwork.newInstance(1);
        // Calling the registered callback by hand stands for the system granting a cellular
        // network.
        connectivity.getNetworkCallbacks().iterator().next().onAvailable(cellular);
        assertSame(cellular, second.get());
        assertNull(first.get());
        // Once the network is delivered, the callback is unregistered.
        assertTrue(connectivity.getNetworkCallbacks().isEmpty());
    }

    @Test
    public void aRefusedNetworkRequestIsReportedOnceWithoutTheLaterTimeout() throws Exception {
        // A proxy whose every method returns null, just enough to construct a ConnectivityManager.
        IConnectivityManager service = (IConnectivityManager) Proxy.newProxyInstance(IConnectivityManager.class.getClassLoader(),
                new Class<?>[]{IConnectivityManager.class}, (proxy, method, args) -> null);
        final ConnectivityManager refusing = new ConnectivityManager(RuntimeEnvironment.getApplication(), service) {
            @Override
            public void requestNetwork(NetworkRequest request, NetworkCallback callback) {
                // Throws as requestNetwork does when the app lacks the permission to change
                // network state.
                throw new SecurityException("no CHANGE_NETWORK_STATE");
            }
        };
        ApplicationContext.context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Object getSystemService(String name) {
                // Only the connectivity service is replaced; every other service comes from the
                // real application.
                return Context.CONNECTIVITY_SERVICE.equals(name) ? refusing : super.getSystemService(name);
            }
        };
        final List<String> errors = new CopyOnWriteArrayList<>();
        CellularTransport.transport((n, e) -> errors.add(e.getMessage()));
        // The wait gives a later timeout time to add a second report if it were still scheduled.
        Thread.sleep(5500);
        assertEquals(1, errors.size());
        // The refusal is reported with code 90012, not the 90010 switch timeout.
        assertTrue(errors.get(0), errors.get(0).startsWith("90012"));
    }
}
