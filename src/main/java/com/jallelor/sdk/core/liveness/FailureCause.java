/*
 * Encrypts a UTF-8 string with a cipher whose key algorithm and transformation names are produced
 * at run time by decodeString from slices of a static char array. encrypt chooses how many key
 * bytes to use from the supplied key's size, decodes both names, builds the key and IV specs and
 * runs the cipher once. decodeString calls three static helper methods obtained through
 * MethodCache and keeps each Method in MethodCache.methods under a fixed integer key. A
 * CipherLimits object serves as the position cursor. A failure in any reflective call is rethrown
 * unchecked, unwrapped to its cause when it has one.
 */
package com.jallelor.sdk.core.liveness;

import android.graphics.Color;
import android.media.AudioTrack;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.jallelor.sdk.core.aes.CipherLimits;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class FailureCause {
    private static int keyCounter = 1;
    private static int keyCounterAlt;
    private static int decodeRound;
    private static int decodeStep = 1;
    /**
     * decodeString reads this array by offset and length. decodeKey is passed unchanged as the
     * seed argument of the per-character mixing helper.
     */
    private static char[] encodedChars = {};
    private static long decodeKey = -8592879633552460490L;

    public static byte[] encrypt(String plainText, byte[] iv, byte[] key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int length = key.length;
        int keySizeBytes = 32;
        int counter;
        // Keys of 32 bytes or more normally use 32 bytes, keys of 24 to 31 bytes use 24, and
        // shorter keys use 16. An odd counter sum substitutes another size. With keyCounter 1,
        // next is 92 (even), so 32 stays.
        if (length >= 32) {
            counter = keyCounter;
            int next = counter + 91;
            keyCounterAlt = next % 128;
            if (next % 2 != 0) {
                keySizeBytes = 84;
            }
            counter += 53;
            keyCounterAlt = counter % 128;
        } else {
            int shortLength = key.length;
            keySizeBytes = 24;
            if (shortLength < 24) {
                keySizeBytes = 16;
            } else {
                counter = keyCounter;
                int next = counter + 61;
                keyCounterAlt = next % 128;
                // With keyCounter 1, next is 62 (even), so the size stays 24.
                if (next % 2 != 0) {
                    keySizeBytes = 67;
                }
                counter += 35;
                keyCounterAlt = counter % 128;
            }
        }
        // The offset, length and mask for the algorithm name are built from Android framework
        // calls combined with constants, and decodeString receives them as computed.
        int algorithmOffset = ViewConfiguration.getEdgeSlop() >> 16;
        int algorithmLength = TextUtils.indexOf("", "", 0, 0) + 3;
        char algorithmMask = (char) (60698 - View.resolveSize(0, 0));
        Object[] algorithmOut = new Object[1];
        decodeString(algorithmOffset, algorithmLength, algorithmMask, algorithmOut);
        String algorithm = ((String) algorithmOut[0]).intern();
        // Only the first keySizeBytes bytes of key go into the spec.
        SecretKeySpec keySpec = new SecretKeySpec(key, 0, keySizeBytes, algorithm);
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        int transformationOffset = KeyEvent.normalizeMetaState(0) + 3;
        float minVolume = AudioTrack.getMinVolume();
        // The sign of AudioTrack.getMinVolume shifts the transformation length by -1, 0 or +1
        // around 20.
        int transformationLength = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 20;
        char transformationMask = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
        Object[] transformationOut = new Object[1];
        decodeString(transformationOffset, transformationLength, transformationMask, transformationOut);
        Cipher cipher = Cipher.getInstance(((String) transformationOut[0]).intern());
        // Mode 1 is Cipher.ENCRYPT_MODE.
        cipher.init(1, keySpec, ivSpec);
        // The plain text is encoded as UTF-8 and encrypted in a single doFinal call.
        return cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
    }

    // Decodes a slice of encodedChars through reflectively resolved helpers and stores the result in out[0].
    private static void decodeString(int offset, int length, char mask, Object[] out) {
        try {
            // The loops below never increment cursor.index themselves. Each pass relies on the
            // reflected step helper, which receives the cursor as both arguments, to advance it
            // and let the loop end.
            CipherLimits cursor = new CipherLimits();
            long[] decoded = new long[length];
            cursor.index = 0;
            Throwable failure;
            while (true) {
                int position = cursor.index;
                if (position < length) {
                    // offset + length must stay within encodedChars, or this read fails.
                    char encoded = encodedChars[offset + position];
                    Object[] args;
                    Map map;
                    Object method;
                    try {
                        args = new Object[]{(int) encoded};
                        map = MethodCache.methods;
                        // Each helper is looked up and cached on first use only, so later calls
                        // skip lookupMethod and getMethod.
                        method = map.get(36800755);
                    } catch (Throwable e) {
                        failure = e;
                        break;
                    }
                    Class<Integer> intType = int.class;
                    Long value;
                    try {
                        if (method == null) {
                            method = ((Class) MethodCache.lookupMethod(TextUtils.indexOf("", '0', 0) + 44,
                                    (char) (TextUtils.indexOf("", '0', 0) + 46550),
                                    (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 215)).getMethod("", intType);
                            map.put(36800755, method);
                        }
                        // The first helper turns the char code into a Long that feeds the mixing
                        // step.
                        value = (Long) ((Method) method).invoke(null, args);
                        value.longValue();
                    } catch (Throwable e) {
                        failure = e;
                        break;
                    }
                    long index = cursor.index;
                    long seed = decodeKey;
                    long decodedValue;
                    try {
                        Object[] mixArgs = new Object[4];
                        mixArgs[3] = (int) mask;
                        mixArgs[2] = seed;
                        mixArgs[1] = index;
                        // The mixing helper takes (long, long, long, int): the converted char, the
                        // current index, decodeKey and the mask.
                        mixArgs[0] = value;
                        Object mixMethod = map.get(-1130122336);
                        if (mixMethod == null) {
                            Class mixClass = (Class) MethodCache.lookupMethod(-16777172 - Color.rgb(0, 0, 0),
                                    (char) (View.MeasureSpec.getSize(0) + 36063), KeyEvent.getDeadChar(0, 0) + 2596);
                            Class[] parameterTypes = new Class[4];
                            Class<Long> longType = long.class;
                            parameterTypes[0] = longType;
                            parameterTypes[1] = longType;
                            parameterTypes[2] = longType;
                            parameterTypes[3] = intType;
                            mixMethod = mixClass.getMethod("", parameterTypes);
                            map.put(-1130122336, mixMethod);
                        }
                        decodedValue = (Long) ((Method) mixMethod).invoke(null, mixArgs);
                    } catch (Throwable e) {
                        failure = e;
                        break;
                    }
                    // One decoded long is stored per position, so position i of the output comes
                    // from encodedChars[offset + i].
                    decoded[position] = decodedValue;
                    try {
                        Object[] stepArgs = new Object[2];
                        stepArgs[1] = cursor;
                        stepArgs[0] = cursor;
                        Object stepMethod = map.get(-250102139);
                        if (stepMethod == null) {
                            int classIndex = View.MeasureSpec.makeMeasureSpec(0, 0) + 45;
                            char classKey = (char) (-1 - MotionEvent.axisFromString(""));
                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            stepMethod = ((Class) MethodCache.lookupMethod(classIndex, classKey,
                                    (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 3560))
                                    .getMethod("", Object.class, Object.class);
                            map.put(-250102139, stepMethod);
                        }
                        ((Method) stepMethod).invoke(null, stepArgs);
                    } catch (Throwable e) {
                        failure = e;
                        break;
                    }
                    decodeRound = (decodeStep + 47) % 128;
                    continue;
                }
                // The second pass narrows each long to a char, keeping the low 16 bits, so 65601
                // (0x10041) becomes 65.
                char[] chars = new char[length];
                // The cursor must be reset because the first pass left it at length.
                cursor.index = 0;
                decodeStep = (decodeRound + 19) % 128;
                while (true) {
                    int charIndex = cursor.index;
                    if (charIndex >= length) {
                        // The result is returned through out[0], since the method's return type is
                        // void.
                        out[0] = new String(chars);
                        return;
                    }
                    chars[charIndex] = (char) (int) decoded[charIndex];
                    try {
                        Object[] stepArgs = new Object[2];
                        stepArgs[1] = cursor;
                        stepArgs[0] = cursor;
                        Map map = MethodCache.methods;
                        Object stepMethod = map.get(-250102139);
                        if (stepMethod == null) {
                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            stepMethod = ((Class) MethodCache.lookupMethod(45
                                    - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                                    (char) View.MeasureSpec.makeMeasureSpec(0, 0),
                                    AndroidCharacter.getMirror('0') + 3512)).getMethod("", Object.class, Object.class);
                            map.put(-250102139, stepMethod);
                        }
                        ((Method) stepMethod).invoke(null, stepArgs);
                    } catch (Throwable e) {
                        failure = e;
                        break;
                    }
                }
                // Reaching this point means some helper call broke out of a loop with failure set.
                break;
            }
            // Reflective invoke wraps a helper's exception in an InvocationTargetException.
            // Throwing its cause shows callers the helper's own exception.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // This lets checked Throwables leave a method that declares none.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * The cast to T is erased, so checked exceptions pass through undeclared. The RuntimeException
     * return type lets callers write "throw sneakyThrow(...)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
