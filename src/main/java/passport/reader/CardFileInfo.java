/*
 * Immutable value holding three long values, three int values, a reader status and a read-only
 * list of files, with equality and hashing over every field. Two instances are equal only when
 * they are of exactly this class and all fields match; the status is compared by reference and the
 * file lists with List.equals.
 */
package passport.reader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CardFileInfo {
    public final long timeA;
    public final long timeB;
    public final long timeC;
    public final ReaderStatus state;
    public final List files;
    public final int version;
    public final int tag;
    public final int flags;

    public CardFileInfo(long timeA, long timeB, long timeC, int version, int tag, int flags,
                        ArrayList files, ReaderStatus state) {
        this.timeA = timeA;
        this.timeB = timeB;
        this.timeC = timeC;
        this.version = version;
        this.tag = tag;
        this.flags = flags;
        // Wrapped, not copied: later changes to the caller's ArrayList show through, but this
        // object's list rejects changes. A null list stays null.
        this.files = files == null ? null : Collections.unmodifiableList(files);
        this.state = state;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        Class objClass = obj.getClass();
        Class thisClass = CardFileInfo.class;
        if (objClass != thisClass) {
            return false;
        }
        CardFileInfo other = (CardFileInfo) obj;
        if (this.version != other.version) {
            return false;
        }
        if (this.timeC != other.timeC) {
            return false;
        }
        if (this.timeB != other.timeB) {
            return false;
        }
        if (this.timeA != other.timeA) {
            return false;
        }
        if (this.tag != other.tag) {
            return false;
        }
        if (this.flags != other.flags) {
            return false;
        }
        if (this.state != other.state) {
            return false;
        }
        List otherFiles = other.files;
        List files1 = this.files;
        // Two null lists are equal; a null list never equals a non-null one.
        if (files1 == null) {
            if (otherFiles != null) {
                return false;
            }
            return true;
        }
        if (!files1.equals(otherFiles)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the same fields equals compares, so equal objects hash equally. Each long is
        // reduced to an int by xoring its high and low halves, e.g. 1L << 32 contributes 1.
        int result = this.version;
        result = (result + 31) * 31;
        long timeC = this.timeC;
        result += (int) (timeC ^ (timeC >>> 32));
        result = result * 31;
        long timeB = this.timeB;
        result += (int) (timeB ^ (timeB >>> 32));
        result = result * 31;
        long timeA = this.timeA;
        result += (int) (timeA ^ (timeA >>> 32));
        result = ((result * 31) + this.tag) * 31;
        result = (result + this.flags) * 31;
        ReaderStatus state = this.state;
        result += (state == null ? 0 : state.hashCode());
        result = result * 31;
        List files = this.files;
        result += files != null ? files.hashCode() : 0;
        return result;
    }
}
