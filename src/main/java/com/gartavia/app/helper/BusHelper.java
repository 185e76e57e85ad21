/*
 * Wraps one static Otto bus, which init creates; init must run before register, unregister or
 * post. post hands events from other threads to a main-looper Handler, so subscribers always run
 * on the main thread.
 */
package com.gartavia.app.helper;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's Otto bus. Subscribers touch views, so an event posted from a worker thread is handed
 * to the main thread; an event posted on the main thread reaches every subscriber before post
 * returns.
 */
public class BusHelper {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static Bus bus;

    private BusHelper() {
    }

    public static void init() {
        // ThreadEnforcer.ANY turns off Otto's own thread check, since post provides the
        // main-thread guarantee instead.
        bus = new Bus(ThreadEnforcer.ANY);
    }

    /**
     * Throws IllegalArgumentException when the bus already holds a producer for an event type the
     * object produces.
     */
    public static void register(Object object) {
        bus.register(object);
    }

    public static void unregister(Object object) {
        bus.unregister(object);
    }

    public static void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            bus.post(event);
        } else {
            // Queued events arrive after post has returned, in the order they were posted from
            // that thread.
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    bus.post(event);
                }
            });
        }
    }
}
