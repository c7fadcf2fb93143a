/*
 * Picks a camera output size from a list of candidates. It keeps the sizes whose width and height
 * fit the given bounds and whose height-to-width ratio is at least the requested ratio. It then
 * sorts the kept sizes by area, smallest first, and returns the first one. The public pick methods
 * and the small helpers pack their arguments into an Object array and call dispatch. dispatch
 * branches on its keys to the method or inline code that does the real work.
 */
package com.jallelor.sdk.core.camera2;

import android.util.Size;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Has no fields, so every result depends only on the arguments passed in.
 */
public class SizeSelector implements SizeSelector2 {
    /**
     * Returns the smallest-area size with width at least minWidth, height at least minHeight and
     * height/width at least ratio. The keys sum to 1, which reaches selectFirstSize.
     */
    @Override
    public final Size pickPreviewSize(float ratio, int minWidth, int minHeight, List<Size> sizes) {
        return (Size) dispatch(new Object[]{this, Float.valueOf(ratio), Integer.valueOf(minWidth), Integer.valueOf(minHeight), sizes}, 1857944344, -1857944343, minWidth);
    }

    /**
     * Works like pickPreviewSize but also caps width and height at maxWidth and maxHeight. The
     * keys sum to 0, so dispatch takes its default branch to selectBestSize.
     */
    @Override
    public final Size pickPictureSize(float ratio, int minWidth, int minHeight, int maxWidth, int maxHeight, List<Size> sizes) {
        return (Size) dispatch(new Object[]{this, Float.valueOf(ratio), Integer.valueOf(minWidth), Integer.valueOf(minHeight), Integer.valueOf(maxWidth), Integer.valueOf(maxHeight), sizes}, 1768933358, -1768933358, minWidth);
    }

    /**
     * Reads the seven-slot array built by pickPictureSize, in the same slot order.
     */
    private static Size selectBestSize(Object[] parameters) {
        SizeSelector selector = (SizeSelector) parameters[0];
        float ratio = ((Number) parameters[1]).floatValue();
        int minWidth = ((Number) parameters[2]).intValue();
        int minHeight = ((Number) parameters[3]).intValue();
        int maxWidth = ((Number) parameters[4]).intValue();
        int maxHeight = ((Number) parameters[5]).intValue();
        List<Size> sizes = (List) parameters[6];
        // Filters before sorting, so only sizes that qualify are copied and ordered. The float
        // ratio is widened to double to match the double from getAspectRatio.
        List<Size> sortedSizes = SizeSelector.sortSizes(SizeSelector.filterByBoundsAndRatio(sizes, minWidth, minHeight, maxWidth, maxHeight, (double) ratio));
        for (Size size : sortedSizes) {
            size.getHeight();
            size.getWidth();
        }
        // The list is sorted by ascending area, so index 0 is the smallest size that qualifies. An
        // empty list gives null instead of an exception.
        if (!sortedSizes.isEmpty()) {
            return sortedSizes.get(0);
        }
        return null;
    }

    /**
     * The keys sum to 2, which reaches filterByBounds with the slots in the order it reads them.
     */
    private static List<Size> filterByBoundsAndRatio(List<Size> variableSizes, int minWidth, int minHeight, int maxWidth, int maxHeight, double ratio) {
        return (List) dispatch(new Object[]{variableSizes, Integer.valueOf(minWidth), Integer.valueOf(minHeight), Integer.valueOf(maxWidth), Integer.valueOf(maxHeight), Double.valueOf(ratio)}, 1802881587, -1802881585, minWidth);
    }

    /**
     * Builds a new list and keeps the sizes that qualify in their input order. Both bounds are
     * inclusive, so 1920x1080 passes with minWidth 1920 and maxHeight 1080.
     */
    private static List<Size> filterByBounds(Object[] inputParameters) {
        List<Size> variableSizes = (List) inputParameters[0];
        int minWidth = ((Number) inputParameters[1]).intValue();
        int minHeight = ((Number) inputParameters[2]).intValue();
        int maxWidth = ((Number) inputParameters[3]).intValue();
        int maxHeight = ((Number) inputParameters[4]).intValue();
        double ratio = ((Number) inputParameters[5]).doubleValue();
        ArrayList<Size> adjustedSizes = new ArrayList<>();
        Iterator<Size> sizeIterator = variableSizes.iterator();
        while (sizeIterator.hasNext()) {
            Size currentSize = sizeIterator.next();
            // The || short-circuits, so the ratio is computed only when all four bounds pass. For
            // 1920x1080 the ratio is 1080/1920 = 0.5625, which passes a ratio of 0.5 but fails
            // 0.75.
            if (currentSize.getWidth() < minWidth || currentSize.getHeight() < minHeight || currentSize.getWidth() > maxWidth || currentSize.getHeight() > maxHeight || ((Double) dispatch(new Object[]{currentSize}, -1284842483, 1284842487, (int) System.currentTimeMillis())).doubleValue() < ratio) {
                currentSize.getWidth();
                currentSize.getHeight();
                ((Double) dispatch(new Object[]{currentSize}, -1284842483, 1284842487, (int) System.currentTimeMillis())).doubleValue();
            } else {
                currentSize.getWidth();
                currentSize.getHeight();
                ((Double) dispatch(new Object[]{currentSize}, -1284842483, 1284842487, (int) System.currentTimeMillis())).doubleValue();
                adjustedSizes.add(currentSize);
            }
        }
        return adjustedSizes;
    }

    /**
     * Reads the five-slot array built by pickPreviewSize: selector, ratio, minimum width, minimum
     * height, sizes.
     */
    private static Size selectFirstSize(Object[] parameters) {
        SizeSelector selector = (SizeSelector) parameters[0];
        float ratio = ((Number) parameters[1]).floatValue();
        int minWidth = ((Number) parameters[2]).intValue();
        int minHeight = ((Number) parameters[3]).intValue();
        List<Size> sizes = (List) parameters[4];
        List<Size> sizes2 = SizeSelector.sortSizes(SizeSelector.filterByMinimumAndRatio(sizes, minWidth, minHeight, (double) ratio));
        for (Size size : sizes2) {
            size.getHeight();
            size.getWidth();
        }
        // Unlike selectBestSize, this throws IndexOutOfBoundsException when no size passed the
        // filter.
        return sizes2.get(0);
    }

    /**
     * The keys sum to 5, which reaches filterByRatio.
     */
    private static List<Size> filterByMinimumAndRatio(List<Size> variableSizes, int minWidth, int minHeight, double ratio) {
        return (List) dispatch(new Object[]{variableSizes, Integer.valueOf(minWidth), Integer.valueOf(minHeight), Double.valueOf(ratio)}, -179300310, 179300315, minWidth);
    }

    /**
     * The keys sum to 6. That branch sorts a copy, so the caller's list keeps its order. The clock
     * value passed as the fourth argument does not affect the branch.
     */
    private static List<Size> sortSizes(List<Size> inputList) {
        return (List) dispatch(new Object[]{inputList}, 1735527913, -1735527907, (int) System.currentTimeMillis());
    }

    /**
     * Applies the same minimum and ratio test as filterByBounds but with no upper limit on width
     * or height.
     */
    private static List<Size> filterByRatio(Object[] inputParameters) {
        List<Size> variableSizes = (List) inputParameters[0];
        int minWidth = ((Number) inputParameters[1]).intValue();
        int minHeight = ((Number) inputParameters[2]).intValue();
        double ratio = ((Number) inputParameters[3]).doubleValue();
        ArrayList<Size> filteredSizes = new ArrayList<>();
        Iterator<Size> sizeIterator = variableSizes.iterator();
        while (sizeIterator.hasNext()) {
            Size currentSize = sizeIterator.next();
            // As in filterByBounds, the ratio is computed only after both minimums pass.
            if (currentSize.getWidth() < minWidth || currentSize.getHeight() < minHeight || ((Double) dispatch(new Object[]{currentSize}, -1284842483, 1284842487, (int) System.currentTimeMillis())).doubleValue() < ratio) {
                currentSize.getWidth();
                currentSize.getHeight();
                ((Double) dispatch(new Object[]{currentSize}, -1284842483, 1284842487, (int) System.currentTimeMillis())).doubleValue();
            } else {
                currentSize.getWidth();
                currentSize.getHeight();
                ((Double) dispatch(new Object[]{currentSize}, -1284842483, 1284842487, (int) System.currentTimeMillis())).doubleValue();
                filteredSizes.add(currentSize);
            }
        }
        return filteredSizes;
    }

    /**
     * The keys sum to 3. The result is negative when sizeA has the smaller area, zero when the
     * areas are equal, and positive otherwise.
     */
    private static int compareAreas(Size sizeA, Size sizeB) {
        return ((Integer) dispatch(new Object[]{sizeA, sizeB}, 2109982701, -2109982698, (int) System.currentTimeMillis())).intValue();
    }

    /**
     * The keys sum to 7, giving width times height as an int. For example, 1280x720 gives 921600.
     */
    private static int getArea(Size size) {
        return ((Integer) dispatch(new Object[]{size}, -801487518, 801487525, (int) System.currentTimeMillis())).intValue();
    }

    /**
     * The keys sum to 4, giving height divided by width in double arithmetic. For example,
     * 1280x720 gives 0.5625.
     */
    private static double getAspectRatio(Size size) {
        return ((Double) dispatch(new Object[]{size}, -1284842483, 1284842487, (int) System.currentTimeMillis())).doubleValue();
    }

    /**
     * Used as the comparator for sorting in case 6. Collections.sort is stable, so sizes with
     * equal areas keep their input order.
     */
    public static int compareSizes(Size sizeA, Size sizeB) {
        return SizeSelector.compareAreas(sizeA, sizeB);
    }

    /**
     * The switch value works out, bit by bit, to inputParameter1 + inputParameter2 in wrapping int
     * arithmetic. For example, pickPreviewSize passes 1857944344 and -1857944343, which gives 1.
     * The caller must cast the returned Object to the type its branch produces.
     */
    public static Object dispatch(Object[] inputParameters, int inputParameter1, int inputParameter2, int inputParameter3) {
        Object outputParameter1 = null;
        Size size;
        int notParameter2 = ~inputParameter2;
        int mixed = ~inputParameter3 | notParameter2;
        int notParameter1 = ~inputParameter1;
        // The operation is selected by the first two keys; the third one does not change the result
        switch (~(notParameter2 | inputParameter3) * 113
                + ((~(inputParameter1 | mixed) | (~(inputParameter2 | notParameter1) | ~(notParameter1 | inputParameter3))) * -113
                + ((~mixed | inputParameter1) * 226 + (inputParameter2 * -112 + inputParameter1 * -112)))) {
            case 1:
                outputParameter1 = SizeSelector.selectFirstSize(inputParameters);
                break;
            case 2:
                outputParameter1 = SizeSelector.filterByBounds(inputParameters);
                break;
            case 3:
                size = (Size) inputParameters[0];
                // Each area is computed through case 7 before Integer.compare orders the two
                // sizes.
                outputParameter1 = Integer.valueOf(Integer.compare(((Integer) dispatch(new Object[]{size}, -801487518, 801487525, (int) System.currentTimeMillis())).intValue(), ((Integer) dispatch(new Object[]{(Size) inputParameters[1]}, -801487518, 801487525, (int) System.currentTimeMillis())).intValue()));
                break;
            case 4:
                size = (Size) inputParameters[0];
                // Both values are taken from the same Size, so the ratio is always height over
                // width and never width over height.
                outputParameter1 = Double.valueOf((double) size.getHeight() / size.getWidth());
                break;
            case 5:
                outputParameter1 = SizeSelector.filterByRatio(inputParameters);
                break;
            case 6:
                // Copies the list into a new ArrayList before sorting, so the input list is not
                // reordered.
                List sortedSizes = new ArrayList<>((List) inputParameters[0]);
                Collections.sort(sortedSizes, SizeSelector::compareSizes);
                outputParameter1 = sortedSizes;
                break;
            case 7:
                size = (Size) inputParameters[0];
                outputParameter1 = Integer.valueOf(size.getWidth() * size.getHeight());
                break;
            default:
                // Handles a sum of 0, as from pickPictureSize, and also any sum outside 1 to 7.
                outputParameter1 = SizeSelector.selectBestSize(inputParameters);
                break;
        }
        return outputParameter1;
    }

}
