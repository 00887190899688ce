// Stand-in for the obfuscated event bus (outside code); hands on to greenrobot EventBus 2.4, which
// delivers events to public onEventMainThread(...) methods found by name.
package com.EventBus;

import de.greenrobot.event.EventBus;

public class c {

    private static final c DEFAULT = new c();

    private final EventBus bus = EventBus.getDefault();

    public static c a() {
        return DEFAULT;
    }

    /** Register. */
    public void a(Object subscriber) {
        bus.register(subscriber);
    }

    /** Unregister. */
    public void c(Object subscriber) {
        bus.unregister(subscriber);
    }

    /** Post. */
    public void d(Object event) {
        bus.post(event);
    }
}
