/*
 * Tracks in-flight RequestCalls in a static map keyed by request id and starts each one at the
 * moment it is added.
 */
package com.torronia.screenlocker.ui.loader;

import java.util.HashMap;
import java.util.Map;

public class RequestPool {
    private static Map<Integer, RequestObj> pending = new HashMap<>();

    public static void enqueue(RequestCall call) {
        if (call != null) {
            RequestObj obj = new RequestObj(call);
            // Calls left at the default id -1 all share one key, so a later enqueue replaces the
            // earlier entry.
            pending.put(call.getRequestId(), obj);
            // execute runs synchronously after the put, so an immediate cache hit that dequeues
            // from inside execute finds the entry already present.
            obj.execute();
        }
    }

    public static void dequeue(RequestCall call) {
        pending.remove(call.getRequestId());
    }

    static class RequestObj {
        private RequestCall call;

        public RequestObj(RequestCall call) {
            this.call = call;
        }

        public void execute() {
            call.execute();
        }
    }
}
