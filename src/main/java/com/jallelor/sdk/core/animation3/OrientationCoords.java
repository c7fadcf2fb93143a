/*
 * Maps screen orientations to texture coordinates and combines two rotation values into an
 * orientation. Both public methods pack their arguments into an Object array and call dispatch,
 * which picks the branch from the sum of its key and checksum arguments. All paths read or write
 * the shared static counters cursor and cursorBase.
 */
package com.jallelor.sdk.core.animation3;

import com.jallelor.sdk.core.camera2.ScreenOrientation2;

public final class OrientationCoords {
    /**
     * Each array holds four x,y pairs, one per corner of the unit square, in an order that differs
     * per orientation; landscape gives (1,1),(1,0),(0,1),(0,0).
     */
    private static float[] landscapeCoords = new float[]{1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F};
    private static int cursor = 1;
    /**
     * Starts at (1 + 95) % 128 = 96; only the default branch of coordsForOrientation reassigns it.
     */
    private static int cursorBase = (1 + 95) % 128;
    private static float[] portraitCoords = new float[]{0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F};
    private static float[] reverseLandscapeCoords = new float[]{0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F, 1.0F};
    private static float[] reversePortraitCoords = new float[]{1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F};


    public static ScreenOrientation2 orientationOf(Integer firstRotation, Integer secondRotation) {
        // Key plus checksum here is -1094597722 + 1094597723 = 1, so dispatch takes the rotation
        // branch; the seed is the current time truncated to int.
        return (ScreenOrientation2) dispatch(new Object[]{firstRotation, secondRotation}, -1094597722, 1094597723,
                (int) System.currentTimeMillis());
    }


    public static float[] coordsOf(ScreenOrientation2 orientation) {
        // Key plus checksum here is 1357569345 - 1357569345 = 0, so dispatch takes the coordinate
        // lookup branch.
        return (float[]) dispatch(new Object[]{orientation}, 1357569345, -1357569345, (int) System.currentTimeMillis());
    }


    /**
     * Returns the shared static array itself, so a caller that writes into the result changes what
     * every later lookup returns.
     */
    private static Object coordsForOrientation(Object[] args) {
        ScreenOrientation2 orientation = (ScreenOrientation2) args[0];
        cursor = (cursorBase + 21) % 128;
        // A null orientation makes the enum switch throw a NullPointerException before any case
        // runs.
        switch (orientation) {
            case PORTRAIT: {
                int next = cursorBase + 41;
                cursor = next % 128;
                // With cursorBase at 96, next is 137, which is odd, so the throw is skipped; throw
                // null raises a NullPointerException only if cursorBase changes parity.
                if (next % 2 == 0) {
                    throw null;
                }
                return portraitCoords;
            }
            case LANDSCAPE: {
                int next = cursorBase + 11;
                cursor = next % 128;
                // With cursorBase at 96, next is 107, which is odd, so landscapeCoords is
                // returned.
                if (next % 2 == 0) {
                    throw null;
                }
                return landscapeCoords;
            }
            case REVERSE_PORTRAIT:
                cursor = (cursorBase + 99) % 128;
                return reversePortraitCoords;
            case REVERSE_LANDSCAPE: {
                int next = cursorBase + 23;
                cursor = next % 128;
                // With cursorBase at 96, next is 119, which is odd, so this branch returns
                // normally.
                if (next % 2 == 0) {
                    throw null;
                }
                return reverseLandscapeCoords;
            }
            default:
                // This is the one place cursorBase changes, which in turn changes the parity
                // checks in the other cases.
                cursorBase = (cursor + 103) % 128;
                return reverseLandscapeCoords;
        }
    }


    public static Object dispatch(Object[] args, int key, int checksum, int seed) {
        // Evaluates to key + checksum: 1 combines two rotations, anything else looks up coordinates.
        int notKey = ~key;
        int notChecksum = ~checksum;
        if ((seed | notKey | notChecksum) * 591
                + ((~(key | checksum) | ~(notKey | notChecksum | ~seed)) * -591
                + (~(notKey | checksum) * -1182 + (checksum * -590 + key * 592))) != 1) {
            // Any key and checksum whose sum is not 1 ends up here, so unexpected keys fall back
            // to coordinate lookup and args[0] must be a ScreenOrientation2.
            return coordsForOrientation(args);
        } else {
            Integer widthValue = (Integer) args[0];
            Integer heightValue = (Integer) args[1];
            cursor = (cursorBase + 97) % 128;
            // A null in either Integer argument throws a NullPointerException when it is unboxed
            // here.
            int width = widthValue.intValue();
            int height = heightValue.intValue();
            int timestamp = (int) System.currentTimeMillis();

            // Obfuscated arithmetic; the result equals (width + height) % 360.
            int heightScaled = height * -721;
            int widthScaled = -(-(width * -721));
            // (a ^ b) + ((a & b) << 1) equals a + b, so linearSum is -721 * height + -721 * width,
            // with int overflow wrapping.
            int linearSum = (heightScaled ^ widthScaled) + ((heightScaled & widthScaled) << 1);
            int notTime = ~timestamp;
            int notHeight = ~height;
            int notWidth = ~width;
            int maskedNotWidth = ~width & (notWidth | width);
            int widthXorHeight = ~maskedNotWidth & notHeight | ~notHeight & maskedNotWidth;
            int bothClear = maskedNotWidth & notHeight;
            int bothSet = ~(bothClear & widthXorHeight | widthXorHeight ^ bothClear);
            int bothSetXorNotTime = ~bothSet & notTime | ~notTime & bothSet;
            int bothSetAndNotTime = notTime & bothSet;
            int bothSetOrNotTime = bothSetAndNotTime & bothSetXorNotTime | bothSetXorNotTime ^ bothSetAndNotTime;
            int widthAndHeight = height & width;
            int widthOrHeight = notHeight & width | height & notWidth | widthAndHeight;
            int neitherWidthNorHeight = (widthOrHeight | ~widthOrHeight) & ~widthOrHeight;
            int firstCorrection = -(-((bothSetOrNotTime & neitherWidthNorHeight
                    | bothSetOrNotTime ^ neitherWidthNorHeight) * 1444));
            int partialXor = linearSum ^ firstCorrection;
            int partialSum = ((firstCorrection & linearSum | partialXor) << 1) - ~-partialXor - 1;
            int widthOrHeightAgain = ~widthAndHeight & (height | width) | widthAndHeight;
            int noWidthOrHeight = (widthOrHeightAgain | ~widthOrHeightAgain) & ~widthOrHeightAgain;
            int heightXorTime = height ^ timestamp;
            int heightAndTime = height & timestamp;
            int noHeightOrTime = ~(heightXorTime & heightAndTime | heightXorTime ^ heightAndTime);
            int allClear = noWidthOrHeight & noHeightOrTime;
            int clearPairsXor = (noWidthOrHeight | noHeightOrTime) & ~allClear;
            int clearPairs = clearPairsXor & allClear | clearPairsXor ^ allClear;
            int widthXorTime = ~timestamp & width | timestamp & notWidth;
            int widthAndTime = timestamp & width;
            int widthOrTime = widthAndTime & widthXorTime | widthXorTime ^ widthAndTime;
            int noWidthOrTime = (widthOrTime | ~widthOrTime) & ~widthOrTime;
            int clearOverlap = clearPairs & noWidthOrTime;
            int clearXor = (noWidthOrTime | clearPairs) & ~clearOverlap;
            int corrected = partialSum - ~-~((clearXor & clearOverlap | clearXor ^ clearOverlap) * -1444) - 2;
            int notHeightAgain = ~height;
            int widthOnly = notHeightAgain & width;
            int heightOnly = ~((notHeightAgain | width) & ~widthOnly | widthOnly);
            int widthOnlyAgain = ~(height | ~width);
            int onlyXor = heightOnly ^ widthOnlyAgain;
            int onlyAnd = widthOnlyAgain & heightOnly;
            int xorTerm = -(-((onlyAnd & onlyXor | onlyXor ^ onlyAnd) * 722));
            int sumCarry = corrected & xorTerm;
            // Clearing the shared bits from the OR leaves corrected ^ xorTerm, and sumCarry holds
            // their shared bits.
            int sumXor = (xorTerm | corrected) & ~sumCarry;
            int carryShifted = -(-(sumCarry << 1));

            // The expression is the XOR-plus-shifted-AND identity again, so the value passed on is
            // (sumXor + carryShifted) % 360, which equals (corrected + xorTerm) % 360; Java's %
            // keeps the dividend's sign, so a negative sum gives a negative degree value.
            ScreenOrientation2 orientation = ScreenOrientation2.fromDegrees(((sumXor ^ carryShifted)
                    + ((sumXor & carryShifted) << 1)) % 360);
            // Updates cursor after the orientation is computed; cursorBase itself is left
            // unchanged on this path.
            cursor = (cursorBase + 103) % 128;
            return orientation;
        }
    }

}
