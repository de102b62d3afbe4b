/*
 * Immutable metrics record holding a time window, a list of per-source metrics, global metrics and
 * a label, created only through its nested builder and serialized by toByteArray through
 * ProtoEncoder. The @Protobuf tags on the getters number the fields: window 1, log source metrics
 * 2, global metrics 3, label 4.
 */
package app.metrics;

import com.google.firebase.encoders.annotations.Encodable;
import com.google.firebase.encoders.proto.Protobuf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import transport.ProtoEncoder;

public final class ClientMetrics {

    /**
     * Built from the builder defaults: null window and global metrics, an empty list and an empty
     * label.
     */
    private static final ClientMetrics DEFAULT_INSTANCE = new ClientMetricsBuilder().build();
    private final TimeWindow window;
    private final List<LogSourceMetrics> logSourceMetrics;
    private final GlobalMetrics globalMetrics;
    private final String label;

    ClientMetrics(TimeWindow window, List<LogSourceMetrics> logSourceMetrics, GlobalMetrics globalMetrics, String label) {
        this.window = window;
        this.logSourceMetrics = logSourceMetrics;
        this.globalMetrics = globalMetrics;
        this.label = label;
    }

    public static ClientMetricsBuilder newBuilder() {
        return new ClientMetricsBuilder();
    }

    @Protobuf(tag = 4)
    public String getLabel() {
        return label;
    }

    @Encodable.Field(name = "globalMetrics")
    @Protobuf(tag = 3)
    public GlobalMetrics getGlobalMetrics() {
        return globalMetrics;
    }

    @Encodable.Field(name = "logSourceMetrics")
    @Protobuf(tag = 2)
    public List<LogSourceMetrics> getLogSourceMetricsList() {
        return logSourceMetrics;
    }

    @Encodable.Field(name = "window")
    @Protobuf(tag = 1)
    public TimeWindow getWindow() {
        return window;
    }

    public byte[] toByteArray() {
        return ProtoEncoder.encode(this);
    }

    public static final class ClientMetricsBuilder {
        private TimeWindow window = null;
        /**
         * Each builder gets a fresh list, so separate builders never share entries.
         */
        private List<LogSourceMetrics> logSourceMetrics = new ArrayList<>();
        private GlobalMetrics globalMetrics = null;
        private String label = "";

        ClientMetricsBuilder() {}

        /**
         * Appends in call order, and duplicates and null entries are kept as given.
         */
        public ClientMetricsBuilder addLogSourceMetrics(LogSourceMetrics metrics) {
            logSourceMetrics.add(metrics);
            return this;
        }

        public ClientMetrics build() {
            // The list is an unmodifiable view over this builder's own list, so entries added
            // after build also show up in instances already built.
            return new ClientMetrics(window, Collections.unmodifiableList(logSourceMetrics), globalMetrics, label);
        }

        public ClientMetricsBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        public ClientMetricsBuilder setGlobalMetrics(GlobalMetrics globalMetrics) {
            this.globalMetrics = globalMetrics;
            return this;
        }

        public ClientMetricsBuilder setWindow(TimeWindow window) {
            this.window = window;
            return this;
        }
    }
}
