/*
 * Declares creation of a KeyPair from a Context, a label, an alias prefix and suffix, a password
 * and a hardware-backed flag, and bundles a static helper for calling it. invokeCreateKeyPair
 * packs its six arguments into an Object array for dispatch. Dispatch casts them back in order and
 * calls createKeyPair on the given source. The helper takes no hardware-backed argument: dispatch
 * derives that flag from the parity of a counter value.
 */
package com.jallelor.sdk.core.keys;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import org.jetbrains.annotations.NotNull;

public interface KeyPairSource {
    /**
     * The three checked java.security exceptions pass through unchanged, including when the call
     * comes through the helper.
     */
    @NotNull
    KeyPair createKeyPair(@NotNull Context context, @NotNull String keyLabel, @NotNull String keyAliasPrefix, @NotNull String keyAliasSuffix, @NotNull String keyPassword, boolean hardwareBacked) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException;

    final class KeyPairSourceHelper {
        private static int secondaryCounter = 0;
        private static int primaryCounter = 1;

        // Unpacks the wrapped arguments and forwards them; the flag follows the parity of the call counter.
        public static Object dispatch(Object[] args, int key1, int key2, int key3) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
            // Positions must match the packing order in invokeCreateKeyPair: source, context,
            // label, prefix, suffix, password; a mismatched type throws ClassCastException.
            KeyPairSource wrappedParamsKeyPairSource = (KeyPairSource) args[0];
            Context wrappedParamsContext = (Context) args[1];
            String wrappedParamsKeyLabel = (String) args[2];
            String wrappedParamsKeyPrefix = (String) args[3];
            String wrappedParamsKeySuffix = (String) args[4];
            String wrappedParamsKeyPassword = (String) args[5];
            int counter = primaryCounter;
            // The expression reduces to counter + 81; primaryCounter starts at 1 and nothing here
            // writes it, so next is 82, secondaryCounter becomes 82 and hardwareBacked is passed
            // as false.
            int next = (counter ^ 81) - ~-(-((counter & 81) << 1)) - 1;
            secondaryCounter = next % 128;
            return wrappedParamsKeyPairSource.createKeyPair(wrappedParamsContext, wrappedParamsKeyLabel, wrappedParamsKeyPrefix, wrappedParamsKeySuffix, wrappedParamsKeyPassword, next % 2 != 0);
        }

        public static KeyPair invokeCreateKeyPair(KeyPairSource wrappedParamsKeyPairSource, Context wrappedParamsContext, String wrappedParamsKeyLabel, String wrappedParamsKeyPrefix, String wrappedParamsKeySuffix, String wrappedParamsKeyPassword) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
            // The Object result is cast back to KeyPair; any exception from createKeyPair
            // propagates through both helper methods.
            return (KeyPair) dispatch(new Object[]{wrappedParamsKeyPairSource, wrappedParamsContext, wrappedParamsKeyLabel, wrappedParamsKeyPrefix, wrappedParamsKeySuffix, wrappedParamsKeyPassword}, 83688812, -83688812, (int) System.currentTimeMillis());
        }
    }
}
