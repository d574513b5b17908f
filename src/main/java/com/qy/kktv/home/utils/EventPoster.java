package com.qy.kktv.home.utils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app's event bus: posted events go to every subscriber of their class.
 */
public class EventPoster {
    private static final EventPoster DEFAULT = new EventPoster();

    /**
     * Serialized, so posts from several threads reach subscribers one at a time. A PublishSubject
     * gives late subscribers no earlier events.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static EventPoster getDefault() {
        return DEFAULT;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    /** The posted events of this class. */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
