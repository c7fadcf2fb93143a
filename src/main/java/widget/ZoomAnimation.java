/*
 * Animates a TouchImageView's zoom toward targetZoom around a focus point over 500 ms. The
 * constructor records the start time and the start zoom view.a, marks the view as ANIMATE_ZOOM,
 * converts the focus through view.d and stores the point TouchImageView.e gives for it. Each run
 * then sets the zoom for the eased time, shifts the matrix so the focus lands on a position
 * computed by CommonUtils.lerpScaled from the view centre and that stored point, and reposts
 * itself until the end.
 */
package widget;

import android.graphics.PointF;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.pelmelin.core.components.TouchImageView;

import app.navigation.args.CommonUtils;

public final class ZoomAnimation implements Runnable {
    public final TouchImageView view;
    public final float targetZoom;
    public final PointF targetTranslation;
    public final PointF viewCenter;
    public final float focusX;
    public final float focusY;
    public final float startZoom;
    public final AccelerateDecelerateInterpolator interpolator;
    public final boolean stretch;
    public final long startTime;
    public final float durationMs;

    public ZoomAnimation(TouchImageView view, float targetZoom, float focusX, float focusY, boolean stretch) {
        this.view = view;
        this.targetZoom = targetZoom;
        this.stretch = stretch;

        startTime = System.currentTimeMillis();
        startZoom = view.a;
        interpolator = new AccelerateDecelerateInterpolator();

        viewCenter = new PointF(view.x / 2f, view.y / 2f);
        durationMs = 500f;

        view.g = NfcState.ANIMATE_ZOOM;

        PointF coords = view.d(focusX, focusY, false);
        this.focusX = coords.x;
        this.focusY = coords.y;

        targetTranslation = TouchImageView.e(view, this.focusX, this.focusY);
    }

    @Override
    public void run() {
        TouchImageView _view = view;
        // With no drawable there is nothing to zoom, so the state resets to NONE and the animation
        // stops without reposting.
        if (_view.getDrawable() == null) {
            _view.g = NfcState.NONE;
            return;
        }

        // Elapsed time as a fraction of 500 ms, capped at 1: after 250 ms t is 0.5, which the
        // accelerate-decelerate curve also maps to 0.5.
        float t = Math.min(1f, (float)(System.currentTimeMillis() - startTime) / durationMs);
        float interpolatedTime = interpolator.getInterpolation(t);

        double targetZoom = CommonUtils.lerpScaled(this.targetZoom, startZoom, interpolatedTime, startZoom);
        // Turns the wanted absolute zoom into a ratio to the current zoom view.a before passing it
        // to f; for example, wanting 3 while at 2 gives 1.5.
        double deltaScale = targetZoom / _view.a;
        _view.f(deltaScale, focusX, focusY, stretch);

        float nextTranslationX = CommonUtils.lerpScaled(viewCenter.x, targetTranslation.x, interpolatedTime, targetTranslation.x);
        float nextTranslationY = CommonUtils.lerpScaled(viewCenter.y, targetTranslation.y, interpolatedTime, targetTranslation.y);

        PointF actualTranslation = TouchImageView.e(_view, focusX, focusY);

        // The gap between where the focus should be and where e now reports it, so the matrix is
        // shifted just enough to place it there.
        float deltaTranslationX = nextTranslationX - actualTranslation.x;
        float deltaTranslationY = nextTranslationY - actualTranslation.y;

        _view.b.postTranslate(deltaTranslationX, deltaTranslationY);
        _view.j();
        _view.setImageMatrix(_view.b);

        if (interpolatedTime < 1f) {
            _view.postOnAnimation(this);
        } else {
            // On the last frame the state returns to NONE and no further run is posted.
            _view.g = NfcState.NONE;
        }
    }
}
