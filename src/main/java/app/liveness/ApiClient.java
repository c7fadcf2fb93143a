/*
 * Mutable configuration for a liveness session. The constructor seeds most fields from the static
 * Defaults objects, so every instance starts out sharing those same object references, and callers
 * overwrite the public fields afterward.
 */
package app.liveness;

import java.util.List;

/**
 * Client configuration; fields start from the values in {@link Defaults}.
 */
public final class ApiClient {
    public boolean saveVideoAutomatically;
    public String title = "";
    public List messages;
    public boolean showCancel;
    public int textColor = -1;
    public int backgroundColor;
    public ImageFilter border;
    public ScreenOrientation orientation;
    public int timeoutSeconds;
    public int retryCount;
    public FontSource font = null;
    public IconSource icon = null;
    public ActiveAuthenticationChallenge2 progress;
    public int overlayColor;
    public GenuinePresenceAssurance presenceAssurance;
    public LivenessAssurance livenessAssurance;
    public boolean useFrontCamera;
    public int maxAttempts;
    public CameraType cameraType;

    public ApiClient() {
        this.backgroundColor = Defaults.TRANSPARENT_COLOR;
        this.border = Defaults.DEFAULT_BORDER_STYLE;
        this.overlayColor = Defaults.OVERLAY_COLOR_LIGHT;
        // font and icon are already null from their initializers, and these lines keep that value,
        // so any customization has to set them explicitly after construction.
        this.font = null;
        this.icon = null;
        this.progress = Defaults.DEFAULT_PROGRESS;
        // timeoutSeconds starts at -1, the same starting value textColor gets from its
        // initializer; nothing here range-checks either field.
        this.timeoutSeconds = -1;
        this.retryCount = Defaults.DIM_COLOR;
        this.showCancel = true;
        this.useFrontCamera = false;
        this.messages = Defaults.FONT_SOURCES;
        this.maxAttempts = 10;
        this.orientation = Defaults.DEFAULT_ORIENTATION;
        this.cameraType = Defaults.DEFAULT_CAMERA;
        this.presenceAssurance = Defaults.DEFAULT_PRESENCE_ASSURANCE;
        this.livenessAssurance = Defaults.DEFAULT_LIVENESS_ASSURANCE;
    }

}
