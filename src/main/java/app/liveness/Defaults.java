/*
 * Central table of default values that ApiClient's constructor assigns to each new configuration.
 * Each value is a static final created once at class load, so every ApiClient starts with the same
 * object instances.
 */
package app.liveness;

import android.graphics.Color;

import com.jallelor.sdk.core.defaults.ClientOptions;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class Defaults {
    public static final int TRANSPARENT_COLOR = Color.parseColor("#00FFFFFF");

    /**
     * Built from SHADED and the two ColorDefaults colors; ApiClient stores it in its border field.
     */
    public static final BorderStyle DEFAULT_BORDER_STYLE = new BorderStyle(ThemeStyle.SHADED, ColorDefaults.DARK_GREY, ColorDefaults.OFF_WHITE);
    public static final int OVERLAY_COLOR_LIGHT = Color.parseColor("#66000000");
    public static final ActiveAuthenticationChallenge2 DEFAULT_PROGRESS = new ActiveAuthenticationChallenge2(IconResources.DEFAULT_ICON, -1);
    public static final int DIM_COLOR = Color.parseColor("#CC000000");
    public static final ScreenOrientation DEFAULT_ORIENTATION = ScreenOrientation.PORTRAIT;
    /**
     * Three encoded entries, each wrapped in ClientOptions.StringDecoder. ApiClient assigns this
     * list to its messages field.
     */
    public static final List<ClientOptions.StringDecoder> FONT_SOURCES = CollectionsKt.listOf(new ClientOptions.StringDecoder[]{
            new ClientOptions.StringDecoder("BbrVIhEYvvBL6FiyC7nzVKLLDU3GPYdqHWAfk0ev/80="),
            new ClientOptions.StringDecoder("Sc7wL4FfOw8ued5w3JOSzu5MzB471PfqdyN4hnMYbX4="),
            new ClientOptions.StringDecoder("JdFERRONSeokpPRwHKoZgZPPGO+7YwoMHGHoe1BAq3c=")
    });
    public static final CameraType DEFAULT_CAMERA = CameraType.FRONT;
    /**
     * The ready stroke reuses SuccessColors, the not-ready stroke is -1, and controlYPosition is
     * false.
     */
    public static final GenuinePresenceAssurance DEFAULT_PRESENCE_ASSURANCE = new GenuinePresenceAssurance(SuccessColors.SUCCESS_COLOR, -1, false);
    public static final LivenessAssurance DEFAULT_LIVENESS_ASSURANCE = new LivenessAssurance(-1, AccentColors.ACCENT_COLOR);
}
