/*
 * Gives PlaneAccessor access to an android.media.Image. The constructor caches each plane and its
 * ByteBuffer under a PlaneIndex key. Each accessor routes through dispatch, which branches on the
 * sum of its two key arguments. Single-byte reads use absolute indexing, while bulk copies move
 * the cached buffer's position, so copies on one reader share that position. Each dispatched call
 * also rewrites static counters shared by all instances.
 */
package com.jallelor.sdk.core.camera2;


import android.media.Image;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

final class ImagePlaneReader implements PlaneAccessor {

    // Rolling state, updated on every dispatched call
    private static int writeScore = 1;

    /**
     * Partner counter to writeScore, stored modulo 128.
     */
    private static int readIndex;

    /**
     * Kept only for its width and height.
     */
    private final Image image;

    private final Map<PlaneIndex, Image.Plane> planes = new HashMap<>();

    /**
     * Each buffer is fetched once here, so later position changes persist between calls.
     */
    private final Map<PlaneIndex, ByteBuffer> buffers = new HashMap<>();

    public ImagePlaneReader(final Image image) {
        this.image = image;
        // Plane n is stored under the constant whose ordinal is n; an image with fewer planes than
        // PlaneIndex constants throws ArrayIndexOutOfBoundsException here.
        for (final PlaneIndex index : PlaneIndex.values()) {
            planes.put(index, image.getPlanes()[index.ordinal()]);
            buffers.put(index, image.getPlanes()[index.ordinal()].getBuffer());
        }
    }

    // Selects the accessor from the combination of the two key arguments and the seed
    public static Object dispatch(Object[] args, int first, int second, int seed) {
        int notSecond = ~second;
        // The bitwise terms cancel to first + second, and seed plays no part; for readBytes,
        // -285290121 + 285290124 = 3.
        int selector = (~(first | notSecond) | ~(~seed | notSecond)) * -964
                + ((~first | ~(notSecond | seed)) * -964 + (second * 965 + (first * -963 - 964)));
        if (selector != 1) {
            if (selector != 2) {
                if (selector != 3) {
                    if (selector != 4) {
                        if (selector != 5) {
                            // Selector 0, from getRowStride, and any other unmatched value fall
                            // through to this path.
                            return loadRowStride(args);
                        }
                        return loadWidth(args);
                    }
                    ImagePlaneReader reader = (ImagePlaneReader) args[0];
                    PlaneIndex planeIndex = (PlaneIndex) args[1];
                    int position = ((Number) args[2]).intValue();
                    int state = writeScore;
                    // This equals writeScore + 5, reduced modulo 128.
                    readIndex = (((state | 6) << 1) - (state ^ 6) - 1) % 128;
                    // An absolute get leaves the buffer position unchanged and throws
                    // IndexOutOfBoundsException if position is not below the limit.
                    byte value = reader.buffers.get(planeIndex).get(position);
                    writeScore = (readIndex + 47) % 128;
                    return value;
                }
                return copyBytes(args);
            }
            ImagePlaneReader reader = (ImagePlaneReader) args[0];
            PlaneIndex planeIndex = (PlaneIndex) args[1];
            int state = writeScore;
            // This equals writeScore + 53.
            readIndex = (((state | 0x35) << 1) - (state ^ 0x35)) % 128;
            int pixelStride = reader.planes.get(planeIndex).getPixelStride();
            readIndex = (writeScore + 87) % 128;
            return pixelStride;
        }
        return loadHeight(args);
    }

    private static Object copyBytes(Object[] args) {
        ImagePlaneReader reader = (ImagePlaneReader) args[0];
        PlaneIndex planeIndex = (PlaneIndex) args[1];
        int position = ((Number) args[2]).intValue();
        byte[] target = (byte[]) args[3];
        int targetOffset = ((Number) args[4]).intValue();
        int length = ((Number) args[5]).intValue();
        int state = writeScore;
        // This simplifies to writeScore + 22 - 1, so readIndex becomes (writeScore + 21) % 128.
        int next = -2 - ~((state ^ 0x16) + ((state & 0x16) << 1));
        readIndex = next % 128;
        if (next % 2 != 0) {
            ByteBuffer buffer = reader.buffers.get(planeIndex);
            ((Buffer) buffer).position(position);
            buffer.get(target, targetOffset, length);
            throw null;
        }
        ByteBuffer buffer = reader.buffers.get(planeIndex);
        ((Buffer) buffer).position(position);
        // This relative bulk get copies into target from targetOffset, leaves the position at
        // position + length, and throws BufferUnderflowException if fewer than length bytes
        // remain.
        buffer.get(target, targetOffset, length);
        int current = readIndex;
        writeScore = (((current | 0xe) << 1) - (current ^ 0xe) + -1) % 128;
        // readBytes is void, so this result is discarded.
        return null;
    }

    private static Object loadRowStride(Object[] args) {
        ImagePlaneReader reader = (ImagePlaneReader) args[0];
        PlaneIndex planeIndex = (PlaneIndex) args[1];
        int state = readIndex;
        // This equals readIndex + 27.
        int next = (state ^ 0x1b) + ((state & 0x1b) << 1);
        writeScore = next % 128;
        int parity = next % 2;
        Image.Plane plane = reader.planes.get(planeIndex);
        if (parity == 0) {
            plane.getRowStride();
            throw null;
        }
        return plane.getRowStride();
    }

    private static Object loadWidth(Object[] args) {
        ImagePlaneReader reader = (ImagePlaneReader) args[0];
        int state = writeScore;
        int common = state & 0x17;
        int combined = -(-(state ^ 0x17 | common));
        // This simplifies to writeScore + 23.
        readIndex = (((common | combined) << 1) - (combined ^ common)) % 128;
        int width = reader.image.getWidth();
        int current = writeScore;
        // This equals writeScore + 37.
        int next = ((current | 0x26) << 1) - (current ^ 0x26) - 1;
        readIndex = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return width;
    }

    private static Object loadHeight(Object[] args) {
        ImagePlaneReader reader = (ImagePlaneReader) args[0];
        readIndex = (writeScore + 67) % 128;
        int height = reader.image.getHeight();
        int state = writeScore;
        int flipped = state & ~0x6f | ~state & 0x6f;
        int carried = -(-((state & 0x6f) << 1));
        // The flipped and carried parts add up to writeScore + 111.
        int next = ((flipped | carried) << 1) - (carried ^ flipped);
        readIndex = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return height;
    }

    @Override
    public final byte readByte(PlaneIndex planeIndex, int position) {
        // The keys sum to 4, the single-byte branch; position also serves as the seed, which
        // dispatch ignores.
        return (Byte) dispatch(new Object[]{this, planeIndex, position}, 2008843426, -2008843422, position);
    }

    @Override
    public final void readBytes(PlaneIndex planeIndex, int offset, byte[] target, int targetOffset, int length) {
        // The keys sum to 3, which routes to copyBytes; offset is the position the buffer is moved
        // to.
        dispatch(new Object[]{this, planeIndex, offset, target, targetOffset, length}, -285290121, 285290124, offset);
    }

    @Override
    public final int getHeight() {
        // The keys sum to 1, which routes to loadHeight.
        return ((Integer) dispatch(new Object[]{this}, 1735159458, -1735159457, System.identityHashCode(this))).intValue();
    }

    @Override
    public final int getPixelStride(PlaneIndex planeIndex) {
        // The keys sum to 2, the pixel-stride branch.
        return ((Integer) dispatch(new Object[]{this, planeIndex}, 627611729, -627611727, System.identityHashCode(this)))
                .intValue();
    }

    @Override
    public final int getWidth() {
        // The keys sum to 5, which routes to loadWidth.
        return ((Integer) dispatch(new Object[]{this}, 479921461, -479921456, System.identityHashCode(this))).intValue();
    }

    @Override
    public final int getRowStride(PlaneIndex planeIndex) {
        // The keys sum to 0, which falls through to loadRowStride.
        return ((Integer) dispatch(new Object[]{this, planeIndex}, 1098267316, -1098267316, System.identityHashCode(this)))
                .intValue();
    }

}
