package app.metrics;

import com.google.firebase.encoders.proto.Protobuf;

/**
 * One record of dropped log events: how many were dropped, as tag 1.
 */
public final class LogEventDropped {

    private final long eventsDroppedCount;

    public LogEventDropped(long eventsDroppedCount) {
        this.eventsDroppedCount = eventsDroppedCount;
    }

    @Protobuf(tag = 1)
    public long getEventsDroppedCount() {
        return eventsDroppedCount;
    }
}
