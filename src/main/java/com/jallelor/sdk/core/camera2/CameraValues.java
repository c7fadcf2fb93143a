/*
 * Converts camera values to Double and scales rectangles for the camera2 API. Each of the five
 * typed public methods packs its arguments into an Object array and passes them to dispatch, along
 * with two integer keys and the current time. Dispatch folds those numbers into a selector that
 * picks one private helper, and the caller casts the Object result back. The helpers read and
 * overwrite two shared static counters.
 */
package com.jallelor.sdk.core.camera2;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;


// Static helper methods
public final class CameraValues {
      /**
       * Shared counters written by every helper. Each assignment is a small sum taken modulo 128,
       * so both stay within 0 to 127, starting from 1 and 0.
       */
      private static int markerValue = 1;
      private static int markerFlag;

    public static Float focalLength(CameraCharacteristics characteristics) {
        // The millisecond clock, truncated to int, becomes the third dispatch key, and the Object
        // result is cast to Float.
        return (Float) dispatch(new Object[]{characteristics}, -237964935, 237964936, (int) System.currentTimeMillis());
    }

    public static Rect scaleRect(Rect rect, Double scaleFactor) {
        // The rectangle and scale factor travel as args[0] and args[1], and the result is cast
        // back to Rect.
        return (Rect) dispatch(new Object[]{rect, scaleFactor}, 665406450, -665406446, (int) System.currentTimeMillis());
    }

    // Picks the implementation from the three keys
    public static Object dispatch(Object[] args, int a, int b, int c) {
        int aAndNotB = ~(~a | b);
        int notB = ~b;
        int notAAndB = ~(a | notB);
        // Mixes a, b and c with bitwise AND, OR and NOT terms and fixed multipliers into one int,
        // so the chosen helper depends on all three keys.
        int selector = (notAAndB | (~(notB | ~c) | aAndNotB)) * 262 + (notAAndB * -786 + ((aAndNotB | notAAndB | ~(notB | c)) * 262 + (b * 263 + a * -523)));
        if (selector != 1) {
            if (selector != 2) {
                if (selector != 3) {
                    if (selector != 4) {
                      // Any selector other than 1 to 4 falls through to the Integer conversion.
                      return convertInteger(args);
                    }
                    return divideRect(args);
                }
                return convertFloat(args);
            }
            return convertString(args);
        }
        return firstFocalLength(args);
    }

    private static Object convertInteger(Object[] args) {
        // A null Integer yields null. Otherwise the int is widened exactly, so 42 becomes 42.0.
        Number nValue = (Integer) args[0];
        int next = markerFlag + 85;
        int counter = next % 128;
        markerValue = counter;
        if (next % 2 == 0) {
            throw null;
        }
        if (nValue == null) {
            counter += 15;
            markerFlag = counter % 128;
            return null;
        }
        Double result;
        try {
            result = (double) nValue.intValue();
        } catch (NumberFormatException e) {
            return null;
        }
        markerValue = (markerFlag + 79) % 128;
        return result;
    }

    private static Object convertString(Object[] args) {
        String value = (String) args[0];
        int next = markerFlag + 11;
        int counter = next % 128;
        markerValue = counter;
        if (next % 2 == 0) {
            int failure = 63 / 0;
        }
        // Null text gives a null result rather than an exception.
        if (value == null) {
            int nullNext = counter + 15;
            int nullCounter = nullNext % 128;
            markerFlag = nullCounter;
            if (nullNext % 2 != 0) {
                int failure = 75 / 0;
            }
            markerValue = (nullCounter + 65) % 128;
            return null;
        }
        // Values written as a fraction (an EXIF rational such as 1/30) are divided out
        if (value.contains("/")) {
            // Only the first two pieces are used, each trimmed, so "1/30" gives 1.0 / 30.0, about
            // 0.0333, and "3/4/5" gives 0.75.
            String[] fraction = value.split("/");
            Double result = Double.valueOf(fraction[0].trim()) / Double.valueOf(fraction[1].trim());
            int fractionNext = markerFlag + 49;
            markerValue = fractionNext % 128;
            if (fractionNext % 2 == 0) {
                int failure = 99 / 0;
            }
            return result;
        }
        Double result;
        try {
            // Plain decimal text such as 2.8 parses directly. Text that is not a number returns
            // null.
            result = Double.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
        int parsedNext = markerFlag + 43;
        markerValue = parsedNext % 128;
        if (parsedNext % 2 == 0) {
            throw null;
        }
        return result;
    }

    private static Object firstFocalLength(Object[] args) {
        CameraCharacteristics characteristics = (CameraCharacteristics) args[0];
        markerFlag = (markerValue + 59) % 128;
        // Reads the focal lengths the lens reports. Only the first entry is returned, or null when
        // the key has no value.
        float[] focalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
        if (focalLengths == null) {
            markerFlag = (markerValue + 73) % 128;
            return null;
        }
        Float first = focalLengths[0];
        int next = markerValue + 31;
        markerFlag = next % 128;
        if (next % 2 != 0) {
            int failure = 46 / 0;
        }
        return first;
    }

    private static Object divideRect(Object[] args) {
        Rect rect = (Rect) args[0];
        Number scaleFactor = (Double) args[1];
        int width = rect.width();
        // Dividing by a factor above 1 shrinks the rectangle, and a factor below 1 grows it. The
        // int cast truncates toward zero.
        int scaledWidth = (int) (width / scaleFactor.doubleValue());
        int height = rect.height();
        int scaledHeight = (int) (height / scaleFactor.doubleValue());
        // The scaled rectangle is centred inside the original one
        int left = rect.left + (width - scaledWidth) / 2;
        int top = rect.top + (height - scaledHeight) / 2;
        // Example: Rect(0, 0, 100, 200) with factor 2.0 gives width 50 and height 100, so left is
        // 25 and top is 50, giving Rect(25, 50, 75, 150).
        Rect scaled = new Rect(left, top, left + scaledWidth, top + scaledHeight);
        int next = markerValue + 7;
        markerFlag = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return scaled;
    }

    private static Object convertFloat(Object[] args) {
        // A null Float yields null. Otherwise the float is widened, keeping its binary value, so
        // 0.1f becomes about 0.10000000149.
        Number nValue = (Float) args[0];
        int counter = (markerValue + 123) % 128;
        markerFlag = counter;
        if (nValue == null) {
            markerValue = (counter + 91) % 128;
            return null;
        }
        Double result;
        try {
            result = (double) nValue.floatValue();
        } catch (NumberFormatException e) {
            return null;
        }
        markerValue = (markerFlag + 125) % 128;
        return result;
    }

    public static Double floatToDouble(Float value) {
        // Wraps the Float in a one-element array and casts the dispatched result to Double.
        return (Double) dispatch(new Object[]{value}, -1396905656, 1396905659, (int) System.currentTimeMillis());
    }

    public static Double intToDouble(Integer value) {
        // Wraps the Integer in a one-element array and casts the dispatched result to Double.
        return (Double) dispatch(new Object[]{value}, 673227745, -673227745, (int) System.currentTimeMillis());
    }

    public static Double stringToDouble(String value) {
        // The string may be decimal text or a fraction, and the dispatched result is cast to
        // Double.
        return (Double) dispatch(new Object[]{value}, 330479618, -330479616, (int) System.currentTimeMillis());
    }
}
