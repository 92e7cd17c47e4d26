/*
 * Stand-in for the SDK's own server (not reachable here): one GM trace event the trace collector
 * accepted (sign checked, content decoded), read back by tests through StandInServer.gmEvents().
 */
package standin;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.TextFormat;
import com.google.protobuf.UnknownFieldSet;

public final class GmEvent {
    /** DeviceTrace, RoleTrace or ErrorTrace. */
    public final String event;
    public final String appId;
    public final String cchId;
    public final long ts;
    private final byte[] message;

    GmEvent(String event, String appId, String cchId, long ts, byte[] message) {
        this.event = event;
        this.appId = appId;
        this.cchId = cchId;
        this.ts = ts;
        this.message = message.clone();
    }

    /** The protobuf message bytes (after the "01" version prefix), for the generated parsers. */
    public byte[] message() {
        return message.clone();
    }

    /** The message decoded without a schema. */
    public UnknownFieldSet fields() {
        try {
            return UnknownFieldSet.parseFrom(message);
        } catch (InvalidProtocolBufferException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return event + " (app " + appId + ", " + message.length + " bytes): " + TextFormat.printer().shortDebugString(fields());
    }
}
