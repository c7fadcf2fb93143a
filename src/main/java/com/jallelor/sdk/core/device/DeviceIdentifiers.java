/*
 * Derives a device identifier by hashing the Settings.Secure ANDROID_ID, with a fixed suffix, into
 * a SHA-256 hex string. getDeviceId, hashString and the ANDROID_ID routine each pack their
 * arguments into an Object array and call dispatch. dispatch picks either the hex-hashing routine
 * or the ANDROID_ID routine from an arithmetic test on its three int arguments. Callers take the
 * last of those arguments from the current time. Both routines update the two static counters as
 * they run, and checked exceptions from hashing leave as unchecked throws through sneakyThrow.
 */
package com.jallelor.sdk.core.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DeviceIdentifiers {
    // State for opaque checks; with the initial values the checks never trigger.
    private static int predicateSeed = 0;
    private static int predicateCounter = 1;
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        // The context is the only array element, and the String cast relies on whichever routine
        // dispatch chooses returning a String.
        return (String) dispatch(new Object[]{context}, -227292604, 227292604, (int) System.currentTimeMillis());
    }

    private static String hashString(String input) {
        return (String) dispatch(new Object[]{input}, -1401028460, 1401028461, (int) System.currentTimeMillis());
    }

    private  static Object sha256Hex(Object[] args) {
        try {
            String input = (String) args[0];
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            digest.update(input.getBytes());
            // SHA-256 yields 32 bytes, giving 64 hex characters once each byte is padded to two.
            byte[] messageDigest = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            predicateCounter = (predicateSeed + 0x59) % 128;
            for (byte aMessageDigest : messageDigest) {
                int byteCheck = predicateCounter + 0x77;
                predicateSeed = byteCheck % 128;
                String h;
                if (byteCheck % 2 == 0) {
                    // Masking with 0xFF turns a negative byte into its unsigned value, so -1
                    // becomes 255 and prints as ff.
                    h = Integer.toHexString(0xFF & aMessageDigest);
                }
                else {
                    h = Integer.toHexString(0x5f0d & aMessageDigest);
                }

                // toHexString drops leading zeros, so byte 0x0a gives "a" and is padded to "0a",
                // keeping exactly two characters per byte.
                while (h.length() < 2) {
                    int padCheck = predicateSeed + 35;
                    predicateCounter = padCheck % 128;
                    if (padCheck % 2 == 0) {
                        throw null;
                    }
                    h = "0" + h;
                }
                hexString.append(h);
                predicateCounter = (predicateSeed + 0x1d) % 128;
            }
            String unique = hexString.toString();
            int exitCheck = predicateSeed + 0x43;
            predicateCounter = exitCheck % 128;
            if (exitCheck % 2 == 0) {
                int trap = 72 / 0;
            }
            return unique;
        }catch (Throwable throwable) {
            // Any Throwable, including a checked NoSuchAlgorithmException, is rethrown unchanged
            // without being wrapped.
            throw sneakyThrow(throwable);
        }
    }

    // Hashes the ANDROID_ID together with a fixed suffix.
    private static String hashedAndroidId(Object[] args) {
        Context context = (Context) args[0];
        String hashed;
        // getString can return null, and the concatenation passed to dispatch then hashes the text
        // "null" followed by the suffix.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            // The hashing path rethrows checked exceptions unchecked; this keeps the catch below legal.
            if (false) {
                throw (NoSuchAlgorithmException) null;
            }
            hashed = (String) dispatch(new Object[]{androidId + "ExampleVendor"},-1401028460,
                    1401028461, (int) System.currentTimeMillis());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        predicateCounter = (predicateSeed + 0x2f) % 128;
        return hashed;
    }
    // Selects the SHA-256 path when the mixed expression equals 1, otherwise the ANDROID_ID path.
    public static Object dispatch(Object[] args, int selector, int offset, int noise) {
        // Because noise comes from the current time in every caller, the chosen path depends on it
        // unless the expression cancels it out.
        if ((((~selector) | (offset | noise)) * 465) + (((offset | ~(noise | (~selector))) * 930) + ((~(offset | noise) | ~selector) * -465) + (((-929) * offset) + ((-464) * selector))) == 1) {
            return sha256Hex(args);
        }
        return hashedAndroidId(args);
    }
    /**
     * At the call site T is inferred as RuntimeException, so the checked throwable needs no throws
     * clause. The RuntimeException return type only lets callers write throw, because the method
     * never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T)throwable;
    }
}
