package app.value;

/**
 * A source a value can be read from.
 */
public interface ValueReader<V> {
}
