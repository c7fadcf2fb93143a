/*
 * Drives one android.hardware.Camera device on a private HandlerThread and reports preview frames,
 * captured pictures, exposure locks and failures to a ConnectionConfig listener. Public entry
 * points such as setSurfaceTexture, setExposureLocked and runOnHandler only post work to that
 * handler, and the static ...For helpers forward those posted lambdas to private methods. The
 * camera opens when a surface texture arrives: it is configured for NV21, zoom, preview size, fps
 * range and metering area, then the preview starts and each frame is wrapped and passed to the
 * listener. takePicture uses the busy flag and a delayed task so that only one capture runs at a
 * time. stopCamera releases the camera and also quits the handler thread, so later posting calls
 * return without doing anything.
 */
package com.jallelor.sdk.core.camera2;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;

import com.jallelor.sdk.core.logging.LogHelper;
import com.jallelor.sdk.core.buffer.QualityFrameParameters;
import com.jallelor.sdk.core.reflect.Marker;
import com.jallelor.sdk.core.reflect.ReflectionCache;

import exif.ExifReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implementation of the Camera v1 API.
 */
public class CameraPreview implements CameraConnection {

    /**
     * Capabilities view handed to the listener; getExposure returns null while no camera is open,
     * otherwise the focal length stored by configureCamera, and getSensorOrientation returns the
     * CameraInfo orientation read in the constructor.
     */
    public final class Orientation implements CameraCapabilities {

        private CameraPreview owner = CameraPreview.this;

        private Integer degrees;

        public Orientation(Integer orientation) {
            this.degrees = orientation;
        }

        @Override
        public final Float getExposure() {
            Camera localCamera = cameraOf(owner);
            if (localCamera == null) return null;
            return getFocalLengthOf(owner);
        }

        @Override
        public final Integer getSensorOrientation() {
            return degrees;
        }

        @Override
        public final LensFacing getLensFacing() {
            return getFrameConfigOf(owner);
        }
    }

    private static final String TAG = "\ud83c\udfa51 new";
    /**
     * Camera v1 area coordinates span -1000 to 1000 on each axis, so this 400x400 square is the
     * centre fifth of the frame's width and height.
     */
    private static final Rect FOCUS_AREA = new Rect(-200, -200, 200, 200);

    private final int cameraId;
    private final int minWidth;
    private final int minHeight;

    private final float targetAspect = 0.7f;
    private final CameraConnection.ConnectionConfig listener;
    /**
     * Set by takePicture through compareAndSet and cleared when picture data is handled, when a
     * capture fails, or when a pending capture is skipped, so a second capture cannot start while
     * one is in flight.
     */
    private final AtomicBoolean busy = new AtomicBoolean(false);
    private final LensFacing frameConfig;
    private final Orientation orientation;
    private final SizeSelector2 sizeSelector;
    private final FrameQualityScorer zoomSelector;
    private final Camera.PreviewCallback previewCallback;

    // When set, a pending delayed capture is skipped.
    private volatile boolean takingPicture = false;

    private HandlerThread handlerThread;
    private Handler handler;
    private Camera camera;

    private Camera.CameraInfo cameraInfo;
    private SurfaceTexture surfaceTexture;
    private Size previewSize;
    /**
     * Written on the camera thread in configureCamera; volatile so getExposure sees the stored
     * value when it reads from another thread.
     */
    private volatile Float focalLength;
    /**
     * Set only after startPreview succeeds; stopCamera uses it to decide whether stopPreview must
     * be called.
     */
    private boolean previewing;
    private Rect meteringArea = FOCUS_AREA;

    /**
     * Reads CameraInfo at once, so cameraId must name an existing camera; the camera itself is not
     * opened until setSurfaceTexture runs on the handler thread started here.
     */
    public CameraPreview(int cameraId,
                         final LensFacing frameConfig,
                         final CameraConnection.ConnectionConfig listener,
                         final SizeSelector2 sizeSelector,
                         FrameQualityScorer zoomSelector) {
        this.minWidth = 640;
        this.minHeight = 480;
        this.cameraId = cameraId;
        this.frameConfig = frameConfig;
        this.listener = listener;
        this.sizeSelector = sizeSelector;
        this.zoomSelector = zoomSelector;

        this.cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, this.cameraInfo);

        orientation = new Orientation(cameraInfo.orientation);

        handlerThread = new HandlerThread("Camera1", android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        // Built once so that configuration and each startPreview register the same callback
        // instance.
        previewCallback = (byte[] data, Camera camera) -> onPreviewFrame(listener, data, camera);
    }

    public static Float getFocalLengthOf(CameraPreview c) {
        return c.focalLength;
    }

    public static LensFacing getFrameConfigOf(CameraPreview c) {
        return c.frameConfig;
    }

    public static Camera cameraOf(CameraPreview c) {
        return c.camera;
    }

    public static void setPreviewingFor(CameraPreview p, boolean z) {
        p.setPreviewingState(z);
    }

    /**
     * Runs the delayed half of takePicture; it does not release the camera.
     */
    public static void releaseFor(CameraPreview p) {
        p.takePictureNow();
    }

    public static void runFor(CameraPreview p, Runnable withCamera) {
        p.runOnCameraThread(withCamera);
    }

    public static void setTextureFor(CameraPreview p, SurfaceTexture texture) {
        p.setSurfaceTextureInternal(texture);
    }

    @Override
    public final void setFrameSink(QualityFrameParameters frameSink) {
        // No-op for this camera implementation.
    }

    @Override
    public final void runOnHandler(Runnable task) {
        // Copied to a local because stopCamera nulls the field; the null check and the post then
        // use the same reference.
        Handler localHandler = handler;
        if (localHandler == null) return;
        localHandler.post(() -> runFor(this, task));
    }

    @Override
    public final void setExposureLocked(boolean z) {
        if (handler == null) return;
        handler.post(() -> setPreviewingFor(this, z));
    }

    @Override
    public final void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        Handler localHandler = handler;
        if (localHandler == null) return;
        // Opening and configuring the camera happen on the camera thread, not on the caller's
        // thread.
        localHandler.post(() -> setTextureFor(this, surfaceTexture));
    }

    @Override
    public final void takePicture() {
        // compareAndSet lets only one caller through until busy is cleared; takingPicture is reset
        // so that an earlier cancel does not skip this capture.
        if (camera != null && busy.compareAndSet(false, true)) {
            takingPicture = false;
            Handler localHandler = handler;
            if (localHandler == null) {
                // Without a handler the capture can never run, so busy is cleared to keep later
                // calls from being blocked.
                busy.set(false);
            } else {
                // During this 480 ms window cancelTakePicture can still set takingPicture, and
                // takePictureNow then clears busy without capturing.
                localHandler.postDelayed(() -> releaseFor(this), 480L);
            }
        }
    }

    @Override
    public final CameraCapabilities getSettings() {
        return orientation;
    }

    @Override
    public final void cancelTakePicture() {
        takingPicture = true;
    }

    @Override
    public final CameraApi getCameraType() {
        return CameraApi.CAMERA1;
    }

    @Override
    public final List<Size> getSupportedPreviewSizes2() {
        return listPreviewSizes();
    }

    private void notifyResult(FrameSource frameSource) {
        listener.notifyFrame(frameSource);
    }

    /**
     * The camera is released and the thread told to quit before the task runs, so the task sees
     * camera as null; the task still runs on this thread because the current message finishes.
     */
    private void runOnCameraThread(Runnable runnable) {
        stopCamera();
        runnable.run();
    }

    private void setPreviewingState(boolean locked) {
        lockExposure(locked);
    }

    /**
     * When the device supports metering areas, this writes one area with the maximum weight 1000
     * into the parameters and returns true; the caller must still pass them to setParameters.
     */
    private boolean isFocusSupported(Camera.Parameters parameters) {
        if (parameters.getMaxNumMeteringAreas() > 0) {
            ArrayList<Camera.Area> areas = new ArrayList<>();
            areas.add(new Camera.Area(meteringArea, 1000));
            parameters.setMeteringAreas(areas);
            return true;
        }
        return false;
    }

    private void startPreview(Size size) {
        if (camera == null) return;
        try {
            camera.setPreviewTexture(surfaceTexture);
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
            previewing = true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return;
        }
        // A null size restarts the preview without telling the listener that it started, as after
        // a picture; if starting fails the method returns before any notification.
        if (size != null) {
            try {
                applyPreviewSize(size);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private void applyPreviewSize(Size size) {
        listener.notifyPreviewStarted(getSettings(), size);
    }

    /**
     * EXIF is parsed from the JPEG bytes and passed to the listener, then exposure and white
     * balance are locked. The finally block always restarts the preview, which Camera v1 stops
     * after a picture, and clears busy last so that a new capture cannot begin before the preview
     * runs again.
     */
    private void onPictureData(byte[] data, Camera cam) {
        try {
            ExifReader exifReader = new ExifReader(new ByteArrayInputStream(data));
            reportExifError(new ExifData(exifReader));
            lockExposure(true);
        } catch (IOException e) {
            listener.reportFailure(CameraConnection.Reason.FAILED_TO_READ_EXIF_DATA, e);
        } finally {
            startPreview(null);
            busy.set(false);
        }
    }

    private void setSurfaceTextureInternal(SurfaceTexture texture) {
        surfaceTexture = texture;
        // If the camera is already open only the field changes; the running preview keeps its old
        // texture until startPreview runs again, for example after a picture.
        if (camera != null) return;
        try {
            camera = Camera.open(cameraId);
            configureCamera();
            // configureCamera leaves previewSize null when the selector finds no match, including
            // when the supported list is empty.
            if (previewSize == null) {
                stopCamera();
                listener.notifyError(new CameraException(CameraException.Type.CAMERA_ERROR, "No preview size available!"));
                return;
            }
            invokeMarker(Marker.AND2);
            camera.setPreviewCallback(previewCallback);
            startPreview(previewSize);
        } catch (IOException | RuntimeException e) {
            // Any open or configure failure releases the camera and quits the thread; with handler
            // null, later setSurfaceTexture calls cannot reopen it.
            stopCamera();
            listener.notifyError(new CameraException(CameraException.Type.CAMERA_ERROR, "Failed to open camera", e));
        }
    }

    private void onPreviewFrame(CameraConnection.ConnectionConfig listener, byte[] imageData, Camera camera) {
        // Frames come on the looper of the thread that opened the camera, here the handler thread.
        if (camera == null || imageData == null || imageData.length == 0) return;
        try {
            FrameDecoder frame = new FrameDecoder(previewSize.getWidth(), previewSize.getHeight(), imageData);
            invokeMarker(Marker.AND3);
            invokeMarker(Marker.AND14);
            notifyResult(frame);
        } catch (Exception e) {
            // Any failure, such as a null previewSize or a decoder error, is logged and a null
            // frame is sent so the listener still hears about the dropped frame.
            LogHelper.dispatch(new Object[]{TAG, "Corrupt frame? " + e}, -689545699, 689545701, (int) System.currentTimeMillis());
            e.printStackTrace();
            listener.notifyFrame(null);
        }
    }

    /**
     * Parameters are applied twice: first with format and zoom, and then, once a preview size is
     * chosen from the supported list, with size, fps range and metering area. An IOException from
     * setPreviewTexture goes to setSurfaceTextureInternal, which releases the camera.
     */
    private void configureCamera() throws IOException {
        if (camera == null) return;
        if (cameraInfo.canDisableShutterSound) {
            camera.enableShutterSound(false);
        }
        Camera.Parameters parameters = camera.getParameters();
        focalLength = parameters.getFocalLength();
        parameters.setPreviewFormat(ImageFormat.NV21);
        if (parameters.isZoomSupported()) {
            int zoomIndex = zoomSelector.pickIndex(CameraApi.CAMERA1, camera.getParameters().getFocalLength(), parameters.getZoomRatios());
            // -1 from pickIndex means no zoom ratio was chosen; any other value is an index into
            // getZoomRatios.
            if (zoomIndex != -1) {
                parameters.setZoom(zoomIndex);
            }
        }
        camera.setParameters(parameters);
        previewSize = sizeSelector.pickPreviewSize(targetAspect, minWidth, minHeight, listPreviewSizes());
        if (previewSize == null) return;
        parameters.setPreviewSize(previewSize.getWidth(), previewSize.getHeight());
        camera.setPreviewTexture(surfaceTexture);
        int[] fpsRange = selectFpsRange();
        if (fpsRange != null) {
            parameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
        }
        isFocusSupported(parameters);
        camera.setParameters(parameters);
    }

    /**
     * release runs in finally, so the camera is freed even when stopPreview or clearing the
     * texture throws.
     */
    private void stopCamera() {
        try {
            if (camera != null) {
                if (previewing) {
                    camera.stopPreview();
                }
                camera.setPreviewTexture(null);
                camera.setPreviewCallback(null);
            }
        } catch (IOException | RuntimeException e) {
            listener.reportFailure(CameraConnection.Reason.FAILED_TO_STOP_GRACEFULLY, e);
        } finally {
            if (camera != null) {
                camera.release();
                camera = null;
            }
            handlerThread.quit();
            handlerThread = null;
            handler = null;
        }
        previewing = false;
    }

    /**
     * Returns the first supported preview fps range whose maximum reaches 30 fps.
     */
    private int[] selectFpsRange() {
        if (camera == null) return null;
        try {
            for (int[] range : camera.getParameters().getSupportedPreviewFpsRange()) {
                if (range[1] >= 30000) {
                    return range;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Without an open camera this returns an empty list, so pickPreviewSize gets no candidates.
     */
    private List<Size> listPreviewSizes() {
        ArrayList<Size> sizes = new ArrayList<>();
        if (camera != null) {
            for (Camera.Size size : camera.getParameters().getSupportedPreviewSizes()) {
                sizes.add(new Size(size.width, size.height));
            }
        }
        return sizes;
    }

    private void takePictureNow() {
        // On success busy stays set until onPictureData finishes; only the JPEG callback is
        // registered, with null shutter and raw callbacks.
        if (camera != null && !takingPicture) {
            try {
                listener.notifyPictureCapturing();
                camera.takePicture(null, null, (data, cam) -> onPictureData(data, cam));
            } catch (RuntimeException e) {
                try {
                    listener.reportFailure(CameraConnection.Reason.FAILED_TO_TAKE_PICTURE, e);
                    startPreview(null);
                    busy.set(false);
                } catch (RuntimeException e1) {
                    listener.notifyError(new CameraException(CameraException.Type.CAMERA_ERROR,
                            "Failed to restart review after take picture failed", e1));
                }
            }
            return;
        }
        // Reached when the camera has closed or the capture was cancelled: both flags are reset so
        // the next takePicture can proceed.
        busy.set(false);
        takingPicture = false;
    }

    private void reportExifError(ExifData data) {
        listener.notifyPictureTaken(data);
    }

    /**
     * Auto exposure and auto white balance are always locked or unlocked together, and the
     * listener is told only after setParameters succeeds; only IllegalStateException is reported,
     * and other exceptions reach the caller.
     */
    private void lockExposure(boolean shouldLock) {
        if (camera == null) return;
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setAutoExposureLock(shouldLock);
            parameters.setAutoWhiteBalanceLock(shouldLock);
            camera.setParameters(parameters);
            listener.notifyExposureLock(shouldLock);
        } catch (IllegalStateException e) {
            listener.reportFailure(CameraConnection.Reason.FAILED_TO_LOCK_EXPOSURE, e);
        }
    }

    /**
     * Resolves the static "do" method reflectively once, caches it and invokes it with the given marker.
     * The cause of a failed invocation is rethrown unchanged.
     */
    private static void invokeMarker(Marker marker) {
        try {
            Map map = ReflectionCache.methodCache;
            Object method = map.get(-151656155);
            if (method == null) {
                method = ((Class) ReflectionCache.loadClass(35, (char) 0, 180)).getMethod("do", Marker.class);
                map.put(-151656155, method);
            }
            ((Method) method).invoke(null, marker);
        } catch (Throwable e) {
            // For an InvocationTargetException the cause is the invoked method's own exception;
            // lookup errors such as NoSuchMethodException usually have no cause, so the caught
            // throwable itself is thrown.
            Throwable cause = e.getCause();
            if (cause != null) {
                throw rethrow(cause);
            }
            throw rethrow(e);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable be thrown without being declared; the
     * RuntimeException return type only lets callers write throw rethrow(...), since the method
     * never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
