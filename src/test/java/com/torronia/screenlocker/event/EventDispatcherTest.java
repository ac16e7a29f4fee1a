package com.torronia.screenlocker.event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class EventDispatcherTest {

    private final List<String> calls = new ArrayList<>();

    private EventHandler handler(int type, int priority, final String name, final boolean consumes) {
        return new EventHandler(type, priority) {
            @Override
            public void handle(Event event) {
                calls.add(name + ":" + event.getType());
            }

            @Override
            public boolean isConsumed() {
                return consumes;
            }
        };
    }

    @Test
    public void dispatchReachesHandlersByPriorityUntilOneConsumes() {
        EventDispatcher dispatcher = EventDispatcher.getInstance();
        EventHandler low = handler(901, 1, "low", false);
        EventHandler high = handler(901, 10, "high", false);
        EventHandler mid = handler(901, 5, "mid", false);
        EventHandler other = handler(902, 99, "other", false);
        dispatcher.register(low);
        dispatcher.register(high);
        dispatcher.register(mid);
        dispatcher.register(other);
        EventHandler stopper = handler(901, 7, "stopper", true);
        try {
            assertTrue(dispatcher.dispatch(901));
            assertEquals(Arrays.asList("high:901", "mid:901", "low:901"), calls);
            assertFalse(dispatcher.dispatch(903));

            calls.clear();
            dispatcher.register(stopper);
            dispatcher.dispatch(901);
            assertEquals(Arrays.asList("high:901", "stopper:901"), calls);

            calls.clear();
            dispatcher.unregister(stopper);
            dispatcher.unregister(high);
            dispatcher.dispatch(901);
            assertEquals(Arrays.asList("mid:901", "low:901"), calls);
        } finally {
            for (EventHandler h : Arrays.asList(low, high, mid, other, stopper)) {
                dispatcher.unregister(h);
            }
        }
    }
}
