/*
 * Asks ConnectivityManager for a cellular network with internet capability and reports the outcome
 * to one Available callback. On success it passes the Network. It sends a 90010 error if nothing
 * arrives within 5 seconds, and 90012 or 99999 if requestNetwork throws. Below API 21 it answers
 * (null, null) at once. The timer, the two flags and the current callback are static and guarded
 * by lockTag. This ties the request callback, the timeout task and the next transport call
 * together, so late events from a finished or replaced request change nothing. The request is
 * unregistered once it is answered or timed out.
 */
package com.ixrenix.jiyansdk.unicom.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import com.ixrenix.jiyansdk.utils.ApplicationContext;
import com.ixrenix.jiyansdk.utils.JiYanException;

import java.util.Timer;
import java.util.TimerTask;

public class CellularTransport {
    //超时计时器
    static private volatile Timer timer = null;
    /**
     * Cleared by the timeout so that a later onAvailable does not deliver a network after the
     * 90010 error was already sent.
     */
    static  private volatile  Boolean isAvailable = true;
    /**
     * Set once the live request is unregistered, so onAvailable and the timeout do not both
     * unregister it.
     */
    static  private volatile  Boolean isUnregister = false;
    /**
     * The request of the last transport call; an earlier request's late callbacks find it replaced
     * and leave the state alone.
     */
    static private volatile ConnectivityManager.NetworkCallback current = null;
    /**
     * Guards the timer, both flags and current across the calling thread, the network callback
     * thread and the timer thread.
     */
    static private final Object lockTag = new Object();
    /**
     * Gets a Network with a null error on success, a null Network with a JiYanException on
     * failure, or both null when the API level is below 21.
     */
    public interface Available {
        void go(Network network, JiYanException err);
    }

    /**
     * 切换数据网络
     * @param av 切换结果回调
     */
    public static void transport(final Available av){
        // NetworkRequest and requestNetwork need API 21, so older devices get av.go(null, null) at
        // once.
        if(Build.VERSION.SDK_INT >= 21) {
            synchronized (lockTag){
                isAvailable = true;
                isUnregister = false;
                // A previous call's timer is cancelled so its timeout cannot fire an error into
                // this new request, and its request, still pending, is released.
                if(timer != null){
                    timer.cancel();
                    timer = null;
                    unregisterNetworkCallback((ConnectivityManager) ApplicationContext.context.getSystemService(Context.CONNECTIVITY_SERVICE), current);
                }
                final ConnectivityManager connectivityManager = (ConnectivityManager) ApplicationContext.context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
                final NetworkRequest networkRequest = builder.build();
                final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        synchronized (lockTag){
                            // Callbacks from a replaced request return here without touching the
                            // shared timer or flags.
                            if(current != this)
                                return;
                            // Once the timer is nulled, the timeout task sees null and returns, so
                            // av does not also get 90010.
                            if(timer != null){
                                timer.cancel();
                                timer = null;
                            }
                            // isAvailable is false only after the timeout has reported 90010. In
                            // that case the request is just released and av is not called again.
                            if(!isAvailable){
                                if(!isUnregister) {
                                    //切换完成后解绑，恢复默认
                                    unregisterNetworkCallback(connectivityManager, this);
                                    isUnregister = true;
                                }
                            }else{
                                // av runs while lockTag is held, on the thread that delivers
                                // network callbacks. The request is unregistered right after, so
                                // no further networks are reported.
                                av.go(network,null);
                                if(!isUnregister) {
                                    //切换完成后解绑，恢复默认
                                    unregisterNetworkCallback(connectivityManager, this);
                                    isUnregister = true;
                                }
                            }
                        }
                    }
                };
                // current is set before the timer and the request start, so both of them see this
                // callback as the live one.
                current = callback;
                timer = new Timer();
                // For example, if no cellular network appears within 5000 ms, this task clears
                // isAvailable, unregisters the request and calls av with 90010 after leaving the
                // lock.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        synchronized (lockTag){
                            // A null timer means onAvailable won the race and already delivered
                            // the network; another callback means a later call replaced this one.
                            if(timer == null || current != callback)
                                return;
                            isAvailable = false;
                            timer.cancel();
                            timer = null;
                            if(!isUnregister) {
                                //切换完成后解绑，恢复默认
                                unregisterNetworkCallback(connectivityManager, callback);
                                isUnregister = true;
                            }
                        }
                        av.go(null, new JiYanException("90010","指定网络切换超时","指定网络切换超时"));
                    }
                },5000);

                try {
                    // If requestNetwork throws, the 5-second timer is cancelled, so av gets this
                    // failure alone and not the 90010 timeout as well.
                    connectivityManager.requestNetwork(networkRequest, callback);
                } catch (Exception exp) {
                    exp.printStackTrace();
                    timer.cancel();
                    timer = null;
                    // A SecurityException maps to 90012 and any other exception maps to 99999,
                    // each carrying the exception's message.
                    if (exp instanceof SecurityException) {
                        av.go(null,new JiYanException("90012", "指定网络切换失败", exp.getMessage()));
                    } else {
                        av.go(null, new JiYanException("99999", "指定网络切换未知失败", exp.getMessage()));
                    }
                }
            }
        }else{
            av.go(null,null);
        }
    }

    /**
     * An exception from unregistering, such as for a callback that is not registered, is printed
     * and dropped, so callers need not track whether a request is still live.
     */
    private static void unregisterNetworkCallback(final ConnectivityManager connectivityManager, final ConnectivityManager.NetworkCallback callback) {
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                connectivityManager.unregisterNetworkCallback(callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
