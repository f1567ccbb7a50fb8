/*
 * Keeps one process-wide list of progress listeners, and sendBroadCast calls each of them in the
 * order they registered. With a CopyOnWriteArrayList, a listener can register or unregister during
 * a broadcast without a ConcurrentModificationException; the loop runs over the list as it was
 * when the loop began.
 */
package com.renrato.exx.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands the download's progress to every registered listener. */
public class ListenerManager {
    private static final ListenerManager INSTANCE = new ListenerManager();
    private final List<OnTransProgressChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static ListenerManager getInstance() {
        return INSTANCE;
    }

    public void registerListtener(OnTransProgressChangeListener listener) {
        // Duplicates are kept, so a listener registered twice is called twice per broadcast, and
        // one remove takes out one copy.
        listeners.add(listener);
    }

    public void unregisterListener(OnTransProgressChangeListener listener) {
        listeners.remove(listener);
    }

    public void sendBroadCast(long current, long max) {
        for (OnTransProgressChangeListener listener : listeners) {
            listener.onProgressChange(current, max);
        }
    }
}
