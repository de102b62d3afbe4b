package app.value;

import functions.ValueSupplier;

public interface ValueSource<V> extends ValueReader<V>, ValueSupplier<V> {
    V get();
}
