// Stand-in for Firebase Cloud Messaging's message (push delivery is Google's service, not reachable
// here): one push as the service received it.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A push: the sender under "from", and every other string in the bundle as the data payload.
 */
public final class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    /**
     * The sender, or null when the push names none.
     */
    public String getFrom() {
        return bundle.getString("from");
    }

    /**
     * The data payload: key to value, without the sender.
     */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Only "from" is dropped here; Firebase also keeps reserved keys such as collapse_key
            // out of the data.
            if (!"from".equals(key) && value instanceof String) {
                data.put(key, (String) value);
            }
        }
        return data;
    }
}
