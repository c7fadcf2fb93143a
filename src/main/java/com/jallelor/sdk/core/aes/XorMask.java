package com.jallelor.sdk.core.aes;

public class XorMask {

    /**
     * XORs every byte whose index bit is set in the mask with the given value.
     */
    public static void xorByMask(byte[] data, byte value, long mask) {
        for (int i = 0; i < data.length; i++) {
            if ((mask & (1L << i)) != 0L) {
                data[i] = (byte) (data[i] ^ value);
            }
        }
    }
}
