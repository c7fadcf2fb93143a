/*
 * Computes the population variance of the lowest byte of the pixels inside a bitmap's one-pixel
 * border, and offers a second operation that combines a pixel with reads around it.
 * computeVariance enters dispatch, which derives a selector from its three int arguments and
 * routes to one of three paths; the variance path calls dispatch again for each pixel read and
 * takes the result as an int. Two static counters, branchSeed and branchState, are rewritten
 * modulo 128 at most steps and are shared by every instance and call. The per-instance pixels
 * array holds the samples between the two passes of a variance computation and is reused across
 * calls on the same object.
 */
package com.jallelor.sdk.core.animation3;


import android.graphics.Bitmap;

public final class PixelStats {

    /**
     * Static, so all instances and threads read and write the same value; Java's % keeps the sign,
     * so stored values lie in -127..127 rather than 0..127.
     */
    private static int branchState = 1;

    /**
     * Static counter paired with branchState; in the variance path the parity of a value derived
     * from it picks which sampleCount formula runs, and in readPixelValue a value derived from it
     * decides whether the read returns.
     */
    private static int branchSeed;
    /**
     * Starts empty so the first variance call allocates; it is replaced only when the needed
     * sample count differs from its length, so repeated calls with same-sized bitmaps keep writing
     * into one array.
     */
    private int[] pixels = new int[0];

    /**
     * args carries the bitmap, then x and y as any Number; intValue truncates fractional
     * coordinates.
     */
    private static Object readPixelValue(Object[] args) {
        Bitmap bitmap = (Bitmap) args[0];
        int x = ((Number) args[1]).intValue();
        int y = ((Number) args[2]).intValue();
        int i = branchSeed;
        branchState = ((i
                ^ 0x17) + ((i & 0x17) << 1)) % 128;
        // Masks the packed ARGB colour to its lowest byte, the blue channel in Android's packing,
        // giving 0..255; for example 0xFF336699 yields 0x99, which is 153.
        int value = bitmap.getPixel(x, y) & 0xff;
        int next = branchState
                + 105;
        branchSeed = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return value;
    }

    /**
     * Typed wrapper that boxes its arguments and passes x as the type, so the selector can depend
     * on the coordinate as well as the seed pair.
     */
    private static int readPixelA(Bitmap bitmap, int x, int y) {
        return ((Integer) dispatch(new Object[]{bitmap, x, y}, -231619579, 231619580, x)).intValue();
    }

    /**
     * Same as readPixelA except for the seed pair; the pixel reads in the neighbourhood path use
     * this pair.
     */
    private static int readPixelB(Bitmap bitmap, int x, int y) {
        return ((Integer) dispatch(new Object[]{bitmap, x, y}, 710703744, -710703744, x)).intValue();
    }

    // The seed arguments select the operation: a weighted sum over a pixel and its neighbours,
    // the variance over the inner pixels of a bitmap, or a single pixel read.
    public static Object dispatch(Object[] args, int seed1, int seed2, int type) {
        int notType = ~type;
        int notSeed2 = ~seed2;
        // Mixes the three ints with bitwise terms and weights; only results 1 and 2 have dedicated
        // paths, and any other value falls through to a single pixel read.
        int selector = (~(seed1 | seed2 | type) | (~(notType | notSeed2) | ~(~seed1 | notSeed2))) * 757
                + (~(notSeed2 | seed1 | type) * 1514 + ((seed1 | notType) * -757 + (seed2 * -756 + seed1 * 758)));
        if (selector != 1) {
            if (selector != 2) {
                return readPixelValue(args);
            }
            // The variance path expects the PixelStats whose buffer is filled in args[0] and the
            // bitmap in args[1].
            PixelStats pixelStats = (PixelStats) args[0];
            Bitmap bitmap = (Bitmap) args[1];
            int i6 = branchSeed;
            int i7 = i6 & 0x57;
            int i8 = i6 | 0x57;
            int i9 = (i7 & i8) + (i8 | i7);
            branchState = i9
                    % 128;
            int sampleCount;
            int sum;
            resize: {
                if (i9 % 2 == 0) {
                    sampleCount = bitmap.getHeight() / 2 << (bitmap.getWidth() << 2);
                    if (sampleCount == pixelStats.pixels.length) {
                        sum = 1;
                        break resize;
                    }
                    sum = 1;
                } else {
                    int height = bitmap.getHeight();
                    int i12 = -2 - ~bitmap.getWidth();
                    // Here i12 reduces to width-1 and the left factor to width-2, while the height
                    // factor reduces to height-2 for both even and odd heights; a 10x8 bitmap
                    // gives 8*6 = 48 samples.
                    sampleCount = (~i12 + (i12 << 1)) * (((height | 0xfffffffe) << 1) - (height ^ 0xfffffffe));
                    if (sampleCount == pixelStats.pixels.length) {
                        sum = 0;
                        break resize;
                    }
                    sum = 0;
                }
                // Reached only when the existing buffer length differs from sampleCount; a
                // matching length leaves the block through the labelled break and keeps the old
                // array.
                pixelStats.pixels = new int[sampleCount];
                int i12 = branchSeed;
                int i13 = i12 & 0x25;
                int i14 = -(-(i12 ^ 0x25 | i13));
                branchState = (((i13
                        | i14) << 1) - (i14 ^ i13)) % 128;
            }
            int i12 = branchSeed;
            int i13 = i12 & 0x15;
            int i14 = (i12 ^ 0x15 | i13) << 1;
            int i15 = -((i12 | 0x15) & ~i13);
            branchState = ((i14
                    ^ i15) + ((i15 & i14) << 1)) % 128;
            int index = 0;
            int row = 1;
            while (true) {
                int height = bitmap.getHeight();
                int i18 = ~height | height;
                // i18 is all ones, so the bound is ~height + 2*height = height-1; rows run from 1
                // to height-2, skipping the top and bottom edges.
                if (row >= (height ^ i18) + ((height & i18) << 1)) {
                    break;
                }
                int i19 = branchSeed;
                int i20 = i19 & ~0x19 | ~i19 & 0x19;
                int i21 = (i19 & 0x19) << 1;
                branchState = ((i20
                        & i21) + (i21 | i20)) % 128;
                int column = 1;
                while (true) {
                    int width = bitmap.getWidth();
                    int identityHashCode = System.identityHashCode(pixelStats);
                    int i23 = -~-(-(width * -195));
                    int i24 = (0x187 ^ i23) + ((i23 & 0x187) << 1);
                    int i25 = ~i24 + (i24 << 1);
                    int i26 = ~width;
                    int i27 = ~i26;
                    int i28 = ~(i27 & i26 | i27 ^ i26);
                    int i29 = width & identityHashCode;
                    int i30 = ~i29 & (identityHashCode | width);
                    int i31 = ~(i30 & i29 | i30 ^ i29);
                    int i32 = (i28 ^ i31 | i28 & i31) * -196;
                    int i33 = i25 ^ i32;
                    int i34 = (i32 & i25 | i33) << 1;
                    int i35 = -i33;
                    int i36 = ((i34 | i35) << 1) - (i34 ^ i35);
                    int i37 = -~((width & i26 | i26 ^ width) * 392);
                    int i38 = ((i36 | i37) << 1) - (i37 ^ i36) - 1;
                    int i39 = ~i26 & (~i26 | i26);
                    int i40 = i39 ^ i31;
                    int i41 = i31 & i39;
                    int i42 = (i41 & i40 | i40 ^ i41) * 196;
                    int i43 = i38 & i42;
                    int i44 = i42 ^ i38 | i43;
                    // The identity-hash terms cancel: the bound reduces to -1 - 195*width +
                    // 196*width = width-1, so columns run from 1 to width-2, skipping the side
                    // edges.
                    if (column >= (i43 ^ i44) + ((i44 & i43) << 1)) {
                        break;
                    }
                    int i45 = branchState;
                    int i46 = i45 & 0x1b;
                    branchSeed = ((i46) - (~(i45 ^ 0x1b | i46)) - 1) % 128;
                    // Reads the pixel at (column, row); the value is stored at pixels[index] in
                    // row-major order, and index grows once per inner pass, so it ends at
                    // (width-2)*(height-2), matching the count from the odd-parity arm.
                    int value = ((Integer) dispatch(new Object[]{bitmap, column, row}, -231619579, 231619580, column))
                            .intValue();
                    int identityHashCode1 = System.identityHashCode(pixelStats);
                    int i47 = value * -445;
                    int i48 = sum * -445;
                    int i49 = i47 & i48;
                    int i50 = (i47 | i48) & ~i49;
                    int i51 = -(-(i49 << 1));
                    int i52 = (i50 & i51) + (i50 | i51);
                    int i53 = ~value;
                    int i54 = ~sum;
                    int i55 = ~sum;
                    int i56 = (i55 | sum) & i54;
                    int i57 = (~identityHashCode1 | identityHashCode1) & ~identityHashCode1;
                    int i58 = (~(~i54 & i57 | ~i57 & i54 | i57 & i54) | ~(i53 ^ i56 | i53 & i56)) * 446;
                    int i59 = ((i52 | i58) << 1) - (i58 ^ i52);
                    int i60 = ~value;
                    int i61 = ~(sum & i60 | (i60 & i55 | ~i60 & sum));
                    int i62 = i54 ^ value | i54 & value;
                    int i63 = i62 ^ identityHashCode1;
                    int i64 = identityHashCode1 & i62;
                    int i65 = ~(i64 & i63 | i63 ^ i64);
                    int i66 = -(-((i61 & i65 | (~i65 & i61 | ~i61 & i65)) * 446));
                    int i67 = ~i66 & i59 | ~i59 & i66;
                    int i68 = (i66 & i59) << 1;
                    int i69 = ((i67 | i68) << 1) - (i68 ^ i67);
                    int i70 = ~value & (i60 | value);
                    int i71 = ~(i70 & i55 | i70 ^ i55) * 446;
                    int i72 = i69 ^ i71;
                    int i73 = (i71 & i69 | i72) << 1;
                    int i74 = -i72;
                    // Folds the new value into the running total that later becomes the mean.
                    sum = ((i73 | i74) << 1) - (i73 ^ i74);
                    pixelStats.pixels[index] = value;
                    int i75 = (column ^ 1 | column & 1) << 1;
                    int i76 = -(column & ~1 | ~column & 1);
                    // Reduces to (column|1) + (column&1) = column+1, advancing one column per
                    // pass.
                    column = (i75 & i76) + (i75 | i76);
                    int i77 = branchSeed;
                    int i78 = ((i77 | 0x22) << 1) - (i77 ^ 0x22);
                    branchState = (~i78
                            + (i78 << 1)) % 128;
                    index++;
                }
                int i23 = row & 0xc;
                int i24 = row ^ 0xc | i23;
                int i25 = (i23 ^ i24) + ((i23 & i24) << 1);
                // i25 is row+12, and adding 0xfffffff5 (which is -11) through the xor/and form
                // gives row+1.
                row = (i25 ^ 0xfffffff5) + ((i25 & ~0xa) << 1);
                int i26 = branchState;
                int i27 = i26 & 0x27;
                branchSeed = (i27
                        + (i26 ^ 0x27 | i27)) % 128;
            }
            // Both operands become double before dividing, so a zero sampleCount does not raise an
            // arithmetic exception.
            double count = sampleCount;
            double mean = sum / count;
            int i18 = branchSeed;
            branchState = (((i18
                    ^ 9 | i18 & 9) << 1) - (~i18 & 9 | i18 & ~9)) % 128;
            double sumSquares = 0.0;
            int position = 0;
            // Second pass over the stored samples sums squared deviations from the mean; dividing
            // by the count, not count-1, gives the population variance: samples 2, 4, 6 have mean
            // 4, squares 4+0+4 = 8, and 8/3 is about 2.67.
            while (position < sampleCount) {
                int i20 = branchSeed;
                int i21 = i20 & 0x13;
                int nextState = ((i21) - (~-(-(i20 ^ 0x13 | i21))) - 1) % 128;
                branchState = nextState;
                double deviation = pixelStats.pixels[position] - mean;
                sumSquares += deviation * deviation;
                int i22 = position ^ 0xffffff81;
                int i23 = -(-((position & ~0x7e) << 1));
                int i24 = ((i22 | i23) << 1) - (i23 ^ i22);
                int i25 = i24 & 0x80;
                int i26 = ~i25 & (i24 | 0x80);
                int i27 = -(-(i25 << 1));
                // Works out to position+1: i24 is position-127, and adding 128 through the xor/and
                // form restores it plus one.
                position = ((i27 & i26) << 1) + (i26 ^ i27);
                int i28 = nextState ^ 0x5f;
                int i29 = (nextState & 0x5f) << 1;
                branchSeed = (((i28
                        | i29) << 1) - (i29 ^ i28)) % 128;
            }
            int i20 = branchState;
            branchSeed = ((i20
                    ^ 0x1d) + ((i20 & 0x1d) << 1)) % 128;
            // Boxed as a Double, which computeVariance unboxes.
            return sumSquares / count;
        }
        Object[] callArgs1 = new Object[3];
        Object[] callArgs2 = new Object[3];
        Object[] callArgs3 = new Object[3];
        Object[] callArgs4 = new Object[3];
        Object[] callArgs5 = new Object[3];
        // Neighbourhood path: args holds the bitmap, x and y, and every read goes back through
        // dispatch with the same seed pair and the read's x as the type.
        Bitmap bitmap = (Bitmap) args[0];
        callArgs5[0] = bitmap;
        int x = ((Number) args[1]).intValue();
        int y = ((Number) args[2]).intValue();
        int i6 = branchSeed;
        branchState = ((i6 ^ 0x46) + ((i6 & 0x46) << 1) - 1) % 128;
        int i7 = ~y;
        int i8 = y << 1;
        callArgs5[1] = x;
        // ~y + 2*y is y-1, so this read is the pixel directly above (x, y).
        callArgs5[2] = (i7 & i8) + (i7 | i8);
        callArgs4[0] = bitmap;
        int intValue2 = ((Integer) dispatch(callArgs5, 710703744, -710703744, x)).intValue();
        int i9 = x * -1917;
        int i10 = ~x;
        int i11 = ~i10;
        int i12 = ~x;
        int i13 = i10 | x;
        int i14 = i12 & i13;
        int i15 = i10 ^ i14;
        int i16 = i10 & i14;
        int i17 = ~(i15 ^ i16 | i15 & i16);
        int i18 = ~(i10 ^ x | i10 & x);
        int i19 = i17 & i18;
        int i20 = ~i19 & (i17 | i18);
        int i21 = ((0xfffffc40 | i9) << 1) - (i9 ^ 0xfffffc40) - ~-(-((i19 & i20 | i20 ^ i19) * 959)) - 1;
        int i22 = i14 * -959;
        int i23 = i21 | i22;
        int i24 = (i23 << 1) - ~-(i23 & ~(i21 & i22)) - 1;
        int i25 = i12 & i13;
        int i26 = i25 & x;
        int i27 = ~i26 & (i25 | x);
        int i28 = ~(i26 & i27 | i27 ^ i26);
        int i29 = ~(~i12 | i12);
        int i30 = ~i29 & i28 | ~i28 & i29;
        int i31 = i28 & i29;
        int i32 = -(-((i31 & i30 | i30 ^ i31) * 959));
        int i33 = i24 ^ i32;
        int i34 = (i24 & i32) << 1;
        int i35 = (i33 ^ i34) + ((i34 & i33) << 1);
        callArgs4[1] = i35;
        callArgs4[2] = y;
        callArgs3[0] = bitmap;
        // Adds the read at the shifted x to the value read above.
        int i36 = ((Integer) dispatch(callArgs4, 710703744, -710703744, i35)).intValue() + intValue2;
        callArgs3[1] = x;
        callArgs3[2] = y;
        callArgs2[0] = bitmap;
        // ~-(4*c) is 4*c-1, so the expression subtracts four times the centre read; with the two
        // earlier reads 10 and 12 and a centre of 5, i37 is 22-20 = 2.
        int i37 = i36 - ~-(((Integer) dispatch(callArgs3, 710703744, -710703744, x)).intValue() * 4) - 1;
        int i38 = -~(x * 53);
        int i39 = -2 - ~((0xffffffcd ^ i38) + ((i38 & ~0x32) << 1));
        int i40 = i25 & 1;
        int i41 = (i25 | 1) & ~i40;
        int i42 = i41 & i40 | i41 ^ i40;
        int i43 = i42 & i10 | ~i42 & x;
        int i44 = i42 & x;
        int i45 = -~-(-(~(i44 & i43 | i43 ^ i44) * 52));
        int i46 = (i39 ^ i45) + ((i45 & i39) << 1) - 1;
        int i47 = ~x & i13;
        int i48 = ~i47 & i10 | i11 & i47;
        int i49 = i10 & i47;
        int i50 = ~(i48 & i49 | i48 ^ i49);
        int i51 = i47 & 1 | i47 ^ 1;
        int i52 = (i51 | ~i51) & ~i51;
        int i53 = i50 ^ i52;
        int i54 = i52 & i50;
        int i55 = i54 & i53 | i53 ^ i54;
        int i56 = i10 & 1;
        int i57 = ~(i56 | ~i56 & (i10 | 1));
        int i58 = -(-((i55 & i57 | (~i57 & i55 | ~i55 & i57)) * -52));
        int i59 = i46 & i58;
        int i60 = (i58 | i46) & ~i59;
        int i61 = i59 << 1;
        int i62 = ~1 & i12;
        int i63 = ~i62 & (0xfffffffe | i12);
        int i64 = ~(i62 & i63 | i63 ^ i62);
        int i65 = ~1 & x;
        int i66 = ~i65 & (0xfffffffe | x);
        int i67 = ~(i65 & i66 | i66 ^ i65);
        int i68 = i64 ^ i67;
        int i69 = i64 & i67;
        int i70 = ((i60 | i61) << 1) - (i60 ^ i61) - ~-~((i69 & i68 | i68 ^ i69) * 52) - 2;
        callArgs2[1] = i70;
        callArgs2[2] = y;
        callArgs1[0] = bitmap;
        // Fourth read, at an x derived from x and at row y; it is added to i37 to form i73.
        int intValue3 = ((Integer) dispatch(callArgs2, 710703744, -710703744, i70)).intValue();
        int i71 = i37 & intValue3;
        int i72 = -(-(intValue3 ^ i37 | i71));
        int i73 = (i71 ^ i72) + ((i72 & i71) << 1);
        int i74 = -~(y * -375);
        int i75 = -2 - ~((~0x176 & i74) + (i74 | 0xfffffe89));
        int i76 = ~y;
        int i77 = ~y & (i76 | y);
        int i78 = ~1 & i77;
        int i79 = (0xfffffffe | i77) & ~i78;
        int i80 = ~(i79 & i78 | i79 ^ i78);
        int i81 = x ^ i80;
        int i82 = i80 & x;
        int i83 = i82 & i81 | i81 ^ i82;
        int i84 = i76 & 1 | y & ~1;
        int i85 = y & 1;
        int i86 = ~(i84 & i85 | i84 ^ i85);
        int i87 = ~i86 & i83 | ~i83 & i86;
        int i88 = i83 & i86;
        int i89 = -(-((i88 & i87 | i87 ^ i88) * 376));
        int i90 = i75 ^ i89;
        int i91 = (i75 & i89 | i90) << 1;
        int i92 = -i90;
        int i93 = (i91 & i92) + (i91 | i92);
        int i94 = ~(i10 ^ 1 | i10 & 1);
        int i95 = ~i85 & (y | 1);
        int i96 = ~(i95 & i85 | i95 ^ i85);
        int i97 = i94 ^ i96;
        int i98 = i94 & i96;
        int i99 = (i98 & i97 | i97 ^ i98) * -376;
        int i100 = i93 & i99;
        int i101 = (i99 | i93) & ~i100;
        int i102 = i100 << 1;
        int i103 = (i101 ^ i102) + ((i101 & i102) << 1);
        int i104 = ~1 & x;
        int i105 = ~(i104 | ~i104 & (0xfffffffe | x));
        int i106 = (i105 & y | (~i105 & y | i76 & i105)) * 376;
        callArgs1[1] = x;
        callArgs1[2] = (i103 & i106) + (i106 | i103);
        // Fifth read, at column x and a row derived from y; its value and i73 feed the weighted
        // terms that make up the returned int.
        int intValue4 = ((Integer) dispatch(callArgs1, 710703744, -710703744, x)).intValue();
        int i107 = intValue4 * -1529;
        int i108 = -(-(i73 * -764));
        int i109 = i107 & i108;
        int i110 = ((i107 | i108) & ~i109) - ~-(-(i109 << 1)) - 1;
        int i111 = ~intValue4;
        int i112 = ~i73;
        int i113 = ~intValue4 & (i111 | intValue4);
        int i114 = i113 | i73;
        int i115 = i114 & x | i114 ^ x;
        int i116 = ~(i111 ^ i112 | i111 & i112 | i12) | (i115 | ~i115) & ~i115;
        int i117 = i112 & i111 | ~i112 & intValue4;
        int i118 = i112 & intValue4;
        int i119 = i117 & i118 | i117 ^ i118;
        int i120 = ~(i119 & x | i119 ^ x);
        int i121 = ~i120 & i116 | ~i116 & i120;
        int i122 = i116 & i120;
        int i123 = (i122 & i121 | i121 ^ i122) * 765;
        int i124 = ((i110 ^ i123 | i110 & i123) << 1) - ~-(~i110 & i123 | ~i123 & i110) - 1;
        int i125 = i112 | i73;
        int i126 = ~i73 & i125;
        int i127 = ~i126 & i113 | ~i113 & i126;
        int i128 = i126 & i113;
        int i129 = ~(i128 & i127 | i127 ^ i128);
        int i130 = i111 & i12;
        int i131 = ~i130 & (i111 | i12);
        int i132 = ~(i130 & i131 | i131 ^ i130);
        int i133 = i129 ^ i132;
        int i134 = i129 & i132;
        int i135 = -(-((i134 & i133 | i133 ^ i134) * 1530));
        int i136 = i124 & i135;
        int i137 = (i135 | i124) & ~i136;
        int i138 = i136 << 1;
        int i139 = i111 & i10 | ~i111 & x;
        int i140 = x & i111;
        int i141 = ~(i140 & i139 | i139 ^ i140);
        int i142 = ~i73 & i125;
        int i143 = i142 & i10;
        int i144 = (i142 | i10) & ~i143;
        int i145 = i144 & i143 | i144 ^ i143;
        int i146 = i145 & i111 | ~i145 & intValue4;
        int i147 = intValue4 & i145;
        int i148 = ~(i147 & i146 | i146 ^ i147);
        int i149 = branchState;
        branchSeed = (((i149
                | 0x3d) << 1) - ~-(i149 ^ 0x3d) - 1) % 128;
        return (i148 & i141 | i141 ^ i148) * 765 + ((i137 ^ i138) + ((i137 & i138) << 1));
    }

    /**
     * Passes this instance and the bitmap with its identity hash as the type, so the call
     * overwrites this object's pixels buffer and advances the shared static counters.
     */
    public final double computeVariance(Bitmap bitmap) {
        return ((Double) dispatch(new Object[]{this, bitmap}, 77953553, -77953551, System.identityHashCode(this)))
                .doubleValue();
    }
}
