/*
 * Runs a Task's go on a new thread. If go has not returned within 10 seconds, its timeout is
 * called on the timer thread instead. The worker and the timer each take wp.task under the class
 * lock, so whichever clears it first decides the outcome. Completion lets the task's own
 * completion and the timeout exclude each other: once one side closes it, the other does nothing.
 */
package com.ixrenix.jiyansdk.unicom.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a task on its own thread with a 10-second timeout. Each start has its own timer, which
 * only its own worker or timeout cancels.
 */
public class RequestTask {
    static private final Object lockTag = new Object();
    static public class Completion
    {
        /**
         * This lock is static, so every Completion instance shares it even though each keeps its
         * own flag.
         */
        private static final Object lockTag = new Object();
        private boolean isAvailable = true;
        public interface Available{
            void go();
        }
        /**
         * Runs available at most once per Completion, and not at all if the timeout already marked
         * it unavailable.
         */
        public void completionIfAvailable(Available available){
            synchronized (lockTag) {
                if(isAvailable){
                    available.go();
                    isAvailable = false;
                }
            }
        }
        /**
         * Returns true only for the first caller to close this Completion. The timeout reads false
         * as "the task already completed".
         */
        boolean markUnavailable(){
            synchronized (lockTag) {
                if(isAvailable){
                    isAvailable = false;
                    return true;
                }else{
                    return false;
                }
            }
        }
    }
    public interface Task{
        public void go(Completion completion);
        void timeout();
    }
    private static class Wrapper{
        Task task = null;
        Timer timer = null;
        Wrapper(Task task){
            this.task = task;
        }
    }
    static public void start(Task task){
        final Wrapper wp = new Wrapper(task);
        final Completion clp = new Completion();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Task pending;
                synchronized(lockTag) {
                    // If the timeout already took the task, go is never started.
                    if(wp.task == null)
                        return;
                    pending = wp.task;
                }
                // go runs outside the lock and is not interrupted, so it may still be running
                // after timeout() has been called.
                pending.go(clp);
                synchronized(lockTag) {
                    wp.task = null;
                    if(wp.timer != null) {
                        wp.timer.cancel();
                        wp.timer = null;
                    }
                }
            }
        }).start();

        wp.timer = new Timer();
        wp.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Task pending = null;
                synchronized(lockTag) {
                    if(wp.task != null) {
                        pending = wp.task;
                        wp.task = null;

                        // If completion already ran, the task counts as finished and timeout() is
                        // skipped.
                        if (clp.markUnavailable() == false)
                            pending = null;
                    }

                    if(wp.timer != null) {
                        wp.timer.cancel();
                        wp.timer = null;
                    }
                }
                if(pending != null)
                    pending.timeout();
            }
        },1000 * 10);
    }
}
