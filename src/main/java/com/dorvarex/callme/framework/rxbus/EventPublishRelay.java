package com.dorvarex.callme.framework.rxbus;

import com.jakewharton.rxrelay2.Relay;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.operators.observable.e;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 按类型分发的Relay：每个值只分发给按该值的Class登记的观察者
 */
public final class EventPublishRelay<T> extends Relay<T> {

    /**
     * One shared empty array marks a group with no observers; removeFromList compares against it
     * by identity.
     */
    private static final PublishDisposable[] EMPTY_DISPOSABLES = new PublishDisposable[0];

    /**
     * 用于保存与当前value关联的Disposable
     */
    private final Map<Class<?>, AtomicReference<PublishDisposable<T>[]>> observersByClass = new ConcurrentHashMap<>();


    /**
     * Creates a new {@link EventPublishRelay}.
     */
    public static <T> EventPublishRelay<T> create() {
        return new EventPublishRelay<>();
    }

    private EventPublishRelay() {
    }

    /**
     * Subscribes the given {@link Observer}.
     *
     * @param o {@link Observer} for subscribe
     */
    @Override
    public void subscribeActual(Observer<? super T> o) {
        // onSubscribe runs before registration, so values accepted during it are not delivered. An
        // observer disposed inside onSubscribe is found by neither removal nor accept, so it is
        // added and then removed right away.
        PublishDisposable<T> ps = new PublishDisposable<>(o, this);
        o.onSubscribe(ps);
        //添加缓存
        addDisposable(getObserverClass(o), ps);
        if (ps.isDisposed()) {
            removeDisposable(ps);
        }
    }


    private void addDisposable(Class<?> key, PublishDisposable<T> ps) {
        // The lock is taken only when the class has no group yet, and the map is checked again
        // inside it, so concurrent first subscribers share one AtomicReference.
        AtomicReference<PublishDisposable<T>[]> psRefArray = observersByClass.get(key);
        if (psRefArray == null) {
            synchronized (observersByClass) {
                psRefArray = observersByClass.get(key);
                if (psRefArray == null) {
                    AtomicReference<PublishDisposable<T>[]> newPsRefArray = new AtomicReference<>(EMPTY_DISPOSABLES);
                    observersByClass.put(key, newPsRefArray);
                    psRefArray = newPsRefArray;
                }
            }
        }
        appendDisposable(psRefArray, ps);
    }

    /**
     * Copy on write: each add builds a new array one longer and retries the CAS if another thread
     * changed it meanwhile. For example, adding c to [a,b] gives [a,b,c], and accept can read a
     * snapshot without locking.
     */
    private void appendDisposable(AtomicReference<PublishDisposable<T>[]> psRefArray, PublishDisposable<T> ps) {
        PublishDisposable<T>[] oldPsArray;
        PublishDisposable<T>[] newPsArray;
        do {
            oldPsArray = psRefArray.get();
            int l = oldPsArray.length;
            newPsArray = new PublishDisposable[l + 1];
            System.arraycopy(oldPsArray, 0, newPsArray, 0, l);
            newPsArray[l] = ps;
        } while (!psRefArray.compareAndSet(oldPsArray, newPsArray));
    }

    /**
     * 去除缓存队列中无意义的Disposable数据
     *
     * @param ps PublishDisposable
     */
    void removeDisposable(PublishDisposable<T> ps) {
        // The group is found by the observer's class again, so getObserverClass must return the
        // same class it returned at subscribe time.
        removeFromList(observersByClass.get(getObserverClass(ps.actual)), ps);
    }

    private void removeFromList(AtomicReference<PublishDisposable<T>[]> psRefArray, PublishDisposable<T> ps) {
        // 在onSubscribe中即被dispose时，该类型可能尚未登记
        if (psRefArray == null) {
            return;
        }
        PublishDisposable<T>[] oldPsArray;
        PublishDisposable<T>[] newPsArray;

        do {
            oldPsArray = psRefArray.get();

            // A group already reduced to the shared empty array has nothing to remove.
            if (oldPsArray == EMPTY_DISPOSABLES) {
                return;
            }

            int length = oldPsArray.length;
            int j = -1;
            for (int i = 0; i < length; i++) {
                if (oldPsArray[i] == ps) {
                    j = i;
                    break;
                }
            }

            // An entry that is already gone needs no change.
            if (j < 0) {
                return;
            }

            // Removing the last observer goes back to the shared empty array. For example,
            // removing index 1 from [a,b,c] copies a, then c, giving [a,c].
            if (length == 1) {
                newPsArray = EMPTY_DISPOSABLES;
            } else {
                newPsArray = new PublishDisposable[length - 1];
                System.arraycopy(oldPsArray, 0, newPsArray, 0, j);
                System.arraycopy(oldPsArray, j + 1, newPsArray, j, length - j - 1);
            }
        } while (!psRefArray.compareAndSet(oldPsArray, newPsArray));
    }


    @Override
    public void accept(T t) {
        // Null values throw NullPointerException. Only observers grouped under t's exact runtime
        // class receive t, not those grouped under its superclasses.
        if (t == null) {
            throw new NullPointerException("value == null");
        }
        AtomicReference<PublishDisposable<T>[]> psRefArray = observersByClass.get(t.getClass());
        if (psRefArray != null) {
            // Delivery iterates one snapshot, so an observer added meanwhile gets only later
            // values, and one disposed mid-loop is skipped by PublishDisposable.onNext.
            PublishDisposable<T>[] pss = psRefArray.get();
            for (PublishDisposable<T> ps : pss) {
                ps.onNext(t);
            }
        }
    }

    /**
     * Tries one lookup and falls back to a second when the first returns null; the result is the
     * key observers are grouped by.
     */
    public <T> Class<?> getObserverClass(Observer<? super T> observer) {
        Class<?> clazz = e.a(observer);
        return clazz == null ? io.reactivex.internal.operators.flowable.e.a(observer) : clazz;
    }

    /**
     * The AtomicBoolean value is the disposed flag.
     */
    static final class PublishDisposable<T> extends AtomicBoolean implements Disposable {

        private static final long serialVersionUID = 3562861878281475070L;

        final Observer<? super T> actual;
        final EventPublishRelay<T> parent;

        PublishDisposable(Observer<? super T> actual, EventPublishRelay<T> parent) {
            this.actual = actual;
            this.parent = parent;
        }

        void onNext(T t) {
            // Delivery stops as soon as dispose runs, even while the array still holds this entry.
            if (!get()) {
                actual.onNext(t);
            }
        }

        @Override
        public void dispose() {
            // The CAS ensures removal runs once, however many times dispose is called.
            if (compareAndSet(false, true)) {
                parent.removeDisposable(this);
            }
        }

        @Override
        public boolean isDisposed() {
            return get();
        }
    }
}
