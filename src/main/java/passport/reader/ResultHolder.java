/*
 * Immutable pairing of a byte array and an object, kept as given.
 */
package passport.reader;

public final class ResultHolder {
    public final byte[] bytes;
    public final Object value;

    public ResultHolder(byte[] bytes, Object value) {
        this.bytes = bytes;
        this.value = value;
    }
}
