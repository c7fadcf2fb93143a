/*
 * Supplies a global layout listener whose callback does nothing on every layout pass.
 */
package app.licence.front;

import android.view.ViewTreeObserver;

public final class NoOpGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    @Override
    public final void onGlobalLayout() {
    }
}
