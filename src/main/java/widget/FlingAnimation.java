/*
 * Runs one fling of a TouchImageView's image matrix. The constructor marks the view as FLING,
 * reads the current matrix translation and starts an OverScroller fling from it. Each run, posted
 * once per animation frame, applies only the scroller's movement since the previous frame, using
 * lastX and lastY as the position last applied.
 */
package widget;

import android.graphics.Matrix;
import android.widget.OverScroller;

import com.pelmelin.core.components.TouchImageView;

import scroll.Settings2;

public final class FlingAnimation implements Runnable {
    public Settings2 scroller;
    public int lastX;
    public int lastY;
    public final TouchImageView view;

    public FlingAnimation(TouchImageView view, int velocityX, int velocityY) {
        this.view = view;
        scroller = new Settings2(view.getContext());
        view.g = NfcState.FLING;

        view.b.getValues(view.p);
        final float[] arr = view.p;

        final int startX = (int) arr[Matrix.MTRANS_X];
        final int startY = (int) arr[Matrix.MTRANS_Y];
        final int minX, maxX, minY, maxY;

        // Horizontal movement is allowed only when n(view) exceeds view.x: with x 1000 and n 1500
        // the range is -500 to 0; otherwise both bounds equal startX, so the fling cannot move
        // along x.
        if (TouchImageView.n(view) > view.x) {
            minX = view.x - (int) TouchImageView.n(view);
            maxX = 0;
        } else {
            minX = maxX = startX;
        }

        // The same rule applies along y, comparing l(view) with view.y.
        if (TouchImageView.l(view) > view.y) {
            minY = view.y - (int) TouchImageView.l(view);
            maxY = 0;
        } else {
            minY = maxY = startY;
        }

        if (scroller != null) {
            ((OverScroller) scroller.overScroller).fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
        }

        lastX = startX;
        lastY = startY;
    }

    @Override
    public void run() {
        if (scroller == null) return;
        final OverScroller overScroller = (OverScroller) scroller.overScroller;
        // Clearing scroller makes every later run return at once.
        if (overScroller.isFinished()) {
            scroller = null;
            return;
        }

        overScroller.computeScrollOffset();
        final boolean hasUpdate = overScroller.computeScrollOffset();
        if (hasUpdate) {
            final int newX = overScroller.getCurrX();
            final int newY = overScroller.getCurrY();
            final int transX = newX - lastX;
            final int transY = newY - lastY;

            lastX = newX;
            lastY = newY;
            view.b.postTranslate(transX, transY);
            view.k();
            view.setImageMatrix(view.b);
            // Reposts itself only while the scroller reports an update.
            view.postOnAnimation(this);
        }
    }
}
