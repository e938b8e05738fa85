package com.my.ded.notifications.model;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's one event bus. Posts are accepted from any thread, such as the push service's worker,
 * and delivered to the subscribers on the main thread.
 */
public class BusEvent extends Bus {

    private static final BusEvent INSTANCE = new BusEvent();

    private BusEvent() {
        super(ThreadEnforcer.ANY);
    }

    public static BusEvent getInstance() {
        return INSTANCE;
    }

    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> BusEvent.super.post(event));
        }
    }
}
