/*
 * An immutable position used to cut fields out of MRZData's lines, with line and offset counted
 * from 0. Nothing here checks the values, so a field that runs past its line fails only when
 * MRZData reads it.
 */
package nl.galtatia.ocr.engine.mrz;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * The place of a field in a Machine Readable Zone: its line, its first column and its length.
 */
@Keep
public final class MRZField implements Serializable {
    private final int line;
    private final int offset;
    private final int length;

    public MRZField(final int line, final int offset, final int length) {
        this.line = line;
        this.offset = offset;
        this.length = length;
    }

    public int getLine() {
        return line;
    }

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }
}
