/*
 * Immutable start and end pair built only through TimeWindowBuilder, with protobuf tag 1 on start
 * and 2 on end; both default to 0.
 */
package app.metrics;

import com.google.firebase.encoders.proto.Protobuf;

public final class TimeWindow {

    private static final TimeWindow DEFAULT_INSTANCE = new TimeWindowBuilder().build();
    private final long start;
    private final long end;

    TimeWindow(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public static TimeWindowBuilder newBuilder() {
        return new TimeWindowBuilder();
    }

    @Protobuf(tag = 2)
    public long getEnd() {
        return end;
    }

    @Protobuf(tag = 1)
    public long getStart() {
        return start;
    }

    public static final class TimeWindowBuilder {
        private long start = 0L;
        private long end = 0L;

        TimeWindowBuilder() {}

        /**
         * Stores the values as set with no ordering check, so an end before start is kept as is.
         */
        public TimeWindow build() {
            return new TimeWindow(start, end);
        }

        /**
         * Setters may be called in any order before build.
         */
        public TimeWindowBuilder setEnd(long end) {
            this.end = end;
            return this;
        }

        public TimeWindowBuilder setStart(long start) {
            this.start = start;
            return this;
        }
    }
}
