/*
 * Fits a source size into a requested area and also recolours or splits packed colour ints, with
 * every request routed through one dispatcher. The three public wrappers pack their arguments into
 * an array and pass two fixed constants plus one argument to dispatch. dispatch mixes those three
 * ints into a selector and runs one branch, and each wrapper casts the result to the only type
 * that branch returns. Every branch also steps two static counters modulo 128, and the parity of
 * the new value picks between alternative paths. Results can therefore depend on earlier calls.
 */
package com.jallelor.sdk.core.animation2;



import android.graphics.Color;
import android.util.Size;

import com.jallelor.sdk.core.camera2.ScreenOrientation2;
import com.jallelor.sdk.core.double_viewport.ViewportRect;

/**
 * Holds only static members; its only state is the two counters declared below.
 */
public final class RenderMath {
    /**
     * Returns the int that only the selector-1 branch of dispatch produces; key is both the colour
     * argument and the third selector input.
     */
    public static int dispatchInt(int key) {
        Object frame = dispatch(new Object[]{key}, -751494003, 751494004, key);
        return ((Integer) frame).intValue();
    }

    /**
     * Returns key's red, green and blue channels as fractions of 255, produced by dispatch's
     * selector-2 branch.
     */
    public static float[] dispatchFloats(int key) {
        Object frame = dispatch(new Object[]{key}, -1714531334, 1714531336, key);
        return (float[]) frame;
    }

    /**
     * left and right reach computeLayout as the requested width and height; left also feeds the
     * selector.
     */
    public static ViewportRect computeFitBounds(Size sourceSize, int left, int right, ScreenOrientation2 orientation) {
        Object frame = dispatch(
                new Object[]{sourceSize, left, right, orientation},
                -1735826466,
                1735826466,
                left
        );
        return (ViewportRect) frame;
    }

    /**
     * Starts at 1 and, like rotatingIndex, is usually written from the other counter plus a
     * constant, modulo 128.
     */
    private static int rotatingState = 1;

    private static int rotatingIndex;

    /**
     * A selector of 1 gives the shifted colour, 2 gives the float components, and any other value
     * passes args unchanged to computeLayout. Both colour branches need args[0] to be a Number.
     */
    public static Object dispatch(Object[] args, int h1, int h2, int h3) {
        int notH1 = ~h1;
        int notH2 = ~h2;
        int selector = (h3 | notH1 | notH2) * 591
                + ((~(h1 | h2) | ~(notH1 | notH2 | ~h3)) * -591 + (~(notH1 | h2) * -1182 + (h2 * -590 + h1 * 592)));
        if (selector != 1) {
            if (selector != 2) {
                return computeLayout(args);
            }
            // Colour split into normalised red, green and blue components
            int color = ((Number) args[0]).intValue();
            int state = rotatingState;
            // Sets rotatingIndex to (rotatingState + 11) mod 128, so the initial state 1 gives 12.
            rotatingIndex = ((state ^ 0xb) + ((state & 0xb) << 1)) % 128;
            // For 0xFF336699, red 51 gives 0.2, green 102 gives 0.4 and blue 153 gives 0.6.
            float[] components = {Color.red(color) / 255.0F, Color.green(color) / 255.0F, Color.blue(color) / 255.0F};
            int stateAfter = rotatingState;
            int stateMasked = stateAfter & 0xb;
            // This is the same +11 step, with rotatingState read again after the array is built.
            rotatingIndex = (stateMasked + (stateAfter ^ 0xb | stateMasked)) % 128;
            return components;
        }
        int color = ((Number) args[0]).intValue();
        int state = rotatingState;
        int common = state & 0x19;
        int diff = (state | 0x19) & ~common;
        int carry = -(-(common << 1));
        // next works out to rotatingState + 25, formed as an xor plus a shifted carry, and its
        // parity selects the recolouring below.
        int next = (diff ^ carry) + ((diff & carry) << 1);
        rotatingIndex = next % 128;
        int rgb;
        if (next % 2 != 0) {
            int red = Color.red(color);
            int redLow = red & ~0x6e51;
            int redMixed = (red | 0xffff91ae) & ~redLow;
            int redCarry = redLow << 1;
            rgb = Color.rgb(((redMixed | redCarry) << 1) - (redMixed ^ redCarry) >>> 6792, Color.green(color) % 5600 >>> 28895,
                    Color.blue(color) * 16153 / 23516);
        } else {
            // Each channel is offset by 153 and wrapped modulo 255
            int red = Color.red(color);
            // The red expression reduces to red + 153 before the modulo, so red 200 gives 353 and
            // then 98, while red 102 gives exactly 0.
            int shiftedRed = (((red | 0x99) << 1) - (red ^ 0x99)) % 255;
            int green = Color.green(color);
            int greenCommon = green & 0x99;
            int greenDiff = (green | 0x99) & ~greenCommon;
            int greenCarry = greenCommon << 1;
            int shiftedGreen = ((greenDiff & greenCarry) + (greenDiff | greenCarry)) % 255;
            int blue = Color.blue(color);
            // The blue expression, -2 - ~(blue + 154), also equals blue + 153.
            rgb = Color.rgb(shiftedRed, shiftedGreen, (-2 - ~((blue ^ 0x9a) + ((blue & 0x9a) << 1))) % 255);
        }
        return rgb;
    }

    private static Object computeLayout(Object[] args) {
        Size source_size = (Size) args[0];
        int width = ((Number) args[1]).intValue();
        int height = ((Number) args[2]).intValue();
        ScreenOrientation2 orientation = (ScreenOrientation2) args[3];
        int index = rotatingIndex;
        int xorPart = index ^ 0x21;
        int carryPart = (index & 0x21) << 1;
        // next is rotatingIndex + 33, and it is stored mod 128 in rotatingState.
        int next = (xorPart ^ carryPart) + ((carryPart & xorPart) << 1);
        rotatingState = next % 128;
        if (next % 2 == 0) {
            orientation.isLandscape();
            throw null;
        }
        int source_width;
        int source_height;
        // In landscape the source keeps its own width and height, so the aspect below is the
        // source's height over its width.
        if (orientation.isLandscape()) {
            int currentIndex = rotatingIndex;
            // step is rotatingIndex + 55.
            int step = (currentIndex ^ 0x37) + ((currentIndex & 0x37) << 1);
            rotatingState = step % 128;
            if (step % 2 == 0) {
                source_width = source_size.getWidth();
                source_height = source_size.getHeight();
                int trap = 39 / 0;
            } else {
                source_width = source_size.getWidth();
                source_height = source_size.getHeight();
            }
        } else {
            // Swap the source dimensions for the other orientation
            source_width = source_size.getHeight();
            source_height = source_size.getWidth();
            int currentState = rotatingState;
            // rotatingIndex becomes (rotatingState + 89) mod 128.
            rotatingIndex = ((currentState ^ 0x5a) + ((currentState & 0x5a) << 1) - 1) % 128;
        }
        // Negative requests count by their magnitude, but the signed width still enters the offset
        // arithmetic below.
        int used_width = Math.abs(width);
        int used_height = Math.abs(height);
        // aspect is source height per unit of width; a 1920x1080 landscape source in a 1000x1000
        // request gives 0.5625, so fit_height is 562.
        double aspect = (double) source_height / source_width;
        int fit_height = (int) (used_width * aspect);
        int fit_width;
        // When the full width leaves height to spare, the width is kept, giving 1000x562 in that
        // example. Otherwise height is the limit: in portrait the same source becomes 1080x1920
        // with aspect 1.777..., fit_height 1777 exceeds 1000, and the result is 562x1000.
        if (used_height > fit_height) {
            int currentIndex = rotatingIndex;
            int indexCommon = currentIndex & 0x73;
            int indexMixed = currentIndex ^ 0x73 | indexCommon;
            // rotatingState becomes (rotatingIndex + 115) mod 128.
            rotatingState = ((indexCommon
                    ^ indexMixed) + ((indexMixed & indexCommon) << 1)) % 128;
            fit_width = used_width;
        } else {
            fit_width = (int) (used_height / aspect);
            int currentState = rotatingState;
            int stateXor = currentState & ~0x19 | ~currentState & 0x19;
            int stateCarry = (currentState & 0x19) << 1;
            // rotatingIndex becomes (rotatingState + 25) mod 128.
            rotatingIndex = (((stateXor
                    | stateCarry) << 1) - (stateCarry ^ stateXor)) % 128;
            fit_height = used_height;
        }
        // Obfuscated arithmetic combining the requested size with the fitted size into the rect's offsets
        int negFitWidth = -fit_width;
        int scaledNegWidth = negFitWidth * 866;
        int scaledWidth = used_width * -864;
        int sumA = ((scaledNegWidth | scaledWidth) << 1) - (scaledNegWidth ^ scaledWidth);
        int notUsedWidth = ~used_width;
        int notNegFitWidth = ~negFitWidth;
        int notWidth = ~width;
        int orNot = ~(notNegFitWidth & notWidth | notNegFitWidth ^ notWidth);
        int andTerm = notUsedWidth & orNot;
        int xorTerm = (orNot | notUsedWidth) & ~andTerm;
        int termB = -~((xorTerm & andTerm | xorTerm ^ andTerm) * -865);
        int sumB = (sumA & termB) + (termB | sumA) - 1;
        int andWidth = negFitWidth & width;
        int orWidth = (width | negFitWidth) & ~andWidth | andWidth;
        int notOrWidth = ~orWidth;
        int termC = -~(((orWidth | notOrWidth) & notOrWidth) * 865);
        int sumC = -2 - ~(((sumB | termC) << 1) - (termC ^ sumB));
        int restoredWidth = ~notWidth;
        int orNotWidths = notUsedWidth & notWidth | notUsedWidth ^ notWidth;
        int norWidths = ~orNotWidths;
        int termD = (orNotWidths | norWidths) & norWidths;
        int andNeg = notWidth & negFitWidth;
        int xorNeg = (negFitWidth | notWidth) & ~andNeg;
        int norNeg = ~(xorNeg & andNeg | xorNeg ^ andNeg);
        int andD = termD & norNeg;
        int xorD = (termD | norNeg) & ~andD;
        int termE = -~-(-((xorD & andD | xorD ^ andD) * 865));
        // offsetX depends only on width, used_width and fit_width, and its final division by 2
        // truncates toward zero.
        int offsetX = ((sumC ^ termE) + ((termE & sumC) << 1) - 1) / 2;
        int negFitHeight = -fit_height;
        int scaledNegHeight = negFitHeight * -1939;
        int scaledHeight = -~-(-(used_height * 971));
        int sumF = ((scaledNegHeight | scaledHeight) << 1) - (scaledNegHeight ^ scaledHeight);
        int sumG = ~sumF + (sumF << 1);
        int notUsedHeight = ~used_height;
        int maskedNotHeight = (notUsedHeight | used_height) & notUsedHeight;
        int orH = maskedNotHeight & negFitHeight | maskedNotHeight ^ negFitHeight;
        int notOrH = ~orH;
        int termH = (orH | notOrH) & notOrH;
        int andWidthHeight = notWidth & used_height;
        int xorWidthHeight = ~andWidthHeight & (notWidth | used_height);
        int orWidthHeight = xorWidthHeight & andWidthHeight | xorWidthHeight ^ andWidthHeight;
        int norWidthHeight = ~orWidthHeight;
        int termI = (orWidthHeight | norWidthHeight) & norWidthHeight;
        int termJ = (~termH & termI | ~termI & termH | termH & termI) * -970;
        int andGJ = sumG & termJ;
        int carryGJ = (sumG ^ termJ | andGJ) << 1;
        int negXorGJ = -((termJ | sumG) & ~andGJ);
        int notNegFitHeight = ~negFitHeight;
        int andK = notNegFitHeight & used_height;
        int xorK = ~andK & (notNegFitHeight | used_height);
        int sumK = ~(andK & xorK | xorK ^ andK) * 1940 + (((carryGJ | negXorGJ) << 1) - (negXorGJ ^ carryGJ));
        int termL = ~(notNegFitHeight & (negFitHeight | notNegFitHeight) | notUsedHeight);
        int xorWH = notWidth & notUsedHeight | used_height & restoredWidth;
        int termM = ~(xorWH & andWidthHeight | xorWH ^ andWidthHeight);
        int andLM = termL & termM;
        int termN = ((termL | termM) & ~andLM | andLM) * 970;
        int xorKN = sumK ^ termN;
        // offsetY is built from used_height, fit_height and width, and it is likewise halved with
        // truncation toward zero.
        int offsetY = (((termN & sumK | xorKN) << 1) - xorKN) / 2;
        ViewportRect rect = new ViewportRect(fit_width, fit_height, offsetX, offsetY);
        // The counters are left advanced after the rect is built, so later calls through dispatch
        // start from this new state.
        rotatingState = (rotatingIndex
                + 119) % 128;
        return rect;
    }
}
