package com.melvodor.libnakamap.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Broadcasts inside the app process only, like a local broadcast manager: receivers registered
 * here with a filter get the intents sent here whose action (and type, data, categories) match.
 */
public final class NakamapBroadcastManager {

    private static NakamapBroadcastManager instance;

    private final Context context;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** One entry per registerReceiver call, in registration order. */
    private final List<Registration> registrations = new ArrayList<Registration>();

    private static final class Registration {
        final BroadcastReceiver receiver;
        final IntentFilter filter;

        Registration(BroadcastReceiver receiver, IntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }
    }

    private NakamapBroadcastManager(Context context) {
        this.context = context;
    }

    /** The manager of the application. */
    public static synchronized NakamapBroadcastManager getInstance(Context context) {
        // one per application (a process has one; a new application starts with no receivers)
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new NakamapBroadcastManager(context.getApplicationContext());
        }
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (registrations) {
            registrations.add(new Registration(receiver, filter));
        }
    }

    /** Removes every registration of the receiver; a receiver not registered is ignored. */
    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (registrations) {
            for (int i = registrations.size() - 1; i >= 0; i--) {
                if (registrations.get(i).receiver == receiver) {
                    registrations.remove(i);
                }
            }
        }
    }

    /** Delivers the intent later on the main thread. */
    public void sendBroadcast(final Intent intent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                sendBroadcastSync(intent);
            }
        });
    }

    /** Delivers the intent now, on the calling thread, to each receiver whose filter matches. */
    public void sendBroadcastSync(Intent intent) {
        final List<BroadcastReceiver> targets = new ArrayList<BroadcastReceiver>();
        final String type = intent.resolveTypeIfNeeded(context.getContentResolver());
        synchronized (registrations) {
            for (Registration registration : registrations) {
                if (registration.filter.match(intent.getAction(), type, intent.getScheme(),
                        intent.getData(), intent.getCategories(), "NakamapBroadcastManager") >= 0) {
                    targets.add(registration.receiver);
                }
            }
        }
        for (BroadcastReceiver receiver : targets) {
            receiver.onReceive(context, intent);
        }
    }
}
