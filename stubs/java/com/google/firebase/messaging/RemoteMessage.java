// Stand-in for the FCM RemoteMessage, which no registry serves: a data message built from a map, as the host would hand it over.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final String from;
    private final Map<String, String> data;

    /** A data message; from may be null. The map is copied. */
    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = data == null
                ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<>(data));
    }

    public RemoteMessage(Map<String, String> data) {
        this(null, data);
    }

    public String getFrom() {
        return from;
    }

    /** Never null; empty when the message has no data payload. */
    public Map<String, String> getData() {
        return data;
    }
}
