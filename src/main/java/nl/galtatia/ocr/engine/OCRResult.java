package nl.galtatia.ocr.engine;

import android.graphics.Bitmap;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

import nl.galtatia.ocr.engine.mrz.MachineReadableZone;

/**
 * Class for storing the result of an OCR scan.
 * <p>
 * This contains the MRZ lines and their accompanying scores in an array with lines.
 * It also has a reference to a binarised image version of the MRZ for further
 * processing.
 *
 * @deprecated Implement {@link nl.galtatia.ocr.engine.mrz.MachineReadableZone} instead.
 */
@Deprecated
@Keep
public final class OCRResult implements MachineReadableZone, Serializable {
    /**
     * The threshold of the minimum high score allowed in the OCR results.
     */
    public static final float DEFAULT_MIN_HIGH_SCORE = 0.75f;

    /**
     * The average score.
     */
    private final float averageScore;

    /**
     * The binary bitmap.
     */
    private final transient Bitmap binaryBitmap;

    /**
     * Indicates whether ALL scores are greater than or equal to 0.75.
     */
    private final boolean isScoreHigh;

    /**
     * Holds at least one line, and all lines have the same length. The constructor checks this.
     */
    private final String[] lines;

    /**
     * For every character in the set of lines, a score between 0 and 1.
     */
    private final float[][] scores;

    /**
     * A scanned image of the Visual Inspection Zone, if it is available.
     */
    private final transient Bitmap vizImage;

    /**
     * A list of the characters positioned in the set of lines.
     */
    private final List<PositionedCharacter> positionedCharacters;

    /**
     * Get the average score over the observed characters.
     *
     * @return Average score.
     */
    public float getAverageScore() {
        return averageScore;
    }

    /**
     * Get the result of the high score.
     *
     * @return The high score result.
     * @deprecated This is part of the obsolete MRZ scanning feature.
     */
    @Deprecated
    public boolean isScoreHigh() {
        return isScoreHigh;
    }

    /**
     * Calculate the average score for the given scores array.
     *
     * @param scores The scores array.
     * @return The average score.
     * @deprecated This is part of the obsolete MRZ scanning feature.
     */
    @Deprecated
    private float getAverageScore(final float[][] scores) {
        float score = 0;
        int count = 0;
        // Averages over every cell. For example, {{1, 0.5}, {0.75, 0.75}} gives 3.0 / 4 = 0.75. If
        // all rows are empty, count is 0 and the float division yields NaN.
        for (float[] scoreArray : scores) {
            for (float scoreCell : scoreArray) {
                score += scoreCell;
                count++;
            }
        }
        return score / count;
    }

    /**
     * Check whether all scores are at least DEFAULT_MIN_HIGH_SCORE.
     *
     * @param scores The scores.
     * @return <code>true</code> if every score is at least 0.75, <code>false</code>
     * otherwise.
     * @deprecated This is part of the obsolete MRZ scanning feature.
     */
    @Deprecated
    private boolean isScoreHigh(final float[][] scores) {
        for (float[] scoreArray : scores) {
            for (float scoreCell : scoreArray) {
                // The comparison is strict, so a score of exactly 0.75 still counts as high.
                if (scoreCell < DEFAULT_MIN_HIGH_SCORE) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Create a new OCRResult object.
     *
     * @param lines               Array of MRZ lines.
     * @param scores              Array of MRZ line scores, or <code>null</code>.
     * @param positionedCharacters A list of the characters with their location in the image.
     * @param binaryBitmap        The binary bitmap.
     * @param vizImage            The scanned image of the Visual Inspection Zone.
     */
    public OCRResult(final String[] lines,
                     final float[][] scores,
                     final List<PositionedCharacter> positionedCharacters,
                     final Bitmap binaryBitmap, final Bitmap vizImage) {
        // A null lines array fails here with a NullPointerException.
        if (lines.length == 0) {
            throw new IllegalArgumentException(
                    "lines and scores may not be empty!");
        }
        // scores may be null. Otherwise it needs exactly one row per line.
        if (scores != null && lines.length != scores.length) {
            throw new IllegalArgumentException(
                    "lines and scores may not have different lengths!");
        }
        // The first line sets the width, and every line and score row must match it, so the MRZ
        // forms a full rectangle. Empty strings are allowed.
        final int lineLength = lines[0].length();
        for (int lineIndex = 0; lineIndex < lines.length; lineIndex++) {
            if (lines[lineIndex].length() != lineLength ||
                    (scores != null && scores[lineIndex].length != lineLength)) {
                throw new IllegalArgumentException("All strings in " +
                        "lines and arrays in scores must have the same length!");
            }
        }

        // Both arrays are stored by reference, not copied. getLines and getScores return these
        // same arrays.
        this.lines = lines;
        this.scores = scores;
        if (scores != null) {
            this.isScoreHigh = isScoreHigh(scores);
            this.averageScore = getAverageScore(scores);
        } else {
            // Without scores, the result counts as fully confident: high, with an average of 1.
            this.isScoreHigh = true;
            this.averageScore = 1f;
        }
        this.positionedCharacters = positionedCharacters;
        // Both bitmaps are transient. After deserialization they are null, so the bitmap getters
        // and getCrop return null.
        this.binaryBitmap = binaryBitmap;
        this.vizImage = vizImage;
    }

    /**
     * Get the binary bitmap of the scanned image.
     *
     * @return The bitmap.
     */
    @Nullable
    public Bitmap getBinaryBitmap() {
        // Returns a mutable copy, so callers cannot alter the stored bitmap.
        return binaryBitmap == null ? null :
                binaryBitmap.copy(binaryBitmap.getConfig(), true);
    }

    /**
     * Extract binary image of a (sub-)rectangle of the scanned MRZ.
     *
     * @param x      X-position of left edge of (sub-)rectangle, in <code>[0, lineWidth]</code>.
     * @param y      Y-position of top edge of (sub-)rectangle, in <code>[0, lineCount]</code>.
     * @param width  The width of (sub-)rectangle to extract.
     * @param height The height of (sub-)rectangle to extract.
     * @return Binary bitmap of the specified region, or <code>null</code> if the binary bitmap is
     * not available.
     */
    @Override
    @Nullable
    public Bitmap getCrop(final int x, final int y, final int width, final int height) {
        // Returns null only when a source is missing. An empty character list is treated as an
        // error instead.
        if (binaryBitmap == null || positionedCharacters == null) {
            return null;
        }
        // positionedCharacters is indexed row by row, one entry per MRZ cell, at row * stride +
        // col.
        final int stride = lines[0].length();
        // One past the last requested cell. For example, with stride 44, x=0, y=1, width=44 and
        // height=1, this is 88, so at least 88 entries are needed.
        final int lastPosition = (y + height - 1) * stride + (x + width);

        if (positionedCharacters.isEmpty()) {
            throw new IllegalArgumentException("Empty character list");
        } else if (lastPosition > positionedCharacters.size()) {
            throw new IllegalArgumentException("Out of bounds of the bitmap");
        }

        // The smallest corner over all characters is taken as the bitmap's top-left, and the crop
        // is shifted by it.
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;

        // First find the minimum position
        for (PositionedCharacter positionedCharacter : positionedCharacters) {
            if (positionedCharacter == null) {
                continue;
            }
            minX = Math.min(minX, positionedCharacter.getX0());
            minY = Math.min(minY, positionedCharacter.getY0());
        }

        // Check if we actually found any character
        if (minX == Integer.MAX_VALUE) {
            throw new IllegalStateException("Positioned character list only contains null objects");
        }

        // Second find the sub-rectangle bounds within our bitmap
        int xStart = Integer.MAX_VALUE;
        int yStart = Integer.MAX_VALUE;
        int xEnd = 0;
        int yEnd = 0;

        // Builds the bounding box of the non-null characters inside the requested cells.
        for (int row = y; row < y + height; row += 1) {
            for (int col = x; col < x + width; col += 1) {
                final PositionedCharacter positionedCharacter =
                        positionedCharacters.get(row * stride + col);
                if (positionedCharacter == null) {
                    continue;
                }
                xStart = Math.min(xStart, positionedCharacter.getX0());
                yStart = Math.min(yStart, positionedCharacter.getY0());
                xEnd = Math.max(xEnd, positionedCharacter.getX1());
                yEnd = Math.max(yEnd, positionedCharacter.getY1());
            }
        }

        // When every requested cell is null, a 1x1 blank bitmap is returned. Null is kept for the
        // case where the bitmap or the character list is missing.
        if (xStart == Integer.MAX_VALUE) {
            // Width and or height of the bitmap is 0
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        // Bitmap.createBitmap throws IllegalArgumentException if the box has zero size or extends
        // past the binary bitmap.
        return Bitmap.createBitmap(binaryBitmap,
                xStart - minX,
                yStart - minY,
                xEnd - xStart,
                yEnd - yStart);
    }

    /**
     * Get the number of MRZ lines.
     *
     * @return Number of MRZ lines.
     */
    @Override
    public int getLineCount() {
        return lines.length;
    }

    /**
     * Get the length of the MRZ lines.
     *
     * @return Length of the MRZ lines.
     */
    @Override
    public int getLineWidth() {
        // Taken from the first line, since the constructor guarantees that all lines share this
        // width.
        return lines[0].length();
    }

    /**
     * Get the array of scanned MRZ lines.
     *
     * @return MRZ lines.
     */
    @Override
    public String[] getLines() {
        return lines;
    }

    /**
     * Get the MRZ bitmap crop.
     *
     * @return A copy of the bitmap or <code>null</code>.
     */
    @Override
    @Nullable
    public Bitmap getMRZBitmap() {
        return getBinaryBitmap();
    }

    /**
     * A list of the characters scanned and located with their precise location in the image
     *
     * @return A list of the observed characters or null if not yet available
     */
    @Nullable
    public List<PositionedCharacter> getPositionedCharacters() {
        return positionedCharacters;
    }

    /**
     * Get the confidence scores of the scanned MRZ characters.
     *
     * @return Confidences, each in the range <code>[0, 1]</code>.
     * @deprecated This is part of the obsolete MRZ scanning feature.
     */
    @Override
    @Deprecated
    public float[][] getScores() {
        return scores;
    }

    /**
     * Get the VIZ image of the scanned document at full resolution.
     *
     * @return The image or <code>null</code>.
     */
    @Override
    @Nullable
    public Bitmap getVIZImage() {
        // Returns a mutable copy, so callers cannot alter the stored VIZ image.
        return vizImage == null ? null :
                vizImage.copy(vizImage.getConfig(), true);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Lines are joined with "\n", with no trailing newline.
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                sb.append("\n");
            }
            sb.append(lines[i]);
        }
        return sb.toString();
    }
}
