// Stands in for the obfuscated event bus a.a.a.c_2: a() the default bus, a(o) register, b(o) post.
// Hands on to a greenrobot EventBus of its own; a registrant with no handler methods is accepted
// and simply receives nothing.
package a.a.a;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

public class c_2 {
    private static final c_2 instance = new c_2();

    private final EventBus bus = EventBus.builder().logNoSubscriberMessages(false).build();

    public static c_2 a() {
        return instance;
    }

    public void a(Object subscriber) {
        try {
            bus.register(subscriber);
        } catch (EventBusException e) {
            // no handler methods
        }
    }

    public void b(Object event) {
        bus.post(event);
    }
}
