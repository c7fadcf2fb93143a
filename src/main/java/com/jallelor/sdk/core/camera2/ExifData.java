/*
 * Each public getter wraps this in a one-element array and calls dispatch with a key and salt
 * whose sum picks a switch case. That case reads one field, either inline or through a private
 * read helper, and updates the two static counters on the way. toString goes through the same
 * switch. Nothing is cached, so every getter call works out the switch value again. The two
 * constructors hand raw capture-result or EXIF values to the CameraValues and PlatformUtils
 * dispatch methods and cast each result to Double, so those calls must return a Double or null.
 */
package com.jallelor.sdk.core.camera2;

import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

import com.jallelor.sdk.core.animation3.PlatformUtils;
import android.media.ExifInterface;

/**
 * Immutable holder for up to twenty camera exposure values, each a nullable Double. An instance is
 * built either from a Camera2 TotalCaptureResult, which fills only seven of the fields, or from
 * EXIF attributes, which fill all twenty. A null field is one the chosen source leaves unset or
 * whose conversion produced null. flowIndex and flowSeed are static, so every instance and every
 * thread shares the same pair.
 */
public final class ExifData {
    // Opaque control-flow counters; they never affect the returned values.
    private static int flowIndex = 1;
    /**
     * flowIndex starts at 1 and flowSeed at 0. Every update adds a non-negative constant to values
     * in 0 to 127 and reduces mod 128, so both counters always stay in 0 to 127. Neither is
     * volatile or guarded, so getters running at the same time on any instances share these
     * updates and interleave them.
     */
    private static int flowSeed;
    /**
     * All twenty fields are final and assigned exactly once in each constructor; after
     * construction, only dispatch and the read helpers read them.
     */
    private final Double aperture;
    private final Double brightness;
    private final Double colorSpace;
    private final Double componentsConfiguration;
    private final Double contrast;
    private final Double exposureBias;
    private final Double exposureTime;
    private final Double fNumber;
    private final Double focalLength;
    private final Double gainControl;
    private final Double iso;
    private final Double maxApertureValue;
    private final Double meteringMode;
    private final Double saturation;
    private final Double sensingMethod;
    private final Double spatialFrequencyResponse;
    private final Double subjectArea;
    private final Double subjectDistance;
    private final Double subjectDistanceRange;
    private final Double whiteBalance;

    /**
     * Builds from a Camera2 capture result. Only aperture, fNumber, iso, exposureTime,
     * focalLength, subjectDistance and exposureBias come from the result. The other thirteen
     * fields, brightness included, are always null on this path.
     */
    public ExifData(TotalCaptureResult totalCaptureResult) {
        // The same selector pair serves all three Float lens values: aperture, focal length and
        // focus distance. The Float is passed without a null check, so a key the result does not
        // carry reaches the conversion as null.
        this.aperture = (Double) CameraValues.dispatch(new Object[]{(Float) totalCaptureResult.get(CaptureResult.LENS_APERTURE)}, -1396905656, 1396905659, (int) System.currentTimeMillis());
        // fNumber shares the aperture object, so for this source the two getters always return the
        // same value.
        this.fNumber = this.aperture;
        // CaptureResult.get returns null when the result lacks a key, and the null check here
        // covers that case.
        Integer num = (Integer) totalCaptureResult.get(CaptureResult.SENSOR_SENSITIVITY);
        // A missing sensitivity and a sensitivity of 0 both give a null iso, so the conversion is
        // only ever called here with a non-zero Integer. It uses the same selector pair as
        // exposure compensation below.
        this.iso = (num == null || num.intValue() == 0) ? null : (Double) CameraValues.dispatch(new Object[]{num}, 673227745, -673227745, (int) System.currentTimeMillis());
        Long exposureNanos = (Long) totalCaptureResult.get(CaptureResult.SENSOR_EXPOSURE_TIME);
        // Converts nanoseconds to seconds. The double literal keeps the division in floating
        // point; a long division would truncate every exposure under one second to 0. Example:
        // 16,666,667 ns becomes 0.016666667 s. Null or 0 nanoseconds gives a null exposureTime.
        this.exposureTime = (exposureNanos == null || exposureNanos.longValue() == 0) ? null : Double.valueOf(exposureNanos.longValue() / 1000000000.0d);
        this.focalLength = (Double) CameraValues.dispatch(new Object[]{(Float) totalCaptureResult.get(CaptureResult.LENS_FOCAL_LENGTH)}, -1396905656, 1396905659, (int) System.currentTimeMillis());
        this.brightness = null;
        this.subjectDistance = (Double) CameraValues.dispatch(new Object[]{(Float) totalCaptureResult.get(CaptureResult.LENS_FOCUS_DISTANCE)}, -1396905656, 1396905659, (int) System.currentTimeMillis());
        // Unlike ISO, neither null nor 0 is screened out here. A compensation of 0 is passed to
        // the conversion like any other value.
        this.exposureBias = (Double) CameraValues.dispatch(new Object[]{(Integer) totalCaptureResult.get(CaptureResult.CONTROL_AE_EXPOSURE_COMPENSATION)}, 673227745, -673227745, (int) System.currentTimeMillis());
        // These twelve nulls, like brightness above, are written out because every final field
        // must be assigned on each constructor path; leaving one out stops compilation.
        this.subjectArea = null;
        this.meteringMode = null;
        this.colorSpace = null;
        this.sensingMethod = null;
        this.componentsConfiguration = null;
        this.saturation = null;
        this.contrast = null;
        this.gainControl = null;
        this.whiteBalance = null;
        this.subjectDistanceRange = null;
        this.maxApertureValue = null;
        this.spatialFrequencyResponse = null;
    }

    /**
     * Builds from EXIF attributes, reading every field by its EXIF tag name. Every tag goes
     * through the same conversion selector pair, so changing that pair changes how all twenty
     * values are converted.
     */
    public ExifData(ExifInterface exifAttributes) {
        // Both aperture-related tags are converted before either field is set, because aperture
        // and fNumber below each take both of them.
        Double apertureValue = (Double) CameraValues.dispatch(new Object[]{exifAttributes.getAttribute("ApertureValue")}, 330479618, -330479616, (int) System.currentTimeMillis());
        Double fNumberValue = (Double) CameraValues.dispatch(new Object[]{exifAttributes.getAttribute("FNumber")}, 330479618, -330479616, (int) System.currentTimeMillis());
        // aperture passes the converted ApertureValue first and FNumber second; fNumber swaps that
        // order. The two fields come from the same call and differ only in which tag is passed
        // first.
        this.aperture = (Double) PlatformUtils.dispatch(new Object[]{apertureValue, fNumberValue}, -1925311971, 1925311977, (int) System.currentTimeMillis());
        // getAttribute returns the tag's text, or null when the file lacks the tag, so a missing
        // tag reaches the conversion as null.
        this.exposureTime = (Double) CameraValues.dispatch(new Object[]{exifAttributes.getAttribute("ExposureTime")}, 330479618, -330479616, (int) System.currentTimeMillis());
        // ISO comes from the ISOSpeedRatings tag.
        this.iso = (Double) CameraValues.dispatch(new Object[]{exifAttributes.getAttribute("ISOSpeedRatings")}, 330479618, -330479616, (int) System.currentTimeMillis());
        // Same combination as aperture with the two arguments reversed.
        this.fNumber = (Double) PlatformUtils.dispatch(new Object[]{fNumberValue, apertureValue}, -1925311971, 1925311977, (int) System.currentTimeMillis());
        // Unlike on the capture-result path, brightness is read here.
        this.brightness = (Double) CameraValues.dispatch(new Object[]{exifAttributes.getAttribute("BrightnessValue")}, 330479618, -330479616, (int) System.currentTimeMillis());
        this.focalLength = (Double) CameraValues.dispatch(new Object[]{exifAttributes.getAttribute("FocalLength")}, 330479618, -330479616, (int) System.currentTimeMillis());
        this.subjectDistance = (Double) CameraValues.dispatch(new Object[]{exifAttributes.getAttribute("SubjectDistance")}, 330479618, -330479616, (int) System.currentTimeMillis());
        this.exposureBias = (Double) CameraValues.dispatch(new Object[]{exifAttributes.getAttribute("ExposureBiasValue")}, 330479618, -330479616, (int) System.currentTimeMillis());
        this.subjectArea = (Double) CameraValues.dispatch(new Object[]{exifAttributes.getAttribute("SubjectArea")}, 330479618, -330479616, (int) System.currentTimeMillis());
        this.meteringMode = (Double) CameraValues.dispatch(new Object[]{exifAttributes.getAttribute("MeteringMode")}, 330479618, -330479616, (int) System.currentTimeMillis());
        this.colorSpace = (Double) CameraValues.dispatch(new Object[]{exifAttributes.getAttribute("ColorSpace")}, 330479618, -330479616, (int) System.currentTimeMillis());
        this.sensingMethod = (Double) CameraValues.dispatch(new Object[]{exifAttributes.getAttribute("SensingMethod")}, 330479618, -330479616, (int) System.currentTimeMillis());
        this.componentsConfiguration = (Double) CameraValues.dispatch(new Object[]{exifAttributes.getAttribute("ComponentsConfiguration")}, 330479618, -330479616, (int) System.currentTimeMillis());
        this.saturation = (Double) CameraValues.dispatch(new Object[]{exifAttributes.getAttribute("Saturation")}, 330479618, -330479616, (int) System.currentTimeMillis());
        this.contrast = (Double) CameraValues.dispatch(new Object[]{exifAttributes.getAttribute("Contrast")}, 330479618, -330479616, (int) System.currentTimeMillis());
        this.gainControl = (Double) CameraValues.dispatch(new Object[]{exifAttributes.getAttribute("GainControl")}, 330479618, -330479616, (int) System.currentTimeMillis());
        this.whiteBalance = (Double) CameraValues.dispatch(new Object[]{exifAttributes.getAttribute("WhiteBalance")}, 330479618, -330479616, (int) System.currentTimeMillis());
        this.subjectDistanceRange = (Double) CameraValues.dispatch(new Object[]{exifAttributes.getAttribute("SubjectDistanceRange")}, 330479618, -330479616, (int) System.currentTimeMillis());
        this.maxApertureValue = (Double) CameraValues.dispatch(new Object[]{exifAttributes.getAttribute("MaxApertureValue")}, 330479618, -330479616, (int) System.currentTimeMillis());
        this.spatialFrequencyResponse = (Double) CameraValues.dispatch(new Object[]{exifAttributes.getAttribute("SpatialFrequencyResponse")}, 330479618, -330479616, (int) System.currentTimeMillis());
    }

    /**
     * The counter arithmetic rests on sum identities: (a & b) + (a | b) and (a ^ b) + ((a & b) <<
     * 1) both equal a + b. Here common & union is common and union | common is union, so seed is
     * flowIndex + 25 mod 128, stored in flowSeed. flowIndex then becomes seed + 3 mod 128. From
     * the initial flowIndex 1, that gives flowSeed 26 and flowIndex 29.
     */
    private static Object readFocalLength(Object[] args) {
        ExifData captureResult2 = (ExifData) args[0];
        int index = flowIndex;
        int common = index & 0x19;
        int union = -(-(index ^ 0x19 | common));
        int seed = ((common & union) + (union | common)) % 128;
        flowSeed = seed;
        Double focalLength = captureResult2.focalLength;
        int next = (seed ^ 3) + ((seed & 3) << 1);
        flowIndex = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        // The field is read straight from the instance, and the counters never touch it, so the
        // value returned is the one the constructor stored.
        return focalLength;
    }

    /**
     * ((xor | carry) << 1) - (carry ^ xor) equals xor + carry, which is flowIndex + 0x65. So
     * flowSeed becomes flowIndex + 101 mod 128, and flowIndex then becomes flowSeed + 123 mod 128.
     * flowIndex 1 gives 102, then 225 mod 128 = 97.
     */
    private static Object readFNumber(Object[] args) {
        ExifData captureResult2 = (ExifData) args[0];
        int index = flowIndex;
        int xor = index & ~0x65 | ~index & 0x65;
        int carry = (index & 0x65) << 1;
        int seed = flowSeed = (((xor | carry) << 1) - (carry ^ xor)) % 128;
        Double fNumber = captureResult2.fNumber;
        int next = seed + 123;
        flowIndex = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return fNumber;
    }

    private static Object readGainControl(Object[] args) {
        ExifData captureResult2 = (ExifData) args[0];
        int seed = flowSeed;
        int xor = seed ^ 0x53;
        int carry = -(-((seed & 0x53) << 1));
        flowIndex = (((xor | carry) << 1) - (xor ^ carry)) % 128;
        Double gainControl = captureResult2.gainControl;
        // x - ~y - 1 equals x + y, so flowIndex ends as flowSeed + 27 mod 128. flowSeed 0 leaves
        // flowIndex at 27, and flowSeed keeps its value.
        int next = (seed & ~0x1b | ~seed & 0x1b) - ~-(-((seed & 0x1b) << 1)) - 1;
        flowIndex = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return gainControl;
    }

    private static Object readSaturation(Object[] args) {
        ExifData captureResult2 = (ExifData) args[0];
        int seed = flowSeed;
        int next = seed + 103;
        flowIndex = next % 128;
        int parity = next % 2;
        Double saturation = captureResult2.saturation;
        if (parity == 0) {
            int unused = 94 / 0;
        }
        // seed is a local copy, so adding 120 leaves flowSeed alone. -2 - ~seed equals seed - 1,
        // so flowIndex ends at flowSeed + 119 mod 128, which is 119 when flowSeed is 0.
        seed += 120;
        flowIndex = (-2 - ~seed) % 128;
        return saturation;
    }

    private static Object readSensingMethod(Object[] args) {
        ExifData captureResult2 = (ExifData) args[0];
        int index = flowIndex;
        int xor = index ^ 0x2f;
        int carry = (index & 0x2f) << 1;
        // This uses the same shift-and-subtract sum as readFNumber, so flowSeed becomes flowIndex
        // + 47 mod 128. flowIndex 1 gives 48, and flowIndex keeps its value.
        int next = ((xor | carry) << 1) - (carry ^ xor);
        flowSeed = next % 128;
        int parity = next % 2;
        Double sensingMethod = captureResult2.sensingMethod;
        if (parity != 0) {
            int unused = 84 / 0;
        }
        return sensingMethod;
    }

    private static Object readWhiteBalance(Object[] args) {
        ExifData captureResult2 = (ExifData) args[0];
        int index = flowIndex;
        int common = index & 0x17;
        int union = index | 0x17;
        // seed is flowIndex + 23 mod 128. seed ^ 0x6d | masked is seed | 0x6d, so flowIndex then
        // becomes seed + 109 mod 128. flowIndex 1 gives flowSeed 24 and flowIndex 133 mod 128 = 5.
        int seed = (((common | union) << 1) - (union ^ common)) % 128;
        flowSeed = seed;
        Double whiteBalance = captureResult2.whiteBalance;
        int masked = seed & 0x6d;
        int merged = -(-(seed ^ 0x6d | masked));
        int next = (masked ^ merged) + ((masked & merged) << 1);
        flowIndex = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return whiteBalance;
    }

    /**
     * Each getter reaches its field through dispatch, which selects case key + salt. Here
     * -974916860 + 974916874 = 14, the aperture case. The two numbers must be changed together: a
     * pair whose sum is not 1 to 20 lands in the default branch and returns exposureBias instead.
     */
    public final Double getAperture() {
        return (Double) dispatch(new Object[]{this}, -974916860, 974916874, System.identityHashCode(this));
    }

    /**
     * 262172104 + (-262172086) = 18, the inline brightness case.
     */
    public final Double getBrightness() {
        return (Double) dispatch(new Object[]{this}, 262172104, -262172086, System.identityHashCode(this));
    }

    /**
     * The pair sums to 20, the last numbered case, which goes to readColorSpace.
     */
    public final Double getColorSpace() {
        return (Double) dispatch(new Object[]{this}, -1377414433, 1377414453, System.identityHashCode(this));
    }

    /**
     * -193936478 + 193936486 = 8 selects the inline componentsConfiguration case.
     */
    public final Double getComponentsConfiguration() {
        return (Double) dispatch(new Object[]{this}, -193936478, 193936486, System.identityHashCode(this));
    }

    /**
     * The sum 16 routes to readContrast.
     */
    public final Double getContrast() {
        return (Double) dispatch(new Object[]{this}, -193261566, 193261582, System.identityHashCode(this));
    }

    /**
     * This pair sums to 0, which has no case of its own, so exposure bias is read through the
     * default branch.
     */
    public final Double getExposureBias() {
        return (Double) dispatch(new Object[]{this}, 1972549094, -1972549094, System.identityHashCode(this));
    }

    /**
     * -1487513296 + 1487513311 = 15 selects the inline exposureTime case.
     */
    public final Double getExposureTime() {
        return (Double) dispatch(new Object[]{this}, -1487513296, 1487513311, System.identityHashCode(this));
    }

    /**
     * The sum 12 routes to readFNumber. After the capture-result constructor, this returns the
     * same object as getAperture.
     */
    public final Double getFNumber() {
        return (Double) dispatch(new Object[]{this}, -1709301711, 1709301723, System.identityHashCode(this));
    }

    /**
     * The sum 9 routes to readFocalLength.
     */
    public final Double getFocalLength() {
        return (Double) dispatch(new Object[]{this}, -113668822, 113668831, System.identityHashCode(this));
    }

    /**
     * 355117053 - 355117034 = 19 routes to readGainControl.
     */
    public final Double getGainControl() {
        return (Double) dispatch(new Object[]{this}, 355117053, -355117034, System.identityHashCode(this));
    }

    /**
     * The sum 5 routes to readIso.
     */
    public final Double getIso() {
        return (Double) dispatch(new Object[]{this}, -912246315, 912246320, System.identityHashCode(this));
    }

    /**
     * The sum 10 routes to readMaxApertureValue.
     */
    public final Double getMaxApertureValue() {
        return (Double) dispatch(new Object[]{this}, -1908634047, 1908634057, System.identityHashCode(this));
    }

    /**
     * 2091609574 - 2091609567 = 7 routes to readMeteringMode.
     */
    public final Double getMeteringMode() {
        return (Double) dispatch(new Object[]{this}, 2091609574, -2091609567, System.identityHashCode(this));
    }

    /**
     * The sum 3 routes to readSaturation.
     */
    public final Double getSaturation() {
        return (Double) dispatch(new Object[]{this}, -1264200002, 1264200005, System.identityHashCode(this));
    }

    /**
     * The sum 17 routes to readSensingMethod.
     */
    public final Double getSensingMethod() {
        return (Double) dispatch(new Object[]{this}, -1220311277, 1220311294, System.identityHashCode(this));
    }

    /**
     * 2057402782 - 2057402778 = 4 selects the inline spatialFrequencyResponse case.
     */
    public final Double getSpatialFrequencyResponse() {
        return (Double) dispatch(new Object[]{this}, 2057402782, -2057402778, System.identityHashCode(this));
    }

    /**
     * The sum 2, the lowest field case, routes to readSubjectArea.
     */
    public final Double getSubjectArea() {
        return (Double) dispatch(new Object[]{this}, -1912535493, 1912535495, System.identityHashCode(this));
    }

    /**
     * 1137885256 - 1137885243 = 13 routes to readSubjectDistance.
     */
    public final Double getSubjectDistance() {
        return (Double) dispatch(new Object[]{this}, 1137885256, -1137885243, System.identityHashCode(this));
    }

    /**
     * The sum 6 routes to readSubjectDistanceRange.
     */
    public final Double getSubjectDistanceRange() {
        return (Double) dispatch(new Object[]{this}, 1327834173, -1327834167, System.identityHashCode(this));
    }

    /**
     * 128609472 - 128609461 = 11 routes to readWhiteBalance.
     */
    public final Double getWhiteBalance() {
        return (Double) dispatch(new Object[]{this}, 128609472, -128609461, System.identityHashCode(this));
    }

    // The switch expression is an obfuscated form of key + salt; hash does not change the result.
    public static Object dispatch(Object[] args, int key, int salt, int hash) {
        // Every branch casts args[0] to ExifData, so callers must put the instance there; no
        // branch reads a second argument. Case 1 builds the toString text, cases 2 to 20 each
        // return one field, and every other selector returns exposureBias.
        int notKey = ~key;
        // The switch value reduces to key + salt. First, ~(key | notSalt) | ~(salt | notKey) is
        // key ^ salt, and 722 (key ^ salt) - 721 (key + salt) equals key + salt - 1444 (key &
        // salt). Then, bit by bit, the third bracket equals the second bracket or key & salt,
        // never both at once. So their difference adds back exactly 1444 (key & salt), whatever
        // hash is. Int arithmetic wraps on overflow, and the identity still holds modulo 2^32.
        int notSalt = ~salt;
        int neither = ~(key | salt);
        switch ((~(key | notSalt) | ~(salt | notKey)) * 722
                + ((~(hash | salt) | (~(key | hash) | neither)) * -1444 + ((~hash | ~(notKey | notSalt) | neither) * 1444 + (salt * -721 + key * -721)))) {
            case 1:
                {
                    ExifData captureResult2 = (ExifData) args[0];
                    // The text starts with "EXIFData{" rather than the class name and lists all
                    // twenty fields in a fixed order. A null field appears as the word null.
                    String text = new StringBuilder("EXIFData{aperture=").append(captureResult2.aperture).append(", exposureTime=")
                            .append(captureResult2.exposureTime).append(", iso=").append(captureResult2.iso).append(", fNumber=")
                            .append(captureResult2.fNumber).append(", focalLength=").append(captureResult2.focalLength).append(", brightness=")
                            .append(captureResult2.brightness).append(", subjectDistance=").append(captureResult2.subjectDistance)
                            .append(", exposureBias=").append(captureResult2.exposureBias).append(", subjectArea=").append(captureResult2.subjectArea)
                            .append(", meteringMode=").append(captureResult2.meteringMode).append(", colorSpace=").append(captureResult2.colorSpace)
                            .append(", sensingMethod=").append(captureResult2.sensingMethod).append(", componentsConfiguration=")
                            .append(captureResult2.componentsConfiguration).append(", saturation=").append(captureResult2.saturation).append(", contrast=")
                            .append(captureResult2.contrast).append(", gainControl=").append(captureResult2.gainControl).append(", whiteBalance=")
                            .append(captureResult2.whiteBalance).append(", subjectDistanceRange=").append(captureResult2.subjectDistanceRange)
                            .append(", maxApertureValue=").append(captureResult2.maxApertureValue).append(", spatialFrequencyResponse=")
                            .append(captureResult2.spatialFrequencyResponse).append('}').toString();
                    // (index | 0x4b) & ~common is index ^ 0x4b, and subtracting ~x and then 1 adds
                    // x. So flowSeed becomes flowIndex + 75 mod 128; flowIndex 1 gives 76. The
                    // text is already built, so the counters cannot change it.
                    int index = flowIndex;
                    int common = index & 0x4b;
                    flowSeed = (((index | 0x4b) & ~common) - (~-(-(common << 1))) - 1) % 128;
                    return text;
                }
            case 2:
                return readSubjectArea(args);
            case 3:
                return readSaturation(args);
            case 4:
                {
                    ExifData captureResult2 = (ExifData) args[0];
                    // flowIndex ends at flowSeed + 39 mod 128, the later of its two stores.
                    // flowSeed 0 gives 39, and flowSeed keeps its value.
                    int seed = flowSeed;
                    flowIndex = ((seed & 0x11) + (seed | 0x11)) % 128;
                    Double spatialFrequencyResponse = captureResult2.spatialFrequencyResponse;
                    flowIndex = ((seed & 0x27) + (seed | 0x27)) % 128;
                    return spatialFrequencyResponse;
                }
            case 5:
                return readIso(args);
            case 6:
                return readSubjectDistanceRange(args);
            case 7:
                return readMeteringMode(args);
            case 8:
                {
                    ExifData captureResult2 = (ExifData) args[0];
                    int index = flowIndex;
                    int doubled = (index | 0x2b) << 1;
                    int negXor = -(index ^ 0x2b);
                    // doubled + negXor is 2 (index | 43) - (index ^ 43), which equals index + 43.
                    // So flowSeed becomes flowIndex + 43 mod 128, and flowIndex then becomes
                    // flowSeed + 123 mod 128. flowIndex 1 gives 44, then 167 mod 128 = 39.
                    int seed = ((doubled ^ negXor) + ((negXor & doubled) << 1)) % 128;
                    flowSeed = seed;
                    Double componentsConfiguration = captureResult2.componentsConfiguration;
                    int common = seed & 0x7b;
                    flowIndex = (common + (seed ^ 0x7b | common)) % 128;
                    return componentsConfiguration;
                }
            case 9:
                return readFocalLength(args);
            case 10:
                return readMaxApertureValue(args);
            case 11:
                return readWhiteBalance(args);
            case 12:
                return readFNumber(args);
            case 13:
                return readSubjectDistance(args);
            case 14:
                {
                    ExifData captureResult2 = (ExifData) args[0];
                    int index = flowIndex;
                    // flowSeed becomes flowIndex + 87 mod 128. Since (seed | 0x1f) & ~common is
                    // seed ^ 0x1f, flowIndex then becomes flowSeed + 31 mod 128. flowIndex 1 gives
                    // 88, then 119.
                    int seed = ((index ^ 0x57) + ((index & 0x57) << 1)) % 128;
                    flowSeed = seed;
                    Double aperture = captureResult2.aperture;
                    int common = seed & 0x1f;
                    int xor = (seed | 0x1f) & ~common;
                    int carry = -(-(common << 1));
                    flowIndex = ((xor ^ carry) + ((carry & xor) << 1)) % 128;
                    return aperture;
                }
            case 15:
                {
                    ExifData captureResult2 = (ExifData) args[0];
                    int index = flowIndex;
                    int union = index | 0x4d;
                    int doubled = union << 1;
                    // ~(index & 0x4d) & union is index ^ 0x4d. So seed is 2 (index | 77) - (index
                    // ^ 77) = flowIndex + 77 mod 128, and flowIndex becomes seed + 41 mod 128.
                    // flowIndex 1 gives 78, then 119.
                    int negXor = -(~(index & 0x4d) & union);
                    int seed = flowSeed = ((doubled & negXor) + (negXor | doubled)) % 128;
                    Double exposureTime = captureResult2.exposureTime;
                    flowIndex = (seed + 41) % 128;
                    return exposureTime;
                }
            case 16:
                return readContrast(args);
            case 17:
                return readSensingMethod(args);
            case 18:
                {
                    ExifData captureResult2 = (ExifData) args[0];
                    int index = flowIndex;
                    int common = index & 0x65;
                    int union = index ^ 0x65 | common;
                    flowSeed = ((common ^ union) + ((common & union) << 1)) % 128;
                    Double brightness = captureResult2.brightness;
                    // flowSeed ends at flowIndex + 3 mod 128, the later of its two stores, because
                    // this step starts from index rather than from the first result. flowIndex 1
                    // gives 4, and flowIndex keeps its value.
                    int low = index & 3;
                    int high = -(-(index ^ 3 | low));
                    flowSeed = (((low | high) << 1) - (high ^ low)) % 128;
                    return brightness;
                }
            case 19:
                return readGainControl(args);
            case 20:
                return readColorSpace(args);
            default:
                return readExposureBias(args);
        }
    }

    private static Object readExposureBias(Object[] args) {
        ExifData captureResult2 = (ExifData) args[0];
        // flowIndex becomes flowSeed + 109 mod 128 and flowSeed keeps its value; flowSeed 0 gives
        // 109.
        int next = flowSeed + 109;
        flowIndex = next % 128;
        int parity = next % 2;
        Double exposureBias = captureResult2.exposureBias;
        if (parity == 0) {
            throw null;
        }
        return exposureBias;
    }

    private static Object readIso(Object[] args) {
        ExifData captureResult2 = (ExifData) args[0];
        int index = flowIndex;
        int common = index & 0x53;
        int union = -(-(index | 0x53));
        // common + union is (index & 0x53) + (index | 0x53), so flowSeed becomes flowIndex + 83
        // mod 128. flowIndex 1 gives 84, and flowIndex keeps its value.
        int next = (common & union) + (union | common);
        flowSeed = next % 128;
        int parity = next % 2;
        Double iso = captureResult2.iso;
        if (parity != 0) {
            int unused = 62 / 0;
        }
        return iso;
    }

    private static Object readMaxApertureValue(Object[] args) {
        ExifData captureResult2 = (ExifData) args[0];
        int seed = flowSeed;
        int common = seed & 0x41;
        int union = seed ^ 0x41 | common;
        // Two steps chain here. flowIndex becomes flowSeed + 65 mod 128, and then flowSeed becomes
        // that new flowIndex + 73 mod 128. From flowSeed 0, that is 65, then 138 mod 128 = 10.
        int index = ((common & union) + (union | common)) % 128;
        flowIndex = index;
        Double maxApertureValue = captureResult2.maxApertureValue;
        int xor = index ^ 0x49;
        int next = ((index & 0x49 | xor) << 1) - xor;
        flowSeed = next % 128;
        if (next % 2 != 0) {
            int unused = 71 / 0;
        }
        return maxApertureValue;
    }

    private static Object readMeteringMode(Object[] args) {
        ExifData captureResult2 = (ExifData) args[0];
        int seed = flowSeed;
        int common = seed & 0x13;
        int xor = (seed | 0x13) & ~common;
        int carry = -(-(common << 1));
        // flowIndex becomes flowSeed + 19 mod 128. flowSeed 0 gives 19, and flowSeed keeps its
        // value.
        int next = (xor ^ carry) + ((xor & carry) << 1);
        flowIndex = next % 128;
        int parity = next % 2;
        Double meteringMode = captureResult2.meteringMode;
        if (parity == 0) {
            throw null;
        }
        return meteringMode;
    }

    private static Object readSubjectArea(Object[] args) {
        ExifData captureResult2 = (ExifData) args[0];
        int seed = flowSeed;
        int xor = seed & ~0x1f | ~seed & 0x1f;
        int carry = (seed & 0x1f) << 1;
        // flowIndex becomes flowSeed + 31 mod 128, and flowSeed then becomes that flowIndex + 109
        // mod 128. flowSeed 0 gives 31, then 140 mod 128 = 12.
        int sum = (xor & carry) + (carry | xor);
        int index = sum % 128;
        flowIndex = index;
        int parity = sum % 2;
        Double subjectArea = captureResult2.subjectArea;
        if (parity == 0) {
            throw null;
        }
        int next = (index & 0x6d) + (index | 0x6d);
        flowSeed = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return subjectArea;
    }

    private static Object readContrast(Object[] args) {
        ExifData captureResult2 = (ExifData) args[0];
        int index = flowIndex;
        int common = index & 0x77;
        int union = index ^ 0x77 | common;
        // flowSeed becomes flowIndex + 119 mod 128, and flowIndex then becomes flowSeed + 33 mod
        // 128. flowIndex 1 gives 120, then 153 mod 128 = 25.
        int seed = flowSeed = ((common ^ union) + ((union & common) << 1)) % 128;
        Double contrast = captureResult2.contrast;
        int next = seed + 33;
        flowIndex = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return contrast;
    }

    private static Object readSubjectDistanceRange(Object[] args) {
        ExifData captureResult2 = (ExifData) args[0];
        int seed = flowSeed;
        int common = seed & 0x31;
        flowIndex = (common + (seed ^ 0x31 | common)) % 128;
        Double subjectDistanceRange = captureResult2.subjectDistanceRange;
        int xor = seed & ~0x2d | ~seed & 0x2d;
        int carry = (seed & 0x2d) << 1;
        // flowIndex ends at flowSeed + 45 mod 128, the later of its two stores, which started from
        // the same seed. flowSeed 0 gives 45.
        int next = (xor & carry) + (carry | xor);
        flowIndex = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return subjectDistanceRange;
    }

    private static Object readSubjectDistance(Object[] args) {
        ExifData captureResult2 = (ExifData) args[0];
        int seed = flowSeed;
        int common = seed & 9;
        int union = seed ^ 9 | common;
        int next = (common & union) + (common | union);
        flowIndex = next % 128;
        int parity = next % 2;
        Double subjectDistance = captureResult2.subjectDistance;
        if (parity == 0) {
            int unused = 95 / 0;
        }
        // seed is a local copy, so adding 81 leaves flowSeed alone. flowIndex ends at flowSeed +
        // 81 mod 128, which is 81 when flowSeed is 0.
        seed += 81;
        flowIndex = seed % 128;
        if (seed % 2 == 0) {
            throw null;
        }
        return subjectDistance;
    }

    private static Object readColorSpace(Object[] args) {
        ExifData captureResult2 = (ExifData) args[0];
        int seed = flowSeed;
        flowIndex = (seed + 109) % 128;
        Double colorSpace = captureResult2.colorSpace;
        int xor = seed ^ 0x55;
        int carry = -(-((seed & 0x55) << 1));
        // flowIndex ends at flowSeed + 85 mod 128, the later of its two stores. flowSeed 0 gives
        // 85, and flowSeed keeps its value.
        int next = ((xor | carry) << 1) - (carry ^ xor);
        flowIndex = next % 128;
        if (next % 2 == 0) {
            int unused = 6 / 0;
        }
        return colorSpace;
    }

    @Override
    public final String toString() {
        // 564864086 - 564864085 = 1, so toString always takes case 1 and returns the EXIFData
        // text.
        return (String) dispatch(new Object[]{this}, 564864086, -564864085, System.identityHashCode(this));
    }
}
