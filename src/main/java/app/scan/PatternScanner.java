/*
 * Groups several unrelated routines that share four loosely typed fields, and each constructor
 * sets those fields up for one group. The groups are finder-pattern detection in a BitMatrix,
 * camera output-size sorting and filtering by aspect ratio, parsing JP2 box structure, reading
 * format and version bits from a square matrix, running tasks one at a time on an Executor, and
 * caching one string stored in SharedPreferences. The meaning of lock, queue, cache and running
 * depends on the constructor used, so a method only works on an instance built for its group.
 * Calls also need an order: applyMask reads the format info that decodeFormatInfo caches, and
 * readJp2Boxes fills the vectors that addCodestreamBox creates.
 */
package app.scan;

import app.capture.mrz.CameraCharacteristics2;
import app.capture.mrz.CameraInfoSource;
import app.capture.mrz.SizeProvider;

import sizing.AspectRatios;
import sizing.SizeComparator;

import app.support.AppLogger;

import app.init.PreferenceHost;

import app.concurrency.ExecutorTask;

import app.events.ReusableBuffer;

import file.FileLocator;

import luminance.ErrorFactory;

import tasks.SerialRunnable;

import codec.FileInput;
import codec.LogFacility;

import android.content.SharedPreferences;
import android.util.Pair;
import android.util.Rational;
import android.util.Size;

import common.BitMatrix;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

import checks.Preconditions;

import util.StringUtils;

import decoder.DataMask;
import decoder.FormatInfo;
import decoder.Version;

import detector.FinderCenter;

public final class PatternScanner {

    /**
     * Holds a BitMatrix, FileInput, SizeProvider, preference key String, plain monitor Object or
     * AtomicMarkableReference, depending on the constructor and the methods called.
     */
    public Object lock;
    /**
     * Holds the list of FinderCenter candidates, the Vector of codestream offsets, the cached
     * Version, the cached preference string, or the ArrayDeque of pending ExecutorTask entries.
     */
    public Object queue;
    /**
     * Holds the int[5] scratch counts, the Vector of codestream lengths, the cached FormatInfo,
     * the PreferenceHost, a FileLocator or an AtomicReference.
     */
    public Object cache;
    /**
     * Means "mirrored read" for appendBit, "file is JP2 rather than a raw codestream" after
     * readJp2Boxes, "a task is in flight" for the serial executor, and "preference already loaded"
     * for readStoredString.
     */
    public boolean running;

    public PatternScanner() {}

    /**
     * Finds the middle of the centre run from the index just past the fifth run. For position 20
     * and counts [1,1,3,1,1], 20 - 1 - 1 - 3/2 = 16.5.
     */
    public static float computeCenter(int position, int[] counter) {
        return (float) (position - counter[4] - counter[3]) - (float) counter[2] / 2.0f;
    }

    public static void clearCounts(int[] counts) {
        for (int i = 0; i < counts.length; i++) {
            counts[i] = 0;
        }
    }

    /**
     * Accepts five runs whose sizes are close to 1:1:3:1:1. Each outer run may differ from one
     * module by less than half a module, and the centre run may differ from three modules by less
     * than one and a half modules. Any zero run rejects the pattern.
     */
    public static boolean isFinderRatio(int[] stateCount) {
        int totalFinderSize = 0;
        for (int i = 0; i < 5; i++) {
            int count = stateCount[i];
            if (count == 0) {
                return false;
            }
            totalFinderSize += count;
        }
        // Below 7 pixels the estimated module size would be under one pixel, so the ratio test
        // would mean nothing.
        if (totalFinderSize < 7) {
            return false;
        }

        // For counts [2,2,6,2,2] the total is 14, so each module is 2.0 and the tolerance is 1.0,
        // and the test passes with no difference. For [2,2,2,2,2] the centre is off by 4.0 against
        // an allowed 3.0, so the test fails.
        float moduleSize = totalFinderSize / 7.0f;
        float maxVariance = moduleSize / 2.0f;
        // Allow less than 50% variance from 1-1-3-1-1 proportions
        return Math.abs(moduleSize - stateCount[0]) < maxVariance &&
                Math.abs(moduleSize - stateCount[1]) < maxVariance &&
                Math.abs(3.0f * moduleSize - stateCount[2]) < 3 * maxVariance &&
                Math.abs(moduleSize - stateCount[3]) < maxVariance &&
                Math.abs(moduleSize - stateCount[4]) < maxVariance;
    }

    /**
     * Uses the ratios from collectAspectRatios as keys. Each key starts with an empty list, so the
     * 4:3 and 16:9 keys exist even when no size matches them.
     */
    public static HashMap<Rational, ArrayList<Size>> groupSizesByRatio(ArrayList<Size> sizes) {
        HashMap<Rational, ArrayList<Size>> map = new HashMap<>();
        ArrayList<Rational> ratios = collectAspectRatios(sizes);
        for (Rational ratio : ratios) {
            map.put(ratio, new ArrayList<Size>());
        }

        for (Size size : sizes) {
            // Tests every key instead of stopping at the first match, so a size that
            // AspectRatios.matches accepts for two ratios lands in both lists.
            Set<Rational> keys = map.keySet();
            for (Rational key : keys) {
                if (AspectRatios.matches(size, key)) {
                    map.get(key).add(size);
                }
            }
        }
        return map;
    }

    /**
     * Looks only at the run of too-small sizes at the end of the list and stops at the first size
     * that meets both minimums. A too-small size placed before a fitting one is kept. The dropped
     * run is removed, and when dropEqualSize is true it is appended again.
     */
    public static void filterSizesBelow(
            List<Size> sizes, Size minSize, boolean dropEqualSize) {
        ArrayList<Size> dropSizes = new ArrayList<>();
        // add(0) while walking backwards keeps the dropped sizes in their original order.
        for (int i = sizes.size() - 1; i >= 0; i--) {
            Size size = sizes.get(i);
            if (size.getWidth() < minSize.getWidth() || size.getHeight() < minSize.getHeight()) {
                // Filter the size which is smaller than the minimum size only.
                dropSizes.add(0, size);
            } else {
                break;
            }
        }
        // With the flag set, the trailing run is removed and re-appended in the same order, so the
        // list ends up as it started.
        sizes.removeAll(dropSizes);
        // Put the dropped sizes back at the end of the list.
        if (dropEqualSize) {
            sizes.addAll(dropSizes);
        }
    }

    /**
     * Looks only at the run of oversized sizes at the start of the list. For [4000x3000,
     * 3000x2000, 1920x1080] with a maximum of 2000x2000, the first two are dropped. With
     * dropEqualSize true the result is [1920x1080, 3000x2000, 4000x3000], because add(0) reverses
     * their order.
     */
    public static void filterSizesAbove(
            List<Size> sizes, Size maxSize, boolean dropEqualSize) {
        ArrayList<Size> dropSizes = new ArrayList<>();
        for (int i = 0; i < sizes.size(); i++) {
            Size size = sizes.get(i);
            if (size.getWidth() > maxSize.getWidth() || size.getHeight() > maxSize.getHeight()) {
                // Filter the size which is larger than the maximum size only.
                dropSizes.add(0, size);
            } else {
                break;
            }
        }
        // Without the flag the oversized run is discarded. With it, the run moves to the tail in
        // reversed order.
        sizes.removeAll(dropSizes);
        // Put the dropped sizes back at the end of the list.
        if (dropEqualSize) {
            sizes.addAll(dropSizes);
        }
    }

    /**
     * Maps 0 to 4:3 and 1 to 16:9, each in its reversed orientation unless reverseDimens is true.
     * -1 means no target and returns null.
     */
    public static Rational getTargetRatio(int aspectRatio, boolean reverseDimens) {
        Rational targetRatio = null;
        switch (aspectRatio) {
            case 0:
                targetRatio = reverseDimens ? AspectRatios.RATIO_4_3 : AspectRatios.RATIO_3_4;
                break;
            case 1:
                targetRatio = reverseDimens ? AspectRatios.RATIO_16_9 : AspectRatios.RATIO_9_16;
                break;
            case -1:
                targetRatio = null;
                break;
            // Any other code is only logged, and the method still returns null, the same as -1.
            default:
                AppLogger.warn("SupportedOutputSizesCollector",
                        "Undefined target aspect ratio: " + aspectRatio);
        }
        return targetRatio;
    }

    /**
     * Always starts with 4:3 and then 16:9, so these two come first in the result. A size adds its
     * own ratio only when neither an equal Rational nor an AspectRatios.matches hit is already in
     * the list. Near-equal sizes therefore fold into the first ratio they match.
     */
    public static ArrayList<Rational> collectAspectRatios(ArrayList<Size> availableSizes) {
        ArrayList<Size> resultSizes = availableSizes;
        ArrayList<Rational> ratios = new ArrayList<>();
        ratios.add(AspectRatios.RATIO_4_3);
        ratios.add(AspectRatios.RATIO_16_9);

        for (Size size : resultSizes) {
            boolean isMatch = false;
            Rational sizeRatio = new Rational(size.getWidth(), size.getHeight());
            // The exact equality test runs first, so sizes whose ratio is already listed skip the
            // fuzzy scan.
            if (!ratios.contains(sizeRatio)) {
                for (Rational ratio : ratios) {
                    if (AspectRatios.matches(size, ratio)) {
                        isMatch = true;
                        break;
                    }
                }
                if (!isMatch) {
                    ratios.add(sizeRatio);
                }
            }
        }
        return ratios;
    }

    // Shifts the matrix bit at (j, i), or (i, j) when mirrored, into value
    public int appendBit(int j, int i, int value) {
        // The new bit becomes the lowest bit. For value 0b101 and a set bit, the result is 0b1011.
        // Fifteen calls build a 15-bit word with the first bit read as its highest bit.
        return ((running ? ((BitMatrix) lock).get(i, j) : ((BitMatrix) lock).get(j, i)) ? 0x1 : 0x0) | (value << 1);
    }

    /**
     * Takes sizes from the camera's SUPPORTED_SIZES option for the camera's format, and falls back
     * to the SizeProvider in lock when no entry for that format is found. cameraInfo must also be
     * a CameraCharacteristics2, or the cast fails. The result is a new sorted ArrayList that the
     * caller may change.
     */
    public ArrayList<Size> getSupportedSizes(CameraInfoSource cameraInfo) {
        int format = cameraInfo.getFormat();
        CameraCharacteristics2 cameraCharacteristics =
                (CameraCharacteristics2) cameraInfo;

        List<Pair<Integer, Size[]>> rawSupportedSizesList = (List<Pair<Integer, Size[]>>) cameraCharacteristics
                .getOption(CameraCharacteristics2.SUPPORTED_SIZES, null);
        Size[] sizes = null;
        if (rawSupportedSizesList != null) {
            for (Pair<Integer, Size[]> entry : rawSupportedSizesList) {
                // The first pair whose format equals the requested format wins, and later
                // duplicates are ignored.
                if (entry.first == format) {
                    sizes = entry.second;
                    break;
                }
            }
        }

        List<Size> resultSizeList = sizes != null ? Arrays.asList(sizes) : null;
        // Also covers the case where the option itself is absent (null).
        if (resultSizeList == null) {
            resultSizeList = ((SizeProvider) lock).getSupportedSizes(format);
        }
        ArrayList<Size> resultSizes = new ArrayList<>(resultSizeList);
        // Sorting here is what makes the leading and trailing runs used by filterSizesAbove and
        // filterSizesBelow meaningful.
        Collections.sort(resultSizes, new SizeComparator(true));
        if (resultSizes.isEmpty()) {
            AppLogger.error("SupportedOutputSizesCollector", "The retrieved supported resolutions from"
                    + " camera info internal is empty. Format is " + format + ".");
        }
        return resultSizes;
    }

    /**
     * Checks a candidate found on a scan line: i is the scan index in the matrix's second
     * coordinate, and j is the index just past the fifth run in the first coordinate. It re-counts
     * the five runs along the second coordinate, then along the first coordinate, then along the
     * diagonal. On success it merges the estimate into the FinderCenter list in queue or adds a
     * new one. Any failed check returns false and leaves the list unchanged.
     */
    public boolean checkFinderPattern(int i, int j, int[] startCounts) {
        int startCount = startCounts[0] + startCounts[1] + startCounts[2] + startCounts[3] + startCounts[4];
        // Converts the scan-line runs into the first-coordinate index of the pattern's middle.
        // This index stays fixed for the whole second-coordinate pass.
        int centerFirst = (int) computeCenter(j, startCounts);
        // The original centre-run width caps every outer run, which cuts off passes that wander
        // into a large uniform area. The upward passes reject above the cap with >, while the
        // downward passes reject at the cap with >=.
        int maxFinderStateCount = startCounts[2];
        BitMatrix image = (BitMatrix) lock;
        int maxI = image.height;
        int maxJ = image.width;
        // Reuses the shared int[5] from cache, so every pass must clear it first. Concurrent calls
        // on one instance would overwrite each other's counts.
        int[] stateCount = (int[]) cache;
        clearCounts(stateCount);
        int jRevTL = i;
        // Start counting up from center
        while (jRevTL >= 0 && image.get(centerFirst, jRevTL)) {
            stateCount[2]++;
            jRevTL--;
        }
        // Hitting the matrix edge before the centre run ends means the pattern cannot be complete
        // on that side.
        if (jRevTL < 0) {
            return false;
        }
        while (jRevTL >= 0 && !image.get(centerFirst, jRevTL)) {
            if (stateCount[1] > maxFinderStateCount) {
                return false;
            }
            stateCount[1]++;
            jRevTL--;
        }
        if (jRevTL < 0 || stateCount[1] > maxFinderStateCount) {
            return false;
        }
        while (jRevTL >= 0 && image.get(centerFirst, jRevTL)) {
            if (stateCount[0] > maxFinderStateCount) {
                return false;
            }
            stateCount[0]++;
            jRevTL--;
        }
        if (stateCount[0] > maxFinderStateCount) {
            return false;
        }
        // Starts one past i so the pixel at i, already counted above, is not counted twice.
        int jRevBL = i + 1;
        // Now also count down from center
        while (jRevBL < maxI && image.get(centerFirst, jRevBL)) {
            stateCount[2]++;
            jRevBL++;
        }
        // The second coordinate is bounded by the matrix height, and the first coordinate, used
        // later, by its width.
        if (jRevBL == maxI) {
            return false;
        }
        while (jRevBL < maxI && !image.get(centerFirst, jRevBL)) {
            if (stateCount[3] >= maxFinderStateCount) {
                return false;
            }
            stateCount[3]++;
            jRevBL++;
        }
        if (jRevBL == maxI || stateCount[3] >= maxFinderStateCount) {
            return false;
        }
        while (jRevBL < maxI && image.get(centerFirst, jRevBL)) {
            if (stateCount[4] >= maxFinderStateCount) {
                return false;
            }
            stateCount[4]++;
            jRevBL++;
        }
        if (stateCount[4] >= maxFinderStateCount) {
            return false;
        }
        // If we found a finder-pattern-like section, but its size is more than 40% different than
        // the original, assume it's a false positive
        int stateCountTotal = stateCount[0] + stateCount[1] + stateCount[2] + stateCount[3] + stateCount[4];
        // Rejects when the new total differs from the original by 40% or more. For startCount 70,
        // a total of 100 gives 150 >= 140 and is rejected, while 97 gives 135 < 140 and passes.
        if (5 * Math.abs(stateCountTotal - startCount) >= 2 * startCount) {
            return false;
        }
        if (!isFinderRatio(stateCount)) {
            return false;
        }
        // The refined second-coordinate centre. It is stored as the candidate's y and also fixes
        // the line used by the next pass.
        float centerCombined = computeCenter(jRevBL, stateCount);
        float centerSecond = Float.NaN;
        maxFinderStateCount = startCounts[2];
        int centerSecondRounded = (int) centerCombined;
        clearCounts(stateCount);
        // Second pass along the first coordinate, starting at centerFirst on the refined line.
        int jVert = centerFirst;
        while (jVert >= 0 && image.get(jVert, centerSecondRounded)) {
            stateCount[2]++;
            jVert--;
        }
        if (jVert < 0) {
            return false;
        }
        while (jVert >= 0 && !image.get(jVert, centerSecondRounded)) {
            if (stateCount[1] > maxFinderStateCount) {
                return false;
            }
            stateCount[1]++;
            jVert--;
        }
        if (jVert < 0 || stateCount[1] > maxFinderStateCount) {
            return false;
        }
        while (jVert >= 0 && image.get(jVert, centerSecondRounded)) {
            if (stateCount[0] > maxFinderStateCount) {
                return false;
            }
            stateCount[0]++;
            jVert--;
        }
        if (stateCount[0] > maxFinderStateCount) {
            return false;
        }

        jVert = centerFirst + 1;
        while (jVert < maxJ && image.get(jVert, centerSecondRounded)) {
            stateCount[2]++;
            jVert++;
        }
        if (jVert == maxJ) {
            return false;
        }
        while (jVert < maxJ && !image.get(jVert, centerSecondRounded)) {
            if (stateCount[3] >= maxFinderStateCount) {
                return false;
            }
            stateCount[3]++;
            jVert++;
        }
        if (jVert == maxJ || stateCount[3] >= maxFinderStateCount) {
            return false;
        }
        while (jVert < maxJ && image.get(jVert, centerSecondRounded)) {
            if (stateCount[4] >= maxFinderStateCount) {
                return false;
            }
            stateCount[4]++;
            jVert++;
        }
        if (stateCount[4] >= maxFinderStateCount) {
            return false;
        }
        stateCountTotal = stateCount[0] + stateCount[1] + stateCount[2] + stateCount[3] + stateCount[4];
        // This pass is stricter, allowing less than 20% change. For startCount 70, a total of 84
        // gives 70 >= 70 and is rejected, while 83 gives 65 and passes.
        if (5 * Math.abs(stateCountTotal - startCount) >= startCount) {
            return false;
        }
        if (isFinderRatio(stateCount)) {
            centerSecond = computeCenter(jVert, stateCount);
        }
        // NaN stays only when the ratio test above fails, so it marks a failed pass.
        if (Float.isNaN(centerSecond)) {
            return false;
        }
        int finalCenterSecond = (int) centerSecond;
        clearCounts(stateCount);
        // Diagonal pass through both refined centres. k2 steps both coordinates together, and the
        // loop conditions stop at index 0 and at width and height, so no index leaves the matrix.
        int k2 = 0;
        while (centerSecondRounded >= k2 && finalCenterSecond >= k2 && image.get(finalCenterSecond - k2, centerSecondRounded - k2)) {
            stateCount[2]++;
            k2++;
        }
        if (stateCount[2] == 0) {
            return false;
        }
        while (centerSecondRounded >= k2 && finalCenterSecond >= k2 && !image.get(finalCenterSecond - k2, centerSecondRounded - k2)) {
            stateCount[1]++;
            k2++;
        }
        if (stateCount[1] == 0) {
            return false;
        }
        while (centerSecondRounded >= k2 && finalCenterSecond >= k2 && image.get(finalCenterSecond - k2, centerSecondRounded - k2)) {
            stateCount[0]++;
            k2++;
        }
        if (stateCount[0] == 0) {
            return false;
        }
        // Restarts at 1 because offset 0 was already counted in the centre run of the first half.
        k2 = 1;
        while (centerSecondRounded + k2 < maxI && finalCenterSecond + k2 < maxJ && image.get(finalCenterSecond + k2, centerSecondRounded + k2)) {
            stateCount[2]++;
            k2++;
        }
        while (centerSecondRounded + k2 < maxI && finalCenterSecond + k2 < maxJ && !image.get(finalCenterSecond + k2, centerSecondRounded + k2)) {
            stateCount[3]++;
            k2++;
        }
        if (stateCount[3] == 0) {
            return false;
        }
        while (centerSecondRounded + k2 < maxI && finalCenterSecond + k2 < maxJ && image.get(finalCenterSecond + k2, centerSecondRounded + k2)) {
            stateCount[4]++;
            k2++;
        }
        if (stateCount[4] == 0) {
            return false;
        }
        // Repeats isFinderRatio's checks inline, but with a looser tolerance.
        stateCountTotal = 0;
        for (int i2 = 0; i2 < 5; i2++) {
            int count = stateCount[i2];
            if (count == 0) {
                return false;
            }
            stateCountTotal += count;
        }
        if (stateCountTotal < 7) {
            return false;
        }
        float moduleSize = stateCountTotal / 7.0f;
        // Dividing by 1.333 makes the tolerance about 0.75 of a module, against 0.5 in
        // isFinderRatio.
        float maxVariance = moduleSize / 1.333f;
        // Allow less than 75% variance from 1-1-3-1-1 proportions
        if (!(Math.abs(moduleSize - stateCount[0]) < maxVariance) ||
                !(Math.abs(moduleSize - stateCount[1]) < maxVariance) ||
                !(Math.abs(3.0f * moduleSize - stateCount[2]) < 3 * maxVariance) ||
                !(Math.abs(moduleSize - stateCount[3]) < maxVariance) ||
                !(Math.abs(moduleSize - stateCount[4]) < maxVariance)) {
            return false;
        }
        // The candidate module size comes from the original scan-line total, not from any
        // re-count.
        ArrayList<FinderCenter> possibleCenters = (ArrayList<FinderCenter>) queue;
        boolean found = false;
        float averageModuleSize = startCount / 7.0f;
        for (int index = 0; index < possibleCenters.size(); index++) {
            FinderCenter center = possibleCenters.get(index);
            // Look for about the same center and module size:
            if (Math.abs(centerCombined - center.y) <= averageModuleSize) {
                if (Math.abs(centerSecond - center.x) <= averageModuleSize) {
                    float moduleSizeDiff = Math.abs(averageModuleSize - center.moduleSize);
                    // A module-size gap counts as close when it is at most one pixel, or no larger
                    // than the stored module size.
                    if (moduleSizeDiff <= 1.0f || moduleSizeDiff <= center.moduleSize) {
                        // Average the new estimate into the existing one, weighted by count
                        int combinedCount = center.count + 1;
                        // Weighted running mean: a centre seen twice at x 10 and now seen at 13
                        // moves to (10*2 + 13)/3 = 11. A new FinderCenter replaces the old one at
                        // the same index.
                        float combinedX = (center.x * center.count + centerSecond) / combinedCount;
                        float combinedY = (center.y * center.count + centerCombined) / combinedCount;
                        float combinedModuleSize =
                                (center.moduleSize * center.count + averageModuleSize) / combinedCount;
                        FinderCenter newPoint = new FinderCenter(combinedCount,
                                combinedX,
                                combinedY,
                                combinedModuleSize);
                        possibleCenters.set(index, newPoint);
                        found = true;
                        break;
                    }
                }
            }
        }
        // No nearby centre matched, so a new candidate with count 1 is appended.
        if (!found) {
            FinderCenter point =
                    new FinderCenter(1, centerSecond, centerCombined, averageModuleSize);
            possibleCenters.add(point);
        }
        return true;
    }

    /**
     * Needs at least three candidates confirmed two or more times. It then requires the summed
     * module-size deviation over all candidates to be within 5% of the confirmed candidates' total
     * module size.
     */
    public boolean hasConsistentCenters() {
        ArrayList<FinderCenter> centers = (ArrayList<FinderCenter>) queue;
        float totalAverageModuleSize = 0.0f;
        int startSize = centers.size();
        int count = 0;
        for (FinderCenter center : centers) {
            if (center.count >= 2) {
                count++;
                totalAverageModuleSize += center.moduleSize;
            }
        }

        if (count < 3) {
            return false;
        }

        // The sum covers only confirmed candidates but is divided by the whole list size, so
        // unconfirmed entries pull the average down.
        float totalModuleSizeAverage = totalAverageModuleSize / startSize;
        float totalModuleSizeError = 0.0f;

        for (FinderCenter center : centers) {
            totalModuleSizeError += Math.abs(center.moduleSize - totalModuleSizeAverage);
        }
        // Three confirmed candidates, each of module size 4, give an average of 4, an error of 0
        // and an allowance of 0.6, so the result is true.
        return totalModuleSizeError <= totalAverageModuleSize * 0.05f;
    }

    /**
     * Records the current stream position and the given length in parallel Vectors, queue and
     * cache, creating each on first use. Entry n of each Vector describes the same box. From
     * readJp2Boxes the position is just past the box's 8-byte length and type fields.
     */
    public void addCodestreamBox(int length) {
        int offset = ((FileInput) lock).position;
        if ((Vector) this.queue == null) {
            this.queue = new Vector();
        }
        ((Vector) this.queue).addElement(new Integer(offset));
        if ((Vector) this.cache == null) {
            this.cache = new Vector();
        }
        ((Vector) this.cache).addElement(new Integer(length));
    }

    /**
     * Decides whether the FileInput in lock is a JP2 file or a raw codestream, storing the answer
     * in running. For JP2 it walks every box and records each contiguous codestream box through
     * addCodestreamBox. Structural errors are thrown as Error, and a box with an 8-byte length is
     * thrown as IOException.
     */
    public void readJp2Boxes() throws IOException {
        FileInput ec = (FileInput) lock;

        try {
            // Read the signature box (12 bytes)
            int len = ec.readInt();
            // The three reads short-circuit, so a wrong length skips the two magic-value checks.
            if (len != 0x0000000c || ec.readInt() != 0x6a502020 || ec.readInt() != 0x0d0a870a) {
                // Not a JP2 file: check for a raw codestream marker
                ec.seek(0);
                if (ec.readShort() != (short) 0xff4f) {
                    throw new Error("File is neither valid JP2 file nor valid" +
                            " JPEG 2000 codestream");
                }
                // Raw codestream path: the early return skips the box walk and the
                // codestream-count check at the end.
                running = false;
                // Place to start reading as a codestream
                ec.seek(0);
                return;
            }
            // For JP2 input, the stream is now positioned after the 12-byte signature box.
            running = true;
            // If the stream is a JP2 compatible file then it is a sequence of boxes
            // Look for File type box, skip other boxes
            if (!checkFileTypeBox()) {
                throw new Error("Invalid JP2 file: File Type box missing");
            }

            // After file type box, there may be more optional boxes,
            boolean lastBoxFlag = false;
            boolean boxFlag = false;
            while (!lastBoxFlag) {
                // Read box length
                int offset = ec.position;
                // A box whose end lands exactly on the file length is the last one, which ends the
                // loop without a seek past the end.
                len = ec.readInt();
                if (offset + len == ec.length()) {
                    lastBoxFlag = true;
                }
                // Read type field
                int type = ec.readInt();

                // A zero length means the box runs to the end of the file. len is replaced by the
                // bytes left after the header.
                if (len == 0) {
                    // Last length in the file
                    len = ec.length() - ec.position;
                    lastBoxFlag = true;
                } else if (len == 1) {
                    // 8-byte length
                    ec.readLong(); // Read the other word
                    throw new IOException("File too long.");
                }

                // Box order is enforced here: exactly one JP2 header box, and it must come before
                // any codestream box.
                switch (type) {
                    case 0x6a703268: // JP2 Header Box
                        if (boxFlag) {
                            // Multiple JP2Header boxes
                            throw new Error("Invalid JP2 file: Multiple JP2Header boxes found");
                        } else if (len == 0) {
                            // zero length JP2Header Box
                            throw new Error("Zero-length of JP2Header Box");
                        }
                        boxFlag = true;
                        break;
                    case 0x6a703263: // Contiguous Codestream Box
                        // Every codestream box is recorded, not only the first.
                        if (!boxFlag) {
                            throw new Error("Invalid JP2 file: JP2Header box not found" +
                                    " before Contiguous codestream box ");
                        }
                        addCodestreamBox(len);
                        break;
                    case 0x64703269:
                    case 0x786d6c20: // XML box
                    case 0x75756964: // UUID box
                    case 0x75696e66: // UUID info box
                        break;
                    default:
                        LogFacility.get().log(2, "Unknown box-type: 0x" + Integer.toHexString(type));
                }

                // Jumps from the box start to the next box, whatever this box's content or how
                // much of it was read.
                if (!lastBoxFlag) {
                    ec.seek(offset + len);
                }
            }
        } catch (EOFException e) {
            // Any EOF during the walk, including one from a length pointing past the end, is
            // reported as this Error.
            throw new Error("EOF reached before finding Contiguous" +
                    " Codestream Box");
        }
        // A JP2 file must contain at least one recorded codestream box.
        if (((Vector) queue).size() == 0) {
            throw new Error("Invalid JP2 file: Contiguous codestream box missing");
        }
    }

    /**
     * Reads the box after the signature. It returns false when that box is not a file type box,
     * leaving the stream 8 bytes further on. Otherwise it returns whether any compatibility entry
     * equals the JP2 code.
     */
    public boolean checkFileTypeBox() throws IOException {
        FileInput ec = (FileInput) lock;
        // Length of marker segment
        int len = ec.readInt();
        if (len == 0) {
            // Unspecified length
            throw new Error("Zero-length of Profile Box");

        }
        int type = ec.readInt();
        if (type != 0x66747970) {
            // Not file type (0x66747970)
            return false;
        }

        // Found file type (0x66747970)
        if (len == 1) {
            // a 8-byte length field
            ec.readLong();
            throw new IOException("File too long.");
        }
        // Read rest of profile box
        ec.readInt();
        ec.readInt();
        // Subtracts the 16 bytes of length, type and the two skipped ints. The rest is split into
        // 4-byte entries, so len 20 gives one entry and len 24 gives two.
        len -= 16;
        int nComp = len / 4;
        boolean jp2FoundFlag = false;
        while (nComp > 0) {
            // Reader compatibility list
            type = ec.readInt();
            if (type == 0x6a703220) {
                jp2FoundFlag = true;
            }
            nComp--;
        }
        return jp2FoundFlag;
    }

    /**
     * Builds the two 15-bit format copies from the matrix and decodes them, caching the result in
     * cache. A failed decode is cached as null, so the next call reads the bits again. Failure
     * throws the ErrorFactory instance.
     */
    public FormatInfo decodeFormatInfo() {
        if (cache != null) {
            return (FormatInfo) cache;
        }

        int formatInfoBits1 = 0;
        // First copy: 6 bits along one line, 2 more after skipping index 6, then 7 along the other
        // line, for 15 bits in all.
        for (int i = 0; i < 6; i++) {
            formatInfoBits1 = appendBit(i, 8, formatInfoBits1);
        }
        // .. and skip a bit in the timing pattern ...
        formatInfoBits1 = appendBit(7, 8, formatInfoBits1);
        formatInfoBits1 = appendBit(8, 8, formatInfoBits1);
        formatInfoBits1 = appendBit(8, 7, formatInfoBits1);
        // Hop up the bits backwards
        for (int j = 5; j >= 0; j--) {
            formatInfoBits1 = appendBit(8, j, formatInfoBits1);
        }

        // Second copy: 7 bits read backwards from the far edge, then 8 along the other edge, again
        // 15 bits. The matrix height is used as its size.
        int dimension = ((BitMatrix) lock).height;
        int formatInfoBits2 = 0;
        int jMin = dimension - 7;
        for (int j = dimension - 1; j >= jMin; j--) {
            formatInfoBits2 = appendBit(8, j, formatInfoBits2);
        }
        for (int i = dimension - 8; i < dimension; i++) {
            formatInfoBits2 = appendBit(i, 8, formatInfoBits2);
        }

        FormatInfo formatInfo =
                FormatInfo.decode(formatInfoBits1, formatInfoBits2);
        // Both words are XORed with the same constant, and the decode is retried once.
        if (formatInfo == null) {
            // Try again with the masking pattern applied first
            formatInfoBits1 ^= 0x5412;
            formatInfoBits2 ^= 0x5412;
            formatInfo = FormatInfo.decode(formatInfoBits1, formatInfoBits2);
        }
        // applyMask reads this field, so it must be set before applyMask is called.
        cache = formatInfo;

        if (formatInfo != null) {
            return formatInfo;
        }
        throw sneakyThrow(ErrorFactory.getInstance());
    }

    /**
     * Uses the matrix size to work out a provisional version. Sizes up to version 6 return
     * directly and are not cached. Larger sizes read 18 bits from one block, then the transposed
     * block, and keep the first decode whose number matches the size.
     */
    public Version decodeVersionInfo() {
        if (queue != null) {
            return (Version) queue;
        }

        int dimension = ((BitMatrix) lock).height;
        // For dimension 21, (21-17)/4 = 1. For dimension 45, it is 7, which needs the bit blocks.
        int provisionalVersion = (dimension - 17) / 4;
        if (provisionalVersion <= 6) {
            return Version.forNumber(provisionalVersion);
        }

        int versionBits = 0;
        int ijMin = dimension - 11;
        // 6 by 3 bits: an outer count of 6 and an inner count of 3, from dimension-9 down to
        // dimension-11.
        for (int j = 5; j >= 0; j--) {
            for (int i = dimension - 9; i >= ijMin; i--) {
                versionBits = appendBit(i, j, versionBits);
            }
        }

        Version theParsedVersion = Version.decode(versionBits);
        // A decode counts only if number*4+17 equals the dimension. For 45, only version 7 is
        // accepted.
        if (theParsedVersion != null && theParsedVersion.number * 4 + 17 == dimension) {
            queue = theParsedVersion;
            return theParsedVersion;
        }

        // Same 18 bits read with the coordinates swapped, used when the first block fails.
        versionBits = 0;
        for (int i = 5; i >= 0; i--) {
            for (int j = dimension - 9; j >= ijMin; j--) {
                versionBits = appendBit(i, j, versionBits);
            }
        }

        theParsedVersion = Version.decode(versionBits);
        if (theParsedVersion != null && theParsedVersion.number * 4 + 17 == dimension) {
            queue = theParsedVersion;
            return theParsedVersion;
        }
        throw sneakyThrow(ErrorFactory.getInstance());
    }

    /**
     * Returns silently if no format info has been decoded and cached. Otherwise it flips every
     * cell that DataMask.isMasked selects for the mask type taken from the format info.
     */
    public void applyMask() {
        if ((FormatInfo) cache == null) {
            return;
        }
        // Uses masking parameter from previously computed format info
        int maskType = StringUtils.ordinals(8)[((FormatInfo) cache).dataMask];
        BitMatrix data = (BitMatrix) lock;
        for (int i = 0; i < data.height; i++) {
            for (int j = 0; j < data.height; j++) {
                if (DataMask.isMasked(maskType, i, j)) {
                    // Both loops are bounded by the height, so the code treats the matrix as
                    // square.
                    data.flip(j, i);
                }
            }
        }
    }

    /**
     * Runs tasks one at a time across any executors. While a task is in flight, new ones are
     * queued under the lock. Otherwise running is set and the task starts at once.
     */
    public void executeSerially(Runnable runnable, Executor executor) {
        synchronized (lock) {
            if (running) {
                ((ArrayDeque<ExecutorTask>) queue).add(new ExecutorTask(runnable, executor));
                return;
            }
            running = true;
        }
        // Runs outside the synchronized block, so the executor call never holds the lock.
        runOn(runnable, executor);
    }

    /**
     * Loads the value under the key in lock on the first call only. A missing value is cached as
     * null and is not looked up again.
     */
    public String readStoredString() {
        if (!running) {
            running = true;
            queue = ((PreferenceHost) cache).getPreferences()
                    .getString((String) lock, null);
        }
        return (String) queue;
    }

    /**
     * Updates the cached value at once, while apply writes to storage asynchronously. running is
     * not set, so a later first read still loads from preferences.
     */
    public void writeStoredString(String value) {
        SharedPreferences.Editor editor = ((PreferenceHost) cache).getPreferences().edit();
        editor.putString((String) lock, value);
        editor.apply();
        queue = value;
    }

    /**
     * Takes the next queued task under the lock, or clears running when none is left. Queued tasks
     * start only through this method.
     */
    public void scheduleNext() {
        ExecutorTask next;
        synchronized (lock) {
            if (((ArrayDeque<ExecutorTask>) queue).isEmpty()) {
                running = false;
                return;
            }
            next = (ExecutorTask) ((ArrayDeque<ExecutorTask>) queue).remove();
        }
        // The dequeued task is started after the lock is released.
        runOn(next.runnable, next.executor);
    }

    /**
     * Wraps the command in a SerialRunnable that holds this instance, then hands it to the
     * executor.
     */
    public void runOn(Runnable command, Executor executor) {
        try {
            executor.execute(new SerialRunnable(12, this, command));
        } catch (RejectedExecutionException e) {
            // A rejected task is dropped, and the chain moves on to the next one, or clears
            // running, so later tasks are not left stuck behind it.
            scheduleNext();
        }
    }

    /**
     * Variant 5 prepares two empty lists with running already true. Every other value prepares the
     * lock, ArrayDeque and AtomicReference that executeSerially and scheduleNext expect.
     */
    public PatternScanner(int variant) {
        switch (variant) {
            case 5:
                lock = new Object();
                queue = new ArrayList<>();
                cache = new ArrayList<>();
                running = true;
                return;
            default:
                lock = new Object();
                queue = new ArrayDeque<>();
                cache = new AtomicReference<>();
                return;
        }
    }

    /**
     * Tolerance 8 sets up finder scanning: the image, an empty candidate list, and an int[5]
     * scratch array. Any other value checks the image size for format and version decoding and
     * leaves queue and cache null, ready for their caches.
     */
    public PatternScanner(BitMatrix image, int pureTolerance) {
        switch (pureTolerance) {
            case 8:
                lock = image;
                queue = new ArrayList<>();
                cache = new int[5];
                return;
            default:
                int dimension = image.height;
                // The dimension must be at least 21 and one more than a multiple of 4
                if (dimension < 21 || (dimension & 3) != 1) {
                    // 25 passes because 25 & 3 is 1. 24 and 23 fail the shape test, and 17 is
                    // below 21.
                    throw sneakyThrow(ErrorFactory.getInstance());
                }
                this.lock = image;
                return;
        }
    }

    /**
     * cache holds the PreferenceHost and lock holds the key, which is passed to checkNotEmpty
     * before it is stored.
     */
    public PatternScanner(PreferenceHost leakRegistryObjects, String theName) {
        this.cache = leakRegistryObjects;
        Preconditions.checkNotEmpty(theName);
        this.lock = theName;
    }

    /**
     * The flag picks an 8192- or 1024-byte ReusableBuffer, which starts unmarked in an
     * AtomicMarkableReference. The flag is also kept in running.
     */
    public PatternScanner(FileLocator tempFileProvider, boolean unlimitedCopyDurations) {
        this.cache = tempFileProvider;
        this.queue = new AtomicReference(null);
        this.running = unlimitedCopyDurations;
        boolean l = unlimitedCopyDurations;
        ReusableBuffer reusableBuffer = new ReusableBuffer(l ? 8192 : 1024);
        this.lock = new AtomicMarkableReference(reusableBuffer, false);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased at runtime, so a checked throwable passes through.
        // Callers write throw sneakyThrow(...) so the compiler sees the path end.
        throw (T) thrown;
    }
}
