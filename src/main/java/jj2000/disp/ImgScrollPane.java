/*
 * Container that lays out an image canvas in the center, with horizontal and vertical scrollbars
 * south and east that start hidden. updateScrollBars recomputes both bars from the canvas size,
 * the image size and the current bar positions, keeping the view centred on the same image point.
 * scale and fullSize carry the previous state between calls, and the static reset helpers clear
 * them so the next update starts from the current viewport. Key listeners go to all four
 * components, while mouse listeners and cursors go only to the pane and the canvas.
 */
package jj2000.disp;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import viewer.ImageCanvas;
import viewer.ImageScrollbar;

public final class ImgScrollPane extends Container {
    public final ImageScrollbar horizontalBar;
    public final ImageScrollbar verticalBar;
    public final ImageCanvas imageCanvas;
    /**
     * Fixed at 1.0. getScale returns this value, not the scale field.
     */
    public final float baseScale;

    /**
     * Zero means unset. updateScrollBars turns zero into baseScale and also leaves baseScale here
     * at the end.
     */
    public float scale;
    /**
     * Visible extent from the previous update, used to find the previous view centre. Null means
     * the current viewport size is used.
     */
    public Dimension fullSize;

    public ImgScrollPane() {
        super();
        super.setLayout(new BorderLayout(0, 0));

        horizontalBar = new ImageScrollbar(0);
        verticalBar = new ImageScrollbar(1);
        imageCanvas = new ImageCanvas(this, 0);

        baseScale = 1.0F;

        super.add(horizontalBar, "South");
        super.add(verticalBar, "East");
        super.add(imageCanvas, "Center");

        horizontalBar.setVisible(false);
        verticalBar.setVisible(false);
    }

    // --- Public utility methods ---

    public final synchronized void addKeyListenerAll(KeyListener listener) {
        super.addKeyListener(listener);
        imageCanvas.addKeyListener(listener);
        horizontalBar.addKeyListener(listener);
        verticalBar.addKeyListener(listener);
    }

    public final synchronized void addMouseListenerAll(MouseListener listener) {
        super.addMouseListener(listener);
        imageCanvas.addMouseListener(listener);
    }

    public final synchronized void addMouseMotionListenerAll(MouseMotionListener listener) {
        super.addMouseMotionListener(listener);
        imageCanvas.addMouseMotionListener(listener);
    }

    public final synchronized Image getImage() {
        return imageCanvas.image;
    }

    public final Point getViewPosition() {
        // Top-left corner of the view in image pixels, read from the two bar values.
        return new Point(horizontalBar.getValue(), verticalBar.getValue());
    }

    public final synchronized float getScale() {
        return baseScale;
    }

    public final synchronized void setCursorAll(Cursor cursor) {
        super.setCursor(cursor);
        imageCanvas.setCursor(cursor);
    }

    public final void setImage(Image image) {
        imageCanvas.setImage(image);
    }

    public final void updateScrollBars() {
        // Without an image both bars keep their current values.
        if (!imageCanvas.hasImage()) {
            return;
        }

        Dimension viewportSize = imageCanvas.getSize();
        Dimension imageSize = imageCanvas.getImageSize();

        if (scale == 0.0F) {
            scale = baseScale;
        }

        if (fullSize == null) {
            fullSize = new Dimension(viewportSize.width, viewportSize.height);
        }

        // On each axis, the visible extent is the smaller of the viewport and the image.
        int visibleWidth = viewportSize.width < imageSize.width ? viewportSize.width : imageSize.width;
        int visibleHeight = viewportSize.height < imageSize.height ? viewportSize.height : imageSize.height;

        // Horizontal scroll
        float hRatio = fullSize.width / 2.0F + (float) horizontalBar.getValue();
        // The previous view centre is rescaled, then half the visible width is subtracted. For
        // example, fullSize.width 400 and bar 100 give a centre of 300. With scale 1 and visible
        // width 400, hPos is 100.
        float hPos = hRatio / scale * baseScale - visibleWidth / 2.0F;

        int hValue = (int) hPos;
        // Stops the view from running past the right edge. When the image is narrower than the
        // viewport this bound is negative, and the next check raises it to 0.
        if (hValue > imageSize.width - viewportSize.width) {
            hValue = imageSize.width - viewportSize.width;
        }
        if (hValue < 0) {
            hValue = 0;
        }

        // Zero or negative sizes are raised to 1 only after the clamp, so setValues gets a
        // positive visible amount and maximum.
        if (viewportSize.width <= 0) {
            viewportSize.width = 1;
        }
        if (imageSize.width <= 0) {
            imageSize.width = 1;
        }

        horizontalBar.setValues(hValue, viewportSize.width, 0, imageSize.width);

        // A page step is 80% of the viewport, with a minimum of 1. A 400-pixel viewport gives 320.
        int hScroll = (int) (viewportSize.width * 0.8F);
        if (hScroll <= 0) {
            hScroll = 1;
        }
        horizontalBar.setPageIncrement(hScroll);

        // Vertical scroll
        float vRatio = fullSize.height / 2.0F + (float) verticalBar.getValue();
        float vPos = vRatio / scale * baseScale - visibleHeight / 2.0F;

        int vValue = (int) vPos;
        if (vValue > imageSize.height - viewportSize.height) {
            vValue = imageSize.height - viewportSize.height;
        }
        if (vValue < 0) {
            vValue = 0;
        }

        if (viewportSize.height <= 0) {
            viewportSize.height = 1;
        }
        if (imageSize.height <= 0) {
            imageSize.height = 1;
        }

        verticalBar.setValues(vValue, viewportSize.height, 0, imageSize.height);

        int vScroll = (int) (viewportSize.height * 0.8F);
        if (vScroll <= 0) {
            vScroll = 1;
        }
        verticalBar.setPageIncrement(vScroll);

        // Saves this view's extent so that the next call recentres on the current view.
        scale = baseScale;
        fullSize.width = visibleWidth;
        fullSize.height = visibleHeight;
    }

    public static void resetFullSize(ImgScrollPane pane) {
        // The next update then uses the viewport size as the previous extent.
        pane.fullSize = null;
    }

    public static void resetScale(ImgScrollPane pane) {
        pane.scale = 0.0F;
    }

    public static void refresh(ImgScrollPane pane) {
        pane.updateScrollBars();
    }
}
