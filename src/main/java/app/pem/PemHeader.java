/*
 * A name and value pair for one PEM header, compared and hashed by content; either field may be
 * null.
 */
package app.pem;

public class PemHeader {

    private String name;
    private String value;

    public PemHeader(String name, String val) {
        this.name = name;
        this.value = val;
    }

    /**
     * Null hashes to 1, so a header with both fields null hashes to 1 + 1 * 31 = 32.
     */
    private int hashOf(String v) {
        if (v == null)
            return 1;
        return v.hashCode();
    }

    private boolean equalsNullable(String one, String two) {
        return (one == two) || (one != null && two != null && one.equals(two));
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PemHeader))
            return false;
        PemHeader h = (PemHeader) o;
        // && binds tighter than ||, so this means the same object, or both name and value equal.
        return h == this
            || equalsNullable(name, h.name)
            && equalsNullable(value, h.value);
    }

    @Override
    public int hashCode() {
        return hashOf(name) + hashOf(value) * 31;
    }

}
