package com.ad.wrapper;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.Subject;

/**
 * The event bus every module of the wrapper talks over. An event is a map holding its name under
 * "event", its source under "source" and its key/value pairs; a single value sits under "value".
 */
public final class Rx {

    static final String EVENT = "event", SOURCE = "source", VALUE = "value";

    private Rx() {
    }

    public static Observable<Map<String, Object>> subscribe(String event) {
        return Wrapper.events.filter(m -> event.equals(m.get(EVENT)));
    }

    public static <T> Observable<T> subscribe(String event, Class<T> type) {
        return subscribe(event).map(m -> m.get(VALUE)).cast(type);
    }

    public static Observable<Map<String, Object>> subscribeOnComputation(String event) {
        return subscribe(event).observeOn(Schedulers.computation());
    }

    public static <T> Observable<T> subscribeOnComputation(String event, Class<T> type) {
        return subscribe(event, type).observeOn(Schedulers.computation());
    }

    public static Observable<Activity> subscribeToLifecycle(String event) {
        return subscribe(event, Activity.class);
    }

    public static Observable<Void> subscribeVoid(String event) {
        return subscribe(event).map(m -> (Void) null);
    }

    public static void publish(String event, String source) {
        publish(Wrapper.events, event, source);
    }

    public static void publish(String event, String source, Object value) {
        publish(Wrapper.events, event, source, VALUE, value);
    }

    /**
     * The pairs alternate key and value; an Object[] of pairs passed as the last argument is spread.
     */
    public static void publish(String event, String source, Object... pairs) {
        publish(Wrapper.events, event, source, pairs);
    }

    public static void publish(Subject<Map<String, Object>, Map<String, Object>> subject,
                               String event, String source, Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        map.put(EVENT, event);
        map.put(SOURCE, source);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        subject.onNext(map);
    }

    public static void publishMainThread(String event, String source, Object value) {
        AndroidSchedulers.mainThread().createWorker().schedule(() -> publish(event, source, value));
    }
}
