/*
 * Immutable wrapper around one StorageMetrics value, made only through GlobalMetricsBuilder; its
 * single getter carries protobuf tag 1 under the encodable name storageMetrics.
 */
package app.metrics;

import com.google.firebase.encoders.annotations.Encodable;
import com.google.firebase.encoders.proto.Protobuf;

public final class GlobalMetrics {

    private static final GlobalMetrics DEFAULT_INSTANCE = new GlobalMetricsBuilder().build();
    private final StorageMetrics storageMetrics;

    GlobalMetrics(StorageMetrics storageMetrics) {
        this.storageMetrics = storageMetrics;
    }

    public static GlobalMetricsBuilder newBuilder() {
        return new GlobalMetricsBuilder();
    }

    @Encodable.Field(name = "storageMetrics")
    @Protobuf(tag = 1)
    public StorageMetrics getStorageMetrics() {
        return storageMetrics;
    }

    public static final class GlobalMetricsBuilder {
        /**
         * Stays null unless setStorageMetrics is called, so build then yields a GlobalMetrics
         * whose getter returns null.
         */
        private StorageMetrics storageMetrics = null;

        GlobalMetricsBuilder() {}

        public GlobalMetrics build() {
            return new GlobalMetrics(storageMetrics);
        }

        /**
         * A later call replaces the earlier value.
         */
        public GlobalMetricsBuilder setStorageMetrics(StorageMetrics storageMetrics) {
            this.storageMetrics = storageMetrics;
            return this;
        }
    }
}
