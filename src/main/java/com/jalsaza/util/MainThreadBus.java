package com.jalsaza.util;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * 在非主线程中发送消息时，将消息发送动作切换到主线程
 */
public final class MainThreadBus extends Bus {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final void post(final Object event) {
        // On the main thread, super.post runs at once. From any other thread it is queued on the main
        // looper and runs later, in posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    MainThreadBus.super.post(event);
                }
            });
        }
    }
}
