/*
 * Subclass of FixedSizeBase; both constructors pass 0 to the base and ignore the int argument.
 */
package sequences;

public class FixedSizeBuffer extends FixedSizeBase {
    public FixedSizeBuffer() {
        this(0);
    }

    public FixedSizeBuffer(int i) {
        super(0);
    }
}
