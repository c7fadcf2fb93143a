/*
 * Copies a camera Image's Y, U and V planes into tightly packed arrays when the object is built,
 * then turns them into a grayscale or colour Bitmap, or into a byte buffer for a codec. Each
 * public FrameSource method passes this object and fixed integers to the static dispatch method,
 * which picks the work from those integers; getFrame and getFrameBytes also pass their int
 * argument. The frame arrays, size and timestamp are final and are only read after the
 * constructor. Two static counters are rewritten on the dispatched paths and are shared by all
 * instances. invokeCodec calls a method found by reflection and cached in MethodCache before it
 * picks a packing from the requested format.
 */
package com.jallelor.sdk.core.camera2;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.media.Image;
import android.text.TextUtils;

import com.jallelor.sdk.core.animation3.ClockHelper;
import com.jallelor.sdk.core.animation3.PlatformUtils;
import com.jallelor.sdk.core.defaults.SensorSample;
import com.jallelor.sdk.core.liveness.CodecFormat;
import com.jallelor.sdk.core.liveness.MethodCache;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds a copy of a YUV camera frame and converts it to bitmaps or to codec input bytes.
 */
public final class YuvFrameConverter implements FrameSource {

    private final List<SensorSample> pendingItems = new ArrayList<>();

    private final int width;
    private final int height;
    /**
     * Luma is stored without stride padding, width bytes per row, so pixel (x, y) sits at y *
     * width + x.
     */
    private final byte[] yPlane;
    private final byte[] uPlane;
    /**
     * U and V each hold one sample per 2x2 pixel block, in rows of width / 2 samples.
     */
    private final byte[] vPlane;
    /**
     * Read only by readTimestamp, so every call on one frame gives the value captured in the
     * constructor.
     */
    private final long timestamp;

    /**
     * Copies the image data from the camera in to Y, U, V byte array buffers.
     */
    public YuvFrameConverter(final Image image) {
        // All plane data is read into this object's own arrays during construction, before the
        // constructor returns.
        this(new ImagePlaneReader(image));
    }

    /**
     * Copies the image data from the camera in to Y, U, V byte array buffers.
     */
    private YuvFrameConverter(final PlaneAccessor planes) {
        this.width = planes.getWidth();
        this.height = planes.getHeight();

        // Y stores the Luminescence value for each pixel, so there are width * height values.
        yPlane = new byte[width * height];

        // Fill our Y buffer.
        {
            int y = 0;
            for (int inputRow = 0; inputRow < height; inputRow += 1, y += width) {
                // The source row stride can be larger than width because of padding, so the source
                // offset uses the stride while only width bytes are copied. For example, with
                // width 640 and stride 704, row 2 is read from 1408 and written to 1280.
                final int rowOffset = inputRow * planes.getRowStride(PlaneAccessor.PlaneIndex.Y);
                planes.readBytes(PlaneAccessor.PlaneIndex.Y, rowOffset, yPlane, y, width);
            }
        }

        // Fill our U/V buffers.
        // Read our incoming U and V plane strides and then prepare our output arrays.
        final int uAndVRowStride = planes.getRowStride(PlaneAccessor.PlaneIndex.U);
        // The V plane is read with the U plane's row and pixel strides, so both planes must share
        // one layout. A pixel stride of 1 reads adjacent bytes, and a pixel stride of 2 skips
        // every other byte.
        final int uAndVPixelStride = planes.getPixelStride2(PlaneAccessor.PlaneIndex.U);
        // For 640x480 this gives 307200 Y bytes and 76800 bytes each for U and V. With odd sizes
        // such as 5x5, the loop below fills only 2 * 2 = 4 of the 6 slots.
        final int uvPlaneLengths = width * height / 4;
        uPlane = new byte[uvPlaneLengths];
        vPlane = new byte[uvPlaneLengths];

        // U and V have values taken for 4 (2 * 2) pixels and written to 1 position each
        final int uvWidth = width / 2;
        final int uvHeight = height / 2;
        // Despite the names, outputColumn walks chroma rows (0..uvHeight-1) and outputRow walks
        // chroma columns.
        for (int outputColumn = 0; outputColumn < uvHeight; outputColumn += 1) {
            for (int outputRow = 0; outputRow < uvWidth; outputRow += 1) {
                // For example, with outputColumn 1, outputRow 3, row stride 320 and pixel stride
                // 2, the source offset is 1 * 320 + 3 * 2 = 326 and the output index is 3 + 1 *
                // 320 = 323.
                uPlane[outputRow + outputColumn * uvWidth] = planes.readByte(PlaneAccessor.PlaneIndex.U, outputColumn * uAndVRowStride + outputRow * uAndVPixelStride);
                vPlane[outputRow + outputColumn * uvWidth] = planes.readByte(PlaneAccessor.PlaneIndex.V, outputColumn * uAndVRowStride + outputRow * uAndVPixelStride);
            }
        }
        final ClockHelper clockHelper = ClockHelper.INSTANCE;
        // The timestamp is fetched once, here, from ClockHelper.dispatch and is not refreshed
        // afterwards.
        timestamp = ((Long) ClockHelper.dispatch(new Object[0], 617921425, -617921425,
                (int) System.currentTimeMillis())).longValue();
    }

    /**
     * Packs the Y plane followed by the U and V values interleaved pairwise (semi-planar layout).
     */
    private byte[] packYPlane() {
        // The object array holds only this, and the identity hash serves as the status argument to
        // dispatch.
        return (byte[]) dispatch(new Object[]{this}, -357192881, 357192883, System.identityHashCode(this));
    }

    /**
     * Packs the Y, U and V planes one after another (planar layout).
     */
    private byte[] packUvPlanes() {
        return (byte[]) dispatch(new Object[]{this}, 1853413067, -1853413063, System.identityHashCode(this));
    }

    /**
     * Static, so shared by every instance. The dispatched paths read and rewrite these two
     * counters modulo 128, and some branches depend on their parity, so the branch taken depends
     * on earlier calls to the class and not only on this frame.
     */
    private static int scrambleIndex = 1;
    private static int cipherOffset;

    @Override
    public byte[] getFrameBytes(int divisionFactor) {
        // divisionFactor is passed twice: as the second object, and as the status argument that
        // feeds the selector in dispatch.
        return (byte[]) dispatch(new Object[]{this, divisionFactor}, -125781651, 125781654, divisionFactor);
    }

    @Override
    public Bitmap getFrame(int divisionFactor) {
        return (Bitmap) dispatch(new Object[]{this, divisionFactor}, 1798353859, -1798353858, divisionFactor);
    }

    @Override
    public Bitmap getLatestFrame() {
        return (Bitmap) dispatch(new Object[]{this}, -857104335, 857104340, System.identityHashCode(this));
    }

    @Override
    public long getTimestamp() {
        // dispatch returns a boxed Long here, and the cast unboxes it.
        return (long) dispatch(new Object[]{this}, -716052568, 716052568, System.identityHashCode(this));
    }

    private static Object concatPlanes(Object[] objects) {
        final YuvFrameConverter $this = (YuvFrameConverter) objects[0];

        int cipherID = scrambleIndex;
        // (x & 0x33) + (x | 0x33) equals x + 0x33; for example, x = 1 gives 1 + 51 = 52, and 52 %
        // 128 is stored.
        int cipherValue = (cipherID & 0x33) + (cipherID | 0x33);
        cipherOffset = cipherValue % 128;
        // The Y values always come first in the output, followed by the whole U plane and the whole V plane.
        final int frameSize = $this.width * $this.height;

        // For 640x480, frameSize is 307200 and the buffer is 460800 bytes: the full Y plane plus
        // two quarter-size chroma planes.
        final byte[] nv21 = new byte[(int) (frameSize * 1.5f)];
        System.arraycopy($this.yPlane, 0, nv21, 0, $this.yPlane.length);

        // U starts right after luma at frameSize, and V starts at frameSize + frameSize / 4
        // (384000 for 640x480).
        System.arraycopy($this.uPlane, 0, nv21, frameSize, $this.uPlane.length);
        System.arraycopy($this.vPlane, 0, nv21, frameSize + $this.uPlane.length, $this.vPlane.length);

        int nextIndex = cipherOffset + 35;
        scrambleIndex = nextIndex % 128;
        if (nextIndex % 2 == 0) {
            throw null;
        }
        return nv21;
    }

    private static Object readTimestamp(Object[] objects) {
        final YuvFrameConverter $this = (YuvFrameConverter) objects[0];
        int offset = (scrambleIndex + 55) % 128;
        cipherOffset = offset;
        // The stored constructor timestamp is returned boxed as a Long.
        long frameTimestamp = $this.timestamp;
        int cipherValue = offset + 0x1b;
        scrambleIndex = cipherValue % 128;
        if (cipherValue % 2 == 0) {
            throw null;
        }
        return frameTimestamp;
    }

    /**
     * Mixes event, key and status with bitwise operations into one selector. Cases 1, 2 and 5 are
     * built inline, cases 3 and 4 call helpers, and any other selector value returns the
     * timestamp.
     */
    private static Object dispatch(Object[] objects, int event, int key, int status) {
        int notEvent = ~event;
        int selector = (~(key | ~status) | ~(notEvent | key)) * 191
                + ((event | ~(key | status)) * 191 + (notEvent * -191 + (key * 192 + event * -381)));
        switch (selector) {
            case 1: {
                // Grayscale bitmap of the Y plane, sampling every divisionFactor-th pixel in both directions.
                YuvFrameConverter $this = (YuvFrameConverter) objects[0];
                int divisionFactor = ((Number) objects[1]).intValue();

                int cipherId = scrambleIndex;
                // ((c | 8) << 1) - (c ^ 8) equals c + 8, so this stores (c + 7) % 128; for
                // example, c = 1 gives 8.
                int nextOffset = (((cipherId | 8) << 1) - (cipherId ^ 8) - 1) % 128;
                cipherOffset = nextOffset;
                // One output pixel per divisionFactor x divisionFactor block; for example, 640x480
                // with a factor of 2 gives 307200 / 4 = 76800 pixels.
                int[] pixels = new int[$this.yPlane.length / (divisionFactor * divisionFactor)];
                scrambleIndex = (nextOffset + 0x7b) % 128;
                int rowStart = 0;
                int pixelIdx = 0;
                int row = 0;
                // Rows advance by divisionFactor while a whole block still fits below, so with a
                // factor of 2 and height 480 the rows are 0, 2, ..., 478.
                while (row <= $this.height - divisionFactor) {
                    int startValue = scrambleIndex + 0x2d;
                    cipherOffset = startValue % 128;
                    int column;
                    // The starting column is 0 or 1 depending on the parity of the counter.
                    if (startValue % 2 != 0) {
                        column = 1;
                    } else {
                        column = 0;
                    }
                    int yIdx = rowStart;
                    while (column <= $this.width - divisionFactor) {
                        cipherOffset = (scrambleIndex + 0x4b) % 128;
                        // Masking with 0xff turns the signed byte into 0..255, and subtracting 16
                        // then gives -16..239 before the value goes to PlatformUtils.dispatch.
                        int yValue = ($this.yPlane[yIdx] & 0xff) - 16;
                        int luma = ((Integer) PlatformUtils.dispatch(new Object[]{yValue}, 812046652, -812046647, yValue))
                                .intValue();
                        pixels[pixelIdx] = Color.rgb(luma, luma, luma);
                        // Inside a row, yIdx steps by divisionFactor bytes, while rowStart below
                        // jumps divisionFactor whole rows (width * divisionFactor bytes).
                        yIdx += divisionFactor;
                        column += divisionFactor;
                        cipherOffset = (scrambleIndex + 0x25) % 128;
                        pixelIdx += 1;
                    }
                    rowStart += $this.width * divisionFactor;
                    row += divisionFactor;
                    cipherOffset = (scrambleIndex + 0x63) % 128;
                }

                // convert the pixels to a Bitmap and return it
                Bitmap bitmap = Bitmap.createBitmap(pixels, $this.width / divisionFactor, $this.height / divisionFactor, Bitmap.Config.ARGB_8888);
                cipherOffset = (scrambleIndex + 0x7d) % 128;
                return bitmap;
            }
            case 2: {
                // Y plane followed by U and V values interleaved pairwise.
                final YuvFrameConverter $this = (YuvFrameConverter) objects[0];
                scrambleIndex = (cipherOffset + 0x37) % 128;
                final int frameSize = $this.width * $this.height;
                // The buffer is the same size as the planar layout: luma, then frameSize / 2 bytes
                // of chroma.
                final byte[] packed = new byte[(int) (frameSize * 1.5f)];
                System.arraycopy($this.yPlane, 0, packed, 0, $this.yPlane.length);
                cipherOffset = (scrambleIndex + 0x6b) % 128;
                // Chroma is written from frameSize on as U0 V0 U1 V1 ...; for 640x480, U[0] goes
                // to 307200, V[0] to 307201 and U[1] to 307202.
                int outIdx = frameSize;
                int uvIdx = 0;
                while (uvIdx < $this.uPlane.length) {
                    int nextIndex = cipherOffset + 109;
                    scrambleIndex = nextIndex % 128;
                    if (nextIndex % 2 == 0) {
                        int farIdx = outIdx + 104;
                        packed[outIdx] = $this.uPlane[uvIdx];
                        packed[farIdx] = $this.vPlane[uvIdx];
                        uvIdx += 88;
                        outIdx = farIdx + 38;
                        continue;
                    }
                    packed[outIdx] = $this.uPlane[uvIdx];
                    packed[outIdx + 1] = $this.vPlane[uvIdx];
                    uvIdx += 1;
                    outIdx += 2;
                }
                cipherOffset = (scrambleIndex + 0x59) % 128;
                return packed;
            }
            case 3:
                return invokeCodec(objects);
            case 4:
                return concatPlanes(objects);
            case 5: {
                // Full resolution colour bitmap converted from the Y, U and V planes.
                final YuvFrameConverter $this = (YuvFrameConverter) objects[0];
                int cipherValue = cipherOffset + 31;
                scrambleIndex = cipherValue % 128;
                int length;
                float uvRowScale;
                if (cipherValue % 2 == 0) {
                    uvRowScale = $this.width - 2.0F;
                    length = $this.yPlane.length;
                } else {
                    // width / 2 is the length of one chroma row, used to step between chroma rows.
                    uvRowScale = $this.width / 2.0F;
                    length = $this.yPlane.length;
                }
                int[] pixels = new int[length];
                int row = 0;
                int rowStart = 0;
                int pixelIdx = 0;
                // Every row is visited once, with no subsampling, so the bitmap has full width and
                // height.
                while (row <= $this.height - 1) {
                    int base = scrambleIndex;
                    int startValue = base + 57;
                    cipherOffset = startValue % 128;
                    int column;
                    if (startValue % 2 != 0) {
                        column = 1;
                    } else {
                        column = 0;
                    }
                    cipherOffset = (base + 0x63) % 128;
                    int yIdx = rowStart;
                    while (column <= $this.width - 1) {
                        scrambleIndex = (cipherOffset + 0x1f) % 128;
                        // Each 2x2 pixel block shares one chroma sample. For example, with width
                        // 640, pixel (row 3, column 5) uses index (int) (2.5 + 1 * 320) = 322.
                        int uvIdx = (int) (column / 2.0F + (int) (row / 2.0F) * uvRowScale);
                        int yValue = ($this.yPlane[yIdx] & 0xff) - 16;
                        int luma = ((Integer) PlatformUtils.dispatch(new Object[]{yValue}, 812046652, -812046647, yValue))
                                .intValue();
                        int u = $this.uPlane[uvIdx] & 0xff;
                        int v = $this.vPlane[uvIdx] & 0xff;
                        // 1436 / 1024 is about 1.40, and 128 * 1436 / 1024 is about 179, so the
                        // constant folds in the 128 offset of V. The blue line below does the same
                        // with 1814 / 1024, about 1.77, giving about 227.
                        int red = luma + v * 1436 / 1024 - 179;
                        // Green subtracts weighted U and V terms, with 46549 / 131072 about 0.36
                        // and 93604 / 131072 about 0.71, and then adds a fixed offset.
                        int green = luma - 46549 * u / 131072 - 93604 * v / 131072 + 135;
                        int blue = luma + u * 1814 / 1024 - 227;
                        int clampedRed = ((Integer) PlatformUtils.dispatch(new Object[]{red}, 812046652, -812046647, red))
                                .intValue();
                        int clampedGreen = ((Integer) PlatformUtils.dispatch(new Object[]{green}, 812046652, -812046647, green))
                                .intValue();
                        pixels[pixelIdx] = Color.rgb(clampedRed, clampedGreen,
                                ((Integer) PlatformUtils.dispatch(new Object[]{blue}, 812046652, -812046647, blue))
                                        .intValue());
                        yIdx += 1;
                        column += 1;
                        scrambleIndex = (cipherOffset + 0x5f) % 128;
                        pixelIdx += 1;
                    }
                    rowStart += $this.width;
                    row += 1;
                    scrambleIndex = (cipherOffset + 0x4d) % 128;
                }
                Bitmap bitmap = Bitmap.createBitmap(pixels, $this.width, $this.height, Bitmap.Config.ARGB_8888);
                cipherOffset = (scrambleIndex + 0x55) % 128;
                return bitmap;
            }
            default:
                return readTimestamp(objects);
        }
    }

    /**
     * The second object is read as a codec format number. Before packing, a method found by
     * reflection is invoked with CodecFormat.AND1.
     */
    private static Object invokeCodec(Object[] objects) {
        try {
            final YuvFrameConverter $this = (YuvFrameConverter) objects[0];
            final int format = ((Number) objects[1]).intValue();

            int cipherValue = scrambleIndex + 0x77;
            cipherOffset = cipherValue % 128;
            if (cipherValue % 2 != 0) {
                CodecFormat codecFormat = CodecFormat.AND1;
                try {
                    Object[] arguments = {codecFormat};
                    Map cache = MethodCache.cache;
                    // The Method is looked up under a fixed key, so only the first call resolves
                    // the class through MethodCache.dispatch and getMethod("do",
                    // CodecFormat.class); later calls reuse the cached entry.
                    Object method = cache.get(-151656155);
                    if (method == null) {
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        method = ((Class) MethodCache.dispatch(36
                                - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                                (char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0)),
                                180 - TextUtils.getCapsMode("", 0, 0)))
                                .getMethod("do", CodecFormat.class);
                        cache.put(-151656155, method);
                    }
                    ((Method) method).invoke(null, arguments);
                } catch (Throwable throwable) {
                    // Method.invoke wraps an exception thrown by the target in
                    // InvocationTargetException. Unwrapping the cause rethrows the target's own
                    // exception, and other failures such as lookup errors are rethrown as they
                    // are.
                    Throwable cause = throwable.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw throwable;
                }
                // always throws ArithmeticException
                int trap = 18 / 0;
            } else {
                // This branch uses the same cache key and the same "do" lookup as the one above,
                // and differs only in the expressions passed to MethodCache.dispatch.
                CodecFormat codecFormat = CodecFormat.AND1;
                try {
                    Object[] arguments = {codecFormat};
                    Map cache = MethodCache.cache;
                    Object method = cache.get(-151656155);
                    if (method == null) {
                        float maxVolume = AudioTrack.getMaxVolume();
                        method = ((Class) MethodCache.dispatch(36
                                - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                (char) TextUtils.indexOf("", "", 0), Drawable.resolveOpacity(0, 0) + 180))
                                .getMethod("do", CodecFormat.class);
                        cache.put(-151656155, method);
                    }
                    ((Method) method).invoke(null, arguments);
                } catch (Throwable throwable) {
                    Throwable cause = throwable.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw throwable;
                }
            }
            byte[] frameBytes;
            // Format 19 makes the same dispatch call as packUvPlanes, and formats 21 and
            // 2130706688 make the same call as packYPlane.
            switch (format) {
                case 19: {
                    frameBytes = (byte[]) dispatch(new Object[]{$this}, 1853413067, -1853413063, System.identityHashCode($this));
                    int nextIndex = scrambleIndex + 0x73;
                    cipherOffset = nextIndex % 128;
                    if (nextIndex % 2 != 0) {
                        throw null;
                    }
                    return frameBytes;
                }
                case 21:
                case 2130706688: {
                    frameBytes = (byte[]) dispatch(new Object[]{$this}, -357192881, 357192883, System.identityHashCode($this));
                    int cipherValue2 = cipherOffset + 0x67;
                    scrambleIndex = cipherValue2 % 128;
                    if (cipherValue2 % 2 == 0) {
                        throw null;
                    }
                    return frameBytes;
                }
                default:
                    // Any other format value is rejected here.
                    throw new IllegalArgumentException("Unsupported codec format " + format);
            }
        } catch (Throwable throwable) {
            // Every throwable from this method, including the IllegalArgumentException above, goes
            // through rethrowUnchecked unchanged.
            throw rethrowUnchecked(throwable);
        }
    }

    // Rethrows any throwable as is, without declaring or wrapping it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Generic type erasure removes the cast to T at run time, so checked throwables pass
        // without a throws clause. The RuntimeException return type lets callers write throw
        // rethrowUnchecked(...) so the compiler sees that the path ends.
        throw (T) thrown;
    }
}
