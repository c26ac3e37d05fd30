/*
 * A process-wide event bus: code on any thread posts an object, and each subscriber whose type
 * matches receives it. Events posted before a subscription are not replayed.
 */
package com.bm.engine.rxbus;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 事件总线（RxJava 1）：post 的事件交给当时订阅了该类型的所有订阅者，在 post 的线程上。
 */
public class RxBus {

    /**
     * volatile lets the double-checked creation in getDefault publish a fully built instance.
     */
    private static volatile RxBus defaultInstance;

    /**
     * Serialized so concurrent post calls never run onNext at the same time.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<Object, Object>(PublishSubject.create());

    public static RxBus getDefault() {
        if (defaultInstance == null) {
            synchronized (RxBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new RxBus();
                }
            }
        }
        return defaultInstance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    /**
     * 只收 eventType 类型（含子类）的事件
     */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
