/*
 * Casts both arguments to DocumentVersion and compares their date strings in reverse, relying on
 * yyyyMMdd strings sorting lexically in date order.
 */
package app.compare;

import app.document.DocumentVersion;

import java.util.Comparator;

/**
 * Comparators chosen by kind. Kind 1 orders document versions so that the latest first issued
 * date (yyyyMMdd) comes first; versions without that date come last.
 */
public final class ComparatorFactory implements Comparator<Object> {
    private final int kind;

    public ComparatorFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object left, Object right) {
        String leftDate = ((DocumentVersion) left).firstIssuedDate;
        String rightDate = ((DocumentVersion) right).firstIssuedDate;
        if (leftDate == null || rightDate == null) {
            // Null dates sort after any date: two nulls tie, a null on the left returns 1, a null
            // on the right returns -1.
            return leftDate == null ? (rightDate == null ? 0 : 1) : -1;
        }
        // Comparing right with left reverses the natural order, so 20200101 sorts before 20190101.
        return rightDate.compareTo(leftDate);
    }
}
