/*
 * Keeps its own copy of every line's characters and per-cell OCR scores, taken from the zone at
 * construction. Field getters, check-digit tests and merges read those arrays, while setField and
 * merge change them. Subclasses describe their layout as MRZField positions and pass them to
 * getField, getScores and isCorrectCheckDigit. The zone itself is kept for its images and for
 * getMachineReadableZone. Merging works cell by cell on scores, so both reads must have the same
 * subclass and line shape.
 */
package nl.galtatia.ocr.engine.mrz;

import android.graphics.Bitmap;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The fields of a document's Machine Readable Zone. Subclasses name the fields of one layout;
 * this class holds the text and the OCR scores of every cell, checks check digits (ICAO 9303,
 * weights 7, 3, 1) and merges the reads of several frames.
 */
@Keep
public abstract class MRZData implements Serializable {

    /** A cell score at or above this is high. */
    public static final float MIN_HIGH_SCORE = 0.75f;

    /**
     * The character at index i is weighted by WEIGHTS[i % 3].
     */
    private static final int[] WEIGHTS = {7, 3, 1};

    /**
     * Not final, because replaceMachineReadableZone swaps it. The swap changes the images returned
     * but not cells or scores.
     */
    private MachineReadableZone machineReadableZone;
    /**
     * cells[line][col] is the character read at that place. toCharArray copies, so edits here
     * never touch the zone's strings.
     */
    private final char[][] cells;
    /**
     * Runs parallel to cells: scores[line][col] is the score of cells[line][col], and every scores
     * line has the same length as its cells line.
     */
    private final float[][] scores;

    protected MRZData(final MachineReadableZone machineReadableZone) {
        this(machineReadableZone, false);
    }

    /**
     * Scores longer than a line are cut to its length, and shorter ones are padded with 0, so the
     * two arrays stay aligned. Without scores every cell counts 1. Because merge only takes a
     * strictly higher score, such a read never gives up a cell.
     */
    protected MRZData(final MachineReadableZone machineReadableZone, final boolean applyAssumptions) {
        this.machineReadableZone = machineReadableZone;
        final String[] lines = machineReadableZone.getLines();
        final float[][] zoneScores = machineReadableZone.getScores();
        cells = new char[lines.length][];
        scores = new float[lines.length][];
        for (int line = 0; line < lines.length; line++) {
            cells[line] = lines[line].toCharArray();
            if (zoneScores != null) {
                scores[line] = Arrays.copyOf(zoneScores[line], cells[line].length);
            } else {
                scores[line] = new float[cells[line].length];
                Arrays.fill(scores[line], 1f);
            }
        }
        // Runs after cells and scores are filled, so overrides of doAssumptions can use getField
        // and setField.
        if (applyAssumptions) {
            doAssumptions();
        }
    }

    /**
     * Returns whether the check digit belongs to the input: each character's value (digits as
     * themselves, A to Z as 10 to 35, the filler as 0) times 7, 3, 1 repeating, summed modulo 10.
     * A check digit that is not one digit, or an input with another character, is not correct.
     */
    public static boolean isCorrectCheckDigit(final String input, final String checkDigit) {
        // Returns false before any sum when the input is null, the check digit is null, the check
        // digit is not one character, or it is not a digit (for example '<').
        if (input == null || checkDigit == null || checkDigit.length() != 1
                || !Character.isDigit(checkDigit.charAt(0))) {
            return false;
        }
        final int computed = computeCheckDigit(input);
        // A -1 from computeCheckDigit, given for a lower-case letter or a space, yields false
        // whatever the check digit.
        return computed >= 0 && computed == checkDigit.charAt(0) - '0';
    }

    /**
     * The check digit of the input, or -1 when it holds a character that has no value.
     */
    public static int computeCheckDigit(final String input) {
        // Example: "520727" gives 5*7 + 2*3 + 0*1 + 7*7 + 2*3 + 7*1 = 103, so 3. "AB1" gives 10*7
        // + 11*3 + 1*1 = 104, so 4. An empty input gives 0.
        int sum = 0;
        for (int i = 0; i < input.length(); i++) {
            final char c = input.charAt(i);
            final int value;
            if (c >= '0' && c <= '9') {
                value = c - '0';
            } else if (c >= 'A' && c <= 'Z') {
                value = c - 'A' + 10;
            } else if (c == '<') {
                value = 0;
            } else {
                return -1;
            }
            sum += value * WEIGHTS[i % 3];
        }
        return sum % 10;
    }

    /**
     * Returns whether the text is all digits, and fillers when they are allowed.
     */
    public static boolean isNumeric(final String text, final boolean allowFiller) {
        // An empty text counts as numeric. "12<" is numeric only when allowFiller is true.
        // Character.isDigit also accepts digits of other scripts, while computeCheckDigit counts
        // only '0' to '9'.
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            if (!Character.isDigit(c) && !(allowFiller && c == '<')) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the text as digits, taking the letters that OCR confuses with a digit for that digit.
     */
    public static String interpretAsNumeric(final String text, final boolean allowFiller) {
        // Example: "O1B<" becomes "0180" when allowFiller is false and "018<" when it is true.
        // Other letters, such as 'A', are kept, so the result can still fail isNumeric.
        final StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            switch (c) {
                case 'O': case 'Q': case 'D': builder.append('0'); break;
                case 'I': case 'L': builder.append('1'); break;
                case 'Z': builder.append('2'); break;
                case 'S': builder.append('5'); break;
                case 'G': builder.append('6'); break;
                case 'B': builder.append('8'); break;
                case '<': builder.append(allowFiller ? '<' : '0'); break;
                default: builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * Whether the fields hold what the layout expects of them (digits in dates and check digits).
     */
    public boolean assumptionsCorrect() {
        // The base layout accepts any content; subclasses narrow this.
        return true;
    }

    /**
     * Rewrites the fields as the layout expects them.
     */
    public void doAssumptions() {
    }

    public MachineReadableZone getMachineReadableZone() {
        return machineReadableZone;
    }

    /**
     * Takes only the other read's zone, and with it its images; the characters and scores stay as
     * they are.
     */
    protected void replaceMachineReadableZone(final MRZData newData) {
        machineReadableZone = newData.machineReadableZone;
    }

    /**
     * Built from cells, so it shows changes made by setField and merge; each call makes new
     * strings.
     */
    public String[] getLines() {
        final String[] lines = new String[cells.length];
        for (int line = 0; line < cells.length; line++) {
            lines[line] = new String(cells[line]);
        }
        return lines;
    }

    @Nullable
    public Bitmap getVIZImage() {
        return machineReadableZone.getVIZImage();
    }

    @Nullable
    public Bitmap getMRZBitmap() {
        return machineReadableZone.getMRZBitmap();
    }

    /**
     * The field must lie inside its line, or new String(char[], offset, count) throws
     * IndexOutOfBoundsException. Example: MRZField(1, 27, 6) on a 36-character line reads columns
     * 27 to 32.
     */
    public String getField(final MRZField field) {
        return new String(cells[field.getLine()], field.getOffset(), field.getLength());
    }

    @Nullable
    public Bitmap getBitmapFromField(final MRZField field) {
        // The crop's x is the field's first column and y its line, one line high.
        return machineReadableZone.getCrop(field.getOffset(), field.getLine(), field.getLength(), 1);
    }

    protected void setField(final String value, final MRZField field) {
        setField(value, field, false);
    }

    /**
     * Writes the value into the field. A value must fill the field, unless padding is allowed: a
     * shorter value is then followed by fillers.
     */
    protected void setField(final String value, final MRZField field, final boolean pad) {
        // Example: a field of length 5 takes "ABCDE". "AB" is rejected unless pad is true, in
        // which case it is written as "AB<<<". "ABCDEF" is always rejected. The field's scores are
        // left unchanged.
        if (value.length() > field.getLength() || (!pad && value.length() != field.getLength())) {
            throw new IllegalArgumentException("Value does not fit the field: " + value);
        }
        final char[] line = cells[field.getLine()];
        for (int i = 0; i < field.getLength(); i++) {
            line[field.getOffset() + i] = i < value.length() ? value.charAt(i) : '<';
        }
    }

    /**
     * Returns a copy, so callers can change it without touching the stored scores.
     */
    public float[] getScores(final MRZField field) {
        return Arrays.copyOfRange(scores[field.getLine()], field.getOffset(),
                field.getOffset() + field.getLength());
    }

    /**
     * Copies the first field-length entries of fieldScores; a shorter array makes System.arraycopy
     * throw.
     */
    protected void setScores(final float[] fieldScores, final MRZField field) {
        System.arraycopy(fieldScores, 0, scores[field.getLine()], field.getOffset(), field.getLength());
    }

    /**
     * Every cell must score at least 0.75, so one cell at 0.74 makes the whole field low. A field
     * of length 0 has no scores and counts as high.
     */
    public boolean isScoreHigh(final MRZField field) {
        for (final float score : getScores(field)) {
            if (score < MIN_HIGH_SCORE) {
                return false;
            }
        }
        return true;
    }

    /**
     * The mean over every cell of every given field; for example, scores 0.9 and 0.6 give 0.75.
     * With no cells it returns 0 instead of dividing by zero.
     */
    private float averageScore(final MRZField... fields) {
        float sum = 0;
        int count = 0;
        for (final MRZField field : fields) {
            for (final float score : getScores(field)) {
                sum += score;
                count++;
            }
        }
        return count == 0 ? 0 : sum / count;
    }

    /**
     * Whether the other read of the field scores higher than this one.
     */
    protected boolean isNewFieldResultBetter(final MRZData newData, final MRZField field) {
        // Strictly greater, so an equal average keeps the current read.
        return newData.averageScore(field) > averageScore(field);
    }

    /**
     * Whether the other read of a field checked by a check digit elsewhere is better: a correct
     * check over an incorrect one, else the higher score.
     */
    protected boolean isNewFieldResultBetter(final MRZData newData, final MRZField field,
                                             final boolean currentCorrect, final boolean newCorrect) {
        // Example: when the current check is false and the new one is true, this returns true even
        // if the new read scores lower. When both checks agree, the average score decides.
        if (currentCorrect != newCorrect) {
            return newCorrect;
        }
        return isNewFieldResultBetter(newData, field);
    }

    /**
     * Whether the other read of a value and its check digit is better: a pair whose check digit
     * is correct over one whose is not, then a correct composite check, then the higher score.
     */
    protected boolean isNewFieldResultBetter(final MRZData newData, final MRZField field,
                                             final MRZField checkDigitField,
                                             final boolean currentCompositeCorrect,
                                             final boolean newCompositeCorrect) {
        // Compares in three tiers: the field's own check digit, then the composite results passed
        // in, then the average over the value and its check digit together. Ties keep the current
        // read.
        final boolean currentCorrect = isCorrectCheckDigit(getField(field), getField(checkDigitField));
        final boolean newCorrect = isCorrectCheckDigit(newData.getField(field), newData.getField(checkDigitField));
        if (currentCorrect != newCorrect) {
            return newCorrect;
        }
        if (currentCompositeCorrect != newCompositeCorrect) {
            return newCompositeCorrect;
        }
        return newData.averageScore(field, checkDigitField) > averageScore(field, checkDigitField);
    }

    /**
     * Merges another read of the same document into this one, keeping each cell's higher-scoring
     * character. Returns whether anything was taken from the other read.
     */
    public boolean merge(final MRZData newData) {
        // A read of another subclass or with another number of lines is refused whole, and nothing
        // changes.
        if (newData == null || newData.getClass() != getClass() || newData.cells.length != cells.length) {
            return false;
        }
        boolean updated = false;
        for (int line = 0; line < cells.length; line++) {
            if (newData.cells[line].length != cells[line].length) {
                return updated;
            }
            for (int col = 0; col < cells[line].length; col++) {
                // Cell by cell the higher score wins, so one result can combine characters from
                // several frames; equal scores keep the current cell. Example: current 'O' at 0.5
                // and new '0' at 0.9 gives '0' at 0.9.
                if (newData.scores[line][col] > scores[line][col]) {
                    // Marks an update only when the character itself changes. A higher score for
                    // the same character is stored but does not count.
                    updated |= cells[line][col] != newData.cells[line][col];
                    cells[line][col] = newData.cells[line][col];
                    scores[line][col] = newData.scores[line][col];
                }
            }
        }
        return updated;
    }

    @Override
    public String toString() {
        return String.join("\n", getLines());
    }
}
