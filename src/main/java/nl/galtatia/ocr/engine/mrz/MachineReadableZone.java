/*
 * Supplies the raw read that MRZData copies: the lines, their count and width, and the images. The
 * factories test the count and width to choose a layout, and MRZData passes on the images for
 * whole zones and single fields.
 */
package nl.galtatia.ocr.engine.mrz;

import android.graphics.Bitmap;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

/**
 * The text lines of a document's Machine Readable Zone as read by the OCR engine, with the images
 * they were read from.
 */
@Keep
public interface MachineReadableZone {

    int getLineCount();

    int getLineWidth();

    String[] getLines();

    /**
     * The image of the cells from column x, line y, width columns wide and height lines high.
     */
    @Nullable
    Bitmap getCrop(int x, int y, int width, int height);

    @Nullable
    Bitmap getMRZBitmap();

    @Nullable
    Bitmap getVIZImage();

    /**
     * The OCR score of each cell, line by line, or null when the reader gives none.
     */
    @Deprecated
    @Nullable
    default float[][] getScores() {
        // When this returns null, MRZData gives every cell a score of 1.
        return null;
    }
}
