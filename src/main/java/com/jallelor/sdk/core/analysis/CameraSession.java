/*
 * Turns camera, histogram and score inputs into named variables for a set of formula engines,
 * evaluates formulas whose text comes from the Labeler, and packs the outcomes into a FaceMetrics.
 * The constructor sets defaults and then builds eight independent engines. applyExif,
 * setHistogram, setBaseline and setFParameter feed inputs. buildResult runs one analysis pass,
 * tickAndCheck and checkReady run time-based checks, and reset freezes the current histogram and
 * baseline. Every evaluation passes through the static dispatch switch, which binds the session's
 * current numbers onto an engine before evaluating. The public methods lock only their instance,
 * while flowState and counter are static and shared by all sessions.
 */
package com.jallelor.sdk.core.analysis;

import android.content.Context;
import android.text.TextUtils;


import com.jallelor.sdk.core.animation3.ExponentialSmoother;
import com.jallelor.sdk.core.animation3.PlatformUtils;
import com.jallelor.sdk.core.camera2.ExifData;
import com.jallelor.sdk.core.camera2.FrameQualityScorer;
import com.jallelor.sdk.core.liveness.DoubleFormatter;

import java.util.Locale;

import ops.OperatorFunction;

public class CameraSession {
    /**
     * flowState and counter are static, so all sessions share them. Nearly every method rewrites
     * one of them modulo 128, and several branches test the parity of the result. The synchronized
     * instance methods lock only their own session, not these two fields.
     */
    private static int flowState = 1;
    private static int counter;
    /**
     * Eight engines, each built separately by dispatch case 20 during construction with the same
     * functions, operators and A and F values. Each is evaluated against its own Labeler string:
     * level, detected, valid, stable, tick, v, the smoother feed and ready.
     */
    private FormulaEngine levelFormula;
    private FormulaEngine detectedFormula;
    private FormulaEngine validFormula;
    private FormulaEngine stableFormula;
    private FormulaEngine tickFormula;
    private FormulaEngine vFormula;
    private FormulaEngine smootherFormula;
    private FormulaEngine readyFormula;
    /**
     * The live histogram set by setHistogram. Case 7 reads it, and case 1 reads it when reset()
     * has not frozen a copy.
     */
    private ColorHistogram histogram;
    /**
     * The histogram captured by reset(). Case 1 prefers it over the live one whenever it is
     * non-null.
     */
    private ColorHistogram frozenHistogram;
    /**
     * metricSmoother takes smoother-formula results in initFilters and supplies c, plus the base-2
     * log used as the default v. baselineSmoother takes setBaseline values and supplies s, the
     * gate for h and ho, and reset's frozen baseline.
     */
    private final ExponentialSmoother metricSmoother;
    private final ExponentialSmoother baselineSmoother;
    /**
     * Null until reset(). It then holds the baseline smoother's reading at that moment, which so
     * and case 1 use in place of the live reading.
     */
    private Double frozenBaseline;
    /**
     * Defaults come from the constructor, and applyExif overwrites them. threshold, paramA, paramI
     * and paramN are bound as t, a, i and n on every evaluation. presetV is never bound but
     * replaces the computed v when nonzero. paramF reaches an engine as F only at the moment that
     * engine is built.
     */
    private double threshold;
    private double paramA;
    private double presetV;
    private double paramN;
    private double paramI;
    private double paramF;
    private ExifData exifData;
    /**
     * Presence flags passed to FaceMetrics beside i, n and t. applyExif sets them from whether the
     * matching EXIF reading was non-null.
     */
    private boolean hasParamI;
    private boolean hasParamN;
    private boolean hasThreshold;
    /**
     * e, v and vo are recomputed at the start of each buildResult. e comes from case 5, and v and
     * vo from presetV or case 4. v may then be replaced by the v formula's result.
     */
    private double paramE;
    private double paramV;
    private double paramVo;
    /**
     * Outcomes of the last buildResult (stable, detected, valid, level), checkReady (ready) and
     * tickAndCheck (tickResult). The getters report them, and createResult copies them into
     * FaceMetrics.
     */
    private boolean stable;
    private boolean detected;
    private boolean valid;
    private double level;
    private boolean ready;
    private boolean tickResult;
    /**
     * Seconds from the most recent tickAndCheck or checkReady call. That call also binds the value
     * as p on its own engine.
     */
    private double timeSeconds;
    /**
     * The FaceMetrics from the last buildResult. describe() returns an empty string while it is
     * still null.
     */
    private FaceMetrics lastMetrics;
    private final Context context;
    /**
     * scorer supplies z through case 6. labeler supplies the text of each formula and the first
     * eight lines of describe.
     */
    private final FrameQualityScorer scorer;
    private final Labeler labeler;

    /**
     * Selector -491291725 + 491291736 = 11, the or case. It returns 1.0 when either operand equals
     * 1.0, else 0.0, and the char is never read. The clock value passed as hash does not affect
     * the choice.
     */
    private static double orOp(double d, char c, double d1) {
        return ((Double) dispatch(new Object[]{d, c, d1}, -491291725, 491291736, (int) System.currentTimeMillis()))
                .doubleValue();
    }

    /**
     * Selector -1145091118 + 1145091136 = 18. It reads three values from the context and combines
     * them through PlatformUtils selector 4; the string is not used.
     */
    private static double stringCurveOp(String s, FormulaEngine.FormulaContext formulaContext) {
        return ((Double) dispatch(new Object[]{s, formulaContext}, -1145091118, 1145091136,
                (int) System.currentTimeMillis())).doubleValue();
    }

    /**
     * Converts the time to seconds and stores it, so 2500 ms becomes 2.5. It binds that value as p
     * on the tick engine and evaluates the engine with the string from Labeler selector 6. Only a
     * result of exactly 1.0 gives true, and the outcome is kept in tickResult for createResult.
     */
    public final synchronized boolean tickAndCheck(long timeMillis) {
        int i = flowState;
        int i1 = i & 0x61;
        int i2 = -(-(i ^ 0x61 | i1));
        int i3 = (i1 & i2) + (i2 | i1);
        counter = i3 % 128;
        boolean z;
        check: {
            // Both branches run identical steps; only the parity of the shared counter chooses
            // between them.
            if (i3 % 2 != 0) {
                Object[] args = new Object[3];
                Object[] args1 = new Object[3];
                // Dividing by 1000.0 keeps the fraction, so 1500 ms gives 1.5 rather than 1.
                double d = timeSeconds = timeMillis / 1000.0;
                FormulaEngine formula = (FormulaEngine) (args1[0] = tickFormula);
                args1[1] = "p";
                args1[2] = d;
                // FormulaEngine selector -591633672 + 591633684 = 12 takes an engine, a name and a
                // double. The engine it returns is the one evaluated next.
                FormulaEngine formula1 = (FormulaEngine) FormulaEngine.dispatch(args1, -591633672, 591633684,
                        System.identityHashCode(formula));
                Object[] args2 = new Object[1];
                Labeler labeler1 = (Labeler) (args2[0] = labeler);
                args[0] = this;
                args[1] = formula1;
                args[2] = (String) Labeler.dispatch(args2, -1927369391, 1927369397, System.identityHashCode(labeler1));
                // Selector 3 runs evaluateMetricImpl, which binds the session's other variables
                // and evaluates the string. The comparison is exact, so a result of 0.999 counts
                // as false.
                if (((Double) dispatch(args, 2045016260, -2045016257, System.identityHashCode(this))).doubleValue() != 1.0) {
                    break check;
                }
            } else {
                Object[] args = new Object[3];
                Object[] args1 = new Object[3];
                double d = timeSeconds = timeMillis / 1000.0;
                FormulaEngine formula = (FormulaEngine) (args1[0] = tickFormula);
                args1[1] = "p";
                args1[2] = d;
                FormulaEngine formula1 = (FormulaEngine) FormulaEngine.dispatch(args1, -591633672, 591633684,
                        System.identityHashCode(formula));
                Object[] args2 = new Object[1];
                Labeler labeler1 = (Labeler) (args2[0] = labeler);
                args[0] = this;
                args[1] = formula1;
                args[2] = (String) Labeler.dispatch(args2, -1927369391, 1927369397, System.identityHashCode(labeler1));
                if (((Double) dispatch(args, 2045016260, -2045016257, System.identityHashCode(this))).doubleValue() != 1.0) {
                    break check;
                }
            }
            int i4 = counter;
            int i5 = i4 & 0x11;
            flowState = (((i4 ^ 0x11 | i5) << 1) - (~-((i4 | 0x11) & ~i5)) - 1) % 128;
            z = true;
            tickResult = z;
            int i6 = flowState;
            counter = ((i6 ^ 0x1d) + ((i6 & 0x1d) << 1)) % 128;
            return z;
        }
        // Reached through break check whenever the tick formula's result is not exactly 1.0.
        int i4 = flowState;
        int i5 = i4 & 0x37;
        int i6 = i4 ^ 0x37 | i5;
        counter = (((i5 | i6) << 1) - (i6 ^ i5)) % 128;
        z = false;
        tickResult = z;
        int i7 = flowState;
        counter = ((i7 ^ 0x1d) + ((i7 & 0x1d) << 1)) % 128;
        return z;
    }

    /**
     * Runs one analysis pass. It computes e, v and vo, optionally re-derives v from its formula,
     * and feeds the metric smoother. It then evaluates the stable, detected, valid and level
     * formulas and snapshots everything into a new FaceMetrics kept as lastMetrics. The order
     * matters because c, read through the metric smoother, changes partway through.
     */
    public final synchronized FaceMetrics buildResult(boolean refreshV) {
        int i = flowState;
        int i1 = i & 0x71;
        int i2 = i ^ 0x71 | i1;
        counter = (((i1 | i2) << 1) - (i2 ^ i1)) % 128;
        // Case 5 computes log2(n² / t) when n and t are positive. With the defaults n = 1.8 and t
        // = 0.01 that is log2(324), about 8.34. Otherwise it returns 0.0.
        paramE = ((Double) dispatch(new Object[]{this}, 1055359181, -1055359176, System.identityHashCode(this))).doubleValue();
        double d = presetV;
        // A nonzero EXIF preset for v takes precedence. The default 0.0 means no preset, and v
        // falls back to case 4.
        if (d != 0.0) {
            int i3 = counter;
            int i4 = i3 & 0x61;
            int i5 = (i3 | 0x61) & ~i4;
            int i6 = -(-(i4 << 1));
            int i7 = (((i5 | i6) << 1) - (i5 ^ i6)) % 128;
            flowState = i7;
            counter = (((i7 | 0x78) << 1) - (i7 ^ 0x78) - 1) % 128;
        } else {
            // Case 4 takes the base-2 log of the metric smoother's current value, so 8 gives 3, or
            // -1.0 when there is no value. It reads the smoother before initFilters adds this
            // pass's sample.
            d = ((Double) dispatch(new Object[]{this}, -727605711, 727605715, System.identityHashCode(this)))
                    .doubleValue();
            int i3 = flowState;
            int i4 = (i3 ^ 0x51 | i3 & 0x51) << 1;
            int i5 = -(~i3 & 0x51 | i3 & ~0x51);
            counter = ((i4 & i5) + (i5 | i4)) % 128;
        }
        // vo keeps this base value even when the v formula replaces v below.
        paramV = d;
        paramVo = d;
        // When refreshV is set, the v formula (Labeler selector 14) is evaluated with v and vo
        // both equal to the base value, and its result becomes v.
        if (refreshV) {
            int i3 = flowState + 65;
            counter = i3 % 128;
            if (i3 % 2 != 0) {
                Object[] args = new Object[3];
                FormulaEngine formula = vFormula;
                Object[] args1 = new Object[1];
                Labeler labeler1 = (Labeler) (args1[0] = labeler);
                args[0] = this;
                args[1] = formula;
                args[2] = (String) Labeler.dispatch(args1, -1028550615, 1028550629, System.identityHashCode(labeler1));
                paramV = ((Double) dispatch(args, 2045016260, -2045016257, System.identityHashCode(this))).doubleValue();
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            Object[] args = new Object[3];
            FormulaEngine formula = vFormula;
            Object[] args1 = new Object[1];
            Labeler labeler1 = (Labeler) (args1[0] = labeler);
            args[0] = this;
            args[1] = formula;
            args[2] = (String) Labeler.dispatch(args1, -1028550615, 1028550629, System.identityHashCode(labeler1));
            paramV = ((Double) dispatch(args, 2045016260, -2045016257, System.identityHashCode(this))).doubleValue();
        }
        // Case 15 evaluates the smoother formula and may push its result into the metric smoother.
        // It runs after v and before the four state formulas, so those see the updated c while the
        // v formula saw the earlier one.
        dispatch(new Object[]{this}, -1735638410, 1735638425, System.identityHashCode(this));
        Object[] args = new Object[3];
        FormulaEngine formula = stableFormula;
        Object[] args1 = new Object[1];
        Labeler labeler1 = (Labeler) (args1[0] = labeler);
        args[0] = this;
        args[1] = formula;
        args[2] = (String) Labeler.dispatch(args1, -458141361, 458141376, System.identityHashCode(labeler1));
        // stable is true only for an exact 1.0 from the stable formula (Labeler selector 15).
        double doubleValue = ((Double) dispatch(args, 2045016260, -2045016257, System.identityHashCode(this))).doubleValue();
        boolean z1 = false;
        boolean z2;
        if (doubleValue == 1.0) {
            int i3 = counter;
            int i4 = i3 ^ 0x43;
            int i5 = -(-((i3 & 0x43) << 1));
            flowState = ((i4 & i5) + (i5 | i4)) % 128;
            z2 = true;
        } else {
            int i3 = flowState;
            int i4 = i3 | 0x5d;
            counter = ((i4 << 1) - (~(i3 & 0x5d) & i4)) % 128;
            z2 = false;
        }
        stable = z2;
        Object[] args2 = new Object[3];
        FormulaEngine formula2 = detectedFormula;
        Object[] args3 = new Object[1];
        Labeler labeler2 = (Labeler) (args3[0] = labeler);
        args2[0] = this;
        args2[1] = formula2;
        args2[2] = (String) Labeler.dispatch(args3, -987193412, 987193430, System.identityHashCode(labeler2));
        boolean z3;
        // detected uses Labeler selector 18, and again only exactly 1.0 counts as true.
        if (((Double) dispatch(args2, 2045016260, -2045016257, System.identityHashCode(this))).doubleValue() == 1.0) {
            flowState = (counter + 113) % 128;
            System.identityHashCode(this);
            System.identityHashCode(this);
            z3 = true;
        } else {
            int i3 = counter;
            int i4 = i3 & 0x71;
            flowState = (((i3 ^ 0x71 | i4) << 1) - (~-((i3 | 0x71) & ~i4)) - 1) % 128;
            z3 = false;
        }
        detected = z3;
        Object[] args4 = new Object[3];
        FormulaEngine formula3 = validFormula;
        Object[] args5 = new Object[1];
        Labeler labeler3 = (Labeler) (args5[0] = labeler);
        args4[0] = this;
        args4[1] = formula3;
        args4[2] = (String) Labeler.dispatch(args5, -194510564, 194510567, System.identityHashCode(labeler3));
        // valid uses Labeler selector 3 with the same exact test. z1 starts false, so any other
        // result leaves it false.
        if (((Double) dispatch(args4, 2045016260, -2045016257, System.identityHashCode(this))).doubleValue() == 1.0) {
            int i3 = counter;
            flowState = (((i3 ^ 0x6b | i3 & 0x6b) << 1) - (~-(~i3 & 0x6b | i3 & ~0x6b)) - 1) % 128;
            z1 = true;
        } else {
            int i3 = counter;
            int i4 = i3 ^ 0x7b;
            int i5 = (i3 & 0x7b | i4) << 1;
            int i6 = -i4;
            flowState = (((i5 | i6) << 1) - (i5 ^ i6)) % 128;
        }
        valid = z1;
        Object[] args6 = new Object[3];
        FormulaEngine formula4 = levelFormula;
        Object[] args7 = new Object[1];
        Labeler labeler4 = (Labeler) (args7[0] = labeler);
        args6[0] = this;
        args6[1] = formula4;
        args6[2] = (String) Labeler.dispatch(args7, -2085083901, 2085083905, System.identityHashCode(labeler4));
        // level keeps the raw double from the level formula (Labeler selector 4), not a boolean.
        // The constructor's 1.0 lasts only until the first buildResult.
        level = ((Double) dispatch(args6, 2045016260, -2045016257, System.identityHashCode(this))).doubleValue();
        // createResult reads every field set above. ready and tickResult stay as of the last
        // checkReady and tickAndCheck calls, because this method does not touch them.
        FaceMetrics metrics = lastMetrics = createResult();
        int i3 = flowState + 104;
        counter = (~i3 + (i3 << 1)) % 128;
        return metrics;
    }

    /**
     * Copies EXIF readings into the formula inputs and keeps the ExifData for createResult's raw
     * fields. PlatformUtils selector 6 pairs each reading with a fallback: 0.0 for a and presetV,
     * 100.0 for i, 1.8 for n, 0.01 for t, and the current paramF for F. These fallbacks match the
     * constructor's defaults.
     */
    public final synchronized void applyExif(ExifData exif) {
        int i = counter;
        int i1 = i ^ 0x6d;
        int i2 = (i & 0x6d | i1) << 1;
        int i3 = -i1;
        flowState = ((i2 ^ i3) + ((i2 & i3) << 1)) % 128;
        paramA = ((Double) PlatformUtils.dispatch(new Object[]{(Double) ExifData.dispatch(new Object[]{exif}, -974916860,
                974916874, System.identityHashCode(exif)), 0.0}, -1925311971, 1925311977,
                (int) System.currentTimeMillis())).doubleValue();
        Double d = (Double) ExifData.dispatch(new Object[]{exif}, -912246315, 912246320, System.identityHashCode(exif));
        boolean z = false;
        boolean z1;
        // hasParamI records only whether the i reading was present, independent of the number
        // bound as i.
        if (d != null) {
            counter = (flowState + 87) % 128;
            z1 = true;
        } else {
            int i4 = flowState;
            counter = ((i4 & 0x2b) + (i4 | 0x2b)) % 128;
            z1 = false;
        }
        hasParamI = z1;
        paramI = ((Double) PlatformUtils.dispatch(new Object[]{d, 100.0}, -1925311971, 1925311977,
                (int) System.currentTimeMillis())).doubleValue();
        Double d1 = (Double) ExifData.dispatch(new Object[]{exif}, -1709301711, 1709301723, System.identityHashCode(exif));
        boolean z2;
        if (d1 != null) {
            int i4 = counter;
            int i5 = i4 ^ 0x5d;
            int i6 = (i4 & 0x5d) << 1;
            int i7 = ((i5 | i6) << 1) - (i6 ^ i5);
            int i8 = i7 % 128;
            flowState = i8;
            z2 = i7 % 2 != 0;
            int i9 = i8 & 0x13;
            int i10 = (i8 ^ 0x13 | i9) << 1;
            int i11 = -((i8 | 0x13) & ~i9);
            counter = ((i10 ^ i11) + ((i11 & i10) << 1)) % 128;
        } else {
            int i4 = flowState;
            counter = ((i4 ^ 0x55) + ((i4 & 0x55) << 1)) % 128;
            z2 = false;
        }
        hasParamN = z2;
        paramN = ((Double) PlatformUtils.dispatch(new Object[]{d1, 1.8}, -1925311971, 1925311977,
                (int) System.currentTimeMillis())).doubleValue();
        presetV = ((Double) PlatformUtils.dispatch(new Object[]{(Double) ExifData.dispatch(new Object[]{exif}, 262172104,
                -262172086, System.identityHashCode(exif)), 0.0}, -1925311971, 1925311977,
                (int) System.currentTimeMillis())).doubleValue();
        // hasThreshold becomes true only when the threshold reading is non-null; z stays false
        // otherwise.
        Double d2 = (Double) ExifData.dispatch(new Object[]{exif}, -1487513296, 1487513311, System.identityHashCode(exif));
        if (d2 != null) {
            int i4 = counter;
            int i5 = i4 & 0x1f;
            flowState = (((i4 | 0x1f) & ~i5) - (~-(-(i5 << 1))) - 1) % 128;
            z = true;
        } else {
            int i4 = flowState;
            int i5 = i4 ^ 0x5b;
            int i6 = (i4 & 0x5b | i5) << 1;
            int i7 = -i5;
            counter = ((i6 & i7) + (i6 | i7)) % 128;
        }
        hasThreshold = z;
        threshold = ((Double) PlatformUtils.dispatch(new Object[]{d2, 0.01}, -1925311971, 1925311977,
                (int) System.currentTimeMillis())).doubleValue();
        // Passing paramF itself as the fallback keeps the previous F when no reading is given. A
        // new value reaches createResult and describe, but not the F already handed to the engines
        // in case 20.
        paramF = ((Double) PlatformUtils.dispatch(new Object[]{(Double) ExifData.dispatch(new Object[]{exif}, -113668822,
                113668831, System.identityHashCode(exif)), paramF}, -1925311971, 1925311977,
                (int) System.currentTimeMillis())).doubleValue();
        // Replaces any earlier ExifData; createResult reads its fourteen raw fields from this
        // object.
        this.exifData = exif;
        int i4 = counter;
        int i5 = i4 & 0x63;
        int i6 = (i4 | 0x63) & ~i5;
        int i7 = -(-(i5 << 1));
        int i8 = (i6 ^ i7) + ((i6 & i7) << 1);
        flowState = i8 % 128;
        if (i8 % 2 != 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * A non-null value goes into baselineSmoother through selector 3, and null calls selector 1
     * with the smoother alone. The baseline smoother's reading supplies s and gates h and ho
     * (cases 7 and 1), so this call changes all three on the next evaluation.
     */
    public final synchronized void setBaseline(Double d) {
        int i = flowState;
        int i1 = i & 0x6d;
        int i2 = ((i ^ 0x6d | i1) << 1) - ((i | 0x6d) & ~i1);
        int i3 = i2 % 128;
        counter = i3;
        if (i2 % 2 == 0) {
            if (d != null) {
                flowState = ((i3 & 0xd) + (i3 | 0xd)) % 128;
                Object[] args = new Object[2];
                ExponentialSmoother smoother = (ExponentialSmoother) (args[0] = baselineSmoother);
                args[1] = d;
                Double smoothed = (Double) ExponentialSmoother.dispatch(args, 1302537881, -1302537878,
                        System.identityHashCode(smoother));
                flowState = (-2 - ~(counter + 22)) % 128;
                return;
            }
            Object[] args = new Object[1];
            ExponentialSmoother.dispatch(args, 1718837435, -1718837434, System.identityHashCode(args[0] = baselineSmoother));
            int i4 = flowState;
            int i5 = (i4 & 0x71) + (i4 | 0x71);
            counter = i5 % 128;
            if (i5 % 2 == 0) {
                return;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Selector 3, the same binding-and-evaluation path buildResult uses inline.
     */
    private double evaluateMetric(FormulaEngine formulaEngine, String s) {
        return ((Double) dispatch(new Object[]{this, formulaEngine, s}, 2045016260, -2045016257,
                System.identityHashCode(this))).doubleValue();
    }

    /**
     * Selector 994264422 - 994264401 = 21. It returns 1.0 when the first operand is at least the
     * second, else 0.0.
     */
    private static double greaterOrEqualOp(double d, char c, double d1) {
        return ((Double) dispatch(new Object[]{d, c, d1}, 994264422, -994264401, (int) System.currentTimeMillis()))
                .doubleValue();
    }

    /**
     * Null leaves paramF unchanged; otherwise the float is widened, so 0.25f becomes 0.25.
     * createResult sees the new value, but engines that are already built keep the F they were
     * given.
     */
    public final synchronized void setFParameter(Float f) {
        int i = counter;
        int i1 = i & 0x1d;
        int i2 = -(-(i ^ 0x1d | i1));
        flowState = ((i1 & i2) + (i1 | i2)) % 128;
        if (f != null) {
            flowState = ((i & 0x79) + (i | 0x79)) % 128;
            paramF = f.floatValue();
            int i3 = counter;
            int i4 = (i3 | 0x43) << 1;
            int i5 = -(~i3 & 0x43 | i3 & ~0x43);
            flowState = ((i4 ^ i5) + ((i5 & i4) << 1)) % 128;
        }
        int i3 = counter;
        int i4 = (i3 ^ 0x29 | i3 & 0x29) << 1;
        int i5 = -(~i3 & 0x29 | i3 & ~0x29);
        flowState = ((i4 & i5) + (i5 | i4)) % 128;
    }

    /**
     * Selector -1825932403 + 1825932416 = 13, the less-than case, which returns 0.0 whenever the
     * first operand is not below the second.
     */
    private static double lessThanOp(double d, char c, double d1) {
        return ((Double) dispatch(new Object[]{d, c, d1}, -1825932403, 1825932416, (int) System.currentTimeMillis()))
                .doubleValue();
    }

    /**
     * Selector -1383570933 + 1383570933 = 0, which falls to the default branch,
     * evaluateStringImpl.
     */
    private double evaluateString(String s, FormulaEngine.FormulaContext formulaContext) {
        return ((Double) dispatch(new Object[]{this, s, formulaContext}, -1383570933, 1383570933,
                System.identityHashCode(this))).doubleValue();
    }

    /**
     * Selector -853532658 + 853532670 = 12. It returns 1.0 when the first operand is greater, else
     * 0.0.
     */
    private static double greaterThanOp(double d, char c, double d1) {
        return ((Double) dispatch(new Object[]{d, c, d1}, -853532658, 853532670, (int) System.currentTimeMillis()))
                .doubleValue();
    }

    /**
     * Selector 2036571330 - 2036571323 = 7: a live histogram lookup at d, gated on the baseline
     * smoother.
     */
    private double evaluateHalf(double d) {
        return ((Double) dispatch(new Object[]{this, d}, 2036571330, -2036571323, System.identityHashCode(this)))
                .doubleValue();
    }

    /**
     * Sets the live histogram read by case 7, and by case 1 when no frozen copy exists. Passing
     * null makes case 7 return -1.0, and case 1 too unless reset() has frozen a histogram.
     */
    public final synchronized void setHistogram(ColorHistogram histogram) {
        int i = flowState;
        int i1 = i & 7;
        int i2 = -(-(i ^ 7 | i1));
        int i3 = (((i1 | i2) << 1) - (i2 ^ i1)) % 128;
        counter = i3;
        this.histogram = histogram;
        int i4 = ((i3 ^ 0x7b | i3 & 0x7b) << 1) - (i3 & ~0x7b | ~i3 & 0x7b);
        flowState = i4 % 128;
        if (i4 % 2 != 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Routes a call to the implementation selected by {@code key + keyOffset}; {@code hash} does not affect the choice.
     */
    public static Object dispatch(Object[] args, int key, int keyOffset, int hash) {
        int i3 = ~keyOffset;
        int i4 = ~hash;
        double d = 0.0;
        Double d1 = 0.0;
        switch ((~(key | keyOffset) | ~(hash | i3)) * 49
                + ((~(~key | i4) | i3 | ~(key | hash)) * -49 + ((~(i3 | i4) | ~(i3 | key)) * 98 + (keyOffset * -97 + key * 50)))) {
            // The selector equals key + keyOffset, so 2045016260 + (-2045016257) = 3 picks
            // evaluateMetricImpl. A sum of 0, or any number without a case, lands on the default
            // branch.
            case 1:
                return evaluateCaseImpl(args);
            case 2:
                return evaluateMaxImpl(args);
            case 3:
                return evaluateMetricImpl(args);
            case 4:
                return evaluateDebugStringImpl(args);
            // Case 5 computes e from n and t and returns 0.0 when either guard fails.
            case 5:
                {
                    CameraSession session = (CameraSession) args[0];
                    int i5 = flowState;
                    int i6 = i5 + 5;
                    counter = i6 % 128;
                    if (i6 % 2 != 0 ? session.threshold > 1.0 : session.threshold > 0.0) {
                        double d2 = session.paramN;
                        if (d2 > 0.0) {
                            i5 += 109;
                            counter = i5 % 128;
                            if (i5 % 2 != 0) {
                                double log = Math.log((d2 - d2) % session.threshold);
                                d = Math.log(2.0) + log;
                            } else {
                                // This is log2(n·n / t). With n = 1.8 and t = 0.01 the ratio is
                                // 3.24 / 0.01 = 324, and log2(324) is about 8.34. Halving t adds
                                // exactly 1 to the result.
                                d = Math.log(d2 * d2 / session.threshold) / Math.log(2.0);
                            }
                        } else {
                            // A non-positive n leaves the result at its initial 0.0.
                            i5 += 100;
                            counter = (~i5 + (i5 << 1)) % 128;
                        }
                    } else {
                        i5 += 100;
                        counter = (~i5 + (i5 << 1)) % 128;
                    }
                    int i7 = counter;
                    int i8 = (i7 ^ 0x3c) + ((i7 & 0x3c) << 1);
                    flowState = (~i8 + (i8 << 1)) % 128;
                    return d;
                }
            case 6:
                return evaluateLog2Impl(args);
            case 7:
                return evaluateHalfImpl(args);
            // Case 8 builds the eight engines one after another, each a fresh engine from case 20,
            // so they share no bindings. The constructor runs it last, and clearState runs it
            // again to rebuild every engine.
            case 8:
                {
                    Object[] args1 = new Object[1];
                    Object[] args2 = new Object[1];
                    Object[] args3 = new Object[1];
                    Object[] args4 = new Object[1];
                    Object[] args5 = new Object[1];
                    Object[] args6 = new Object[1];
                    Object[] args7 = new Object[1];
                    Object[] args8 = new Object[1];
                    CameraSession session = (CameraSession) args[0];
                    args8[0] = session;
                    int i5 = flowState;
                    counter = ((i5 & 5) + (i5 | 5)) % 128;
                    session.detectedFormula = (FormulaEngine) dispatch(args8, 1458126315, -1458126295,
                            System.identityHashCode(session));
                    args7[0] = session;
                    session.stableFormula = (FormulaEngine) dispatch(args7, 1458126315, -1458126295,
                            System.identityHashCode(session));
                    args6[0] = session;
                    session.validFormula = (FormulaEngine) dispatch(args6, 1458126315, -1458126295,
                            System.identityHashCode(session));
                    args5[0] = session;
                    session.levelFormula = (FormulaEngine) dispatch(args5, 1458126315, -1458126295,
                            System.identityHashCode(session));
                    args4[0] = session;
                    session.vFormula = (FormulaEngine) dispatch(args4, 1458126315, -1458126295,
                            System.identityHashCode(session));
                    args3[0] = session;
                    session.readyFormula = (FormulaEngine) dispatch(args3, 1458126315, -1458126295,
                            System.identityHashCode(session));
                    args2[0] = session;
                    session.tickFormula = (FormulaEngine) dispatch(args2, 1458126315, -1458126295,
                            System.identityHashCode(session));
                    args1[0] = session;
                    session.smootherFormula = (FormulaEngine) dispatch(args1, 1458126315, -1458126295,
                            System.identityHashCode(session));
                    int i6 = flowState;
                    int i7 = i6 & 0x27;
                    counter = (i7 + (i6 ^ 0x27 | i7)) % 128;
                    return null;
                }
            case 9:
                return andImpl(args);
            case 10:
                return evaluateMinImpl(args);
            // Case 11, logical or: it returns 1.0 when either operand is exactly 1.0, else 0.0.
            // For example, or(0, '|', 1) gives 1.0.
            case 11:
                {
                    double doubleValue = ((Number) args[0]).doubleValue();
                    double doubleValue1 = ((Number) args[2]).doubleValue();
                    int i5 = counter;
                    flowState = (((i5 | 0x3f) << 1) - (i5 ^ 0x3f)) % 128;
                    if (1.0 != doubleValue) {
                        int i6 = i5 & 7;
                        int i7 = -(-(i5 ^ 7 | i6));
                        int i8 = (i6 ^ i7) + ((i6 & i7) << 1);
                        int i9 = i8 % 128;
                        flowState = i9;
                        if (i8 % 2 == 0 ? 1.0 != doubleValue1 : 1.0 != doubleValue1) {
                            i9 += 81;
                            counter = i9 % 128;
                            return d1;
                        }
                    }
                    int i6 = flowState;
                    int i7 = i6 & 0x37;
                    counter = (((i6 ^ 0x37 | i7) << 1) - ((i6 | 0x37) & ~i7)) % 128;
                    return 1.0;
                }
            // Cases 12, 13, 9, 19, 21 and 11 are the comparison and logic operators. Each reads
            // its operands at indices 0 and 2, never reads the operator char at index 1, and
            // returns 1.0 or 0.0.
            case 12:
                return greaterThanImpl(args);
            case 13:
                return lessThanImpl(args);
            case 14:
                return describeImpl(args);
            case 15:
                return initFiltersImpl(args);
            case 16:
                return evaluateNameImpl(args);
            case 17:
                return smoothedMetricImpl(args);
            // Case 18 draws three values from a FormulaContext and combines them through
            // PlatformUtils selector 4.
            case 18:
                {
                    String s = (String) args[0];
                    Object[] args1 = new Object[3];
                    Object[] args2 = new Object[1];
                    Object[] args3 = new Object[1];
                    Object[] args4 = new Object[1];
                    FormulaEngine.FormulaContext formulaContext = (FormulaEngine.FormulaContext) args[1];
                    args4[0] = formulaContext;
                    int i5 = counter;
                    int i6 = i5 & ~0x51 | ~i5 & 0x51;
                    int i7 = (i5 & 0x51) << 1;
                    flowState = ((i6 ^ i7) + ((i7 & i6) << 1)) % 128;
                    args3[0] = formulaContext;
                    // FormulaContext selector 2 is called three times on the same context. The
                    // results fill positions 0, 1 and 2 in the order the calls are made.
                    double doubleValue = ((Double) FormulaEngine.FormulaContext.dispatch(args4, -1245266370, 1245266372,
                            System.identityHashCode(formulaContext))).doubleValue();
                    args2[0] = formulaContext;
                    double doubleValue1 = ((Double) FormulaEngine.FormulaContext.dispatch(args3, -1245266370, 1245266372,
                            System.identityHashCode(formulaContext))).doubleValue();
                    double doubleValue2 = ((Double) FormulaEngine.FormulaContext.dispatch(args2, -1245266370, 1245266372,
                            System.identityHashCode(formulaContext))).doubleValue();
                    args1[0] = doubleValue;
                    args1[1] = doubleValue1;
                    args1[2] = doubleValue2;
                    // PlatformUtils selector 266111107 - 266111103 = 4 receives the three values
                    // as doubles and returns the function's result.
                    double doubleValue3 = ((Double) PlatformUtils.dispatch(args1, 266111107, -266111103,
                            (int) System.currentTimeMillis())).doubleValue();
                    int i8 = counter;
                    int i9 = i8 & 0x45;
                    int i10 = i8 ^ 0x45 | i9;
                    flowState = (((i9 | i10) << 1) - (i10 ^ i9)) % 128;
                    return doubleValue3;
                }
            // Case 19, less-or-equal: it returns 0.0 when the first operand exceeds the second.
            case 19:
                {
                    double doubleValue = ((Number) args[0]).doubleValue();
                    double doubleValue1 = ((Number) args[2]).doubleValue();
                    int i5 = flowState;
                    counter = (i5 + 107) % 128;
                    if (doubleValue <= doubleValue1) {
                        i5 += 85;
                        counter = i5 % 128;
                        return i5 % 2 == 0 ? 1.0 : d;
                    }
                    int i6 = i5 & 0x5d;
                    int i7 = i5 ^ 0x5d | i6;
                    counter = (((i6 | i7) << 1) - (i7 ^ i6)) % 128;
                    return d1;
                }
            // Case 20 assembles one engine. It adds a clamp function through FormulaEngine
            // selector 18 and six operators through selector 19: >, <, £ and € carry 10 in both
            // leading numbers, & and | carry 5. It adds functions h and ho backed by
            // SelectFunction with this session and indices 0 and 1, then binds A through selector
            // 3 and F through selector 12.
            case 20:
                {
                    Object[] args1 = new Object[3];
                    Object[] args2 = new Object[3];
                    Object[] args3 = new Object[3];
                    Object[] args4 = new Object[3];
                    CameraSession session = (CameraSession) args[0];
                    Object[] args5 = new Object[2];
                    Object[] args6 = new Object[2];
                    Object[] args7 = new Object[2];
                    Object[] args8 = new Object[2];
                    Object[] args9 = new Object[2];
                    Object[] args10 = new Object[2];
                    Object[] args11 = new Object[3];
                    FormulaEngine formula = (FormulaEngine) (args11[0] = new FormulaEngine());
                    args11[1] = "clamp";
                    args11[2] = new DirectFunction();
                    FormulaEngine formula1 = (FormulaEngine) (args10[0] = (FormulaEngine) FormulaEngine.dispatch(args11,
                            1938661536, -1938661518, System.identityHashCode(formula)));
                    args10[1] = new FormulaEngine.Operator('>', 10, 10, 66, false, new OperatorFunction(13));
                    FormulaEngine formula2 = (FormulaEngine) (args9[0] = (FormulaEngine) FormulaEngine.dispatch(args10,
                            1781502198, -1781502179, System.identityHashCode(formula1)));
                    args9[1] = new FormulaEngine.Operator('<', 10, 10, 66, false, new OperatorFunction(14));
                    FormulaEngine formula3 = (FormulaEngine) (args8[0] = (FormulaEngine) FormulaEngine.dispatch(args9,
                            1781502198, -1781502179, System.identityHashCode(formula2)));
                    args8[1] = new FormulaEngine.Operator('&', 5, 5, 66, false, new OperatorFunction(15));
                    FormulaEngine formula4 = (FormulaEngine) (args7[0] = (FormulaEngine) FormulaEngine.dispatch(args8,
                            1781502198, -1781502179, System.identityHashCode(formula3)));
                    args7[1] = new FormulaEngine.Operator('|', 5, 5, 66, false, new OperatorFunction(16));
                    FormulaEngine formula5 = (FormulaEngine) (args6[0] = (FormulaEngine) FormulaEngine.dispatch(args7,
                            1781502198, -1781502179, System.identityHashCode(formula4)));
                    args6[1] = new FormulaEngine.Operator('\u00a3', 10, 10, 66, false, new OperatorFunction(17));
                    FormulaEngine formula6 = (FormulaEngine) (args5[0] = (FormulaEngine) FormulaEngine.dispatch(args6,
                            1781502198, -1781502179, System.identityHashCode(formula5)));
                    args5[1] = new FormulaEngine.Operator('\u20ac', 10, 10, 66, false, new OperatorFunction(18));
                    FormulaEngine formula7 = (FormulaEngine) (args4[0] = (FormulaEngine) FormulaEngine.dispatch(args5,
                            1781502198, -1781502179, System.identityHashCode(formula6)));
                    args4[1] = "h";
                    args4[2] = new SelectFunction(session, 0);
                    FormulaEngine formula8 = (FormulaEngine) (args3[0] = (FormulaEngine) FormulaEngine.dispatch(args4,
                            1938661536, -1938661518, System.identityHashCode(formula7)));
                    args3[1] = "ho";
                    args3[2] = new SelectFunction(session, 1);
                    FormulaEngine formula9 = (FormulaEngine) (args2[0] = (FormulaEngine) FormulaEngine.dispatch(args3,
                            1938661536, -1938661518, System.identityHashCode(formula8)));
                    args2[1] = "A";
                    // "A" takes the same BitmapUtils value that createResult reports as its
                    // second argument.
                    args2[2] = ((Double) BitmapUtils.dispatch(new Object[0], -427104834, 427104836,
                            (int) System.currentTimeMillis())).doubleValue();
                    FormulaEngine formula10 = (FormulaEngine) (args1[0] = (FormulaEngine) FormulaEngine.dispatch(args2,
                            -286124187, 286124190, System.identityHashCode(formula9)));
                    // F receives paramF as it stands now, boxed into a new Double. Later changes
                    // to the field therefore do not alter the value this engine holds.
                    args1[1] = "F";
                    args1[2] = session.paramF;
                    FormulaEngine formula11 = (FormulaEngine) FormulaEngine.dispatch(args1, -591633672, 591633684,
                            System.identityHashCode(formula10));
                    int i5 = flowState;
                    counter = ((i5 & ~0x6d | ~i5 & 0x6d) - ~-(-((i5 & 0x6d) << 1)) - 1) % 128;
                    return formula11;
                }
            case 21:
                return greaterOrEqualImpl(args);
            default:
                return evaluateStringImpl(args);
        }
    }

    /**
     * Works like tickAndCheck, but against the ready engine and Labeler selector 16. It overwrites
     * timeSeconds and stores the exact-1.0 outcome in ready, so 3000 ms binds p = 3.0.
     */
    public final synchronized boolean checkReady(long timeMillis) {
        System.identityHashCode(this);
        System.identityHashCode(this);
        Object[] args = new Object[3];
        Object[] args1 = new Object[3];
        double d = timeSeconds = timeMillis / 1000.0;
        FormulaEngine formula = (FormulaEngine) (args1[0] = readyFormula);
        args1[1] = "p";
        args1[2] = d;
        FormulaEngine formula1 = (FormulaEngine) FormulaEngine.dispatch(args1, -591633672, 591633684,
                System.identityHashCode(formula));
        Object[] args2 = new Object[1];
        Labeler labeler1 = (Labeler) (args2[0] = labeler);
        args[0] = this;
        args[1] = formula1;
        args[2] = (String) Labeler.dispatch(args2, -1670645346, 1670645362, System.identityHashCode(labeler1));
        boolean z;
        if (((Double) dispatch(args, 2045016260, -2045016257, System.identityHashCode(this))).doubleValue() == 1.0) {
            counter = (flowState + 99) % 128;
            z = true;
        } else {
            int i = flowState;
            counter = (-2 - ~((i ^ 0xa) + ((i & 0xa) << 1))) % 128;
            z = false;
        }
        ready = z;
        int i = flowState;
        int i1 = ((i | 9) << 1) - (~i & 9 | i & ~9);
        counter = i1 % 128;
        if (i1 % 2 == 0) {
            return z;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Selector -1766972974 + 1766972975 = 1: a histogram lookup that prefers the frozen state.
     */
    private double evaluateCase(double d) {
        return ((Double) dispatch(new Object[]{this, d}, -1766972974, 1766972975, System.identityHashCode(this)))
                .doubleValue();
    }

    /**
     * Selector -26521481 + 26521500 = 19, less-or-equal, which returns 0.0 when the first operand
     * is larger.
     */
    private static double lessOrEqualOp(double d, char c, double d1) {
        return ((Double) dispatch(new Object[]{d, c, d1}, -26521481, 26521500, (int) System.currentTimeMillis()))
                .doubleValue();
    }

    /**
     * Selector 1145239096 - 1145239080 = 16, which reads one context value and evaluates case 1 at
     * it.
     */
    private double evaluateName(String s, FormulaEngine.FormulaContext formulaContext) {
        return ((Double) dispatch(new Object[]{this, s, formulaContext}, 1145239096, -1145239080,
                System.identityHashCode(this))).doubleValue();
    }

    /**
     * Every field is set before the formulas are built. Case 20 reads paramF, and the
     * SelectFunction objects hold this session.
     */
    public CameraSession(Context context, Labeler labeler, FrameQualityScorer scorer) {
        Object[] args = new Object[1];
        // Both smoothers are created here with coefficient 0.4 and never replaced, so samples
        // accumulate for the session's life. reset() does not touch them.
        metricSmoother = new ExponentialSmoother(0.4);
        baselineSmoother = new ExponentialSmoother(0.4);
        frozenBaseline = null;
        // These defaults equal the fallbacks applyExif uses. A session without EXIF and one whose
        // readings are all null therefore bind the same a, i, n and t.
        threshold = 0.01;
        paramA = 0.0;
        presetV = 0.0;
        paramN = 1.8;
        paramI = 100.0;
        paramF = 0.0;
        exifData = null;
        hasParamI = false;
        hasParamN = false;
        hasThreshold = false;
        paramE = 0.0;
        paramV = 0.0;
        paramVo = 0.0;
        stable = false;
        detected = false;
        valid = false;
        // level starts at 1.0, not 0.0, and keeps that value until the first buildResult.
        level = 1.0;
        ready = false;
        tickResult = false;
        timeSeconds = 0.0;
        lastMetrics = null;
        this.context = context;
        this.scorer = scorer;
        this.labeler = labeler;
        args[0] = this;
        // Selector 706102811 - 706102803 = 8, the same selector clearState uses.
        dispatch(args, 706102811, -706102803, System.identityHashCode(this));
    }

    /**
     * Backs selector 0, the h function. It takes one value from the context and evaluates case 7
     * at that point; the string argument is not read.
     */
    private static Object evaluateStringImpl(Object[] args) {
        CameraSession session = (CameraSession) args[0];
        String s = (String) args[1];
        FormulaEngine.FormulaContext formulaContext = (FormulaEngine.FormulaContext) args[2];
        int i = flowState;
        int i1 = i ^ 0x65;
        int i2 = ((i & 0x65 | i1) << 1) - i1;
        counter = i2 % 128;
        double doubleValue;
        if (i2 % 2 != 0) {
            doubleValue = ((Double) dispatch(new Object[]{session,
                    ((Double) FormulaEngine.FormulaContext.dispatch(new Object[]{formulaContext}, -1245266370, 1245266372,
                    System.identityHashCode(formulaContext))).doubleValue()}, 2036571330, -2036571323,
                    System.identityHashCode(session))).doubleValue();
            int i3 = 69 / 0;
        } else {
            doubleValue = ((Double) dispatch(new Object[]{session,
                    ((Double) FormulaEngine.FormulaContext.dispatch(new Object[]{formulaContext}, -1245266370, 1245266372,
                    System.identityHashCode(formulaContext))).doubleValue()}, 2036571330, -2036571323,
                    System.identityHashCode(session))).doubleValue();
        }
        return doubleValue;
    }

    /**
     * Case 4 takes the base-2 log of the metric smoother's value, so 0.25 gives -2. It returns
     * -1.0 when the smoother yields null. A value of 0 gives negative infinity, because Math.log
     * is applied directly.
     */
    private static Object evaluateDebugStringImpl(Object[] args) {
        Object[] args1 = new Object[1];
        CameraSession session = (CameraSession) args[0];
        int i = flowState;
        counter = ((i ^ 0x1f) + ((i & 0x1f) << 1)) % 128;
        Number number = (Double) ExponentialSmoother.dispatch(args1, -508254371, 508254371,
                System.identityHashCode(args1[0] = session.metricSmoother));
        if (number == null) {
            int i1 = counter + 71;
            flowState = i1 % 128;
            if (i1 % 2 == 0) {
                throw null;
            }
            return -1.0;
        }
        // Dividing natural logs converts to base 2, so 16 gives ln16 / ln2 = 4.
        double d = Math.log(number.doubleValue()) / Math.log(2.0);
        int i1 = flowState;
        int i2 = i1 & 0x5f;
        int i3 = i2 - ~-(-(i1 ^ 0x5f | i2)) - 1;
        counter = i3 % 128;
        if (i3 % 2 != 0) {
            throw null;
        }
        return d;
    }

    /**
     * Case 1, behind ho, works like case 7 but prefers frozen state. The baseline is
     * frozenBaseline when reset() set one, else the live smoother value, and the histogram is
     * frozenHistogram, else the live one. It returns the histogram's integer at x over 255, so 51
     * gives 0.2, but only when both a baseline and a histogram exist; otherwise it returns -1.0.
     */
    private static Object evaluateCaseImpl(Object[] args) {
        CameraSession session = (CameraSession) args[0];
        double doubleValue = ((Number) args[1]).doubleValue();
        int i = counter;
        int i1 = i & 0x1d;
        int i2 = i ^ 0x1d | i1;
        int i3 = (i1 ^ i2) + ((i1 & i2) << 1);
        flowState = i3 % 128;
        Double d;
        resolved: {
            useFrozen: {
                if (i3 % 2 == 0) {
                    Double d1 = session.frozenBaseline;
                    int i4 = 26 / 0;
                    if (d1 != null) {
                        break useFrozen;
                    }
                } else if (session.frozenBaseline != null) {
                    break useFrozen;
                }
                Object[] args1 = new Object[1];
                d = (Double) ExponentialSmoother.dispatch(args1, -508254371, 508254371,
                        System.identityHashCode(args1[0] = session.baselineSmoother));
                int i4 = counter;
                int i5 = i4 & 0x25;
                flowState = (((i4 ^ 0x25 | i5) << 1) - ((i4 | 0x25) & ~i5)) % 128;
                break resolved;
            }
            d = session.frozenBaseline;
            int i4 = i & 0x6b;
            int i5 = (i ^ 0x6b | i4) << 1;
            int i6 = -((i | 0x6b) & ~i4);
            flowState = ((i5 & i6) + (i6 | i5)) % 128;
        }
        // A frozen histogram overrides the live one even when setHistogram has since supplied a
        // newer histogram.
        ColorHistogram histogram = session.frozenHistogram;
        if (histogram == null) {
            int i4 = counter;
            int i5 = i4 & 0x33;
            int i6 = ((i4 | 0x33) & ~i5) - ~-(-(i5 << 1)) - 1;
            int i7 = i6 % 128;
            flowState = i7;
            if (i6 % 2 == 0) {
                histogram = session.histogram;
                int i8 = 37 / 0;
            } else {
                histogram = session.histogram;
            }
            counter = ((i7 ^ 0x19) + ((i7 & 0x19) << 1)) % 128;
        } else {
            int i4 = counter;
            int i5 = i4 & ~0x41 | ~i4 & 0x41;
            int i6 = -(-((i4 & 0x41) << 1));
            flowState = (((i5 | i6) << 1) - (i6 ^ i5)) % 128;
        }
        if (d != null) {
            int i4 = counter;
            int i5 = i4 & 0xd;
            int i6 = i4 ^ 0xd | i5;
            flowState = ((i5 & i6) + (i6 | i5)) % 128;
            if (histogram != null) {
                // ColorHistogram selector -894314108 + 894314108 = 0 returns an Integer. Dividing
                // by 255.0 maps 255 to 1.0 and 0 to 0.0.
                double d1 = ((Integer) ColorHistogram.dispatch(new Object[]{histogram, doubleValue}, -894314108, 894314108,
                        System.identityHashCode(histogram))).intValue() / 255.0;
                int i7 = flowState;
                counter = (((i7 | 2) << 1) - (i7 ^ 2) + -1) % 128;
                return d1;
            }
        }
        int i4 = counter;
        int i5 = i4 & 0x33;
        flowState = ((i5) - (~(i4 ^ 0x33 | i5)) - 1) % 128;
        return -1.0;
    }

    /**
     * Case 3 binds eleven variables in turn (a, c, e, i, n, s, so, t, v, vo, z) and then evaluates
     * s through FormulaEngine selector 6. c, s, so and z are recomputed by cases 17, 10, 2 and 6,
     * while the rest are field values. A FormulaException becomes an EvaluationException, and any
     * throwable leaves through sneakyThrow without a checked declaration.
     */
    private static Object evaluateMetricImpl(Object[] args) {
        try {
            Object[] args1 = new Object[2];
            Object[] args2 = new Object[3];
            Object[] args3 = new Object[1];
            Object[] args4 = new Object[3];
            Object[] args5 = new Object[3];
            Object[] args6 = new Object[3];
            Object[] args7 = new Object[3];
            Object[] args8 = new Object[1];
            Object[] args9 = new Object[3];
            Object[] args10 = new Object[1];
            Object[] args11 = new Object[3];
            Object[] args12 = new Object[3];
            Object[] args13 = new Object[3];
            Object[] args14 = new Object[3];
            Object[] args15 = new Object[1];
            Object[] args16 = new Object[3];
            CameraSession session = (CameraSession) args[0];
            FormulaEngine formula = (FormulaEngine) (args16[0] = (FormulaEngine) args[1]);
            args16[1] = "a";
            String s = (String) args[2];
            counter = (flowState + 1) % 128;
            double doubleValue;
            try {
                args16[2] = session.paramA;
                args15[0] = session;
                FormulaEngine formula1 = (FormulaEngine) FormulaEngine.dispatch(args16, -591633672, 591633684,
                        System.identityHashCode(formula));
                args14[0] = formula1;
                args14[1] = "c";
                // c comes from case 17, the metric smoother's value or -1.0 when it has none.
                args14[2] = ((Double) dispatch(args15, 674519521, -674519504, System.identityHashCode(session))).doubleValue();
                FormulaEngine formula2 = (FormulaEngine) (args13[0] = (FormulaEngine) FormulaEngine.dispatch(args14,
                        -591633672, 591633684, System.identityHashCode(formula1)));
                args13[1] = "e";
                args13[2] = session.paramE;
                FormulaEngine formula3 = (FormulaEngine) (args12[0] = (FormulaEngine) FormulaEngine.dispatch(args13,
                        -591633672, 591633684, System.identityHashCode(formula2)));
                args12[1] = "i";
                args12[2] = session.paramI;
                FormulaEngine formula4 = (FormulaEngine) (args11[0] = (FormulaEngine) FormulaEngine.dispatch(args12,
                        -591633672, 591633684, System.identityHashCode(formula3)));
                args11[1] = "n";
                args11[2] = session.paramN;
                args10[0] = session;
                FormulaEngine formula5 = (FormulaEngine) FormulaEngine.dispatch(args11, -591633672, 591633684,
                        System.identityHashCode(formula4));
                args9[0] = formula5;
                args9[1] = "s";
                // s comes from case 10, the baseline smoother's value or -1.0.
                args9[2] = ((Double) dispatch(args10, -156938838, 156938848, System.identityHashCode(session))).doubleValue();
                args8[0] = session;
                FormulaEngine formula6 = (FormulaEngine) FormulaEngine.dispatch(args9, -591633672, 591633684,
                        System.identityHashCode(formula5));
                args7[0] = formula6;
                args7[1] = "so";
                // so comes from case 2: frozenBaseline, or s when reset() has not frozen one.
                args7[2] = ((Double) dispatch(args8, -723302657, 723302659, System.identityHashCode(session))).doubleValue();
                FormulaEngine formula7 = (FormulaEngine) (args6[0] = (FormulaEngine) FormulaEngine.dispatch(args7,
                        -591633672, 591633684, System.identityHashCode(formula6)));
                args6[1] = "t";
                args6[2] = session.threshold;
                FormulaEngine formula8 = (FormulaEngine) (args5[0] = (FormulaEngine) FormulaEngine.dispatch(args6,
                        -591633672, 591633684, System.identityHashCode(formula7)));
                args5[1] = "v";
                args5[2] = session.paramV;
                FormulaEngine formula9 = (FormulaEngine) (args4[0] = (FormulaEngine) FormulaEngine.dispatch(args5,
                        -591633672, 591633684, System.identityHashCode(formula8)));
                args4[1] = "vo";
                args4[2] = session.paramVo;
                args3[0] = session;
                FormulaEngine formula10 = (FormulaEngine) FormulaEngine.dispatch(args4, -591633672, 591633684,
                        System.identityHashCode(formula9));
                args2[0] = formula10;
                args2[1] = "z";
                // z comes from case 6, the scorer's current score, or 1.0 when the scorer returns
                // null.
                args2[2] = ((Double) dispatch(args3, 696770804, -696770798, System.identityHashCode(session))).doubleValue();
                FormulaEngine formula11 = (FormulaEngine) (args1[0] = (FormulaEngine) FormulaEngine.dispatch(args2,
                        -591633672, 591633684, System.identityHashCode(formula10)));
                args1[1] = s;
                // FormulaEngine selector -752207989 + 752207995 = 6 takes the fully bound engine
                // and the expression string and returns a Double.
                doubleValue = ((Double) FormulaEngine.dispatch(args1, -752207989, 752207995,
                        System.identityHashCode(formula11))).doubleValue();
            } catch (FormulaException formulaException) {
                throw new EvaluationException(formulaException);
            }
            int i = flowState;
            int i1 = (i ^ 0x2d) - ~-(-((i & 0x2d) << 1)) - 1;
            counter = i1 % 128;
            if (i1 % 2 != 0) {
                int i2 = 95 / 0;
                return doubleValue;
            }
            return doubleValue;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Case 2 supplies so. It pairs frozenBaseline with s (case 10) through PlatformUtils selector
     * 6, so before any reset() so equals s.
     */
    private static Object evaluateMaxImpl(Object[] args) {
        CameraSession session = (CameraSession) args[0];
        int i = counter;
        int i1 = i & 7;
        int i2 = i1 + (i ^ 7 | i1);
        flowState = i2 % 128;
        double doubleValue;
        if (i2 % 2 == 0) {
            doubleValue = ((Double) PlatformUtils.dispatch(new Object[]{session.frozenBaseline,
                    ((Double) dispatch(new Object[]{session}, -156938838, 156938848, System.identityHashCode(session)))
                    .doubleValue()}, -1925311971, 1925311977, (int) System.currentTimeMillis())).doubleValue();
            int i3 = 93 / 0;
        } else {
            doubleValue = ((Double) PlatformUtils.dispatch(new Object[]{session.frozenBaseline,
                    ((Double) dispatch(new Object[]{session}, -156938838, 156938848, System.identityHashCode(session)))
                    .doubleValue()}, -1925311971, 1925311977, (int) System.currentTimeMillis())).doubleValue();
        }
        int i3 = counter + 43;
        flowState = i3 % 128;
        if (i3 % 2 == 0) {
            throw null;
        }
        return doubleValue;
    }

    /**
     * Case 6 supplies z: the scorer's current score as a double, or 1.0 when currentScore()
     * returns null.
     */
    private static Object evaluateLog2Impl(Object[] args) {
        CameraSession session = (CameraSession) args[0];
        int i = counter;
        int i1 = i & 0x49;
        int i2 = i1 + (i ^ 0x49 | i1);
        flowState = i2 % 128;
        if (i2 % 2 == 0) {
            session.scorer.currentScore();
            throw null;
        }
        Number number = session.scorer.currentScore();
        if (number == null) {
            int i3 = counter;
            int i4 = i3 & ~0x71 | ~i3 & 0x71;
            int i5 = -(-((i3 & 0x71) << 1));
            int i6 = ((i4 ^ i5) + ((i5 & i4) << 1)) % 128;
            flowState = i6;
            counter = (((i6 | 0x4b) << 1) - (i6 ^ 0x4b)) % 128;
            return 1.0;
        }
        double doubleValue = number.doubleValue();
        int i3 = counter;
        flowState = ((i3 & 0x13) + (i3 | 0x13)) % 128;
        return doubleValue;
    }

    /**
     * Case 13, less-than: it returns 0.0 when the first operand is not below the second.
     */
    private static Object lessThanImpl(Object[] args) {
        double doubleValue = ((Number) args[0]).doubleValue();
        double doubleValue1 = ((Number) args[2]).doubleValue();
        int i = counter;
        int i1 = i & ~0x61 | ~i & 0x61;
        int i2 = -(-((i & 0x61) << 1));
        int i3 = (((i1 | i2) << 1) - (i1 ^ i2)) % 128;
        flowState = i3;
        double d = 0.0;
        if (doubleValue < doubleValue1) {
            int i4 = (i3 ^ 0x48) + ((i3 & 0x48) << 1) - 1;
            int i5 = i4 % 128;
            counter = i5;
            if (i4 % 2 == 0) {
                d = 1.0;
            }
            int i6 = (i5 ^ 0x16) + ((i5 & 0x16) << 1) - 1;
            flowState = i6 % 128;
            if (i6 % 2 == 0) {
                throw null;
            }
            return d;
        }
        int i4 = i & 0xd;
        flowState = ((i4) - (~-(-(i ^ 0xd | i4))) - 1) % 128;
        return 0.0;
    }

    /**
     * Case 10 supplies s: the baseline smoother's value paired with -1.0 through PlatformUtils
     * selector 6.
     */
    private static Object evaluateMinImpl(Object[] args) {
        CameraSession session = (CameraSession) args[0];
        int i = counter;
        int i1 = i & 0x59;
        int i2 = -(-(i ^ 0x59 | i1));
        int i3 = ((i1 | i2) << 1) - (i2 ^ i1);
        flowState = i3 % 128;
        int i4 = i3 % 2;
        ExponentialSmoother smoother = session.baselineSmoother;
        if (i4 == 0) {
            ((Double) PlatformUtils.dispatch(new Object[]{(Double) ExponentialSmoother.dispatch(new Object[]{smoother},
                    -508254371, 508254371, System.identityHashCode(smoother)), -1.0}, -1925311971, 1925311977,
                    (int) System.currentTimeMillis())).doubleValue();
            throw null;
        }
        double doubleValue = ((Double) PlatformUtils.dispatch(new Object[]{(Double) ExponentialSmoother.dispatch(
                new Object[]{smoother}, -508254371, 508254371, System.identityHashCode(smoother)), -1.0}, -1925311971,
                1925311977, (int) System.currentTimeMillis())).doubleValue();
        int i5 = counter;
        flowState = ((i5 ^ 0x19) + ((i5 & 0x19) << 1)) % 128;
        return doubleValue;
    }

    /**
     * Case 12, greater-than: 1.0 when the first operand is larger, otherwise 0.0. For example, 3 >
     * 2 gives 1.0 and 2 > 2 gives 0.0.
     */
    private static Object greaterThanImpl(Object[] args) {
        double doubleValue = ((Number) args[0]).doubleValue();
        double doubleValue1 = ((Number) args[2]).doubleValue();
        int i = flowState;
        int i1 = i & 0x77;
        int i2 = -(-(i | 0x77));
        counter = ((i1 ^ i2) + ((i1 & i2) << 1)) % 128;
        if (doubleValue > doubleValue1) {
            int i3 = i & 0x59;
            int i4 = -(-(i ^ 0x59 | i3));
            int i5 = (counter = ((i3 & i4) + (i4 | i3)) % 128) + 5;
            flowState = i5 % 128;
            if (i5 % 2 == 0) {
                int i6 = 0 / 0;
                return 1.0;
            }
            return 1.0;
        }
        int i3 = i & 0x15;
        int i4 = i3 + (i ^ 0x15 | i3);
        counter = i4 % 128;
        if (i4 % 2 != 0) {
            throw null;
        }
        return 0.0;
    }

    /**
     * Case 9, logical and: on the main path it returns 1.0 only when both operands are exactly
     * 1.0, else 0.0.
     */
    private static Object andImpl(Object[] args) {
        double doubleValue = ((Number) args[0]).doubleValue();
        double doubleValue1 = ((Number) args[2]).doubleValue();
        int i = counter;
        int i1 = i & 0x53;
        int i2 = ~i1 & (i | 0x53);
        int i3 = i1 << 1;
        int i4 = (i2 ^ i3) + ((i3 & i2) << 1);
        flowState = i4 % 128;
        if (i4 % 2 == 0 ? 0.0 == doubleValue : 1.0 == doubleValue) {
            int i5 = i ^ 0xb;
            int i6 = (i & 0xb | i5) << 1;
            int i7 = -i5;
            flowState = ((i6 & i7) + (i7 | i6)) % 128;
            if (1.0 == doubleValue1) {
                int t = (((i | 0x46) << 1) - (i ^ 0x46) + -1) % 128;
                flowState = t;
                int i8 = t & 0x2d;
                int i9 = ((t | 0x2d) & ~i8) + (i8 << 1);
                counter = i9 % 128;
                if (i9 % 2 != 0) {
                    throw null;
                }
                return 1.0;
            }
        }
        int i5 = flowState + 97;
        counter = i5 % 128;
        if (i5 % 2 != 0) {
            throw null;
        }
        return 0.0;
    }

    /**
     * Case 7, behind h, looks up x in the live histogram and scales by 1/255. It returns -1.0 when
     * the baseline smoother has no value or no histogram is set.
     */
    private static Object evaluateHalfImpl(Object[] args) {
        CameraSession session = (CameraSession) args[0];
        double doubleValue = ((Number) args[1]).doubleValue();
        int i = counter;
        int i1 = i & 0x45;
        int i2 = -(-(i ^ 0x45 | i1));
        int i3 = (i1 & i2) + (i2 | i1);
        flowState = i3 % 128;
        if (i3 % 2 == 0) {
            Object[] args1 = new Object[1];
            Double d = (Double) ExponentialSmoother.dispatch(args1, -508254371, 508254371,
                    System.identityHashCode(args1[0] = session.baselineSmoother));
            throw null;
        }
        Object[] args1 = new Object[1];
        // The live histogram is consulted only while the baseline smoother holds a value, so
        // setBaseline must have fed it at least once.
        if ((Double) ExponentialSmoother.dispatch(args1, -508254371, 508254371,
                System.identityHashCode(args1[0] = session.baselineSmoother)) != null) {
            int i4 = flowState;
            int i5 = (i4 | 0x1f) << 1;
            int i6 = -(i4 ^ 0x1f);
            int i7 = (i5 ^ i6) + ((i6 & i5) << 1);
            counter = i7 % 128;
            if (i7 % 2 != 0) {
                ColorHistogram histogram = session.histogram;
                throw null;
            }
            ColorHistogram histogram = session.histogram;
            if (histogram != null) {
                double d = ((Integer) ColorHistogram.dispatch(new Object[]{histogram, doubleValue}, -894314108, 894314108,
                        System.identityHashCode(histogram))).intValue() / 255.0;
                counter = (flowState + 83) % 128;
                return d;
            }
        }
        int i4 = counter;
        int i5 = i4 ^ 0x67;
        int i6 = -(-((i4 & 0x67) << 1));
        int i7 = ((i5 | i6) << 1) - (i6 ^ i5);
        flowState = i7 % 128;
        if (i7 % 2 == 0) {
            throw null;
        }
        return -1.0;
    }

    /**
     * Case 21, greater-or-equal: 1.0 when the first operand is at least the second, so 2 >= 2
     * gives 1.0; otherwise 0.0.
     */
    private static Object greaterOrEqualImpl(Object[] args) {
        double doubleValue = ((Number) args[0]).doubleValue();
        double doubleValue1 = ((Number) args[2]).doubleValue();
        int i = flowState;
        int i1 = (i | 0x39) << 1;
        int i2 = -(i ^ 0x39);
        int i3 = ((i1 ^ i2) + ((i1 & i2) << 1)) % 128;
        counter = i3;
        double d;
        if (doubleValue >= doubleValue1) {
            int i4 = i & 0x27;
            int i5 = (i ^ 0x27 | i4) << 1;
            int i6 = -((i | 0x27) & ~i4);
            int i7 = ((i5 & i6) + (i6 | i5)) % 128;
            counter = i7;
            int i8 = i7 & 0x7d;
            int i9 = i8 + (i7 ^ 0x7d | i8);
            flowState = i9 % 128;
            if (i9 % 2 == 0) {
                throw null;
            }
            d = 1.0;
        } else {
            i3 += 67;
            flowState = i3 % 128;
            d = 0.0;
        }
        return d;
    }

    /**
     * Case 14 builds a 22-line report joined by newlines. It holds eight Labeler strings, twelve
     * lines pairing formula names with lastMetrics fields formatted through DoubleFormatter
     * selector 1, an ld line, and a final line of booleans. Before the first buildResult it
     * returns an empty string.
     */
    private static Object describeImpl(Object[] args) {
        CameraSession session = (CameraSession) args[0];
        int i = flowState;
        int i1 = (-2 - ~(((i | 6) << 1) - (i ^ 6))) % 128;
        counter = i1;
        if (session.lastMetrics == null) {
            int i2 = (i1 & 0x57) + (i1 | 0x57);
            flowState = i2 % 128;
            if (i2 % 2 == 0) {
                throw null;
            }
            return "";
        }
        // The eight header lines come from eight Labeler selectors (0, 10, 5, 19, 2, 1, 8 and 13),
        // none of which is a formula selector.
        StringBuilder builder = new StringBuilder("<- tc: ");
        Object[] args1 = new Object[1];
        String s = builder.append((String) Labeler.dispatch(args1, -663734340, 663734340,
                System.identityHashCode(args1[0] = session.labeler))).toString();
        StringBuilder builder1 = new StringBuilder("<- tf: ");
        Object[] args2 = new Object[1];
        String s1 = builder1.append((String) Labeler.dispatch(args2, -1699719648, 1699719658,
                System.identityHashCode(args2[0] = session.labeler))).toString();
        StringBuilder builder2 = new StringBuilder("<- tb: ");
        Object[] args3 = new Object[1];
        String s2 = builder2.append((String) Labeler.dispatch(args3, -791549047, 791549052,
                System.identityHashCode(args3[0] = session.labeler))).toString();
        StringBuilder builder3 = new StringBuilder("<- sd: ");
        Object[] args4 = new Object[1];
        String s3 = builder3.append((String) Labeler.dispatch(args4, -1191795408, 1191795427,
                System.identityHashCode(args4[0] = session.labeler))).toString();
        StringBuilder builder4 = new StringBuilder("<- ev: ");
        Object[] args5 = new Object[1];
        String s4 = builder4.append((String) Labeler.dispatch(args5, 1630954598, -1630954596,
                System.identityHashCode(args5[0] = session.labeler))).toString();
        StringBuilder builder5 = new StringBuilder("<- su: ");
        Object[] args6 = new Object[1];
        String s5 = builder5.append((String) Labeler.dispatch(args6, 1110012118, -1110012117,
                System.identityHashCode(args6[0] = session.labeler))).toString();
        StringBuilder builder6 = new StringBuilder("<- sl: ");
        Object[] args7 = new Object[1];
        String s6 = builder6.append((String) Labeler.dispatch(args7, -880634180, 880634188,
                System.identityHashCode(args7[0] = session.labeler))).toString();
        StringBuilder builder7 = new StringBuilder("<- cl: ");
        Object[] args8 = new Object[1];
        String s7 = builder7.append((String) Labeler.dispatch(args8, -432349398, 432349411,
                System.identityHashCode(args8[0] = session.labeler))).toString();
        // Each label names the variable the field carries: A; F and z; a; c; e; h and ho at 0.5;
        // i; n; s and so; t; v and vo; and p. These follow the argument order createResult uses.
        String s8 = new StringBuilder("A = ")
                .append((String) DoubleFormatter.dispatch(new Object[]{Double.valueOf(session.lastMetrics.faceHeightRatio)},
                1595928118, -1595928117, (int) System.currentTimeMillis())).toString();
        String s9 = new StringBuilder("F = ")
                .append((String) DoubleFormatter.dispatch(new Object[]{Double.valueOf(session.lastMetrics.faceWidthRatio)},
                1595928118, -1595928117, (int) System.currentTimeMillis())).append(" z = ")
                .append((String) DoubleFormatter.dispatch(new Object[]{Double.valueOf(session.lastMetrics.rollMax)},
                1595928118, -1595928117, (int) System.currentTimeMillis())).toString();
        String s10 = new StringBuilder("a = ")
                .append((String) DoubleFormatter.dispatch(new Object[]{Double.valueOf(session.lastMetrics.centerX)},
                1595928118, -1595928117, (int) System.currentTimeMillis())).toString();
        String s11 = new StringBuilder("c = ")
                .append((String) DoubleFormatter.dispatch(new Object[]{Double.valueOf(session.lastMetrics.centerY)},
                1595928118, -1595928117, (int) System.currentTimeMillis())).toString();
        String s12 = new StringBuilder("e = ")
                .append((String) DoubleFormatter.dispatch(new Object[]{Double.valueOf(session.lastMetrics.brightness)},
                1595928118, -1595928117, (int) System.currentTimeMillis())).toString();
        StringBuilder builder8 = new StringBuilder("h[o](0.5) = ");
        builder8.append((String) DoubleFormatter.dispatch(new Object[]{Double.valueOf(session.lastMetrics.contrast)},
                1595928118, -1595928117, (int) System.currentTimeMillis()));
        builder8.append(" [");
        Object[] args9 = new Object[1];
        args9[0] = session.lastMetrics.sharpness;
        String s13 = builder8.append((String) DoubleFormatter.dispatch(args9, 1595928118, -1595928117,
                (int) System.currentTimeMillis())).append("]").toString();
        StringBuilder builder11 = new StringBuilder("i = ");
        Object[] args10 = new Object[1];
        args10[0] = session.lastMetrics.exposure;
        String s14 = builder11.append((String) DoubleFormatter.dispatch(args10, 1595928118, -1595928117,
                (int) System.currentTimeMillis())).toString();
        String s15 = new StringBuilder("n = ")
                .append((String) DoubleFormatter.dispatch(new Object[]{Double.valueOf(session.lastMetrics.tiltAngle)},
                1595928118, -1595928117, (int) System.currentTimeMillis())).toString();
        StringBuilder builder12 = new StringBuilder("s[o] = ")
                .append((String) DoubleFormatter.dispatch(new Object[]{Double.valueOf(session.lastMetrics.yawMin)},
                1595928118, -1595928117, (int) System.currentTimeMillis())).append(" [");
        Object[] args11 = new Object[1];
        args11[0] = session.lastMetrics.yawMax;
        String s16 = builder12.append((String) DoubleFormatter.dispatch(args11, 1595928118, -1595928117,
                (int) System.currentTimeMillis())).append("]").toString();
        StringBuilder builder13 = new StringBuilder("t = ");
        Object[] args12 = new Object[1];
        args12[0] = session.lastMetrics.pitchLimit;
        String s17 = builder13.append((String) DoubleFormatter.dispatch(args12, 1595928118, -1595928117,
                (int) System.currentTimeMillis())).toString();
        StringBuilder builder14 = new StringBuilder("v[o] = ");
        Object[] args13 = new Object[1];
        args13[0] = session.lastMetrics.rollMin;
        String s18 = builder14.append((String) DoubleFormatter.dispatch(args13, 1595928118, -1595928117,
                (int) System.currentTimeMillis())).append(" [")
                .append((String) DoubleFormatter.dispatch(new Object[]{Double.valueOf(session.lastMetrics.distanceMin)},
                1595928118, -1595928117, (int) System.currentTimeMillis())).append("]").toString();
        String s19 = new StringBuilder("p = ")
                .append((String) DoubleFormatter.dispatch(new Object[]{Double.valueOf(session.lastMetrics.confidence)},
                1595928118, -1595928117, (int) System.currentTimeMillis())).toString();
        // ld is 2 when lastMetrics.enabled is set, else 1.
        StringBuilder builder15 = new StringBuilder("ld = ");
        int i2;
        if (session.lastMetrics.enabled) {
            int i3 = flowState;
            int i4 = i3 & 0x63;
            int i5 = i3 ^ 0x63 | i4;
            counter = (((i4 | i5) << 1) - (i5 ^ i4)) % 128;
            i2 = 2;
        } else {
            int i3 = flowState;
            int i4 = i3 ^ 0x3f;
            int i5 = (i3 & 0x3f) << 1;
            counter = ((i4 & i5) + (i5 | i4)) % 128;
            i2 = 1;
        }
        String[] lines = new String[22];
        String s20 = builder15.append(i2).toString();
        // distanceMax is formatted with DoubleFormatter selector 0 instead of the selector 1 used
        // for every other number.
        String s21 = new StringBuilder("-> tc = ").append(session.lastMetrics.isCentered).append(" tf = ")
                .append(session.lastMetrics.isSteady).append(" tb = ").append(session.lastMetrics.isLit).append(" sd = ")
                .append((String) DoubleFormatter.dispatch(new Object[]{Double.valueOf(session.lastMetrics.distanceMax)},
                2136439254, -2136439254, (int) System.currentTimeMillis())).append(" su = ")
                .append(session.lastMetrics.isBlurred).append(" sl = ").append(session.lastMetrics.hasFace).toString();
        lines[0] = s;
        lines[1] = s1;
        lines[2] = s2;
        lines[3] = s3;
        lines[4] = s4;
        lines[5] = s5;
        lines[6] = s6;
        lines[7] = s7;
        lines[8] = s8;
        lines[9] = s9;
        lines[10] = s10;
        lines[11] = s11;
        lines[12] = s12;
        lines[13] = s13;
        lines[14] = s14;
        lines[15] = s15;
        lines[16] = s16;
        lines[17] = s17;
        lines[18] = s18;
        lines[19] = s19;
        lines[20] = s20;
        lines[21] = s21;
        // TextUtils.join places the separator only between elements, so the report has no trailing
        // newline.
        String s22 = TextUtils.join("\n", lines);
        int i3 = counter;
        int i4 = i3 ^ 0x5d;
        int i5 = -(-((i3 & 0x5d) << 1));
        int i6 = (i4 ^ i5) + ((i5 & i4) << 1);
        flowState = i6 % 128;
        if (i6 % 2 == 0) {
            throw null;
        }
        return s22;
    }

    /**
     * Case 17 supplies c: the metric smoother's value paired with -1.0 through PlatformUtils
     * selector 6.
     */
    private static Object smoothedMetricImpl(Object[] args) {
        Object[] args1 = new Object[2];
        Object[] args2 = new Object[1];
        CameraSession session = (CameraSession) args[0];
        int i = counter;
        int i1 = i & 0x6f;
        int i2 = i ^ 0x6f | i1;
        flowState = ((i1 ^ i2) + ((i2 & i1) << 1)) % 128;
        args1[0] = (Double) ExponentialSmoother.dispatch(args2, -508254371, 508254371,
                System.identityHashCode(args2[0] = session.metricSmoother));
        args1[1] = -1.0;
        double doubleValue = ((Double) PlatformUtils.dispatch(args1, -1925311971, 1925311977,
                (int) System.currentTimeMillis())).doubleValue();
        int identityHashCode = System.identityHashCode(session);
        int i3 = ~identityHashCode;
        int i4 = ~identityHashCode & (i3 | identityHashCode);
        int i5 = i4 & 0x74c7fbf | (~i4 & 0x74c7fbf | i4 & 0xf8b38040);
        int i6 = -(-(((i5 | ~i5) & ~i5) * 979));
        int i7 = ~0xefd523 & i6;
        int i8 = i7 - ~(i6 ^ 0xff102adc | i7) - 1;
        int i9 = 0xb5d7761b & i3;
        int i10 = 0xb5d7761b ^ i3;
        int i11 = -(-((0xb5d7761b & identityHashCode | (0x4a2889e4 & identityHashCode | i9)) * -979));
        int i12 = i8 & i11;
        int i13 = -(-(i11 ^ i8 | i12));
        int i14 = (i12 ^ i13) + ((i13 & i12) << 1);
        int i15 = 0x74c7fbf & i3 | identityHashCode & 0xf8b38040;
        int i16 = identityHashCode & 0x74c7fbf;
        int i17 = i16 & i15 | i15 ^ i16;
        int i18 = (i17 | ~i17) & ~i17;
        int i19 = ~(i10 ^ i9 | i10 & i9);
        int i20 = i18 & i19;
        int i21 = -(-(((i18 | i19) & ~i20 | i20) * 979));
        int i22 = ~i21 & i14 | ~i14 & i21;
        int i23 = -(-((i21 & i14) << 1));
        int i24 = ((i22 | i23) << 1) - (i23 ^ i22);
        int identityHashCode1 = System.identityHashCode(session);
        int i25 = ~identityHashCode1;
        int i26 = (identityHashCode1 | i25) & ~identityHashCode1;
        int i27 = i26 & 0x736b23e2;
        int i28 = (i26 | 0x736b23e2) & ~i27;
        int i29 = i28 & i27 | i28 ^ i27;
        int i30 = (i29 | ~i29) & ~i29;
        int i31 = ~i30 & 0x692322 | ~0x692322 & i30;
        int i32 = i30 & 0x692322;
        int i33 = (i32 & i31 | i31 ^ i32) * -970;
        int i34 = 0x7bf38a17 | i33;
        int i35 = i34 << 1;
        int i36 = -(~(i33 & 0x7bf38a17) & i34);
        int i37 = ((i35 | i36) << 1) - (i36 ^ i35);
        int i38 = 0x48294a1b & i37 | ~i37 & 0xb7d6b5e4;
        int i39 = -(-((i37 & 0xb7d6b5e4) << 1));
        int i40 = 0x8c94dc1d & i25 | ~i25 & 0x736b23e2;
        int i41 = 0x736b23e2 & i25;
        int i42 = ~(i40 & i41 | i40 ^ i41);
        int i43 = 0x730200c0 & i42;
        int i44 = (i42 | 0x730200c0) & ~i43;
        if (i24 > (i38 & i39) + (i38 | i39) - ~-~((i44 & i43 | i44 ^ i43) * 970) - 2) {
            throw null;
        }
        return doubleValue;
    }

    /**
     * Case 16, behind ho, reads one value from the context and evaluates case 1 at it; the string
     * is not read.
     */
    private static Object evaluateNameImpl(Object[] args) {
        CameraSession session = (CameraSession) args[0];
        String s = (String) args[1];
        FormulaEngine.FormulaContext formulaContext = (FormulaEngine.FormulaContext) args[2];
        int i = counter;
        int i1 = i ^ 0x31;
        int i2 = -(-((i & 0x31) << 1));
        int i3 = ((i1 | i2) << 1) - (i2 ^ i1);
        flowState = i3 % 128;
        double doubleValue;
        if (i3 % 2 == 0) {
            doubleValue = ((Double) dispatch(new Object[]{session,
                    ((Double) FormulaEngine.FormulaContext.dispatch(new Object[]{formulaContext}, -1245266370, 1245266372,
                    System.identityHashCode(formulaContext))).doubleValue()}, -1766972974, 1766972975,
                    System.identityHashCode(session))).doubleValue();
            int i4 = 66 / 0;
        } else {
            doubleValue = ((Double) dispatch(new Object[]{session,
                    ((Double) FormulaEngine.FormulaContext.dispatch(new Object[]{formulaContext}, -1245266370, 1245266372,
                    System.identityHashCode(formulaContext))).doubleValue()}, -1766972974, 1766972975,
                    System.identityHashCode(session))).doubleValue();
        }
        int i4 = flowState;
        int i5 = i4 & 0x7b;
        int i6 = i5 - ~(i4 ^ 0x7b | i5) - 1;
        counter = i6 % 128;
        if (i6 % 2 != 0) {
            throw null;
        }
        return doubleValue;
    }

    /**
     * Case 15 evaluates the smoother formula (Labeler selector 17) and pushes the result into
     * metricSmoother only when it lies between 0 and 100000 and t is at most 10. With t = 0.01, a
     * result of 250 is pushed, while -3 or 200000 is skipped. It returns null.
     */
    private static Object initFiltersImpl(Object[] args) {
        CameraSession session = (CameraSession) args[0];
        int i = flowState;
        int i1 = (i ^ 0x57 | i & 0x57) << 1;
        int i2 = -(~i & 0x57 | i & ~0x57);
        int i3 = (i1 & i2) + (i2 | i1);
        counter = i3 % 128;
        double doubleValue;
        if (i3 % 2 != 0) {
            Object[] args1 = new Object[3];
            FormulaEngine formula = session.smootherFormula;
            Object[] args2 = new Object[1];
            Labeler labeler = (Labeler) (args2[0] = session.labeler);
            args1[0] = session;
            args1[1] = formula;
            args1[2] = (String) Labeler.dispatch(args2, 523137802, -523137785, System.identityHashCode(labeler));
            doubleValue = ((Double) dispatch(args1, 2045016260, -2045016257, System.identityHashCode(session))).doubleValue();
            // A negative result skips the update.
            if (doubleValue < 0.0) {
                Locale.getDefault();
                int i4 = flowState;
                counter = (((i4 | 5) << 1) - (i4 ^ 5)) % 128;
                return null;
            }
        } else {
            Object[] args1 = new Object[3];
            FormulaEngine formula = session.smootherFormula;
            Object[] args2 = new Object[1];
            Labeler labeler = (Labeler) (args2[0] = session.labeler);
            args1[0] = session;
            args1[1] = formula;
            args1[2] = (String) Labeler.dispatch(args2, 523137802, -523137785, System.identityHashCode(labeler));
            doubleValue = ((Double) dispatch(args1, 2045016260, -2045016257, System.identityHashCode(session))).doubleValue();
            if (doubleValue < 0.0) {
                Locale.getDefault();
                int i4 = flowState;
                counter = (((i4 | 5) << 1) - (i4 ^ 5)) % 128;
                return null;
            }
        }
        // The negated comparison also lets NaN through, since NaN fails both this test and the
        // earlier < 0.0 test, so NaN reaches the smoother.
        if (!(doubleValue > 100000.0)) {
            int i4 = flowState;
            int i5 = i4 & 0x7b;
            int i6 = i5 + (i4 ^ 0x7b | i5);
            counter = i6 % 128;
            if (i6 % 2 != 0) {
                double d = session.threshold;
                throw null;
            }
            // A threshold above 10 blocks every update, whatever the formula returns.
            if (!(session.threshold > 10.0)) {
                Object[] args1 = new Object[2];
                ExponentialSmoother smoother = (ExponentialSmoother) (args1[0] = session.metricSmoother);
                args1[1] = doubleValue;
                Double d = (Double) ExponentialSmoother.dispatch(args1, 1302537881, -1302537878,
                        System.identityHashCode(smoother));
                int i7 = counter;
                int i8 = i7 & 0x6b;
                int i9 = (i7 | 0x6b) & ~i8;
                int i10 = i8 << 1;
                int i11 = (i9 ^ i10) + ((i9 & i10) << 1);
                flowState = i11 % 128;
                if (i11 % 2 == 0) {
                    throw null;
                }
                return null;
            }
        }
        Locale.getDefault();
        int i4 = flowState;
        counter = (((i4 | 5) << 1) - (i4 ^ 5)) % 128;
        return null;
    }

    /**
     * Public form of the <= operator, which forwards to case 19.
     */
    public static double lessOrEqual(double d, char c, double d1) {
        return lessOrEqualOp(d, c, d1);
    }

    /**
     * Public form of the < operator, which forwards to case 13.
     */
    public static double lessThan(double d, char c, double d1) {
        return lessThanOp(d, c, d1);
    }

    /**
     * Public form of the & operator, which forwards to case 9.
     */
    public static double and(double d, char c, double d1) {
        return andOp(d, c, d1);
    }

    /**
     * Public form of the | operator, which forwards to case 11.
     */
    public static double or(double d, char c, double d1) {
        return orOp(d, c, d1);
    }

    /**
     * Public form of case 18, which takes three values from the context.
     */
    public static double stringCurve(String s, FormulaEngine.FormulaContext formulaContext) {
        return stringCurveOp(s, formulaContext);
    }

    /**
     * Evaluates ho for the given session at the context's next value, through case 16 and then
     * case 1.
     */
    public static double nameEvaluate(CameraSession session, String s, FormulaEngine.FormulaContext formulaContext) {
        return session.evaluateName(s, formulaContext);
    }

    /**
     * Evaluates h for the given session at the context's next value, through the default branch
     * and then case 7.
     */
    public static double keyEvaluate(CameraSession session, String s, FormulaEngine.FormulaContext formulaContext) {
        return session.evaluateString(s, formulaContext);
    }

    /**
     * Public form of the >= operator, which forwards to case 21.
     */
    public static double greaterOrEqual(double d, char c, double d1) {
        return greaterOrEqualOp(d, c, d1);
    }

    /**
     * Public form of the > operator, which forwards to case 12.
     */
    public static double greaterThan(double d, char c, double d1) {
        return greaterThanOp(d, c, d1);
    }

    /**
     * Selector 1054713111 - 1054713102 = 9, logical and.
     */
    private static double andOp(double d, char c, double d1) {
        return ((Double) dispatch(new Object[]{d, c, d1}, 1054713111, -1054713102, (int) System.currentTimeMillis()))
                .doubleValue();
    }

    /**
     * Selector 6, the z value from the scorer.
     */
    private double evaluateLog2() {
        return ((Double) dispatch(new Object[]{this}, 696770804, -696770798, System.identityHashCode(this))).doubleValue();
    }

    /**
     * Selector 8 rebuilds all eight engines, taking the current paramF as F and dropping any
     * values bound on the old engines.
     */
    private void clearState() {
        dispatch(new Object[]{this}, 706102811, -706102803, System.identityHashCode(this));
    }

    /**
     * Selector 20 returns one freshly built engine without storing it.
     */
    private FormulaEngine evaluateCheck() {
        return (FormulaEngine) dispatch(new Object[]{this}, 1458126315, -1458126295, System.identityHashCode(this));
    }

    /**
     * Selector 1055359181 - 1055359176 = 5, the e value log2(n² / t).
     */
    private double evaluateClamp() {
        return ((Double) dispatch(new Object[]{this}, 1055359181, -1055359176, System.identityHashCode(this)))
                .doubleValue();
    }

    /**
     * Selector 10, the s value.
     */
    private double evaluateMin() {
        return ((Double) dispatch(new Object[]{this}, -156938838, 156938848, System.identityHashCode(this))).doubleValue();
    }

    /**
     * Selector 2, the so value.
     */
    private double evaluateMax() {
        return ((Double) dispatch(new Object[]{this}, -723302657, 723302659, System.identityHashCode(this))).doubleValue();
    }

    /**
     * Selector 15, the step that may push the smoother formula's result into metricSmoother.
     */
    private void initFilters() {
        dispatch(new Object[]{this}, -1735638410, 1735638425, System.identityHashCode(this));
    }

    /**
     * Selector 4, the base-2 log of the metric smoother's value.
     */
    private double evaluateDebugString() {
        return ((Double) dispatch(new Object[]{this}, -727605711, 727605715, System.identityHashCode(this))).doubleValue();
    }

    /**
     * Selector 17, the c value.
     */
    private double smoothedMetric() {
        return ((Double) dispatch(new Object[]{this}, 674519521, -674519504, System.identityHashCode(this))).doubleValue();
    }

    /**
     * Builds FaceMetrics positionally: F, A, a, c, e, h(0.5), ho(0.5), i with its flag, n with its
     * flag, s, so, t with its flag, v, z and vo. These are followed by valid, stable, detected,
     * level, ready, tickResult, the time and fourteen raw EXIF fields. A, c, h, ho, s, so and z
     * are recomputed here and reflect state at the moment of the call. A null exifData gives null
     * for every EXIF argument.
     */
    private synchronized FaceMetrics createResult() {
        ExifData exif;
        ExifData exif1;
        ExifData exif2;
        ExifData exif3;
        ExifData exif4;
        ExifData exif5;
        ExifData exif6;
        ExifData exif7;
        ExifData exif8;
        ExifData exif9;
        ExifData exif10;
        ExifData exif11;
        ExifData exif12;
        ExifData exif13;
        FaceMetrics faceMetrics;
        faceMetrics = new FaceMetrics(paramF,
                ((Double) BitmapUtils.dispatch(new Object[0], -427104834, 427104836, (int) System.currentTimeMillis()))
                .doubleValue(), paramA, smoothedMetric(), paramE, evaluateHalf(0.5), evaluateCase(0.5), paramI,
                hasParamI, paramN, hasParamN, evaluateMin(), evaluateMax(), threshold, hasThreshold, paramV,
                evaluateLog2(), paramVo, valid, stable, detected, level, ready, tickResult, timeSeconds,
                (exif = this.exifData) != null ? exif.getMeteringMode() : null,
                (exif1 = this.exifData) != null ? exif1.getColorSpace() : null,
                (exif2 = this.exifData) != null ? exif2.getSubjectArea() : null,
                (exif3 = this.exifData) != null ? exif3.getComponentsConfiguration() : null,
                (exif4 = this.exifData) != null ? exif4.getSaturation() : null,
                (exif5 = this.exifData) != null ? exif5.getGainControl() : null,
                (exif6 = this.exifData) != null ? exif6.getSubjectDistanceRange() : null,
                (exif7 = this.exifData) != null ? exif7.getWhiteBalance() : null,
                (exif8 = this.exifData) != null ? exif8.getContrast() : null,
                (exif9 = this.exifData) != null ? exif9.getSpatialFrequencyResponse() : null,
                (exif10 = this.exifData) != null ? exif10.getFNumber() : null,
                (exif11 = this.exifData) != null ? exif11.getIso() : null,
                (exif12 = this.exifData) != null ? exif12.getAperture() : null,
                (exif13 = this.exifData) != null ? exif13.getMaxApertureValue() : null);
        return faceMetrics;
    }

    /**
     * Returns valid as set by the last buildResult, false before the first one.
     */
    public final synchronized boolean isValid() {
        int i = counter;
        int i1 = i & 0x29;
        int i2 = -(-(i | 0x29));
        int i3 = ((i1 | i2) << 1) - (i2 ^ i1);
        int i4 = i3 % 128;
        flowState = i4;
        if (i3 % 2 != 0) {
            boolean z = valid;
            int i5 = (i4 ^ 0x77) + ((i4 & 0x77) << 1);
            counter = i5 % 128;
            if (i5 % 2 == 0) {
                return z;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns stable as set by the last buildResult.
     */
    public final synchronized boolean isStable() {
        int i = counter;
        boolean z = stable;
        int i1 = i & 0x39;
        int i2 = (i | 0x39) & ~i1;
        int i3 = -(-(i1 << 1));
        int i4 = ((i2 | i3) << 1) - (i2 ^ i3);
        flowState = i4 % 128;
        if (i4 % 2 != 0) {
            return z;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns level from the last buildResult, or the constructor's 1.0 before the first one.
     */
    public final synchronized double getLevel() {
        int i = flowState;
        int i1 = i & 0x61;
        int i2 = (i | 0x61) & ~i1;
        int i3 = -(-(i1 << 1));
        int i4 = (i2 ^ i3) + ((i2 & i3) << 1);
        counter = i4 % 128;
        if (i4 % 2 == 0) {
            return level;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns detected as set by the last buildResult.
     */
    public final synchronized boolean isDetected() {
        int i = flowState;
        int i1 = counter = ((i ^ 0x3f) + ((i & 0x3f) << 1)) % 128;
        boolean z = detected;
        int i2 = i1 + 85;
        flowState = i2 % 128;
        if (i2 % 2 == 0) {
            try {
                int i3 = 70 / 0;
                return z;
            } catch (Throwable e) {
                throw e;
            }
        }
        return z;
    }

    /**
     * Freezes the live histogram and the baseline smoother's current value for case 1 and so, and
     * copies v into vo. The smoothers keep their samples. buildResult reassigns vo before
     * evaluating, so the copy made here lasts only until then. If the smoother has no value,
     * frozenBaseline becomes null and so and case 1 return to live readings.
     */
    public final synchronized void reset() {
        int i = flowState;
        int i1 = i & 7;
        int i2 = (i ^ 7 | i1) << 1;
        int i3 = -((i | 7) & ~i1);
        int i4 = (i2 ^ i3) + ((i3 & i2) << 1);
        counter = i4 % 128;
        if (i4 % 2 == 0) {
            frozenHistogram = histogram;
            Object[] args = new Object[1];
            frozenBaseline = (Double) ExponentialSmoother.dispatch(args, -508254371, 508254371,
                    System.identityHashCode(args[0] = baselineSmoother));
            paramVo = paramV;
            return;
        }
        frozenHistogram = histogram;
        Object[] args = new Object[1];
        frozenBaseline = (Double) ExponentialSmoother.dispatch(args, -508254371, 508254371,
                System.identityHashCode(args[0] = baselineSmoother));
        paramVo = paramV;
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Selector 370684984 - 370684970 = 14, which runs describeImpl on the last FaceMetrics.
     */
    public final String describe() {
        return (String) dispatch(new Object[]{this}, 370684984, -370684970, System.identityHashCode(this));
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
