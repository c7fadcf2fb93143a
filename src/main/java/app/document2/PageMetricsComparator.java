/*
 * Raw comparator that casts both arguments to PageMetrics, so any other type throws
 * ClassCastException. It reduces each page to one boolean, whether its allowed MRZ size array is
 * missing or empty, and lets BooleanOrder.compareBooleans decide the order.
 */
package app.document2;

import java.util.Comparator;

import app.sort.BooleanOrder;
import nl.galtatia.ocr.vizcapture.api.MRZSize;
import nl.galtatia.ocr.vizcapture.api.PageMetrics;

public final class PageMetricsComparator implements Comparator {
    // Orders pages by whether they have no allowed MRZ sizes.
    @Override
    public final int compare(Object obj, Object obj2) {
        MRZSize[] allowedMRZSizes = ((PageMetrics) obj).getAllowedMRZSizes();
        // A null array and a zero-length array both count as having no sizes, so the two compare
        // as equal.
        Boolean noSizes = Boolean.valueOf(allowedMRZSizes == null || allowedMRZSizes.length == 0);
        MRZSize[] allowedMRZSizes2 = ((PageMetrics) obj2).getAllowedMRZSizes();
        return BooleanOrder.compareBooleans(noSizes, Boolean.valueOf(allowedMRZSizes2 == null || allowedMRZSizes2.length == 0));
    }
}
