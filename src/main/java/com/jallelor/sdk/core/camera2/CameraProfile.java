/*
 * Builds a read-only description of one camera from its CameraCharacteristics. The constructor
 * reads the sensor orientation, the active array size and the SurfaceTexture output sizes. It asks
 * a SizeSelector2 for the preview size and FpsRangeSelector for the frame-rate range, and throws
 * CameraException when orientation or stream configuration is missing. Public getters never read
 * fields directly: each passes the profile in a one-element array to the static dispatch, which
 * picks a private reader by the sum of two integer arguments. The readers also rewrite two static
 * ints, shared by all instances, modulo 128.
 */
package com.jallelor.sdk.core.camera2;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Range;
import android.util.Size;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;


public final class CameraProfile implements CameraCapabilities {
    /**
     * These two statics hold no camera data; every reader method rewrites them on each access, so
     * concurrent profiles share them.
     */
    private static int dispatchTemp = 1;
    private static int dispatchCounter;
    private final String cameraId;
    private final CameraId facing;
    private final Float focalLength;
    /**
     * The only non-final field, though the shown code assigns it just once, in the constructor.
     */
    private Integer sensorOrientation;
    private final Rect activeArraySize;
    protected final List<Size> outputSizes;
    private final Size previewSize;
    private final Range<Integer> fpsRange;

    @SneakyThrows
    public CameraProfile(float ratio, int previewWidth, int previewHeight, String cameraId, CameraId facing, CameraCharacteristics characteristics, Float focalLength, SizeSelector2 sizeSelector) {
        List<Size> sizes;
        this.cameraId = cameraId;
        this.facing = facing;
        this.focalLength = focalLength;
        StreamConfigurationMap streamConfigurationMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        // Orientation is checked before the stream map, so a camera lacking both reports the
        // rotation error rather than the configuration one.
        if (orientation == null) {
            throw new CameraException(CameraException.CameraErrorCode.CAMERA_ERROR, "Camera rotation unavailable");
        }
        this.sensorOrientation = orientation;
        this.activeArraySize = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (streamConfigurationMap != null) {
            List<Size> list = new ArrayList<>();
            // Each supported SurfaceTexture size is rebuilt with the same width and height; the
            // resulting list is both stored and handed to the selector.
            for (Size size : streamConfigurationMap.getOutputSizes(SurfaceTexture.class)) {
                list.add(new Size(size.getWidth(), size.getHeight()));
            }
            sizes = list;
            this.outputSizes = sizes;
            // The preview size is picked from the copied sizes using the requested ratio and
            // preview dimensions.
            this.previewSize = sizeSelector.pickPreviewSize(ratio, previewWidth, previewHeight, sizes);
            // The frame-rate range is produced by FpsRangeSelector from the characteristics; the
            // cast requires that call to return a Range.
            this.fpsRange = (Range) FpsRangeSelector.dispatch(new Object[]{characteristics}, -733063883, 733063883, (int) System.currentTimeMillis());
            return;
        }
        // Reached only when the stream configuration map is null; no profile is created in that
        // case.
        throw new CameraException(CameraException.CameraErrorCode.CAMERA_ERROR, "StreamConfiguration unavailable");
    }

    public final String getCameraId() {
        // The code sum is -253416782 + 253416785 = 3, which selects readCameraId; the identity
        // hash only fills the unused salt.
        return (String) dispatch(new Object[]{this}, -253416782, 253416785, System.identityHashCode(this));
    }

    public final Size getPreviewSize() {
        // Sum 7 selects copyPreviewSizeAlt, which returns a new Size with the stored width and
        // height.
        return (Size) dispatch(new Object[]{this}, -1270303433, 1270303440, System.identityHashCode(this));
    }

    public final Size getPreviewSizeCopy() {
        // Sum 6 selects copyPreviewSize, which yields the same dimensions as getPreviewSize
        // through the other copy routine.
        return (Size) dispatch(new Object[]{this}, -1834073752, 1834073758, System.identityHashCode(this));
    }

    public final Range<Integer> getFpsRange() {
        // Sum 1 selects readFpsRange.
        return (Range) dispatch(new Object[]{this}, 332052173, -332052172, System.identityHashCode(this));
    }

    public final Rect getActiveArraySize() {
        // Sum 4 selects readActiveArraySize, which may return null if the characteristics lacked
        // that key.
        return (Rect) dispatch(new Object[]{this}, 1404947113, -1404947109, System.identityHashCode(this));
    }

    @Override
    public final Float getExposure() {
        // Sum 2 selects readFocalLength, so this returns the focalLength value given to the
        // constructor.
        return (Float) dispatch(new Object[]{this}, -1352897716, 1352897718, System.identityHashCode(this));
    }

    @Override
    public final Integer getSensorOrientation() {
        // Sum 5 selects readSensorOrientation.
        return (Integer) dispatch(new Object[]{this}, -1592721868, 1592721873, System.identityHashCode(this));
    }

    @Override
    public final CameraId getLensFacing() {
        // Sum 0 matches no case and reaches the default branch, readFacing.
        return (CameraId) dispatch(new Object[]{this}, -893037007, 893037007, System.identityHashCode(this));
    }

    /**
     * args[0] must be a CameraProfile. Any sum outside 1 to 7 falls through to readFacing, so an
     * unexpected code returns the lens facing instead of failing.
     */
    public static Object dispatch(Object[] args, int base, int offset, int salt) {
        // The accessor is chosen by base + offset; salt does not affect the choice.
        switch (base + offset) {
            case 1:
                return readFpsRange(args);
            case 2:
                return readFocalLength(args);
            case 3:
                return readCameraId(args);
            case 4:
                return readActiveArraySize(args);
            case 5:
                return readSensorOrientation(args);
            case 6:
                return copyPreviewSize(args);
            case 7:
                return copyPreviewSizeAlt(args);
            default:
                return readFacing(args);
        }
    }

    private static Object readSensorOrientation(Object[] args) {
        CameraProfile cameraProfile = (CameraProfile) args[0];
        int previous = dispatchCounter;
        int next = previous + 23;
        // Starting from dispatchCounter 0, next is 23, so dispatchTemp becomes 23 and the odd
        // value lets the stored orientation be returned.
        dispatchTemp = next % 128;
        Integer orientation = cameraProfile.sensorOrientation;
        if (next % 2 == 0) {
            throw null;
        }
        dispatchTemp = (previous + 113) % 128;
        return orientation;
    }

    private static Object readActiveArraySize(Object[] args) {
        CameraProfile cameraProfile = (CameraProfile) args[0];
        // Only statics change here; the returned Rect is the stored reference itself.
        dispatchCounter = (dispatchTemp + 67) % 128;
        Rect rect = cameraProfile.activeArraySize;
        dispatchTemp = (dispatchCounter + 55) % 128;
        return rect;
    }

    private static Object readFacing(Object[] args) {
        CameraProfile cameraProfile = (CameraProfile) args[0];
        int next = dispatchTemp + 123;
        dispatchCounter = next % 128;
        CameraId cameraId = cameraProfile.facing;
        if (next % 2 != 0) {
            throw null;
        }
        return cameraId;
    }

    private static Object readCameraId(Object[] args) {
        CameraProfile cameraProfile = (CameraProfile) args[0];
        int previous = dispatchTemp;
        // Because (a | b) * 2 - (a ^ b) equals a + b, this is (previous + 53) % 128. The next
        // assignment replaces it with (previous + 21) % 128; for previous 1, that is 54, then 22.
        dispatchCounter = (((previous | 0x36) << 1) - (previous ^ 0x36) - 1) % 128;
        String str = cameraProfile.cameraId;
        dispatchCounter = (previous + 21) % 128;
        return str;
    }

    private static Object copyPreviewSize(Object[] args) {
        CameraProfile cameraProfile = (CameraProfile) args[0];
        // previewSize is dereferenced here, so the selector must have returned a non-null Size.
        Size size = new Size(cameraProfile.previewSize.getWidth(), cameraProfile.previewSize.getHeight());
        int next = dispatchCounter + 103;
        dispatchTemp = next % 128;
        if (next % 2 == 0) {
            int unused = 17 / 0;
        }
        return size;
    }

    private static Object copyPreviewSizeAlt(Object[] args) {
        CameraProfile cameraProfile = (CameraProfile) args[0];
        Size size = new Size(cameraProfile.previewSize.getWidth(), cameraProfile.previewSize.getHeight());
        int next = dispatchTemp + 7;
        dispatchCounter = next % 128;
        if (next % 2 != 0) {
            int unused = 34 / 0;
        }
        return size;
    }

    private static Object readFpsRange(Object[] args) {
        CameraProfile cameraProfile = (CameraProfile) args[0];
        int previous = dispatchTemp;
        dispatchCounter = (previous + 47) % 128;
        // The stored range reference is returned as is; the counter writes around it do not alter
        // it.
        Range<Integer> range = cameraProfile.fpsRange;
        int next = previous + 3;
        dispatchCounter = next % 128;
        if (next % 2 != 0) {
            int unused = 13 / 0;
        }
        return range;
    }

    private static Object readFocalLength(Object[] args) {
        CameraProfile cameraProfile = (CameraProfile) args[0];
        int next = dispatchCounter + 123;
        dispatchTemp = next % 128;
        // The value read is the constructor's focalLength argument, which may be null since the
        // field is a boxed Float.
        Float focalLength = cameraProfile.focalLength;
        if (next % 2 == 0) {
            throw null;
        }
        int after = dispatchTemp + 29;
        dispatchCounter = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
        return focalLength;
    }
}
