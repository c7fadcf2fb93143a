/*
 * Records where BouncyCastle stood before a push, for pop to restore.
 */
package passport.reader;

public final class ProviderSlot {
    public final int index;

    public ProviderSlot(int index) {
        this.index = index;
    }
}
