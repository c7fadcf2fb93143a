/*
 * Formats a Double into a String through one shared dispatch routine. The two public entry points
 * pass the value with a fixed selector and complement pair, plus the truncated current time as
 * noise. dispatch evaluates an integer expression over those three values to choose one of two
 * private formatters. Both formatters rewrite the two static counters modulo 128, and some counter
 * states make them throw a NullPointerException instead of returning.
 */
package com.jallelor.sdk.core.liveness;

import java.util.Locale;


public final class DoubleFormatter {
    /**
     * Only the two private formatters write these counters, and every write is reduced modulo 128.
     */
    private static int secondaryCounter = 0;
    private static int primaryCounter = 1;

    public static String formatDoubleWithSeed(Double seed) {
        // Selector and complement sum to zero here; the time value only feeds the noise argument.
        return (String) dispatch(new Object[]{seed}, 2136439254, -2136439254, (int) System.currentTimeMillis());
    }

    public static String formatDouble(Double seed) {
        // Here the complement is the selector's negation plus one.
        return (String) dispatch(new Object[]{seed}, 1595928118, -1595928117, (int) System.currentTimeMillis());
    }

    // Opaque predicate over the selector, complement and noise picks the target routine.
    public static Object dispatch(Object[] args, int selector, int complement, int noise) {
        int notComplement = ~complement;
        int neitherSelectorNorNoise = ~(selector | noise);
        int notSelector = ~selector;
        int selectorWithoutComplement = ~(notSelector | complement);
        // An expression value of exactly 1 routes to formatWithLocale; any other value routes to
        // formatResolved.
        if ((~(notSelector | noise) | selectorWithoutComplement | ~(complement | noise)) * 407
                + ((~(notComplement | ~noise) | selectorWithoutComplement | neitherSelectorNorNoise) * 407
                + ((~(notComplement | selector) | neitherSelectorNorNoise) * -814 + (complement * 408 + selector * -813))) != 1) {
            return formatResolved(args);
        }
        return formatWithLocale(args);
    }

    private static Object formatWithLocale(Object[] args) {
        Double value = -1.0;
        Double input = (Double) args[0];
        // With secondaryCounter 0, next is 109. That value is odd, so no throw happens, and
        // primaryCounter becomes 109.
        int next = secondaryCounter + 109;
        int reduced = next % 128;
        primaryCounter = reduced;
        if (next % 2 == 0) {
            throw null;
        }
        if (input == null) {
            // The bit expression equals reduced + 5. With reduced 109, step is 114, which is even,
            // so secondaryCounter becomes 114 and -1.0 stays the value.
            int step = ((reduced | 5) << 1) - (reduced ^ 5);
            secondaryCounter = step % 128;
            if (step % 2 != 0) {
                throw null;
            }
        } else {
            value = input;
        }
        // The formatting uses the device's default Locale, with the value passed as the single
        // format argument.
        String result = String.format(Locale.getDefault(), "", value);
        int current = primaryCounter;
        int masked = current & 9;
        // This works out to (primaryCounter + 9) % 128, so for example 109 becomes 118.
        secondaryCounter = (masked + (current ^ 9 | masked)) % 128;
        return result;
    }

    private static Object formatResolved(Object[] args) {
        Number number = (Double) args[0];
        int current = secondaryCounter;
        // This reduces to (secondaryCounter + 7) % 128, so a starting counter of 0 gives 7.
        int reduced = (((current ^ 7 | current & 7) << 1) - (~current & 7 | current & ~7)) % 128;
        primaryCounter = reduced;
        if (number == null) {
            // This is primaryCounter + 81 modulo 128, so 7 becomes 88. A null input is then
            // treated as 0.0.
            secondaryCounter = ((reduced & ~0x51 | ~reduced & 0x51) - ~((reduced & 0x51) << 1) - 1) % 128;
            number = 0.0;
            int updated = secondaryCounter;
            int masked = updated & 0x29;
            // This equals secondaryCounter + 41 modulo 128, so 88 gives 129 % 128 = 1.
            primaryCounter = (masked + (updated ^ 0x29 | masked)) % 128;
        }
        // Values within 0.1 of 1.0, such as 0.95, take this branch. Both branches return the same
        // literal.
        if (Math.abs(number.doubleValue() - 1.0) < 0.1) {
            int updated = secondaryCounter;
            int flipped = updated ^ 0x1f;
            // step is secondaryCounter + 31. An even result throws; 88 gives 119, which is odd, so
            // execution continues.
            int step = ((updated & 0x1f | flipped) << 1) - flipped;
            primaryCounter = step % 128;
            if (step % 2 == 0) {
                throw null;
            }
            int masked = updated & 0x51;
            // This equals secondaryCounter + 81 modulo 128, so 88 gives 169 % 128 = 41.
            primaryCounter = (((updated ^ 0x51 | masked) << 1) - ((updated | 0x51) & ~masked)) % 128;
            return "";
        }
        // The non-matching path only advances secondaryCounter by 119 from primaryCounter.
        secondaryCounter = (primaryCounter + 119) % 128;
        return "";
    }
}
