/*
 * Computes SHA-256 digests. hash wraps the data in an Object array and passes it to dispatch,
 * which calls sha256 and returns a fresh digest array. Before hashing, sha256 also updates the
 * shared static counter from the seed.
 */
package com.jallelor.sdk.core.animation3;

import java.security.MessageDigest;

/**
 * SHA-256 hashing utility.
 */
public final class Sha256Helper {
    private static int opaqueSeed = 1;
    private static int opaqueCounter;


    /** Computes SHA-256 over the given byte array. */
    public static byte[] hash(byte[] data) {
        // dispatch ignores its three int arguments, so the result depends only on data.
        return (byte[]) dispatch(new Object[]{data}, 875815354, -875815354, (int) System.currentTimeMillis());
    }

    private static Object sha256(Object[] args) {
        try {
            byte[] data = (byte[]) args[0];
            int seed = opaqueSeed;
            // With the seed at 1 this gives 0x42 + 2 = 68, which is even, and opaqueCounter is set
            // to 68.
            int next = (seed ^ 0x43) + ((seed & 0x43) << 1);
            opaqueCounter = next % 128;
            // Opaque predicate: with the fixed seed this branch is never taken.
            if (next % 2 != 0) {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                digest.reset();
                digest.digest(data);
                throw null;
            }
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.reset();
            return digest.digest(data);
        } catch (Throwable thrown) {
            // Checked exceptions such as NoSuchAlgorithmException are rethrown unchecked, so hash
            // declares none.
            throw sneakyThrow(thrown);
        }
    }

    public static Object dispatch(Object[] args, int first, int second, int third) {
        return sha256(args);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
