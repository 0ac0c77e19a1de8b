/*
 * Subscribes to the wrapper's event stream and keeps every event map, each read through its
 * "event", "source" and "value" keys. Queries filter the list by name or by source. The until and
 * await methods poll while idling the main looper, so posted callbacks run and other threads get
 * time.
 */
package com.ad.wrapper;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * Records the events that cross the bus from its creation on.
 */
public final class BusLog {

    /**
     * Copy-on-write, so events can be appended from another thread while a test streams over the
     * list.
     */
    private final List<Map<String, Object>> events = new CopyOnWriteArrayList<>();

    public BusLog() {
        Wrapper.events.subscribe(events::add);
    }

    public List<Map<String, Object>> named(String event) {
        return events.stream().filter(e -> event.equals(e.get("event"))).collect(Collectors.toList());
    }

    public List<String> names() {
        return events.stream().map(e -> (String) e.get("event")).collect(Collectors.toList());
    }

    public List<String> names(String source) {
        return events.stream().filter(e -> source.equals(e.get("source")))
                .map(e -> (String) e.get("event")).collect(Collectors.toList());
    }

    /**
     * The value of the last such event, or null.
     */
    public Object value(String event) {
        List<Map<String, Object>> found = named(event);
        // The last event wins: after values false and then true, this returns true. A missing
        // event gives null, as does an event without a value.
        return found.isEmpty() ? null : found.get(found.size() - 1).get("value");
    }

    /**
     * The last such event, once one has come, letting the main looper and other threads run.
     */
    public Map<String, Object> await(String event) {
        until(() -> !named(event).isEmpty(), event);
        List<Map<String, Object>> found = named(event);
        return found.get(found.size() - 1);
    }

    public static void until(BooleanSupplier condition, String what) {
        // Polls about every 10 ms for up to 10 seconds and fails on timeout. Each round idles the
        // main looper first, so queued callbacks can change the condition.
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
