/*
 * Subclass of ZeroSizeBase; both constructors pass 0 to the base and ignore the int argument.
 */
package sequences;

public class ZeroSizeBuffer extends ZeroSizeBase {
    public ZeroSizeBuffer() {
        this(0);
    }

    public ZeroSizeBuffer(int i) {
        super(0);
    }
}
