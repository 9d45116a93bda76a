package app.premium.utils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app's event bus: screens post events (a String such as "AllContacts", or a new ContactModel) and
 * subscribers of observeEvents() receive them.
 */
public class EventBus {
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public void post(Object event) {
        bus.onNext(event);
    }

    public Observable<Object> observeEvents() {
        return bus;
    }
}
