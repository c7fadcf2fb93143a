/*
 * Turns one camera frame, held as raw bytes with a width and height, into Android bitmaps or
 * reordered byte arrays, and reports a timestamp fixed when the object is built. Each public
 * FrameSource method packs its arguments into an Object array and calls dispatch with a key pair
 * whose sum picks one operation. dispatch runs the grayscale sampler and one byte-reordering
 * routine inline, and forwards the other choices to decodeSamples, getCodecData, readTimestamp or
 * toBitmap. getCodecData calls dispatch again to reorder the frame bytes for the requested codec
 * format. Two static counters, stateA and stateB, are rewritten by every operation, and their
 * parity picks branches in several helpers, so all instances share them.
 */
package com.jallelor.sdk.core.camera2;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewConfiguration;

import com.jallelor.sdk.core.animation3.ClockHelper;
import com.jallelor.sdk.core.animation3.PlatformUtils;
import com.jallelor.sdk.core.defaults.SensorSample;
import com.jallelor.sdk.core.liveness.CodecKind;
import com.jallelor.sdk.core.liveness.MethodCache;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Immutable frame holder: width, height, data and timestamp are final and are set once in the
 * constructor, so any number of bitmaps or byte arrays can be produced from the same frame.
 */
public final class FrameDecoder implements FrameSource {
    /**
     * Static counter shared by every instance; each operation rewrites it, usually as a value
     * reduced modulo 128, and its parity is tested in the route 4 block of dispatch.
     */
    private static int stateB = 1;

    /**
     * Companion counter to stateB, starting at zero; decodeSamples and readTimestamp branch on
     * values derived from it, so the order of earlier calls across all instances affects which
     * branch later calls take.
     */
    private static int stateA;

    private final List<SensorSample> pending = new ArrayList<>();

    /**
     * Raw frame bytes indexed as width*height luma bytes first, followed by the chroma bytes read
     * by toBitmap; the array is used as given, not copied.
     */
    private final byte[] data;

    private final int height;

    private final int width;

    /**
     * Read once from ClockHelper in the constructor and returned unchanged by getTimestamp through
     * readTimestamp.
     */
    private final long timestamp;

    // Routes to the operation selected by the key pair.
    public static Object dispatch(Object[] args, int keyA, int keyB, int seed) {
        // The route below always equals keyA + keyB in wrapped int arithmetic, and seed drops out
        // entirely. Checked bit by bit: keyA=1, keyB=0 gives 168 - 167 = 1, and keyA=keyB=1 gives
        // 336 - 334 = 2. So getFrame's pair -2090060473 and 2090060473 selects route 0, and
        // getFrameBytes' pair -592326637 and 592326639 selects route 2.
        int i3 = ~keyA;
        int i4 = ~keyB;
        int i5 = i3 | i4;
        int i6 = ~seed;
        int route = (~(keyA | i4 | seed) | (~(keyB | i3) | ~(i3 | i6))) * 168
                + (~(i5 | seed) * 168 + ((~i5 | ~(i4 | i6)) * 168 + (keyB * -167 + keyA * -167)));
        // Route 1 goes to decodeSamples, 2 to getCodecData, 3 to toBitmap, 4 to the inline byte
        // reorder, 5 to readTimestamp, and any other sum, including the 0 used by getFrame, to the
        // grayscale sampler.
        if (route != 1) {
            if (route != 2) {
                if (route != 3) {
                    if (route != 4) {
                        if (route != 5) {
                            // Grayscale bitmap sampled every step pixels.
                            FrameDecoder decoder = (FrameDecoder) args[0];
                            // step is the sampling stride in both directions and must be at least
                            // 1, because the array size below divides by step*step and a zero
                            // stride throws ArithmeticException there.
                            int step = ((Number) args[1]).intValue();
                            int i8 = stateA;
                            int i9 = i8 & 0x47;
                            int i10 = (i9 + (i8 ^ 0x47 | i9)) % 128;
                            stateB = i10;
                            // One int per output pixel. For a 640x480 frame with step 4 this is
                            // 307200 / 16 = 19200, which matches the 160x120 bitmap built after
                            // the loops.
                            int[] pixels = new int[decoder.width * decoder.height / (step * step)];
                            int i11 = i10 & 0x17;
                            int i12 = -(-(i10 ^ 0x17 | i11));
                            stateA = ((i11 & i12) + (i12 | i11)) % 128;
                            // i13 counts sampled rows in frame rows, i14 is the byte offset of the
                            // current row's start in data, and i15 is the next slot in pixels.
                            int i13 = 0;
                            int i14 = 0;
                            int i15 = 0;
                            int frameHeight;
                            while (true) {
                                frameHeight = decoder.height;
                                int i16 = -step;
                                // The right-hand side reduces to height - step, because (a|b)*2 -
                                // (a^b) equals a+b. Rows are sampled while the row counter is at
                                // most that value, e.g. up to 476 for height 480 and step 4, which
                                // yields floor(height/step) rows.
                                if (i13 > ((frameHeight | i16) << 1) - (frameHeight ^ i16)) {
                                    break;
                                }
                                int i17 = stateA;
                                int i18 = ((i17 & 0x1f) + (i17 | 0x1f)) % 128;
                                stateB = i18;
                                int i19 = i18 & 0xd;
                                stateA = ((i19) - (~-(-(i18 ^ 0xd | i19))) - 1) % 128;
                                int i20 = 0;
                                // Each row's column scan starts at the byte offset of that row, so
                                // i21 walks the row's luma bytes while i14 keeps the row start.
                                int i21 = i14;
                                int frameWidth;
                                while (true) {
                                    frameWidth = decoder.width;
                                    // The bound reduces to width - step, since -~i16 - 1 equals
                                    // i16, so columns 0, step, 2*step, and so on are sampled until
                                    // the next one would start past the last full step.
                                    if (i20 > frameWidth - ~i16 - 1) {
                                        break;
                                    }
                                    int i22 = stateB;
                                    int i23 = (i22 ^ 0x24) + ((i22 & 0x24) << 1);
                                    stateA = (~i23 + (i23 << 1)) % 128;
                                    Object[] grayArgs = new Object[1];
                                    // The luma byte is read unsigned; the long arithmetic that
                                    // follows turns it and step into the single value i51 handed
                                    // to PlatformUtils.dispatch.
                                    int i24 = decoder.data[i21] & 0xff;
                                    int i25 = -~-(-(i24 * 949));
                                    int i26 = -2 - ~((0x3b30 & i25) + (i25 | 0x3b30));
                                    int i27 = ~i24;
                                    int i28 = i27 & step;
                                    int i29 = ~i28 & (i27 | step);
                                    int i30 = ~(i29 ^ i28 | i28 & i29);
                                    int i31 = (0xf ^ i30 | i30 & 0xf) * -948;
                                    int i32 = (i26 ^ i31) - ~-(-((i31 & i26) << 1)) - 1;
                                    int i33 = ~i24;
                                    int i34 = (i24 | i27) & i33;
                                    int i35 = 0xf ^ i34;
                                    int i36 = 0xf & i34;
                                    int i37 = i36 & i35 | i35 ^ i36;
                                    int i38 = ~step;
                                    int i39 = ~step;
                                    int i40 = (i39 | step) & i38;
                                    int i41 = ~i40 & i37 | ~i37 & i40;
                                    int i42 = i37 & i40;
                                    int i43 = ~(i41 & i42 | i41 ^ i42) * -948;
                                    int i44 = (i32 & i43) - ~-(-(i32 | i43)) - 1;
                                    int i45 = ~i33 & ~0xf | i33 & 0xf;
                                    int i46 = i33 & ~0xf;
                                    int i47 = -(-((i45 & i46 | i45 ^ i46) * 948));
                                    int i48 = i44 ^ i47;
                                    int i49 = (i47 & i44 | i48) << 1;
                                    int i50 = -i48;
                                    int i51 = (i49 ^ i50) + ((i49 & i50) << 1);
                                    grayArgs[0] = i51;
                                    // The returned value is used for all three channels, so every
                                    // sampled pixel is a neutral gray of that level.
                                    int gray = ((Integer) PlatformUtils.dispatch(grayArgs, 812046652,
                                            -812046647, i51)).intValue();
                                    // These three steps add 32 and then subtract 31, because x +
                                    // (x | ~0x1e) - (x | 0x1e) reduces to x - 31. The net result
                                    // is i15 + 1, so output pixels are filled one after another in
                                    // row-major order.
                                    int i52 = i15 & 0x20;
                                    int i53 = (~i52 & (i15 | 0x20)) + (i52 << 1);
                                    int i54 = (i53 & ~0x1e) + (i53 | 0xffffffe1);
                                    // Color.rgb packs the channels into an opaque ARGB int,
                                    // matching the ARGB_8888 config used when the bitmap is
                                    // created.
                                    pixels[i15] = Color.rgb(gray, gray, gray);
                                    int i55 = step * -665;
                                    int i56 = i21 * 334;
                                    int i57 = (i55 ^ i56) + ((i55 & i56) << 1);
                                    int i58 = -(-(~step * -333));
                                    int i59 = (i57 ^ i58) + ((i58 & i57) << 1);
                                    int i60 = (~i38 | ~i38) & i38;
                                    int i61 = i60 & i38 | i60 ^ i38;
                                    int i62 = (i61 | ~i61) & ~i61;
                                    int i63 = i21 ^ step;
                                    int i64 = i21 & step;
                                    int i65 = ~(i63 & i64 | i63 ^ i64);
                                    int i66 = -(-((i62 & i65 | i62 ^ i65) * 333));
                                    int i67 = ((i59 ^ i66 | i59 & i66) << 1) - (i66 & ~i59 | ~i66 & i59);
                                    int i68 = ~(i39 ^ step | i39 & step);
                                    int i69 = i39 & i21;
                                    int i70 = i69 | ~i69 & (i21 | i39);
                                    int i71 = (i70 | ~i70) & ~i70;
                                    int i72 = i68 & i71;
                                    int i73 = (i68 | i71) & ~i72;
                                    int i74 = (i73 & i72 | i73 ^ i72) * 333;
                                    int i75 = i67 ^ i74;
                                    int i76 = (i74 & i67) << 1;
                                    i21 = (i75 ^ i76) + ((i76 & i75) << 1);
                                    int i77 = i20 & step;
                                    // The AND-plus-OR form equals i20 + step, so the column
                                    // counter advances by exactly one stride per sampled pixel.
                                    i20 = i77 + (i20 ^ step | i77);
                                    int i78 = stateA;
                                    int i79 = i78 & 0x39;
                                    int i80 = (i78 | 0x39) & ~i79;
                                    int i81 = i79 << 1;
                                    // stateB is rewritten on every sampled pixel, so its final
                                    // value depends on the frame size and step as well as on
                                    // earlier calls.
                                    stateB = ((i80 & i81) + (i80 | i81)) % 128;
                                    i15 = i54;
                                }
                                // The row start jumps by width*step bytes, skipping step-1 whole
                                // rows of data between sampled rows; i14 + i22 is computed in the
                                // XOR-plus-carry form.
                                int i22 = frameWidth * step;
                                i14 = (i14 ^ i22) + ((i14 & i22) << 1);
                                int i23 = step * 881;
                                int i24 = i13 * 881;
                                int i25 = i23 & i24;
                                int i26 = (i23 ^ i24 | i25) << 1;
                                int i27 = -((i23 | i24) & ~i25);
                                int i28 = ((i26 | i27) << 1) - (i27 ^ i26);
                                int i29 = ~step;
                                int i30 = ~i13;
                                int i31 = ~i29;
                                int i32 = i30 & i29 | (~i30 & i29 | i30 & i31);
                                int i33 = (i32 | ~i32) & ~i32;
                                int i34 = step & i31 | i29 | i29 & step;
                                int i35 = (i34 | ~i34) & ~i34;
                                int i36 = i33 & i35 | i33 ^ i35;
                                int i37 = ~i13;
                                int i38 = i37 & step;
                                int i39 = ~i38 & (i37 | step);
                                int i40 = i38 & i39 | i39 ^ i38;
                                int i41 = (i40 | ~i40) & ~i40;
                                int i42 = i36 ^ i41;
                                int i43 = i36 & i41;
                                int i44 = (i43 & i42 | i42 ^ i43) * -880;
                                int i45 = i28 & i44;
                                int i46 = ((i28 ^ i44 | i45) << 1) - ((i28 | i44) & ~i45);
                                int i47 = ~step & (i29 | step);
                                int i48 = ~i29 & i47 | ~i47 & i29;
                                int i49 = i47 & i29;
                                int i50 = i49 & i48 | i48 ^ i49;
                                int i51 = (i50 | ~i50) & ~i50;
                                int i52 = ~i51 & i13 | i37 & i51;
                                int i53 = i51 & i13;
                                int i54 = i53 & i52 | i52 ^ i53;
                                int i55 = i29 & step;
                                int i56 = i55 & step | i55 ^ step;
                                int i57 = (i56 | ~i56) & ~i56;
                                int i58 = -~-(-((i57 & i54 | i54 ^ i57) * -880));
                                int i59 = (i46 ^ i58) + ((i58 & i46) << 1) - 1;
                                int i60 = (~step & (~step | step)) * 880;
                                int i61 = i59 & i60;
                                i13 = ((i59 ^ i60 | i61) << 1) - ((i60 | i59) & ~i61);
                                int i62 = stateA;
                                stateB = ((i62 & 0x73) - ~-(-(i62 | 0x73)) - 1) % 128;
                            }
                            // The bitmap is width/step by height/step. With integer division these
                            // match the row and column counts the loops produce, e.g. 160 by 120
                            // for 640x480 at step 4.
                            Bitmap bitmap = Bitmap.createBitmap(pixels, decoder.width / step, frameHeight / step,
                                    Bitmap.Config.ARGB_8888);
                            int i16 = stateB;
                            int i17 = i16 & 0x69;
                            int i18 = i16 ^ 0x69 | i17;
                            stateA = ((i17 & i18) + (i18 | i17)) % 128;
                            return bitmap;
                        }
                        // Route 5, selected by getTimestamp.
                        return readTimestamp(args);
                    }
                    // Route 4, reached from decodeBytes and from getCodecData for format 19. It
                    // builds a byte array of the same length as the input, made of a copied prefix
                    // followed by bytes placed one pair per pass.
                    byte[] input = (byte[]) args[0];
                    int i8 = stateB;
                    // This reduces to stateB + 79, since 2*(x|0x50) - (x^0x50) is x + 0x50. With
                    // stateB at its initial 1 the value is 80, which is even and selects the
                    // second branch.
                    int i9 = ((i8 | 0x50) << 1) - (i8 ^ 0x50) - 1;
                    stateA = i9 % 128;
                    int i10;
                    int i11;
                    byte[] output;
                    int i12;
                    if (i9 % 2 != 0) {
                        i10 = (int) (input.length * 1.5);
                        i11 = i10 % 2;
                        output = new byte[input.length];
                        System.arraycopy(input, 1, output, 1, i10);
                        i12 = 0;
                    } else {
                        // Prefix length is two thirds of the input and the pass count is a quarter
                        // of that prefix. For a 24-byte input, i10 is 16 and i11 is 4, so the
                        // first 16 bytes are copied unchanged and four passes follow.
                        i10 = (int) (input.length / 1.5);
                        i11 = i10 / 4;
                        output = new byte[input.length];
                        i12 = 0;
                        System.arraycopy(input, 0, output, 0, i10);
                    }
                    int i13 = stateA;
                    stateB = ((i13 ^ 0x4d) + ((i13 & 0x4d) << 1)) % 128;
                    // i12 runs from 0 up to i11 - 1, and each pass writes two bytes of output
                    // taken from input positions computed from i12, i10 and the clock reading in
                    // i15.
                    while (i12 < i11) {
                        stateB = (stateA + 61) % 128;
                        int i14 = i12 * 2;
                        int i15 = (int) System.currentTimeMillis();
                        int i16 = i12 * 954;
                        int i17 = -(-(i10 * -475));
                        int i18 = (i16 ^ i17 | i16 & i17) << 1;
                        int i19 = -(~i16 & i17 | ~i17 & i16);
                        int i20 = (i18 ^ i19) + ((i19 & i18) << 1);
                        int i21 = ~i14;
                        int i22 = i21 & i10;
                        int i23 = ~i10;
                        int i24 = i22 | ~i22 & (i21 | i10);
                        int i25 = (i24 | ~i24) & ~i24;
                        int i26 = ~i10;
                        int i27 = i26 & i14;
                        int i28 = i26 ^ i14 | i27;
                        int i29 = i28 & i15;
                        int i30 = (i28 | i15) & ~i29;
                        int i31 = ~i15;
                        int i32 = ~(i30 ^ i29 | i30 & i29);
                        int i33 = i25 & i32;
                        int i34 = (~i33 & (i25 | i32) | i33) * -476;
                        int i35 = i20 & i34;
                        int i36 = ((i34 | i20) & ~i35) - ~(i35 << 1) - 1;
                        int i37 = ~i26;
                        int i38 = i26 & i21 | i14 & i37;
                        int i39 = i38 & i27 | i38 ^ i27;
                        int i40 = i39 & i15;
                        int i41 = (i39 | i15) & ~i40;
                        int i42 = -(-(~(i41 & i40 | i41 ^ i40) * 952));
                        int i43 = ((i36 | i42) << 1) - (i36 ^ i42);
                        int i44 = ~i15 & (i15 | i31);
                        int i45 = ~i44 & i26 | i44 & i37;
                        int i46 = i44 & i26;
                        int i47 = i46 & i45 | i45 ^ i46;
                        int i48 = -(-(~(i47 & i14 | (i47 & i21 | ~i47 & i14)) * 476));
                        int i49 = i43 & i48;
                        int i50 = -(-(i48 | i43));
                        int i51 = (i49 & i50) + (i50 | i49);
                        // i52 reduces to i10 + i12, since ~-(-i12) is -i12 - 1. The index on the
                        // next line is then i10 + i11 + i12, because (a&b)+(a|b) is a+b; for the
                        // 24-byte example the first writes land at 20, 21, 22 and 23.
                        int i52 = i10 - ~-(-i12) - 1;
                        output[(i52 & i11) + (i52 | i11)] = input[i51];
                        int i53 = (int) System.currentTimeMillis();
                        int i54 = i12 * 758;
                        int i55 = -~-(-(i10 * -756));
                        int i56 = (i54 ^ i55) + ((i54 & i55) << 1) - 1;
                        int i57 = ~i53;
                        int i58 = ~i53 & (i57 | i53);
                        int i59 = ~i12;
                        int i60 = -~((i58 & i12 | (~i58 & i12 | i58 & i59)) * -757);
                        int i61 = (i56 ^ i60) + ((i60 & i56) << 1) - 1;
                        int i62 = ~i10 & (i23 | i10);
                        int i63 = i62 & i12 | i62 ^ i12;
                        int i64 = i63 ^ i53;
                        int i65 = i63 & i53;
                        int i66 = -(-(~(i65 & i64 | i64 ^ i65) * 1514));
                        int i67 = i61 & i66;
                        int i68 = (i66 | i61) & ~i67;
                        int i69 = i67 << 1;
                        int i70 = (i68 & i69) + (i68 | i69);
                        int i71 = ~i12 & (i59 | i12);
                        int i72 = i71 ^ i26;
                        int i73 = i71 & i26;
                        int i74 = i73 & i72 | i72 ^ i73;
                        int i75 = (i74 | ~i74) & ~i74;
                        int i76 = i23 & i57;
                        int i77 = ~i76 & (i23 | i57);
                        int i78 = i76 & i77 | i77 ^ i76;
                        int i79 = (i78 | ~i78) & ~i78;
                        int i80 = i75 & i79;
                        int i81 = (i75 | i79) & ~i80;
                        int i82 = i81 & i80 | i81 ^ i80;
                        int i83 = i12 & i10;
                        int i84 = i83 | ~i83 & (i12 | i10);
                        int i85 = i57 & i84 | ~i84 & i53;
                        int i86 = i53 & i84;
                        int i87 = i86 & i85 | i85 ^ i86;
                        int i88 = (i87 | ~i87) & ~i87;
                        int i89 = i82 & i88;
                        int i90 = (i88 | i82) & ~i89;
                        int i91 = (i90 & i89 | i90 ^ i89) * 757;
                        int i92 = ((i70 ^ i91 | i70 & i91) << 1) - ~-(i91 & ~i70 | ~i91 & i70) - 1;
                        int i93 = (int) System.currentTimeMillis();
                        int i94 = -831 - ~(i51 * 832);
                        int i95 = ~i51;
                        int i96 = ~i51;
                        int i97 = (i96 | i51) & i95;
                        int i98 = ~i93;
                        int i99 = i97 & i98;
                        int i100 = (i97 | i98) & ~i99;
                        int i101 = ~(i100 & i99 | i100 ^ i99);
                        int i102 = i51 ^ 1 | i51 & 1;
                        int i103 = i102 & i93;
                        int i104 = (i102 | i93) & ~i103;
                        int i105 = ~(i104 & i103 | i104 ^ i103);
                        int i106 = i101 & i105;
                        int i107 = (i101 | i105) & ~i106;
                        int i108 = -(-((i107 & i106 | i107 ^ i106) * -831));
                        int i109 = i94 & i108;
                        int i110 = (i94 | i108) & ~i109;
                        int i111 = i109 << 1;
                        int i112 = (i110 & i111) + (i110 | i111);
                        int i113 = i95 & 1;
                        int i114 = i113 | (i95 | 1) & ~i113;
                        int i115 = ~(i114 & i93 | i114 ^ i93) * -1662;
                        int i116 = (i112 & i115) + (i115 | i112);
                        int i117 = ~i93;
                        int i118 = ~1 & i117;
                        int i119 = ~((0xfffffffe | i117) & ~i118 | i118);
                        int i120 = ~(i93 ^ 1 | i93 & 1);
                        int i121 = i119 & i120;
                        int i122 = (i119 | i120) & ~i121;
                        int i123 = i122 & i121 | i122 ^ i121;
                        int i124 = i96 & i93 | i51 & i98;
                        int i125 = i93 & i51;
                        int i126 = ~(i125 & i124 | i124 ^ i125);
                        int i127 = i123 ^ i126;
                        int i128 = i126 & i123;
                        int i129 = (i128 & i127 | i127 ^ i128) * 831;
                        // The second byte of the pass goes to output[i92], read from an input
                        // index built from i51, the source position of the first write.
                        output[i92] = input[(i116 ^ i129) + ((i129 & i116) << 1)];
                        int i130 = i12 & 0x77;
                        int i131 = i130 - ~-(-(i12 ^ 0x77 | i130)) - 1;
                        // This reduces to i12 + 1: the first step adds 0x77, and the
                        // XNOR-plus-shift form then subtracts 0x75 + 1, so the pass counter moves
                        // by exactly one.
                        i12 = (i131 & 0x75 | ~i131 & ~0x75) - ~((i131 & ~0x75) << 1) - 1;
                        int i132 = stateB;
                        int i133 = i132 & 0x11;
                        stateA = (i133 - ~-(-(i132 ^ 0x11 | i133)) - 1) % 128;
                    }
                    int i14 = stateA;
                    int i15 = i14 ^ 0x75;
                    stateB = (((i14 & 0x75 | i15) << 1) - i15) % 128;
                    // Output positions not written by the prefix copy or by any pass keep the zero
                    // that new byte arrays start with.
                    return output;
                }
                // Route 3, selected by getLatestFrame.
                return toBitmap(args);
            }
            // Route 2, selected by getFrameBytes.
            return getCodecData(args);
        }
        // Route 1, selected by encodeBytes and by getCodecData for the non-planar formats it
        // accepts.
        return decodeSamples(args);
    }

    /**
     * The keys sum to 1, so this always runs decodeSamples on the given bytes; the clock value
     * passed as seed does not change the route.
     */
    private static byte[] encodeBytes(byte[] bArr) {
        return (byte[]) dispatch(new Object[]{bArr}, -1665876059, 1665876060, (int) System.currentTimeMillis());
    }

    /**
     * Dimensions and data are stored as given with no checks; the other methods assume data holds
     * at least the bytes their index arithmetic reaches.
     */
    public FrameDecoder(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
        ClockHelper clockHelper = ClockHelper.INSTANCE;
        Object[] objArr = new Object[0];
        // The timestamp is taken once here from ClockHelper.dispatch with an empty argument array,
        // so every later getTimestamp call on this object returns the same value.
        this.timestamp = ((Long) ClockHelper.dispatch(objArr, 617921425, -617921425, (int) System.currentTimeMillis())).longValue();
    }

    /**
     * The keys sum to 4, so this always runs the inline route 4 block of dispatch, whatever the
     * seed is.
     */
    private static byte[] decodeBytes(byte[] bArr) {
        return (byte[]) dispatch(new Object[]{bArr}, -1321386320, 1321386324, (int) System.currentTimeMillis());
    }

    /**
     * Produces a byte array the same length as the input. It copies a prefix and then places pairs
     * of bytes beyond it, moving through the input two positions per pass.
     */
    private static Object decodeSamples(Object[] args) {
        byte[] input = (byte[]) args[0];
        int i = stateA;
        // i3 reduces to stateA + 49. With stateA at its initial 0 this gives 49, which is odd and
        // selects the second branch.
        int i1 = (i ^ 0x31 | i & 0x31) << 1;
        int i2 = -(~i & 0x31 | i & ~0x31);
        int i3 = (i1 ^ i2) + ((i2 & i1) << 1);
        stateB = i3 % 128;
        int i4;
        int i5;
        byte[] output;
        if (i3 % 2 == 0) {
            i4 = (int) (input.length + 1.5);
            i5 = i4 % 3;
            output = new byte[input.length];
            System.arraycopy(input, 1, output, 1, i4);
        } else {
            // Prefix length is two thirds of the input and i5 is half of that. A 24-byte input
            // gives i4 16 and i5 8, and the first 16 bytes are copied unchanged.
            i4 = (int) (input.length / 1.5);
            i5 = i4 / 2;
            output = new byte[input.length];
            System.arraycopy(input, 0, output, 0, i4);
        }
        int i6 = stateB;
        int i7 = i6 & 0x15;
        int i8 = -(-(i6 ^ 0x15 | i7));
        stateA = ((i7 & i8) + (i8 | i7)) % 128;
        // i9 is the input position for the current pass and starts right after the copied prefix.
        int i9 = i4;
        while (true) {
            int i10 = (int) System.currentTimeMillis();
            int i11 = ~i5;
            int i12 = ~i4;
            int i13 = ~i4 & (i12 | i4);
            int i14 = ~(i13 & i11 | i11 ^ i13);
            int i15 = i11 & (~i5 | i5);
            int i16 = i15 ^ i10;
            int i17 = i15 & i10;
            int i18 = ~(i17 & i16 | i16 ^ i17);
            int i19 = -2 - ~(i4 * -751 + i5 * -751 - ~-(-((i18 & i14 | i14 ^ i18) * 1504)));
            int i20 = ~i5;
            int i21 = i20 & i4;
            int i22 = ~i21 & (i20 | i4);
            int i23 = i21 & i22 | i22 ^ i21;
            int i24 = i10 & i23 | i23 ^ i10;
            int i25 = ((i24 | ~i24) & ~i24) * -1504;
            int i26 = ((i19 | i25) << 1) - (i25 ^ i19);
            int i27 = ~(i20 | i4);
            int i28 = i12 ^ i5;
            int i29 = i12 & i5;
            int i30 = ~(i28 & i29 | i28 ^ i29);
            int i31 = -(-((i27 & i30 | i27 ^ i30) * 752));
            int i32 = i26 ^ i31;
            int i33 = (i31 & i26 | i32) << 1;
            int i34 = -i32;
            // The stop bound is recomputed on every pass from i4, i5 and the clock reading in i10;
            // the loop ends as soon as i9 reaches it.
            if (i9 >= (i33 ^ i34) + ((i33 & i34) << 1)) {
                break;
            }
            stateA = (stateB + 111) % 128;
            int i35 = (int) System.currentTimeMillis();
            int i36 = -(-(i9 * 263));
            int i37 = ~0x20a & i36;
            int i38 = ((i36 | 0xfffffdf5) & ~i37) + (i37 << 1);
            int i39 = ~i9;
            int i40 = ~1 & i39 | i9 & 1 | ~1 & i9;
            int i41 = (i40 | ~i40) & ~i40;
            int i42 = ~i9;
            int i43 = i39 | i9;
            int i44 = i42 & i43;
            int i45 = ~(i44 ^ 1 | i44 & 1);
            int i46 = i41 & i45 | i41 ^ i45;
            int i47 = i42 & i43;
            int i48 = i47 & i35;
            int i49 = ~i48 & (i47 | i35);
            int i50 = ~(i49 & i48 | i49 ^ i48);
            int i51 = ~i50 & i46 | ~i46 & i50;
            int i52 = i50 & i46;
            int i53 = i38 - ~-~-(-((i52 & i51 | i51 ^ i52) * 262)) - 2;
            int i54 = i39 & 1;
            int i55 = ~i54 & (i39 | 1);
            int i56 = -(-(~(i54 & i55 | i55 ^ i54) * -786));
            int i57 = (~i56 & i53 | ~i53 & i56) - ~-(-((i56 & i53) << 1)) - 1;
            int i58 = ~i9 & i43;
            int i59 = (i35 | ~i35) & ~i35;
            int i60 = ~(i58 & i59 | i58 ^ i59);
            int i61 = ~(~1 & i39 | i9 & 1 | ~1 & i9);
            int i62 = i60 ^ i61;
            int i63 = i60 & i61;
            int i64 = i63 & i62 | i62 ^ i63;
            int i65 = i39 ^ 1;
            int i66 = i39 & 1;
            int i67 = ~(i65 & i66 | i65 ^ i66);
            int i68 = i64 & i67;
            int i69 = (i64 | i67) & ~i68;
            // The first write of the pass fills output[i9] from an input index derived from i9 and
            // the clock value i35.
            output[i9] = input[(i69 & i68 | i69 ^ i68) * 262 + i57];
            int i70 = (int) System.currentTimeMillis();
            int i71 = i9 * 949;
            int i72 = (~0x3b2 & i71) + (i71 | 0xfffffc4d);
            int i73 = i44 & i70;
            int i74 = ~i73 & (i44 | i70);
            int i75 = i73 & i74 | i74 ^ i73;
            int i76 = (i75 | ~i75) & ~i75;
            int i77 = ~1 & i76;
            int i78 = -(-(((i76 | 0xfffffffe) & ~i77 | i77) * -948));
            int i79 = (i72 ^ i78 | i72 & i78) << 1;
            int i80 = -(i78 & ~i72 | ~i78 & i72);
            int i81 = ((i79 | i80) << 1) - (i80 ^ i79);
            int i82 = ~1 & i42;
            int i83 = ~i82 & (0xfffffffe | i42);
            int i84 = i82 & i83 | i83 ^ i82;
            int i85 = ~i70;
            int i86 = ~i85 & i84 | ~i84 & i85;
            int i87 = i85 & i84;
            int i88 = -(-(~(i87 & i86 | i86 ^ i87) * -948));
            int i89 = ~i88 & i81 | ~i81 & i88;
            int i90 = (i88 & i81) << 1;
            int i91 = ((i89 | i90) << 1) - (i90 ^ i89);
            int i92 = (i42 | 1) * 948;
            // The second write moves input[i9] to an output index derived from i9 and i70, so each
            // pass fills two output bytes.
            output[((i91 | i92) << 1) - (i92 ^ i91)] = input[i9];
            // Positions advance two at a time, e.g. 16, 18, 20, 22 for the 24-byte example, so the
            // passes work on adjacent byte pairs.
            i9 += 2;
            int i93 = stateA;
            int i94 = i93 & 0xf;
            int i95 = i93 ^ 0xf | i94;
            stateB = ((i94 & i95) + (i95 | i94)) % 128;
        }
        int i10 = stateA;
        int i11 = i10 & 0x79;
        int i12 = (i10 ^ 0x79 | i11) << 1;
        int i13 = -((i10 | 0x79) & ~i11);
        int i14 = (i12 ^ i13) + ((i13 & i12) << 1);
        stateB = i14 % 128;
        if (i14 % 2 == 0) {
            throw null;
        }
        return output;
    }

    /**
     * Invokes a helper method found by reflection, then returns the frame bytes reordered for the
     * requested codec format. Errors thrown by the reflective call or by the format check reach
     * the caller unwrapped.
     */
    private static Object getCodecData(Object[] args) {
        try {
            FrameDecoder decoder = (FrameDecoder) args[0];
            int format = ((Number) args[1]).intValue();
            // stateA becomes stateB + 119, reduced modulo 128.
            stateA = (stateB + 119) % 128;
            CodecKind codecKind = CodecKind.AND1;
            try {
                Object[] invokeArgs = {codecKind};
                // MethodCache.cache keeps the looked-up Method under a fixed integer key. Only the
                // first call pays for class loading and getMethod; later calls reuse the stored
                // Method.
                Map map = MethodCache.cache;
                Object method = map.get(-151656155);
                if (method == null) {
                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                    float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    // The class is resolved by MethodCache.loadClass from three values built from
                    // ViewConfiguration and TypedValue results, and its public method named "do"
                    // that takes a CodecKind is looked up.
                    method = ((Class) MethodCache.loadClass((globalActionKeyTimeout < 0L ? -1
                            : globalActionKeyTimeout == 0L ? 0 : 1) + 34,
                            (char) (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                            180 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)))
                            .getMethod("do", CodecKind.class);
                    map.put(-151656155, method);
                }
                ((Method) method).invoke(null, invokeArgs);
            } catch (Throwable th) {
                // Method.invoke wraps exceptions thrown by the target in
                // InvocationTargetException; throwing the cause instead lets callers see the
                // target's own exception type.
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
            // Format 19 takes the route 4 reorder. Formats 21 and 2130706688 take decodeSamples.
            // Any other value, e.g. 17, ends in IllegalArgumentException with the message
            // "Unsupported codec format 17".
            if (format != 19) {
                if (format != 21 && format != 2130706688) {
                    throw new IllegalArgumentException("Unsupported codec format ".concat(String.valueOf(format)));
                }
                // The key pair sums to 1, so this re-enters dispatch and runs decodeSamples on
                // this frame's data.
                byte[] bArr = (byte[]) dispatch(new Object[]{decoder.data}, -1665876059, 1665876060,
                        (int) System.currentTimeMillis());
                stateA = (stateB + 95) % 128;
                return bArr;
            }
            // The key pair sums to 4, so this re-enters dispatch and runs the inline route 4
            // reorder on this frame's data.
            byte[] bArr = (byte[]) dispatch(new Object[]{decoder.data}, -1321386320, 1321386324,
                    (int) System.currentTimeMillis());
            int i3 = stateA;
            int i4 = i3 & 0x63;
            int i5 = ((i3 | 0x63) & ~i4) - ~-(-(i4 << 1)) - 1;
            stateB = i5 % 128;
            if (i5 % 2 == 0) {
                throw null;
            }
            return bArr;
        } catch (Throwable th) {
            // Any Throwable, checked ones included, is thrown as it is through rethrow, without
            // being wrapped and without a throws clause on this method.
            throw rethrow(th);
        }
    }

    /**
     * Returns the timestamp stored by the constructor, boxed as a Long so that dispatch can return
     * it as Object.
     */
    private static Object readTimestamp(Object[] args) {
        FrameDecoder decoder = (FrameDecoder) args[0];
        int i = stateA;
        // i1 reduces to stateA + 71, and its value modulo 128 becomes the new stateB.
        int i1 = ((i | 0x47) << 1) - (i ^ 0x47);
        int i2 = i1 % 128;
        stateB = i2;
        if (i1 % 2 == 0) {
            long timestamp = decoder.timestamp;
            throw null;
        }
        long timestamp = decoder.timestamp;
        int i3 = i2 & 0x63;
        int i4 = i3 + (i2 ^ 0x63 | i3);
        stateA = i4 % 128;
        if (i4 % 2 != 0) {
            int i5 = 27 / 0;
            return timestamp;
        }
        return timestamp;
    }

    /**
     * Converts the whole frame to a full-size color bitmap. It reads a luma byte per pixel from
     * the first width*height bytes, and a pair of chroma bytes shared by each 2x2 block from the
     * bytes after them.
     */
    private static Object toBitmap(Object[] args) {
        FrameDecoder decoder = (FrameDecoder) args[0];
        int i = stateB;
        int i1 = i ^ 0x11;
        int i2 = (i & 0x11 | i1) << 1;
        int i3 = -i1;
        int i4 = ((i2 & i3) + (i2 | i3)) % 128;
        stateA = i4;
        int frameWidth = decoder.width;
        // Half the frame width, kept as a float so that the chroma offset below can be formed in
        // one floating-point expression.
        float halfWidth = frameWidth / 2.0F;
        // i5 is both the pixel count and the offset in data where the chroma bytes begin.
        int i5 = frameWidth * decoder.height;
        int[] pixels = new int[i5];
        stateB = ((i4 ^ 3) + ((i4 & 3) << 1)) % 128;
        int i6 = 0;
        int i7 = 0;
        int i8 = 0;
        int frameHeight;
        while (true) {
            frameHeight = decoder.height;
            int i9 = -(-(~frameHeight | frameHeight));
            // i9 is always -1 (~h | h), so the bound reduces to height - 1 and every row from 0 to
            // height - 1 is visited.
            if (i6 > ((frameHeight | i9) << 1) - (i9 ^ frameHeight)) {
                break;
            }
            int i10 = stateA;
            int i11 = ((i10 & 0x66) + (i10 | 0x66)) % 128;
            stateB = i11;
            stateA = (((i11 ^ 0x6d | i11 & 0x6d) << 1) - (~-(~i11 & 0x6d | i11 & ~0x6d)) - 1) % 128;
            int i12 = 0;
            int i13 = i7;
            int rowWidth;
            while (true) {
                rowWidth = decoder.width;
                int i14 = -(-(~rowWidth | rowWidth));
                // i14 is -1 as well, so the bound is width - 1, and i12++ at the end of the pass
                // visits every column.
                if (i12 > (rowWidth ^ i14) + ((i14 & rowWidth) << 1)) {
                    break;
                }
                int i15 = stateA;
                int i16 = i15 ^ 0x6f;
                int i17 = (i15 & 0x6f | i16) << 1;
                int i18 = -i16;
                stateB = ((i17 & i18) + (i17 | i18)) % 128;
                Object[] blueArgs = new Object[1];
                Object[] greenArgs = new Object[1];
                Object[] redArgs = new Object[1];
                Object[] lumaArgs = new Object[1];
                // The luma sample sits at i13, which starts at the row offset i7 and advances once
                // per column.
                byte sample = decoder.data[i13];
                int i19 = sample & 0xff;
                int i20 = (i19 ^ 0xfffffff0 | sample & 0xf0) << 1;
                int i21 = -(~0xf & ~i19 | sample & 0xf);
                int i22 = (i20 & i21) + (i21 | i20);
                lumaArgs[0] = i22;
                int luma = ((Integer) PlatformUtils.dispatch(lumaArgs, 812046652, -812046647, i22))
                        .intValue();
                // The chroma offset is doubled because each 2x2 block owns two bytes. For column
                // 5, row 3, width 640: (int)(2.5 + 1 * 320.0) = 322, shifted to 644, and columns 4
                // and 5 of rows 2 and 3 all share it.
                int i23 = (int) (i12 / 2.0F + (int) (i6 / 2.0F) * halfWidth) << 1;
                byte[] chromaA = decoder.data;
                // i24 reduces to i5 + i23, since -~-~x is x + 2, so the chroma pair is read from
                // the region that follows the luma bytes.
                int i24 = i5 - ~-~i23 - 2;
                int identityHashCode = System.identityHashCode(decoder);
                int i25 = -~-(-(i24 * 521));
                int i26 = ((0xfffffdf9 | i25) << 1) - (0xfffffdf9 ^ i25) - 1;
                int i27 = ~i24;
                int i28 = ~1 & ~i27 | i27 & 1;
                int i29 = ~1 & i27;
                int i30 = i28 ^ i29 | i28 & i29;
                int i31 = ~identityHashCode;
                int i32 = i30 ^ i31;
                int i33 = i30 & i31;
                int i34 = i32 ^ i33 | i32 & i33;
                int i35 = ~i34 & (~i34 | i34);
                int i36 = i24 & identityHashCode;
                int i37 = ~i36 & (i24 | identityHashCode);
                int i38 = ~(i37 ^ i36 | i37 & i36);
                int i39 = i38 & ~i35 | ~i38 & i35;
                int i40 = i35 & i38;
                int i41 = -(-((i40 & i39 | i39 ^ i40) * 520));
                int i42 = i26 ^ i41;
                int i43 = (i26 & i41 | i42) << 1;
                int i44 = -i42;
                int i45 = ((i43 | i44) << 1) - (i43 ^ i44);
                int i46 = i31 & 1 | identityHashCode & ~1;
                int i47 = identityHashCode & 1;
                int i48 = i46 ^ i47 | i46 & i47;
                int i49 = ~i48;
                int i50 = (~(i27 | i31) | i49) * -1040;
                int i51 = (i45 | i50) << 1;
                int i52 = i8;
                int i53 = -(i50 & ~i45 | ~i50 & i45);
                int i54 = ((i51 | i53) << 1) - (i51 ^ i53);
                int i55 = (i31 | identityHashCode) & ~identityHashCode;
                int i56 = ~(~1 & i55 | 0xfffffffe ^ i55);
                int i57 = i27 & (~i24 | i24);
                int i58 = i57 & 1;
                int i59 = (i57 | 1) & ~i58;
                int i60 = i59 & i58 | i59 ^ i58;
                int i61 = (i60 | ~i60) & ~i60;
                int i62 = i56 ^ i61;
                int i63 = i56 & i61;
                int i64 = i63 & i62 | i62 ^ i63;
                int i65 = i49 & (~i48 | i48);
                int i66 = ~i65 & i64 | ~i64 & i65;
                int i67 = i64 & i65;
                int i68 = -(-((i67 & i66 | i66 ^ i67) * 520));
                int i69 = i54 & i68;
                int i70 = -(-(i68 | i54));
                // The first chroma byte, unsigned, is used as i71 in the green and blue terms.
                int i71 = chromaA[(i69 ^ i70) + ((i70 & i69) << 1)] & 0xff;
                byte[] chromaB = decoder.data;
                int identityHashCode1 = System.identityHashCode(decoder);
                int i72 = i23 * -949;
                int i73 = i5 * -949;
                int i74 = (i72 ^ i73) + ((i72 & i73) << 1);
                int i75 = ~i5 & (~i5 | i5);
                int i76 = ~identityHashCode1;
                int i77 = ~(i75 & i76 | i75 ^ i76);
                int i78 = ~i23 | identityHashCode1;
                int i79 = ~i78 & (~i78 | i78);
                int i80 = i79 & ~i77 | ~i79 & i77;
                int i81 = i77 & i79;
                int i82 = -(-((i80 & i81 | i80 ^ i81) * 1900));
                int i83 = i74 ^ i82;
                int i84 = (i82 & i74 | i83) << 1;
                int i85 = -i83;
                int i86 = ((i84 | i85) << 1) - (i84 ^ i85);
                int i87 = ~(i76 ^ i23 | i76 & i23);
                int i88 = i5 & identityHashCode1;
                int i89 = ~i88 & (i5 | identityHashCode1);
                int i90 = ~identityHashCode1;
                int i91 = ~(i89 ^ i88 | i88 & i89);
                int i92 = -(-((i87 & i91 | (~i87 & i91 | ~i91 & i87)) * -950));
                int i93 = (~i92 & i86 | ~i86 & i92) + ((i92 & i86) << 1);
                int i94 = i90 ^ i5;
                int i95 = i90 & i5;
                int i96 = ~(i94 & i95 | i94 ^ i95);
                int i97 = i23 ^ identityHashCode1;
                int i98 = i23 & identityHashCode1;
                int i99 = ~(i98 & i97 | i97 ^ i98);
                int i100 = i96 & i99;
                int i101 = -(-(((i96 | i99) & ~i100 | i100) * 950));
                int i102 = i93 & i101;
                int i103 = (i101 | i93) & ~i102;
                int i104 = i102 << 1;
                // The second chroma byte, unsigned, is used as i105 in the red and green terms;
                // its index is built from i23, i5 and the object's identity hash.
                int i105 = chromaB[((i103 | i104) << 1) - (i103 ^ i104)] & 0xff;
                // The red input i107 is derived from the value returned here, which is given i105,
                // the luma and the pair 1436 and 1024.
                int blended = androidx.appcompat.widget.a_2.x(i105, 1436, 1024, luma);
                int i106 = blended & ~0xb2;
                int i107 = i106 + (blended ^ 0xffffff4d | i106);
                // i111 reduces to luma plus this negative term. With i71 at 128 the term is
                // -(5958272 / 131072) = -45, truncated toward zero.
                int i108 = -(46549 * i71 / 131072);
                int i109 = luma & i108;
                int i110 = i108 ^ luma | i109;
                int i111 = (i109 & i110) + (i110 | i109);
                int identityHashCode2 = System.identityHashCode(decoder);
                int i112 = i111 * -317;
                int i113 = (0x36d4 ^ i112 | 0x36d4 & i112) << 1;
                int i114 = -(~i112 & 0x36d4 | i112 & ~0x36d4);
                int i115 = ((i113 | i114) << 1) - (i113 ^ i114);
                int i116 = ~i111;
                int i117 = ~identityHashCode2;
                int i118 = ~0x2c & i117 | identityHashCode2 & 0x2c;
                int i119 = ~0x2c & identityHashCode2;
                int i120 = i118 ^ i119 | i118 & i119;
                int i121 = ~i120 & (~i120 | i120);
                int i122 = (i121 & i116 | i116 ^ i121) * -318;
                int i123 = i115 & i122;
                int i124 = (i115 ^ i122 | i123) << 1;
                int i125 = -(~i123 & (i115 | i122));
                int i126 = (i124 ^ i125) + ((i125 & i124) << 1);
                int i127 = i116 & identityHashCode2;
                int i128 = ~i127 & (i116 | identityHashCode2);
                int i129 = ~identityHashCode2;
                int i130 = i117 | identityHashCode2;
                int i131 = i129 & i130;
                int i132 = i131 ^ 0x2c | i131 & 0x2c;
                int i133 = ~(i128 ^ i127 | i127 & i128);
                int i134 = ~(i132 ^ i111 | i132 & i111);
                int i135 = i133 & i134;
                int i136 = ~i135 & (i133 | i134);
                int i137 = (i136 ^ i135 | i135 & i136) * 318;
                int i138 = i126 & i137;
                int i139 = i137 ^ i126 | i138;
                int i140 = ((i138 | i139) << 1) - (i139 ^ i138);
                int i141 = ~i111;
                int i142 = i129 & i130;
                int i143 = i141 & i142 | i141 ^ i142;
                int i144 = i143 ^ 0x2c;
                int i145 = i143 & 0x2c;
                int i146 = ~(i145 & i144 | i144 ^ i145);
                int i147 = i116 & 0x2c | i111 & ~0x2c;
                int i148 = i111 & 0x2c;
                int i149 = i147 & i148 | i147 ^ i148;
                int i150 = i149 & identityHashCode2;
                int i151 = (i149 | identityHashCode2) & ~i150;
                int i152 = ~(i151 & i150 | i151 ^ i150);
                int i153 = i146 & i152;
                int i154 = (i146 | i152) & ~i153;
                int i155 = (i154 & i153 | i154 ^ i153) * 318;
                int i156 = (~i155 & i140 | ~i140 & i155) - ~((i155 & i140) << 1) - 1;
                // Green then loses 93604/131072 of the second chroma byte; at 128 this is
                // -(11981312 / 131072) = -91, before the constant adjustment that gives i164.
                int i157 = -(93604 * i105 / 131072);
                int i158 = i156 & i157;
                int i159 = -(-(i157 | i156));
                int i160 = ((i158 | i159) << 1) - (i159 ^ i158);
                int i161 = i160 & 0x5b;
                int i162 = (i160 ^ 0x5b | i161) << 1;
                int i163 = -((i160 | 0x5b) & ~i161);
                int i164 = ((i162 | i163) << 1) - (i162 ^ i163);
                // Blue adds 1814/1024 of the first chroma byte to luma. With i71 at 128 this is
                // 232192 / 1024 = 226, and i183 also folds in a constant offset.
                int i165 = i71 * 1814 / 1024;
                int identityHashCode3 = System.identityHashCode(decoder);
                int i166 = i165 * -55;
                int i167 = luma * -55;
                int i168 = (i166 ^ i167) + ((i166 & i167) << 1);
                int i169 = i165 ^ identityHashCode3;
                int i170 = i165 & identityHashCode3;
                int i171 = ~(i169 & i170 | i169 ^ i170);
                int i172 = luma & i171;
                int i173 = (i171 | luma) & ~i172;
                int i174 = -~((i173 & i172 | i173 ^ i172) * 56);
                int i175 = i165 ^ luma;
                int i176 = i165 & luma;
                int i177 = (identityHashCode3 | ~identityHashCode3) & ~identityHashCode3;
                int i178 = i177 ^ luma;
                int i179 = i177 & luma;
                int i180 = ~(i179 & i178 | i178 ^ i179);
                int i181 = i165 ^ i180;
                int i182 = i180 & i165;
                int i183 = -2 - ~((i168 ^ i174) + ((i174 & i168) << 1) - 1 - ~-(-(~(i175 & i176 | i175 ^ i176) * -56)))
                        - ~-(-((i182 & i181 | i181 ^ i182) * 56)) - 228;
                int i184 = i52 & ~0x25;
                int i185 = ~i184 & (i52 | 0xffffffda);
                int i186 = -(-(i184 << 1));
                int i187 = ((i185 | i186) << 1) - (i186 ^ i185);
                int i188 = (i187 ^ 0x27 | i187 & 0x27) << 1;
                int i189 = -(i187 & ~0x27 | ~i187 & 0x27);
                // i8 is the next pixel slot; it is read into i52 before this update, so the
                // current pixel lands at the old index.
                i8 = (i188 & i189) + (i188 | i189);
                redArgs[0] = i107;
                int red = ((Integer) PlatformUtils.dispatch(redArgs, 812046652, -812046647, i107))
                        .intValue();
                greenArgs[0] = i164;
                int green = ((Integer) PlatformUtils.dispatch(greenArgs, 812046652, -812046647, i164))
                        .intValue();
                blueArgs[0] = i183;
                // Each channel passes through PlatformUtils.dispatch with the same key pair before
                // Color.rgb packs them into an opaque pixel.
                pixels[i52] = Color.rgb(red, green,
                        ((Integer) PlatformUtils.dispatch(blueArgs, 812046652, -812046647, i183)).intValue());
                int identityHashCode4 = System.identityHashCode(decoder);
                int i190 = i13 * -1917;
                int i191 = 0x3c0 & i190;
                int i192 = ~i13;
                int i193 = ~identityHashCode4;
                int i194 = ~i193 & i192 | ~i192 & i193;
                int i195 = i192 & i193;
                int i196 = ~(i194 & i195 | i194 ^ i195);
                int i197 = ~(identityHashCode4 | 1);
                int i198 = ~i197 & i196 | ~i196 & i197;
                int i199 = i196 & i197;
                int i200 = i191 + (i190 ^ 0x3c0 | i191) - ~-(-((i199 & i198 | i198 ^ i199) * 959)) - 1;
                int i201 = i192 * -959;
                int i202 = ((i200 ^ i201 | i200 & i201) << 1) - ~-(~i200 & i201 | ~i201 & i200) - 1;
                int i203 = ~(i192 | identityHashCode4);
                int i204 = (identityHashCode4 | i193) & ~identityHashCode4;
                int i205 = i204 & 1;
                int i206 = (i204 | 1) & ~i205;
                int i207 = i206 & i205 | i206 ^ i205;
                int i208 = (i207 | ~i207) & ~i207;
                int i209 = i203 & i208;
                int i210 = (i208 | i203) & ~i209;
                int i211 = -(-((i210 & i209 | i210 ^ i209) * 959));
                i13 = ((i202 ^ i211 | i202 & i211) << 1) - ~-(i211 & ~i202 | ~i211 & i202) - 1;
                i12++;
                int i212 = stateA;
                int i213 = i212 & 1;
                int i214 = (i212 ^ 1 | i213) << 1;
                int i215 = -((i212 | 1) & ~i213);
                stateB = (((i214 | i215) << 1) - (i215 ^ i214)) % 128;
            }
            int identityHashCode = System.identityHashCode(decoder);
            int i14 = rowWidth * -112;
            int i15 = -~-(-(i7 * -112));
            int i16 = -2 - ~((i14 ^ i15) + ((i14 & i15) << 1));
            int i17 = ~i7;
            int i18 = ~identityHashCode;
            int i19 = ~(~i18 & i17 | ~i17 & i18 | i17 & i18);
            int i20 = -(-((i19 & rowWidth | rowWidth ^ i19) * 226));
            int i21 = i16 & i20;
            int i22 = -(-(i16 ^ i20 | i21));
            int i23 = (i21 ^ i22) + ((i22 & i21) << 1);
            int i24 = ~rowWidth;
            int i25 = i24 ^ i7;
            int i26 = ~i7;
            int i27 = i24 & i7;
            int i28 = ~(i25 & i27 | i25 ^ i27);
            int i29 = ~(i24 | identityHashCode);
            int i30 = i29 & i28 | i28 ^ i29;
            int i31 = i18 & (~identityHashCode | identityHashCode);
            int i32 = i31 & i17 | i17 ^ i31;
            int i33 = ~rowWidth & i32 | ~i32 & rowWidth;
            int i34 = i32 & rowWidth;
            int i35 = i34 & i33 | i33 ^ i34;
            int i36 = (i35 | ~i35) & ~i35;
            int i37 = ~i36 & i30 | ~i30 & i36;
            int i38 = i30 & i36;
            int i39 = (i38 & i37 | i37 ^ i38) * -113;
            int i40 = ((i23 | i39) << 1) - (i39 & ~i23 | ~i39 & i23);
            int i41 = (i26 | i7) & i17;
            int i42 = i41 ^ identityHashCode;
            int i43 = identityHashCode & i41;
            int i44 = -(-(~(i43 & i42 | i42 ^ i43) * 113));
            int i45 = i40 & i44;
            // i7 is the row offset into data, updated here after the column loop so that the next
            // row's first luma byte is read from it.
            i7 = i45 + (i44 ^ i40 | i45);
            int identityHashCode1 = System.identityHashCode(decoder);
            int i46 = i6 * 503;
            int i47 = 0xfffffe0b ^ i46;
            int i48 = (i46 & ~0x1f4) << 1;
            int i49 = ~i6;
            int i50 = ~(i49 | identityHashCode1);
            int i51 = i6 ^ 1;
            int i52 = i6 & 1;
            int i53 = ~(i52 & i51 | i51 ^ i52);
            int i54 = (i53 & i50 | i50 ^ i53) * -502 + ((i47 ^ i48) + ((i48 & i47) << 1));
            int i55 = ~identityHashCode1 | i49;
            int i56 = i55 & ~1 | ~i55 & 1;
            int i57 = i55 & 1;
            int i58 = -(-(~(i57 & i56 | i56 ^ i57) * -502));
            int i59 = i54 & i58;
            int i60 = (i58 | i54) & ~i59;
            int i61 = -(-(i59 << 1));
            int i62 = (i60 ^ i61) + ((i60 & i61) << 1);
            int i63 = ~(~1 & identityHashCode1 | 0xfffffffe ^ identityHashCode1);
            int i64 = i49 & i63;
            int i65 = ((i63 | i49) & ~i64 | i64) * 502;
            int i66 = i62 & i65;
            i6 = i66 - ~-(-(i65 ^ i62 | i66)) - 1;
            System.identityHashCode(decoder);
            System.identityHashCode(decoder);
        }
        // The bitmap uses the full frame size and the pixels array filled in row-major order.
        Bitmap createBitmap = Bitmap.createBitmap(pixels, decoder.width, frameHeight, Bitmap.Config.ARGB_8888);
        int i9 = stateA;
        int i10 = (i9 ^ 9) - ~((i9 & 9) << 1) - 1;
        stateB = i10 % 128;
        if (i10 % 2 == 0) {
            int i11 = 3 / 0;
        }
        return createBitmap;
    }

    @Override
    public final long getTimestamp() {
        Object[] args = new Object[]{this};
        return ((Long) dispatch(args, -1234172610, 1234172615, System.identityHashCode(this)))
                .longValue();
    }

    @Override
    public final Bitmap getFrame(int step) {
        // The key pair sums to 0, so this runs the grayscale sampler with the given stride; step
        // is passed as seed, which the route ignores.
        Object[] args = new Object[]{this, Integer.valueOf(step)};
        return (Bitmap) dispatch(args, -2090060473, 2090060473, step);
    }

    @Override
    public final Bitmap getLatestFrame() {
        // The key pair sums to 3, so this runs toBitmap for a full-resolution color image.
        Object[] args = new Object[]{this};
        return (Bitmap) dispatch(args, -1719048757, 1719048760, System.identityHashCode(this));
    }

    @Override
    public final byte[] getFrameBytes(int format) {
        // The key pair sums to 2, so this runs getCodecData, which rejects any format other than
        // 19, 21 or 2130706688.
        Object[] args = new Object[]{this, Integer.valueOf(format)};
        return (byte[]) dispatch(args, -592326637, 592326639, format);
    }

    /**
     * The cast to T is unchecked and erased, so the original Throwable is thrown unchanged even
     * when it is checked. The RuntimeException return type only lets callers write throw
     * rethrow(th); the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
