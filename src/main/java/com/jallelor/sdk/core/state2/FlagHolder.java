/*
 * Holds one flag that setFlag turns on and isFlag reads. Both call the static dispatch with the
 * instance in args[0] and a fixed key pair. The pair selects either readFlag or the inline path
 * that sets the field.
 */
package com.jallelor.sdk.core.state2;


public final class FlagHolder {

    /**
     * Starts false, so isFlag returns false until the first setFlag.
     */
    private boolean flag;
    private static int dispatchSlot = 1;
    private static int scratch = 0;

    public FlagHolder() {
    }

    /**
     * Returns the field boxed as a Boolean, which isFlag unboxes; the read changes no field of the
     * holder.
     */
    private static Object readFlag(Object[] args) {
        FlagHolder session = (FlagHolder) args[0];
        int slot = dispatchSlot;
        int toggled = slot & ~0x55 | ~slot & 0x55;
        int carry = (slot & 0x55) << 1;
        int sum = (toggled & carry) + (carry | toggled);
        scratch = sum % 128;
        int parity = sum % 2;
        boolean value = session.flag;
        return value;
    }

    // Picks the operation from the key arguments: 1 sets the flag, anything else reads it.
    public static Object dispatch(Object[] args, int codeLow, int codeHigh, int hash) {
        int lowOrHigh = codeLow | codeHigh;
        int notLow = ~codeLow;
        int mixed = notLow | ~hash;
        int neither = ~(hash | lowOrHigh);
        // This expression reduces to codeLow + codeHigh for every hash, so the hash never changes
        // the choice. setFlag passes a pair summing to 1 and isFlag a pair summing to 0.
        if ((~(mixed | codeHigh) | neither) * 502 + ((~(~codeHigh | notLow) | ~mixed | neither) * -502 + (lowOrHigh * -502 + (codeHigh * 503 + codeLow * 503))) != 1) {
            // Any sum other than 1 reads, so an unrecognised key pair never sets the flag.
            return readFlag(args);
        }
        FlagHolder session = (FlagHolder) args[0];
        int next = (dispatchSlot
                + 17) % 128;
        scratch = next;
        // Nothing in this class clears the flag, so once set it stays true for the life of the
        // object.
        session.flag = true;
        dispatchSlot = ((next & 0x34) + (next | 0x34)) % 128;
        return null;
    }

    public final boolean isFlag() {
        return (Boolean) dispatch(new Object[]{this}, -134988552, 134988552, System.identityHashCode(this));
    }

    /**
     * Calling this again has the same result as calling it once, because the field is only ever
     * set to true.
     */
    public final void setFlag() {
        dispatch(new Object[]{this}, 1998536137, -1998536136, System.identityHashCode(this));
    }

}
