/*
 * Stand-in for Firebase's received message, read from the extras its service was started with:
 * the sender's data (google.* keys are the service's own) and the delivered and original
 * priorities ("high" or "normal" in google.delivered_priority and google.original_priority).
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    public static final int PRIORITY_UNKNOWN = 0;
    public static final int PRIORITY_HIGH = 1;
    public static final int PRIORITY_NORMAL = 2;
    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras != null ? extras : new Bundle();
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (!key.startsWith("google.") && value instanceof String) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    private int priority(String key) {
        String value = extras.getString(key);
        return "high".equals(value) ? PRIORITY_HIGH : "normal".equals(value) ? PRIORITY_NORMAL : PRIORITY_UNKNOWN;
    }

    public int getPriority() {
        return priority("google.delivered_priority");
    }

    /** The priority the sender asked for; the delivered one when the message does not say. */
    public int getOriginalPriority() {
        return extras.containsKey("google.original_priority") ? priority("google.original_priority") : getPriority();
    }
}
