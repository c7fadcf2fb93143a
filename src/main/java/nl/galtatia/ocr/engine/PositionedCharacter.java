package nl.galtatia.ocr.engine;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Representation of a character in an image.
 * <p>
 * Note that this class implements the {@link Comparable} interface and
 * hence {@link #compareTo(PositionedCharacter)} is implemented as well and has different semantics
 * from {@link #equals(Object)}.
 */
@Deprecated
@Keep
public final class PositionedCharacter implements Comparable<PositionedCharacter>, Serializable {
    boolean member;
    /**
     * The unicode translation of the character. '?' is an unknown character.
     */
    final char character;
    /**
     * The centre x and y coordinate of the character, rotated by the box rotation.
     */
    final int x, y;
    /**
     * The width.
     */
    final int w;
    /**
     * The height.
     */
    private final int h;
    /**
     * The confidence that this is the character at the location it has marked.
     */
    private final float conf;
    /**
     * The ID of this box as given by the OCR algorithm.
     */
    final int boxId;
    /**
     * Assume this object is visited in some algorithm.
     * Use {@link #isVisited} to check it, and {@link #setVisited} to set it.
     */
    private boolean visited;
    /* Left, right, top and bottom coordinates of the box */
    private final int x0, x1, y0, y1;
    /* The number of pixels from the vertical center this digit can vary, given my y-position. */
    private final float lineSlack;

    /**
     * Creates a positioned character from an OCR box.
     *
     * @param codePage   unicode code point of the character
     * @param x0         left coordinate in bitmap coordinates
     * @param y0         top coordinate in bitmap coordinates
     * @param x1         right coordinate in bitmap coordinates
     * @param y1         bottom coordinate in bitmap coordinates
     * @param rotation   the rotation of the box in degrees
     * @param conf       confidence in character identification
     * @param boxId      id of the box as given by the OCR algorithm
     * @param lineSlack: the number of pixels from the vertical center this digit can vary, given my y-position.
     */
    public PositionedCharacter(final byte codePage, final int x0, final int y0,
                               final int x1, final int y1,
                               final int rotation, final float conf, final int boxId,
                               float lineSlack) {
        // Only code points 1 to 127 are kept, because a byte above 127 is negative. Zero and
        // negative values become '?'.
        this.character = codePage > 0 ? Character.toChars(codePage)[0] : '?';
        // x and y are the box centre rotated by -rotation degrees. compareTo and sameLineAs use
        // these, not the raw corners.
        final double theta = Math.toRadians(-rotation);
        // Adding 0.5 before the int cast rounds halves up for non-negative values. For example,
        // (10 + 15) / 2 = 12.5 becomes 13.
        final int midX = (int) ((x0 + x1) / 2d + 0.5d);
        final int midY = (int) ((y0 + y1) / 2d + 0.5d);
        this.x = (int) (Math.cos(theta) * midX - Math.sin(theta) * midY + 0.5d);
        this.y = (int) (Math.sin(theta) * midX + Math.cos(theta) * midY + 0.5d);
        this.w = x1 - x0;
        this.h = y1 - y0;
        this.conf = conf;
        this.boxId = boxId;
        this.x0 = x0;
        this.x1 = x1;
        this.y0 = y0;
        this.y1 = y1;
        this.lineSlack = lineSlack;
    }

    /**
     * Takes an already computed centre. character is '?', and conf and boxId are 0, so all
     * instances built this way are equal to each other.
     */
    public PositionedCharacter(int x, int y, int x0, int y0, int x1, int y1, float lineSlack) {
        this.x = x;
        this.y = y;
        this.w = x1 - x0;
        this.h = y1 - y0;
        this.conf = 0;
        this.boxId = 0;
        this.x0 = x0;
        this.x1 = x1;
        this.y0 = y0;
        this.y1 = y1;
        this.character = '?';
        this.lineSlack = lineSlack;
    }

    @Override
    public boolean equals(final Object other) {
        if (other == null) {
            return false;
        }
        // Equality depends on boxId only. Position, character and confidence are ignored.
        return other instanceof PositionedCharacter && (
                (PositionedCharacter) other).boxId == this.boxId;
    }

    public int getX0() {
        return x0;
    }

    public int getX1() {
        return x1;
    }

    public int getY0() {
        return y0;
    }

    public int getY1() {
        return y1;
    }

    @Override
    public int hashCode() {
        int hash = boxId;
        return hash;
    }

    public boolean isVisited() {
        return visited;
    }

    /**
     * Both bounds are strict, so a y difference of exactly lineSlack is not the same line. Only
     * this object's slack is used, so the result can differ when the two objects are swapped.
     */
    public boolean sameLineAs(PositionedCharacter other) {
        return other.y < this.y + lineSlack
                && other.y > this.y - lineSlack;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.character)
            .append(" (").append(this.x).append(",")
            .append(this.y).append(")");
        return sb.toString();
    }

    @Override
    public int compareTo(PositionedCharacter other) {
        // Lines are ordered top to bottom using this object's lineSlack. For example, with slack 5
        // and y=100, another character at y=106 sorts after this one. Within a line, ordering is
        // left to right by x, then by y.
        if (other.y > this.y + this.lineSlack) {
            return -1;
        } else if (other.y < this.y - this.lineSlack) {
            return 1;
        }
        int returns = this.x - other.x;
        if (returns == 0) {
            return this.y - other.y;
        }
        return returns;
    }
}
