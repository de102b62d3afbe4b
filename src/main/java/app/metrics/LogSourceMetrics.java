/*
 * Immutable record of one log source name and its list of dropped-event entries, made only through
 * LogSourceMetricsBuilder; protobuf tags are 1 for the source and 2 for the list.
 */
package app.metrics;

import com.google.firebase.encoders.annotations.Encodable;
import com.google.firebase.encoders.proto.Protobuf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LogSourceMetrics {

    private static final LogSourceMetrics DEFAULT_INSTANCE = new LogSourceMetricsBuilder().build();
    private final String logSource;
    private final List<LogEventDropped> logEventDropped;

    LogSourceMetrics(String logSource, List<LogEventDropped> logEventDropped) {
        this.logSource = logSource;
        this.logEventDropped = logEventDropped;
    }

    public static LogSourceMetricsBuilder newBuilder() {
        return new LogSourceMetricsBuilder();
    }

    @Encodable.Field(name = "logEventDropped")
    @Protobuf(tag = 2)
    public List<LogEventDropped> getLogEventDroppedList() {
        return logEventDropped;
    }

    @Protobuf(tag = 1)
    public String getLogSource() {
        return logSource;
    }

    public static final class LogSourceMetricsBuilder {
        /**
         * Defaults to an empty string, so getLogSource returns null only if setLogSource(null) was
         * called.
         */
        private String logSource = "";
        private List<LogEventDropped> logEventDropped = new ArrayList<>();

        LogSourceMetricsBuilder() {}

        public LogSourceMetrics build() {
            // Wraps whatever list is held, and a list set to null makes
            // Collections.unmodifiableList throw NullPointerException here.
            return new LogSourceMetrics(logSource, Collections.unmodifiableList(logEventDropped));
        }

        /**
         * Keeps the caller's list itself rather than copying it, so later changes by the caller
         * show through the built instance.
         */
        public LogSourceMetricsBuilder setLogEventDroppedList(List<LogEventDropped> logEventDropped) {
            this.logEventDropped = logEventDropped;
            return this;
        }

        public LogSourceMetricsBuilder setLogSource(String logSource) {
            this.logSource = logSource;
            return this;
        }
    }
}
