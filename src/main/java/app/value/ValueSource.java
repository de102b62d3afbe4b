/*
 * Joins ValueReader and Supplier, leaving implementers one get method to provide.
 */
package app.value;

import java.util.function.Supplier;

public interface ValueSource<V> extends ValueReader<V>, Supplier<V> {
    V get();
}
