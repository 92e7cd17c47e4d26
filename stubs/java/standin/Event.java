/*
 * Stand-in for the SDK's own server (not reachable here): one event a collector kept
 * (read back by tests through StandInServer.events(kind)).
 */
package standin;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Event {
    /** device, run, error, role, enter, twoday, v2, firebase, reward. */
    public final String kind;
    /** The request's parameters as received. */
    public final Map<String, String> params;
    public final long receivedAt;

    Event(String kind, Map<String, String> params) {
        this.kind = kind;
        this.params = Collections.unmodifiableMap(new LinkedHashMap<>(params));
        this.receivedAt = Codec.now();
    }

    public String get(String key) {
        return params.get(key);
    }

    @Override
    public String toString() {
        return kind + " " + params;
    }
}
