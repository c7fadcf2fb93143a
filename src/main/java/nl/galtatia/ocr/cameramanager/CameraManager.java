package nl.galtatia.ocr.cameramanager;

import util.AngleMath;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Controls a camera and its display. This helps the developer a lot when working with
 * {@link TextureView}s and cameras.
 *
 * Just initialize the CameraManager in either onCreate or onResume with a valid {@link Activity},
 * a {@link TextureView}, a {@link ScaleMode}, a {@link Callback} and
 * a boolean which indicates wether the camera will use the front camera or the back camera.
 * The ScaleMode can be changed during runtime simply with setScaleMode(ScaleMode scale).
 * The camera preview can be started with start(); and stopped with stop(); don't forget to start
 * or stop the camera in either onResume, onPause or onDestroy of your activity.
 *
 * The preview images captured by the camera can be retrieved with the {@link Callback}.
 *
 * When enabled, auto-focus can be performed by tapping the preview.
 * If you change the rotation of the camera, it will reset the surface and preview.
 *
 * Requires CAMERA permission, SENSOR_SERVICE and an Activity instance.
 *
 */

@Deprecated
@Keep
@SuppressWarnings ({ "unused", "WeakerAccess" })
public final class CameraManager
        implements TextureView.SurfaceTextureListener,
        View.OnTouchListener,
        Camera.PreviewCallback,
        DisplayManager.DisplayListener,
        SensorEventListener,
        Camera.ErrorCallback,
        Camera.PictureCallback
{

    @Keep
    public
    enum ScaleMode
    {
        ASPECT_FIT,
        ASPECT_FILL,
        STRETCH
    }

    @Keep
    public enum Error
    {
        CANNOT_START_PREVIEW,
        EXCEPTION_IN_ONPREVIEWFRAME,
        NO_CAMERA_PERMISSION,
        EXCEPTION_IN_RETURNBUFFER,
        CAMERA_ALREADY_IN_USE
    }

    // onPreviewFrame receives an NV21 buffer owned by the camera; it must come back through
    // returnCallbackBuffer. Width and height are already swapped for a 90 or 270 rotation.
    @Keep
    public interface Callback
    {
        void onPreviewFrame(byte[] bytes, int width, int height, int rotation);

        void onError(Error error);
    }

    // Width and height are the picture size as set on the camera, not swapped for rotation.
    @Keep
    public interface PictureCallback
    {
        void onPictureTaken(byte[] data, int width, int height, int rotation);
    }

    private static final String TAG = "CameraManager";

    // Adding 0.5 before an int cast rounds positive values to the nearest whole number. Negative
    // values still truncate toward zero: -2.3 + 0.5 becomes -1.
    private static final float FLOAT_TO_INT_ROUNDING = 0.5f;

    private static final int MAX_VERTICAL_RESOLUTION = 1280;
    private static final int MAX_HORIZONTAL_RESOLUTION = 1280;

    private static final int MAX_VERTICAL_PICTURE_RESOLUTION = 2000;
    private static final int MAX_HORIZONTAL_PICTURE_RESOLUTION = 2000;

    private static final int TOUCHED_AREA_SIZE = 25;
    private static final float FOCUS_METERING_AREA_PADDING = 0.075f;
    // Camera focus and metering areas span -1000..1000, which is 2000 units with the centre at 0.
    private static final int FOCUS_METERING_AREA_SIZE = 2000;
    private static final int FOCUS_METERING_AREA_HALF_SIZE = FOCUS_METERING_AREA_SIZE / 2;
    private static final int MAX_WEIGHT = 1000;

    private static final int BITS_PER_BYTE = 8;

    // Context Dependencies
    private final Callback callback;
    boolean active;

    // Camera Configuration
    final Object cameraLock = new Object();
    Camera camera;
    private boolean usingFrontCamera;
    private int ocrRotation;
    private int previewWidth = 0;
    private int previewHeight = 0;
    private int pictureWidth = 0;
    private int pictureHeight = 0;
    // Records whether start() was requested, which is separate from active. It lets the camera
    // restart when the surface becomes available, after a display change and after a camera error.
    private boolean startCamera = false;
    // Torch state asked for by the caller; startCamera re-applies it after each (re)open.
    private boolean torchWasOn = false;
    private int rotation;

    private List<Camera.Size> supportedPreviewSizes;

    @Nullable
    public List<Camera.Size> getSupportedPreviewSizes() {
        return supportedPreviewSizes;
    }

    private List<Camera.Size> supportedPictureSizes;

    @Nullable
    public List<Camera.Size> getSupportedPictureSizes() {
        return supportedPictureSizes;
    }

    private List<String> supportedFocusModes;

    @Nullable
    public List<String> getSupportedFocusModes() {
        return supportedFocusModes;
    }

    private String focusMode;

    @Nullable
    public String getFocusMode() {
        return focusMode;
    }

    // Light sensor value from values[0]; it stays 0 until the first sensor event.
    private float brightness;

    private final Rect tmpRect = new Rect();
    private final RectF tmpRectFloat = new RectF();
    private final RectF realPreviewRect = new RectF();
    private final Matrix reverseScalingMatrix = new Matrix();
    // Offsets and scale from setupScaling, used to turn view coordinates back into preview
    // coordinates.
    private int reverseTranslateX;
    private int reverseTranslateY;

    boolean isAutoFocusMode = false;
    private boolean isFocusing = false;

    private PictureCallback pictureCallback;

    // Components
    private final Activity activity;
    private final TextureView textureView;
    private final TextureView overlayView;
    private final TextureView touchToFocusView;
    private TextureView extraOverlayView = null;
    Surface cameraSurface;

    // User Configurable
    private ScaleMode scaleMode;
    private boolean touchToFocusEnabled;

    // Handles
    private final DisplayManager displayManager;
    private final SensorManager sensorManager;
    private final Handler handler;

    /**
     * Initializes a new CameraManager with the appropriate context dependencies and user settings.
     *
     * @param activity the activity where the camera lives
     * @param textureView the view in which to show the preview
     * @param overlayView a view to put the overlay on top of the preview
     * @param touchToFocusView a view on which the touched focus area is drawn, or null if touch to focus is disabled
     * @param scaleMode the mode with which to scale the image inside the textureView
     * @param touchToFocusEnabled indicating if you can tap on the preview to focus the camera
     * @param callback the callback given to the camera to return the preview frames in
     * @param usingFrontCamera which camera to use: front camera or back camera
     * @param ocrRotation which rotation is the rotation for ocr (in interval [0,360)
     */
    public CameraManager(Activity activity,
                         TextureView textureView,
                         TextureView overlayView,
                         @Nullable TextureView touchToFocusView,
                         ScaleMode scaleMode,
                         boolean touchToFocusEnabled,
                         Callback callback,
                         boolean usingFrontCamera,
                         int ocrRotation)
    {
        this.activity = activity;
        this.textureView = textureView;
        this.overlayView = overlayView;
        this.touchToFocusView = touchToFocusView;
        this.scaleMode = scaleMode;
        this.touchToFocusEnabled = touchToFocusEnabled;
        this.callback = callback;
        this.usingFrontCamera = usingFrontCamera;
        this.ocrRotation = ocrRotation;
        textureView.setSurfaceTextureListener(this);
        textureView.setOnTouchListener(this);
        if (touchToFocusView != null) {
            touchToFocusView.setSurfaceTextureListener(this);
        }
        displayManager = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // The no-argument Handler binds to the Looper of the constructing thread; delayed focus
        // resets and picture callbacks run there.
        handler = new Handler();
    }

    /**
     * Initializes a new CameraManager with the appropriate context dependencies and user settings.
     * With the possibility to set an extra extraOverlayView.
     *
     * @param activity the activity where the camera lives
     * @param textureView the view in which to show the preview
     * @param overlayView a view to put the overlay on top of the preview
     * @param touchToFocusView a view on which the touched focus area is drawn, or null if touch to focus is disabled
     * @param extraOverlayView a view which gets the same transform as the overlayView, or null
     * @param scaleMode the mode with which to scale the image inside the textureView
     * @param touchToFocusEnabled indicating if you can tap on the preview to focus the camera
     * @param callback the callback given to the camera to return the preview frames in
     * @param usingFrontCamera which camera to use: front camera or back camera
     * @param ocrRotation which rotation is the rotation for ocr (in interval [0,360)
     */
    public CameraManager(Activity activity,
                         TextureView textureView,
                         TextureView overlayView,
                         @Nullable TextureView touchToFocusView,
                         TextureView extraOverlayView,
                         ScaleMode scaleMode,
                         boolean touchToFocusEnabled,
                         Callback callback,
                         boolean usingFrontCamera,
                         int ocrRotation)
    {
        this(activity,
                textureView,
                overlayView,
                touchToFocusView,
                scaleMode,
                touchToFocusEnabled,
                callback,
                usingFrontCamera,
                ocrRotation);
        this.extraOverlayView = extraOverlayView;
    }

    /**
     * @return whether the device is currently in portrait-mode or not.
     */
    @SuppressWarnings ("deprecation")
    public boolean isDisplayPortrait() {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);

        // A square display counts as landscape.
        return size.y > size.x;
    }

    /**
     * @return true if a camera is present on the device.
     * @param facing either {@link Camera.CameraInfo#CAMERA_FACING_BACK} or
     *               {@link Camera.CameraInfo#CAMERA_FACING_FRONT}.
     */
    @SuppressWarnings ("WeakerAccess")
    public boolean isCameraPresent(int facing) {
        int numCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == facing) {
                return true;
            }
        }
        return false;
    }

    private int checkSelfPermission() {
        return activity.checkSelfPermission(Manifest.permission.CAMERA);
    }

    private void drawTouchedFocusArea(float left, float right, float top, float bottom, int color) {
        // Returns silently when the overlay surface is missing, invalid, or cannot be locked.
        if (cameraSurface == null || !cameraSurface.isValid()) {
            return;
        }
        Canvas canvas = cameraSurface.lockCanvas(null);
        if (canvas == null) {
            return;
        }
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);

        float strokeWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                1f,
                activity.getResources().getDisplayMetrics()
        );
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        // Clears the whole overlay first, so only the latest box is shown.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawRect(
                left,
                top,
                right,
                bottom,
                paint
        );
        cameraSurface.unlockCanvasAndPost(canvas);
    }


    /**
     * Reads the camera info to find out which camera is present.
     *
     * @return the id of the camera to use; Camera.open(int id) expects this id.
     */
    private int findCameraId() {
        int numCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int type = usingFrontCamera ?
                Camera.CameraInfo.CAMERA_FACING_FRONT :
                Camera.CameraInfo.CAMERA_FACING_BACK;
        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == type) {
                return i;
            }
        }

        // if there's no camera facing the requested way
        System.out.println("no camera found, default to back camera");
        // Clears usingFrontCamera for good, so later calls and setupScaling treat this as a back
        // camera. The recursion runs at most once.
        if (usingFrontCamera) {
            usingFrontCamera = false;
            return findCameraId();
        } else {
            // With no back camera either, or with no camera at all, this returns 0. Camera.open(0)
            // then fails and is reported as CAMERA_ALREADY_IN_USE.
            return 0;
        }
    }

    final String getBestFocusMode(List<String> focusModes) {
        //return best strategy: continuous -> macro -> fixed -> other
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            // Sets the focusMode field as a side effect; startCamera reads the field, not the
            // return value.
            focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
            focusMode = Camera.Parameters.FOCUS_MODE_MACRO;
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
            focusMode = Camera.Parameters.FOCUS_MODE_FIXED;
        } else {
            // An empty list throws here.
            focusMode = focusModes.get(0);
        }
        Log.d(TAG, "Focus mode: " + focusMode);
        return focusMode;
    }

    private int[] getBestFrameRateRange(Camera.Parameters parameters) {
        Log.d(TAG, "FPS Ranges:");
        List<int[]> supportedFps = parameters.getSupportedPreviewFpsRange();
        // An empty fps list throws here. The RuntimeException is caught in startCamera.
        int[] bestFPS = supportedFps.get(0);
        for (int[] fpsRange : supportedFps) {
            Log.d(TAG, fpsRange[0] + "-" + fpsRange[1]);
            // Keeps a range only if both its minimum and maximum are at least those of the current
            // best. Example: [15000,30000] then [30000,30000] gives the latter. A range that wins
            // on one bound only is skipped, so the result depends on list order.
            if (fpsRange[0] >= bestFPS[0] && fpsRange[1] >= bestFPS[1]) {
                bestFPS = fpsRange;
            }
        }
        return bestFPS;
    }

    /**
     * Get the picture size with the aspect ratio closest to that of the preview
     *
     * @param sizes         list of all possible picture sizes
     * @param videoSize     preview resolution
     * @return              The size with the closest matching aspect ratio
     */
    private Camera.Size getBestPictureSize(List<Camera.Size> sizes, Camera.Size videoSize) {
        Camera.Size bestPictureSize = null;
        // Any real ratio difference is below 100, so the first size that passes the filter always
        // replaces the null start value.
        float bestRatioDiff = 100f; //choose something real big
        float previewRatio = (float) videoSize.width / videoSize.height; //cast to floats, not whole numbers
        for (Camera.Size pictureSize : sizes) {
            // Sizes with width above 2000 or height of 2000 or more are skipped. Example: preview
            // 1280x720 (ratio 1.778) picks 1920x1080 (diff 0) over 1600x1200 (ratio 1.333). On
            // equal diffs the earlier size wins.
            if (pictureSize.width > MAX_HORIZONTAL_PICTURE_RESOLUTION
                    || pictureSize.height >= MAX_VERTICAL_PICTURE_RESOLUTION) {
                continue;
            }
            float ratio = (float) pictureSize.width / pictureSize.height;
            float ratioDiff = Math.abs(previewRatio - ratio);
            if (ratioDiff < bestRatioDiff) {
                bestPictureSize = pictureSize;
                bestRatioDiff = ratioDiff;
            }
        }
        if (bestPictureSize == null) {
            return sizes.get(0);
        }

        return bestPictureSize;
    }

    /**
     * Chooses the best resolution from the supported resolutions by the camera,
     * by choosing the highest resolution under a maximum resolution.
     *
     * @param sizes a list of the resolutions supported by the camera.
     * @return the best resolution for the application.
     */
    private Camera.Size getBestPreviewSize(List<Camera.Size> sizes, boolean isDisplayPortrait) {
        // The OCR rotation flips the orientation test. A portrait display with ocrRotation 90 or
        // 270 is treated as landscape here.
        boolean portrait = isDisplayPortrait ^ ((ocrRotation % 180) == 90);
        Camera.Size bestResolution = null;
        for (Camera.Size resolution : sizes) {
            // In landscape this keeps the widest size with both sides at most 1280; in portrait,
            // the tallest. Example: 1920x1080, 1280x720 and 640x480 give 1280x720. If nothing
            // fits, the first listed size is used.
            if (!portrait && resolution.width <= MAX_HORIZONTAL_RESOLUTION
                    && resolution.height <= MAX_VERTICAL_RESOLUTION)
            {
                if (bestResolution == null || resolution.width > bestResolution.width) {
                    bestResolution = resolution;
                }
            }
            // for Devices style landscape by default
            if (portrait && resolution.height <= MAX_HORIZONTAL_RESOLUTION
                    && resolution.width <= MAX_VERTICAL_RESOLUTION)
            {
                if (bestResolution == null || resolution.height > bestResolution.height) {
                    bestResolution = resolution;
                }
            }
        }
        if (bestResolution == null) { //If there is no supported resolution, get the first one
            return sizes.get(0);
        }
        return bestResolution;
    }

    /**
     * The preview display can be rotated in multiples of 90 degrees.
     * Translates the display rotation to degrees and combines it with the orientation of the
     * camera image; front and back cameras are combined differently.
     */
    private int getRotation(int cameraId) {
        int displayRotationDegrees;
        @SuppressWarnings("deprecation")
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                displayRotationDegrees = 0;
                break;
            case Surface.ROTATION_90:
                displayRotationDegrees = 90;
                break;
            case Surface.ROTATION_180:
                displayRotationDegrees = 180;
                break;
            case Surface.ROTATION_270:
                displayRotationDegrees = 270;
                break;
            default:
                displayRotationDegrees = 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        int cameraRotation;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Display rotation is added to the sensor orientation. Example: front orientation 270
            // on a display at 90 gives 0.
            cameraRotation = (info.orientation + displayRotationDegrees) % 360;
        } else {  // back-facing
            cameraRotation = AngleMath.addModulo(info.orientation, displayRotationDegrees, 360, 360);
        }
        return toCameraDegrees(cameraRotation);
    }

    private static int toCameraDegrees(int orientation) {
        // anything but a right angle maps to 0
        if (orientation == 90) {
            orientation = 90;
        } else if (orientation == 180) {
            orientation = 180;
        } else if (orientation == 270) {
            orientation = 270;
        } else if (orientation == 360) {
            orientation = 360;
        } else {
            orientation = 0;
        }

        return orientation;
    }

    /**
     * Scale the preview surface display such that it matches with the desired way of scaling.
     *
     * @param viewWidth the width of the space to put the surface view in.
     * @param viewHeight the height of the space to put the surface view in.
     */
    private void setupScaling(int viewWidth, int viewHeight) {
        Matrix scaleMatrix = new Matrix();
        float scaleHorizontal;
        float scaleVertical;
        // maps view coordinates back to preview coordinates
        float reverseScale;

        float viewAspectRatio = (float) viewWidth / viewHeight;

        // previewWidth and previewHeight are already swapped for the camera rotation
        float previewAspectRatio = (float) previewWidth / previewHeight;

        reverseTranslateX = 0;
        reverseTranslateY = 0;
        // ASPECT_FILL scales up the short side and centres the overflow. Example: view 1000x1000
        // (ratio 1) with preview 720x1280 (ratio 0.5625) gives scaleVertical 1.778, translateY
        // (1000 - 1778) / 2 = -389, reverseTranslateY 389 and reverseScale 0.72.
        if (scaleMode == ScaleMode.ASPECT_FILL) {
            if (viewAspectRatio > previewAspectRatio) {
                scaleVertical = viewAspectRatio / previewAspectRatio;
                scaleHorizontal = 1.0f;
                scaleMatrix.setScale(scaleHorizontal, scaleVertical);

                int translateY = (int) ((viewHeight - scaleVertical * viewHeight) / 2);
                scaleMatrix.postTranslate(0, translateY);
                reverseTranslateY = -translateY;

                reverseScale = previewWidth / (float) viewWidth;
            } else {
                scaleHorizontal = previewAspectRatio / viewAspectRatio;
                scaleVertical = 1.0f;
                scaleMatrix.setScale(scaleHorizontal, scaleVertical);

                int translateX = (int) ((viewWidth - scaleHorizontal * viewWidth) / 2);
                scaleMatrix.postTranslate(translateX, 0);
                reverseTranslateX = -translateX;

                reverseScale = previewHeight / (float) viewHeight;
            }
        } else if (scaleMode == ScaleMode.ASPECT_FIT) {
            textureView.setOpaque(false);
            if (viewAspectRatio > previewAspectRatio) {
                scaleHorizontal = previewAspectRatio / viewAspectRatio;
                scaleVertical = 1.0f;
                scaleMatrix.setScale(scaleHorizontal, scaleVertical);

                int translateX = (int) ((viewWidth / 2f
                        - ((scaleHorizontal * viewWidth) / 2f)));
                scaleMatrix.postTranslate(translateX, 0);
                reverseTranslateX = -translateX;

                reverseScale = previewHeight / (float) viewHeight;
            } else {
                scaleVertical = 1.0f / (previewAspectRatio / viewAspectRatio);
                scaleHorizontal = 1.0f;
                scaleMatrix.setScale(scaleHorizontal, scaleVertical);

                int translateY = (int) ((viewHeight / 2f
                        - ((scaleVertical * viewHeight) / 2f)));
                scaleMatrix.postTranslate(0, translateY);
                reverseTranslateY = -translateY;

                reverseScale = previewWidth / (float) viewWidth;
            }
        } else {
            // STRETCH: nothing needed; scaleMatrix is not yet used
            // but scale reversal still is
            reverseScale = 1.0f;
        }

        // This first mirror applies to the overlays and to realPreviewRect, because both are set
        // before the second flip below.
        if (usingFrontCamera) {
            // mirror the overlays for the front camera
            scaleMatrix.postScale(-1, 1, viewWidth / 2, 0);
        }
        if (overlayView != null) {
            overlayView.setTransform(scaleMatrix);
        }
        if (extraOverlayView != null) {
            extraOverlayView.setTransform(scaleMatrix);
        }
        // The rect is mapped with the same matrix as the overlays; onTouch ignores taps outside
        // it.
        if (touchToFocusView != null) {
            realPreviewRect.set(
                    touchToFocusView.getX(),
                    touchToFocusView.getY(),
                    touchToFocusView.getWidth(),
                    touchToFocusView.getHeight()
            );
            scaleMatrix.mapRect(realPreviewRect);
        }
        // This second flip affects only the preview texture. In landscape it cancels the first
        // mirror. In portrait it also flips vertically.
        if (usingFrontCamera) {
            if ( isDisplayPortrait() ) {
                scaleMatrix.postScale(1, -1, 0, viewHeight / 2);
            } else {
                scaleMatrix.postScale(-1, 1, viewWidth / 2, 0);
            }
        }

        textureView.setTransform(scaleMatrix);

        reverseScalingMatrix.setScale(reverseScale, reverseScale);
    }

    /**
     * Sets up the camera and starts the preview, with the appropriate scaling and settings.
     */
    private void startCamera(SurfaceTexture surfaceTexture) {
        synchronized (cameraLock) {
            if (active) {
                return; // camera is already active, do not run this method
            }
            if (checkSelfPermission() != PackageManager.PERMISSION_GRANTED) {
                reportError(Error.NO_CAMERA_PERMISSION);
                return;
            }

            isFocusing = false;
            isAutoFocusMode = false;

            int cameraId;
            try {
                cameraId = findCameraId();
                camera = Camera.open(cameraId);
                camera.setErrorCallback(this);
            } catch (RuntimeException e) {
                reportError(Error.CAMERA_ALREADY_IN_USE);
                return; //leave the camera closed
            }
            try {
                Camera.Parameters params = camera.getParameters();

                boolean isDisplayPortrait = isDisplayPortrait();
                supportedPreviewSizes = params.getSupportedPreviewSizes();
                Camera.Size bestSize = getBestPreviewSize(
                        supportedPreviewSizes, isDisplayPortrait);
                params.setPreviewSize(bestSize.width, bestSize.height);
                supportedPictureSizes = params.getSupportedPictureSizes();
                Camera.Size bestPictureSize = getBestPictureSize(supportedPictureSizes, bestSize);
                params.setPictureSize(bestPictureSize.width, bestPictureSize.height);
                pictureWidth = bestPictureSize.width;
                pictureHeight = bestPictureSize.height;
                supportedFocusModes = params.getSupportedFocusModes();
                getBestFocusMode(supportedFocusModes);
                params.setFocusMode(focusMode);
                params.setPreviewFormat(ImageFormat.NV21);
                int[] bestFPS = getBestFrameRateRange(params);
                params.setPreviewFpsRange(bestFPS[0], bestFPS[1]);
                    /* aspect-ratio not maintained in camera, see setupScaling */
                params.setPictureFormat(ImageFormat.JPEG);
                params.setJpegQuality(100);
                camera.setParameters(params);
                int rotation = getRotation(cameraId);
                this.rotation = rotation;
                // Save the preview width and height based on rotation
                if (rotation == 90 || rotation == 270) {
                    previewWidth = bestSize.height;
                    previewHeight = bestSize.width;
                } else {
                    previewWidth = bestSize.width;
                    previewHeight = bestSize.height;
                }

                Log.d(TAG, "Preview size: " + previewWidth + "x" + previewHeight);
                Log.d(TAG, "Picture size: " + bestPictureSize.width + "x" + bestPictureSize.height);

                // NV21 uses 12 bits per pixel. Example: 1280x720 gives 1280 * 720 * 12 / 8 =
                // 1,382,400 bytes per buffer.
                int previewBufferSize =
                        ((previewWidth * previewHeight)
                                * ImageFormat.getBitsPerPixel(ImageFormat.NV21)) / BITS_PER_BYTE;

                byte[] byteBuffer1 = new byte[previewBufferSize];
                byte[] byteBuffer2 = new byte[previewBufferSize];

                // Two buffers let the callback hold one while the camera fills the other. With
                // setPreviewCallbackWithBuffer, frames are dropped while no buffer is queued. Each
                // buffer must therefore come back through returnCallbackBuffer.
                camera.addCallbackBuffer(byteBuffer1);
                camera.addCallbackBuffer(byteBuffer2);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            camera.enableShutterSound(false);

            // Uses the rotation field, because the local variable of the same name exists only
            // inside the try above.
            camera.setDisplayOrientation(rotation);
            if (displayManager != null) {
                displayManager.registerDisplayListener(this, handler);
            }
            if (sensorManager != null) {
                Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
                if (sensor != null) {
                    sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
                }
            }

            camera.setPreviewCallbackWithBuffer(this);
            try {
                camera.setPreviewTexture(surfaceTexture);
                camera.startPreview();
            } catch (IOException | RuntimeException e) {
                reportError(Error.CANNOT_START_PREVIEW);
                e.printStackTrace();
            }

            setupScaling(textureView.getWidth(), textureView.getHeight());
            setTorchOn(torchWasOn);
            isAutoFocusMode = false;
            // Set even when the preview failed to start, so stopCamera still releases the opened
            // camera.
            active = true;
        }
    }

    /**
     * Stops the camera and resets relevant fields.
     */
    private void stopCamera() {
        synchronized (cameraLock) {
            if (!active) {
                return; // camera is already inactive, do not run and return
            }
            // Cleared first so onPreviewFrame and returnCallbackBuffer stop touching the camera
            // before it is released.
            active = false;
            if (displayManager != null) {
                displayManager.unregisterDisplayListener(this);
            }
            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
            }
            Log.d(TAG, "Stopping camera");
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
    }

    private void reportError(Error error) {
        callback.onError(error);
    }

    public float getBrightness() {
        return brightness;
    }

    public int getPictureHeight() {
        return pictureHeight;
    }

    public int getPictureWidth() {
        return pictureWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public ScaleMode getScaleMode() {
        return scaleMode;
    }

    /**
     * @return the current state of the camera. False if it is not initialized.
     */
    public boolean isRunning() {
        synchronized (cameraLock) {
            return active;
        }
    }

    public boolean isTorchAvailable() {
        synchronized (cameraLock) {
            try {
                // While running, asks the camera for a flash mode. Otherwise the front camera
                // reports false and the back camera falls back to the device flash feature.
                return (active && (camera != null) && (camera.getParameters() != null))
                        ? camera.getParameters().getFlashMode() != null
                        : (usingFrontCamera || activity == null) ? false
                            : activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
            } catch (RuntimeException e) {
                return false;
            }
        }
    }

    public boolean isTorchOn() {
        synchronized (cameraLock) {
            try {
                // While not running, reports the stored request instead of the hardware state.
                return (active && (camera != null) && (camera.getParameters() != null))
                        ? Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode())
                        : torchWasOn;
            } catch (RuntimeException e) {
                return torchWasOn;
            }
        }
    }

    public boolean isTouchToFocusEnabled() {
        return touchToFocusEnabled;
    }

    /**
     * @return whether the camera is using the front camera or the back camera.
     */
    public boolean isUsingFrontCamera() {
        return usingFrontCamera;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int nr) {
        // deliberately left blank
    }

    /* DisplayListener callbacks */

    @Override
    public void onDisplayAdded(int id) {
        // deliberately left blank
    }

    @Override
    public void onDisplayChanged(int id) {
        try {
            int cachedRotation = rotation;
            // findCameraId may switch to the back camera here if no front camera is present.
            int currentRotation = getRotation(findCameraId());
            // Only a changed rotation restarts the camera, and only when start() was requested and
            // the texture exists.
            if (cachedRotation != currentRotation) {
                //reinitialize camera
                stopCamera();
                if (startCamera) {
                    if (textureView != null && textureView.isAvailable()) {
                        startCamera(textureView.getSurfaceTexture());
                    }
                }
            }
        } catch(RuntimeException e) {
            reportError(Error.CAMERA_ALREADY_IN_USE);
        }
    }

    @Override
    public void onDisplayRemoved(int id) {
        // deliberately left blank
    }

    @Override
    public void onError(int error, android.hardware.Camera camera) {
        synchronized (cameraLock) {
            // 100 and 1 match Camera.CAMERA_ERROR_SERVER_DIED and Camera.CAMERA_ERROR_UNKNOWN. Any
            // code leads to the restart below.
            if (error == 100 || error == 1) {
                Log.d(TAG, "Camera error with code " + error);
            }

            // Java monitors are reentrant, so stopCamera and startCamera can take cameraLock again
            // inside this block.
            stopCamera();
            if (startCamera) {
                if (textureView != null && textureView.isAvailable()) {
                    startCamera(textureView.getSurfaceTexture());
                }
            }
        }
    }

    @Override
    public void onPictureTaken(final byte[] data, Camera camera) {
        Camera.Size sizeTmp;

        int widthTmp = -1;
        int heightTmp = -1;
        synchronized(cameraLock) {
            if (this.isRunning() && this.camera.equals(camera)) {
                // The camera stops its preview after takePicture, so it is restarted here.
                camera.startPreview();
                try {
                    sizeTmp = camera.getParameters().getPictureSize();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    sizeTmp = null;
                }
            } else {
                sizeTmp = null;
            }
            // Width and height stay -1 when the camera stopped or changed since the shot. The
            // callback is then skipped, but pictureCallback is still cleared.
            if (sizeTmp != null) {
                widthTmp = sizeTmp.width;
                heightTmp = sizeTmp.height;
            }
        }

        final int width = widthTmp;
        final int height = heightTmp;

        // Runs on the thread of the handler's Looper. rotation is read when the runnable runs, not
        // when the picture arrived.
        handler.post(() -> {
            if (handler != null && -1 != width && -1 != height) {
                if (pictureCallback != null) {
                    pictureCallback.onPictureTaken(data, width, height, rotation);
                }
            }
            pictureCallback = null;
        });
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        try {
            // If camera is active and if not currently focusing, hand the bytes to the callback;
            // while focusing, give the buffer back to the camera.
            if (active) {
                if ((callback != null)) {
                    if (!isFocusing) {
                        callback.onPreviewFrame(bytes, previewWidth, previewHeight, rotation);
                    } else {
                        returnCallbackBuffer(bytes);
                    }
                }
            }
        } catch(Exception e) {
            Log.wtf(CameraManager.class.getCanonicalName(), e);
            reportError(Error.EXCEPTION_IN_ONPREVIEWFRAME);
        }
    }

    /* SensorEventListener */

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        brightness = sensorEvent.values[0];
    }

    /* SurfaceTextureListener callbacks */

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // The same listener serves textureView and touchToFocusView; the texture identity tells
        // them apart.
        if (startCamera && texture == textureView.getSurfaceTexture()) {
            start();
        }
        if (touchToFocusView != null && texture == touchToFocusView.getSurfaceTexture()) {
            cameraSurface = new Surface(texture);
            //Clear the overlay, otherwise the last focus state would stay
            clearCameraOverlay.run();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        if (active && texture == textureView.getSurfaceTexture()) {
            setupScaling(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Returning false leaves release of the texture to this method, which does it below.
        // cameraSurface is released whichever texture was destroyed.
        if (texture == textureView.getSurfaceTexture()) {
            stop();
        }
        if (cameraSurface != null) {
            cameraSurface.release();
            cameraSurface = null;
        }
        texture.release();
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        // deliberately left blank
    }

    /* OnTouchListener */

    private final Runnable resetFocusMode = new OcrLoop(this, 0);

    private final Runnable clearCameraOverlay = new OcrLoop(this, 1);

    @Override
    @SuppressWarnings("WeakerAccess")
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (realPreviewRect == null) {
            return false;
        }
        synchronized (cameraLock) {
            try {
                if (!touchToFocusEnabled || !active || activity == null || camera == null
                        || touchToFocusView == null || isFocusing
                        || !camera.getParameters().getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    return false;
                }
            } catch (RuntimeException e) {
                return false;
            }
        }
            // Cancels delayed runnables left by an earlier tap, so they cannot act on the box or
            // focus mode of this tap.
            handler.removeCallbacks(resetFocusMode);
            handler.removeCallbacks(clearCameraOverlay);
        if (motionEvent.getX() < realPreviewRect.left
                || motionEvent.getX() > realPreviewRect.right
                || motionEvent.getY() < realPreviewRect.top
                || motionEvent.getY() > realPreviewRect.bottom) {
            return false;
        }
        float[] touchPoint = {
                motionEvent.getX() + reverseTranslateX,
                motionEvent.getY() + reverseTranslateY
        };
        reverseScalingMatrix.mapPoints(touchPoint);
        float squaredTouchSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                TOUCHED_AREA_SIZE,
                activity.getResources().getDisplayMetrics()
        );
        // Moves the tap from view to preview pixels by undoing the translation and scale from
        // setupScaling, then centres a box of the touch size on that point.
        int left = (int) (touchPoint[0] - squaredTouchSize / 2f + FLOAT_TO_INT_ROUNDING);
        int right = (int) (touchPoint[0] + squaredTouchSize / 2f + FLOAT_TO_INT_ROUNDING);

        int top = (int) (touchPoint[1] - squaredTouchSize / 2f + FLOAT_TO_INT_ROUNDING);
        int bottom = (int) (touchPoint[1] + squaredTouchSize / 2f + FLOAT_TO_INT_ROUNDING);

        // Shifts the box back inside the preview instead of cutting it. Example: left -5, right 70
        // becomes left 1, right 76. At the far edge, right 750 with width 720 moves left back by
        // 29 and sets right to 719.
        if (left <= 0) {
            left--;
            right -= left;
            left = 1;
        } else if (right >= getPreviewWidth()) {
            left -= right - getPreviewWidth() - 1;
            right = getPreviewWidth() - 1;
        }
        if (top <= 0) {
            top--;
            bottom -= top;
            top = 1;
        } else if (bottom >= getPreviewHeight()) {
            top -= bottom - getPreviewHeight() - 1;
            bottom = getPreviewHeight() - 1;
        }
        Rect touchedRect = new Rect(left, top, right, bottom);
        // setupFocusAndMeteringArea returns early while isAutoFocusMode is true, so the flag is
        // cleared first. It is raised afterwards so that setupFocusAndMeteringAreas makes no
        // changes while the tap focus runs.
        isAutoFocusMode = false;
        setupFocusAndMeteringArea(touchedRect);
        isAutoFocusMode = true;
        isFocusing = true;
        synchronized(cameraLock) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                camera.setParameters(parameters);
            } catch (RuntimeException e) {
                isAutoFocusMode = false;
                isFocusing = false;
                return false;
            }
        }
        // The drawn box uses the raw tap position in view pixels and is twice the touch size. It
        // is not the clamped focus rect.
        float drawLeft = motionEvent.getX() - squaredTouchSize;
        float drawRight = motionEvent.getX() + squaredTouchSize;
        float drawTop = motionEvent.getY() - squaredTouchSize;
        float drawBottom = motionEvent.getY() + squaredTouchSize;
        int orange = 0xFFFFFF00;
        drawTouchedFocusArea(
                drawLeft,
                drawRight,
                drawTop,
                drawBottom,
                orange
        );
        try {
            // Success posts resetFocusMode after 5000 ms. Failure runs it at once. Both clear the
            // overlay after 700 ms.
            camera.autoFocus(( success, camera0 ) -> {
                if (success) {
                    int green = 0xFF00FF00;
                    drawTouchedFocusArea(
                            drawLeft,
                            drawRight,
                            drawTop,
                            drawBottom,
                            green
                    );
                    handler.postDelayed(resetFocusMode, 5000);
                    handler.postDelayed(clearCameraOverlay, 700);
                } else {
                    int red = 0xFFFF0000;
                    drawTouchedFocusArea(
                            drawLeft,
                            drawRight,
                            drawTop,
                            drawBottom,
                            red
                    );
                    // Reset focus mode immediately if the focus try failed;
                    // otherwise wait 5 seconds.
                    resetFocusMode.run();
                    handler.postDelayed(clearCameraOverlay, 700);
                }
                if (camera0 != null) {
                    camera0.cancelAutoFocus();
                }
                // Cleared last because onPreviewFrame hands frames back to the camera, instead of
                // to the callback, until this is false.
                isFocusing = false;
            });
        } catch (RuntimeException e) {
            int red = 0xFFFF0000;
            drawTouchedFocusArea(
                    drawLeft,
                    drawRight,
                    drawTop,
                    drawBottom,
                    red
            );
            // Reset focus mode immediately if the focus try failed;
            // otherwise wait 5 seconds.
            resetFocusMode.run();
            handler.postDelayed(clearCameraOverlay, 700);
            camera.cancelAutoFocus();
            isFocusing = false;
        }
        // Always returns false, so the touch is never consumed.
        return false;
    }

    public void returnCallbackBuffer(byte[] bytes) {
        try {
            synchronized (cameraLock) {
                if (active) {
                    if (camera != null) {
                        camera.addCallbackBuffer(bytes);
                    }
                }
            }
        } catch(Exception e) {
            Log.wtf(CameraManager.class.getCanonicalName(), e);
            reportError(Error.EXCEPTION_IN_ONPREVIEWFRAME);
        }
    }

    public void setOCRRotation(int ocrRotation) {
        // Restarts only when the change is an odd multiple of 90. 0 to 90 or 270 to 0 restarts,
        // but 0 to 180 does not, because preview size selection depends only on ocrRotation % 180.
        boolean ocrRotation90or270degreesChanged =
            (Math.abs(this.ocrRotation - ocrRotation) % 180) == 90;
        this.ocrRotation = ocrRotation;
        if (ocrRotation90or270degreesChanged && isRunning()) {
            stopCamera();
            startCamera(textureView.getSurfaceTexture());
        }
    }

    public void setScaleMode(ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
        // active is read here without cameraLock.
        if (active){
            setupScaling(textureView.getWidth(), textureView.getHeight());
        }
    }

    /**
     * @param torchOn whether the camera should have its torch on.
     */
    public void setTorchOn(boolean torchOn) {
        // Stored before the lock so a later startCamera applies it. If the mode is unsupported,
        // the request is kept but the camera is unchanged.
        torchWasOn = torchOn;
        synchronized (cameraLock) {
            if (camera != null) {
                try {
                    Camera.Parameters params = camera.getParameters();
                    List<String> flashModes = params.getSupportedFlashModes();
                    if (flashModes != null) {
                        if (torchOn && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {

                            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            camera.setParameters(params);
                        }
                        if (!torchOn && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            camera.setParameters(params);
                        }
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setTouchToFocusEnabled(boolean touchToFocusEnabled) {
        this.touchToFocusEnabled = touchToFocusEnabled;
    }

    public void setupFocusAndMeteringArea(Rect rect) {
        synchronized (cameraLock) {
            if (!active || camera == null || textureView == null || isAutoFocusMode) {
                // Setup is only allowed if camera is running and initialized,
                // and not while touch-to-focus is in progress.
                return;
            }
            Camera.Parameters cameraParameters;
            try {
                cameraParameters = camera.getParameters();
            } catch (RuntimeException e) {
                // If camera is closed, getParameters throws RuntimeException.
                return;
            }
            int focusAreas = cameraParameters.getMaxNumFocusAreas();
            int meteringAreas = cameraParameters.getMaxNumMeteringAreas();
            String cameraFocusMode = cameraParameters.getFocusMode();
            // Only continue setting focus and/or metering area, iff:
            // at least 1 area is permitted; and the camera supports area-based focus.
            if ((focusAreas > 0 || meteringAreas > 0) && (
                    Camera.Parameters.FOCUS_MODE_AUTO.equals(cameraFocusMode) ||
                            Camera.Parameters.FOCUS_MODE_MACRO.equals(cameraFocusMode) ||
                            Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO.equals(cameraFocusMode) ||
                            Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(cameraFocusMode))) {
                tmpRectFloat.set(rect);

                // map preview coordinates onto the camera's area range
                RectF scaledRect = new RectF(
                        (int) (tmpRectFloat.left / previewWidth * FOCUS_METERING_AREA_SIZE + FLOAT_TO_INT_ROUNDING) - FOCUS_METERING_AREA_HALF_SIZE,
                        (int) (tmpRectFloat.top / previewHeight * FOCUS_METERING_AREA_SIZE + FLOAT_TO_INT_ROUNDING) - FOCUS_METERING_AREA_HALF_SIZE,
                        (int) (tmpRectFloat.right / previewWidth * FOCUS_METERING_AREA_SIZE + FLOAT_TO_INT_ROUNDING) - FOCUS_METERING_AREA_HALF_SIZE,
                        (int) (tmpRectFloat.bottom / previewHeight * FOCUS_METERING_AREA_SIZE + FLOAT_TO_INT_ROUNDING) - FOCUS_METERING_AREA_HALF_SIZE
                );

                Matrix matrix = new Matrix();
                // The rotation turns about (0,0). After the -1000 shift that point is the centre
                // of the area space, so the shift has to come before this step. mapRect keeps the
                // axis-aligned bounding box of the rotated rect.
                matrix.postRotate(-rotation);
                matrix.mapRect(scaledRect);
                tmpRect.set((int) scaledRect.left,
                        (int) scaledRect.top,
                        (int) scaledRect.right,
                        (int) scaledRect.bottom);
                // Camera areas must lie within -1000..1000. A rect outside that range is logged
                // and dropped instead of being passed to setParameters.
                if (tmpRect.left < -MAX_WEIGHT
                        || tmpRect.left > MAX_WEIGHT
                        || tmpRect.right < -MAX_WEIGHT
                        || tmpRect.right > MAX_WEIGHT
                        || tmpRect.top < -MAX_WEIGHT
                        || tmpRect.top > MAX_WEIGHT
                        || tmpRect.bottom < -MAX_WEIGHT
                        || tmpRect.bottom > MAX_WEIGHT) {
                    Log.e(TAG, "Invalid focus/metering area from rect: " + tmpRect.toShortString());
                    return;
                }
                // areas that are too small are skipped silently
                if (Math.abs(tmpRect.right - tmpRect.left) < 10
                        || Math.abs(tmpRect.bottom - tmpRect.top) < 10) {
                    return;
                }
                Log.d(TAG, "Focus/metering area: " + tmpRect.toShortString());
                // MAX_WEIGHT serves as the weight here (1000, the top of the Camera.Area range)
                // and also as the coordinate bound above.
                List<Camera.Area> newAreas = Collections.singletonList(new Camera.Area(tmpRect, MAX_WEIGHT));

                if (focusAreas > 0) {
                    cameraParameters.setFocusAreas(newAreas);
                }

                if (meteringAreas > 0) {
                    cameraParameters.setMeteringAreas(newAreas);
                }
                if (this.active && this.camera != null) {
                    camera.setParameters(cameraParameters);
                }
            }
        }
    }

    /**
     * Views that do not lie within the borders of the textureView are skipped.
     * @param views the views whose areas to use for focus and metering
     */
    public void setupFocusAndMeteringAreas(View[] views) {
        synchronized (cameraLock) {
            // An empty views array returns before any parameters are read.
            if (!active || camera == null || textureView == null || views.length == 0 || isAutoFocusMode) {
                // Setup is only allowed if camera is running and initialized,
                // and not while touch-to-focus is in progress.
                return;
            }
            Camera.Parameters cameraParameters;
            try {
                cameraParameters = camera.getParameters();
            } catch (RuntimeException e) {
                // If camera is closed, getParameters throws RuntimeException.
                return;
            }
            int focusAreas = cameraParameters.getMaxNumFocusAreas();
            int meteringAreas = cameraParameters.getMaxNumMeteringAreas();
            String cameraFocusMode = cameraParameters.getFocusMode();
            // Only continue setting focus and/or metering area, iff:
            // at least 1 area is permitted; and the camera supports area-based focus.
            if ((focusAreas > 0 || meteringAreas > 0) && (
                    Camera.Parameters.FOCUS_MODE_AUTO.equals(cameraFocusMode) ||
                            Camera.Parameters.FOCUS_MODE_MACRO.equals(cameraFocusMode) ||
                            Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO.equals(cameraFocusMode) ||
                            Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(cameraFocusMode))) {

                ArrayList<Camera.Area> newAreas = new ArrayList<>(views.length);
                for (View view : views) {
                    // Views not yet measured are skipped.
                    if (view == null || view.getMeasuredWidth() <= 0 || view.getMeasuredHeight() <= 0) {
                        continue;
                    }
                    int[] viewLocation = new int[2];
                    view.getLocationInWindow(viewLocation);
                    int[] textureViewLocation = new int[2];
                    textureView.getLocationInWindow(textureViewLocation);
                    // Positions are compared in window coordinates relative to the textureView;
                    // views not fully inside are logged and skipped.
                    if ( !(
                            // ...this views left is right of that textureViewLeft
                            viewLocation[0] - textureViewLocation[0] >= 0 &&
                                    // ...this views top is below that textureViewTop
                                    viewLocation[1] - textureViewLocation[1] >= 0 &&
                                    // ...this views right is left of that other textureViewRight
                                    viewLocation[0] - textureViewLocation[0] + view.getMeasuredWidth() <= textureViewLocation[0] + textureView.getMeasuredWidth() &&
                                    // ...this views bottom is above that other textureViewBottom
                                    viewLocation[1] - textureViewLocation[1] + view.getMeasuredHeight() <= textureViewLocation[1] + textureView.getMeasuredHeight()
                    ) ) {
                        Log.e(TAG, "View for focus/metering area must be inside the camera preview!");
                        continue;
                    }
                    // Trims 7.5% of the view size from the sides. A 200 px wide view gives
                    // (int)(15 + 0.5) = 15 px on each side.
                    int leftPadding = (int) (view.getMeasuredWidth() * FOCUS_METERING_AREA_PADDING + FLOAT_TO_INT_ROUNDING);
                    int topPadding = (int) (view.getMeasuredHeight() * FOCUS_METERING_AREA_PADDING + FLOAT_TO_INT_ROUNDING);

                    tmpRect.left = viewLocation[0] - textureViewLocation[0] + leftPadding;
                    tmpRect.right = viewLocation[0] - textureViewLocation[0] + view.getMeasuredWidth() - leftPadding;
                    tmpRect.bottom = tmpRect.top = viewLocation[1] - textureViewLocation[1];
                    tmpRect.bottom += view.getMeasuredHeight() - topPadding;

                    // Converts from view coordinates to preview coordinates. It first undoes the
                    // translation from setupScaling, then reverseScalingMatrix undoes its scale,
                    // and only then applies the -1000..1000 mapping.
                    tmpRect.offset(reverseTranslateX, reverseTranslateY);

                    tmpRectFloat.set(tmpRect);
                    reverseScalingMatrix.mapRect(tmpRectFloat);

                    // map preview coordinates onto the camera's area range
                    RectF scaledRect = new RectF(
                            (int) (tmpRectFloat.left / previewWidth * FOCUS_METERING_AREA_SIZE + FLOAT_TO_INT_ROUNDING) - FOCUS_METERING_AREA_HALF_SIZE,
                            (int) (tmpRectFloat.top / previewHeight * FOCUS_METERING_AREA_SIZE + FLOAT_TO_INT_ROUNDING) - FOCUS_METERING_AREA_HALF_SIZE,
                            (int) (tmpRectFloat.right / previewWidth * FOCUS_METERING_AREA_SIZE + FLOAT_TO_INT_ROUNDING) - FOCUS_METERING_AREA_HALF_SIZE,
                            (int) (tmpRectFloat.bottom / previewHeight * FOCUS_METERING_AREA_SIZE + FLOAT_TO_INT_ROUNDING) - FOCUS_METERING_AREA_HALF_SIZE
                    );

                    Matrix matrix = new Matrix();
                    matrix.postRotate(-rotation);
                    matrix.mapRect(scaledRect);
                    tmpRect.set((int) scaledRect.left,
                            (int) scaledRect.top,
                            (int) scaledRect.right,
                            (int) scaledRect.bottom);
                    if (tmpRect.left < -MAX_WEIGHT
                            || tmpRect.left > MAX_WEIGHT
                            || tmpRect.right < -MAX_WEIGHT
                            || tmpRect.right > MAX_WEIGHT
                            || tmpRect.top < -MAX_WEIGHT
                            || tmpRect.top > MAX_WEIGHT
                            || tmpRect.bottom < -MAX_WEIGHT
                            || tmpRect.bottom > MAX_WEIGHT) {
                        Log.e(TAG, "Invalid focus/metering area from view: " + tmpRect.toShortString());
                        continue;
                    }
                    // areas that are too small are skipped silently
                    if (Math.abs(tmpRect.right - tmpRect.left) < 10
                            || Math.abs(tmpRect.bottom - tmpRect.top) < 10) {
                        continue;
                    }
                    newAreas.add(new Camera.Area(tmpRect, MAX_WEIGHT));
                }

                if (newAreas.isEmpty()) {
                    return;
                }

                // An area list is only set when it fits the camera's maximum count. setParameters
                // below runs only if at least one of the two lists was set.
                if (focusAreas >= newAreas.size()) {
                    cameraParameters.setFocusAreas(newAreas);
                }

                if (meteringAreas >= newAreas.size()) {
                    cameraParameters.setMeteringAreas(newAreas);
                }
                if (this.active && this.camera != null) {
                    if (focusAreas >= newAreas.size() || meteringAreas >= newAreas.size()) {
                        camera.setParameters(cameraParameters);
                    }
                }
            }
        }
    }

    /**
     * Starts the preview if the textureView is available.
     */
    public void start() {
        startCamera = true;
        if (textureView.isAvailable() && !isRunning()) {
            startCamera(textureView.getSurfaceTexture());
        }
    }

    /**
     * Stops the preview and with it the callback.
     */
    public void stop() {
        startCamera = false;
        if (isRunning()) {
            stopCamera();
        }
    }

    public void takePicture(PictureCallback pictureCallback) {
        // The callback is stored even when no picture is taken; only onPictureTaken clears it.
        this.pictureCallback = pictureCallback;
        if (active && camera != null) {
            try {
                // Only the JPEG callback is supplied; shutter, raw and postview are null.
                camera.takePicture(null, null, null, this);
            } catch (RuntimeException e) {
                Log.e(TAG, "failed to take a picture", e);
            }
        }
    }

    /**
     * Switches cameras when running, changes value when deInitialized.
     * @param useFrontCamera Whether to use the front facing camera or not.
     */
    public void useFrontCamera(boolean useFrontCamera) {
        if (!isCameraPresent(Camera.CameraInfo.CAMERA_FACING_FRONT)) {
            return; // it is not possible to use the front camera if it is not present
        }
        // While stopped, only the choice is stored. While running, the camera restarts only on a
        // real change with an available texture.
        if (!active) {
            usingFrontCamera = useFrontCamera;
        }
        if (active && textureView.isAvailable() && usingFrontCamera != useFrontCamera) {
            usingFrontCamera = useFrontCamera;
            stopCamera();
            startCamera(textureView.getSurfaceTexture());
        }
    }

}
