/*
 * Polls an ImgScrollPane every 100 ms and rewrites the frame title whenever the view position or
 * scale has changed since the last poll. The title shows the position divided by the scale,
 * followed by the scale. Setting stopped ends the loop after the current sleep.
 */
package jj2000.disp;

import java.awt.Frame;
import java.awt.Point;

public final class TitleUpdater implements Runnable {

    public final ImgScrollPane scrollPane;
    public final Frame frame;
    public final String title;
    /**
     * Volatile, so a write from another thread is seen by the polling loop.
     */
    public volatile boolean stopped = false;

    public TitleUpdater(ImgScrollPane panel, Frame frame, String title) {
        this.scrollPane = panel;
        this.frame = frame;
        this.title = title;
    }

    @Override
    public final void run() {
        Point prevPos = this.scrollPane.getViewPosition();
        float prevScale = this.scrollPane.getScale();

        while (!this.stopped) {
            Point currentPos = this.scrollPane.getViewPosition();
            float currentScale = this.scrollPane.getScale();

            if (currentScale != prevScale || !currentPos.equals(prevPos)) {
                // A position of (300,150) at scale 1.0 gives "title @ (300,150) : 1.0".
                this.frame.setTitle(this.title + " @ (" + (int) ((float) currentPos.x / currentScale) + "," + (int) ((float) currentPos.y / currentScale) + ") : " + this.scrollPane.getScale());
            }

            // Interruptions are swallowed, so only the stopped flag ends the loop.
            try {
                Thread.currentThread();
                Thread.sleep(100L);
            } catch (InterruptedException ignored) {
            }

            prevPos = currentPos;
            prevScale = currentScale;
        }
    }
}
