/*
 * Keeps an Android window's display on and at full brightness by setting a window flag and a
 * layout attribute.
 */
package com.jallelor.sdk.core.display;

import android.view.Window;
import android.view.WindowManager;

public final class WindowController {

    private Window window;

    public WindowController(Window window) {
        this.window = window;
    }

    public final void keepScreenOn() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public final void setMaxBrightness() {
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // 1.0F is the top of the brightness range and applies to this window only.
        layoutParams.screenBrightness = 1.0F;
        window.setAttributes(layoutParams);
    }
}
