/*
 * Immutable pair of long sizes, current and maximum, built only through StorageMetricsBuilder and
 * tagged 1 and 2 for protobuf encoding.
 */
package app.metrics;

import com.google.firebase.encoders.proto.Protobuf;

public final class StorageMetrics {

    private static final StorageMetrics DEFAULT_INSTANCE = new StorageMetricsBuilder().build();
    private final long currentSize;
    private final long maxSize;

    StorageMetrics(long currentSize, long maxSize) {
        this.currentSize = currentSize;
        this.maxSize = maxSize;
    }

    public static StorageMetricsBuilder newBuilder() {
        return new StorageMetricsBuilder();
    }

    @Protobuf(tag = 1)
    public long getCurrentSize() {
        return currentSize;
    }

    @Protobuf(tag = 2)
    public long getMaxSize() {
        return maxSize;
    }

    public static final class StorageMetricsBuilder {
        /**
         * Both sizes default to 0, so an unset builder yields 0 and 0.
         */
        private long currentSize = 0L;
        private long maxSize = 0L;

        StorageMetricsBuilder() {}

        /**
         * No check ties the two values: any longs, including negatives or a current size above the
         * max, are stored as given.
         */
        public StorageMetrics build() {
            return new StorageMetrics(currentSize, maxSize);
        }

        public StorageMetricsBuilder setCurrentSize(long currentSize) {
            this.currentSize = currentSize;
            return this;
        }

        public StorageMetricsBuilder setMaxSize(long maxSize) {
            this.maxSize = maxSize;
            return this;
        }
    }
}
