/*
 * Folds successive OCR results into one merged MRZ record and grades it against a ladder of
 * correctness states. Each readable result is turned into typed MRZ data. It is merged into the
 * stored record when both have the same class and their text forms are at least 90% similar;
 * otherwise everything is reset and the new data starts over. The stored record's concrete type
 * then selects which assumption, check-digit and score tests add states to a shared set. When a
 * call adds a new state, the listener hears about every state at or above the minimum, and
 * isCorrect reports whether the minimum state is reached.
 */
package nl.galtatia.ocr.mrzocrview;

import android.graphics.Bitmap;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.Set;

import nl.galtatia.ocr.engine.OCRResult;
import nl.galtatia.ocr.engine.mrz.AllDataFactory;
import nl.galtatia.ocr.engine.mrz.MRZData;
import nl.galtatia.ocr.engine.mrz.cnis.CNISData;
import nl.galtatia.ocr.engine.mrz.edl.EDLData;
import nl.galtatia.ocr.engine.mrz.edl.EDLFraData;
import nl.galtatia.ocr.engine.mrz.icao.TD1Data;
import nl.galtatia.ocr.engine.mrz.icao.TD2Data;
import nl.galtatia.ocr.engine.mrz.icao.TD3Data;
import nl.galtatia.ocr.engine.mrz.icao.TDData;
import nl.galtatia.ocr.engine.mrz.vehicle.VehicleData;
import nl.galtatia.ocr.engine.mrz.vehicle.VehicleFraData;

/**
 * Default correctness criterion for Machine Readable Zone data.
 */
@Keep
@Deprecated
public class DefaultCorrectnessCriterion implements CorrectnessCriterion {
    /**
     * Threshold on getSimilarity of the stored and new text forms. If the longer string has 100
     * characters, 10 edits give 0.90 and the data is kept, while 11 give 0.89 and the data is
     * reset.
     */
    private static final float MIN_SIMILARITY = 0.90f;

    /**
     * Decides whether an OCRResult is usable and builds the concrete MRZData subtype, whose class
     * picks the branch of checks in isCorrect.
     */
    private AllDataFactory allDataFactory = new AllDataFactory();
    /**
     * These three switches each guard one clause of every grading condition; when a switch is
     * false its clause evaluates true, so that kind of test is skipped.
     */
    private boolean checkScores = true;
    private boolean checkCheckDigits = true;
    private boolean checkAssumptions = true;
    /**
     * States reached since the last reset; because Set.add returns false for a state already
     * present, a state counts as new only once per reset.
     */
    private final Set<CorrectnessState> correctnessStates = new HashSet<CorrectnessState>();
    /**
     * Cleared at the start of each isCorrect call and set when a state is newly added or reset
     * runs; it gates the listener calls.
     */
    private boolean correctnessStateChanged = false;
    /**
     * Merged result of every accepted read since the last reset, or null before the first readable
     * result.
     */
    private MRZData bestMRZData = null;
    /**
     * Stays null in constructors that do not set it; then isReady needs only stored data, and the
     * listener also receives SOMETHING.
     */
    private CorrectnessState minCorrectnessState;
    /**
     * May be null, in which case states are tracked but nobody is notified.
     */
    private CorrectnessListener correctnessListener;

    /**
     * Called from inside isCorrect on the caller's thread, with the stored record itself, which
     * later calls may merge into or discard.
     */
    @Keep
    public interface CorrectnessListener {
        /**
         * Called when the correctness state has changed, once for each reached state at or above
         * the minimum state.  The currently best available MRZ data is included.
         * @param correctnessState A reached correctness state
         * @param mrzData The currently best available MRZ data
         */
        void onStateChanged(CorrectnessState correctnessState, MRZData mrzData);
    }

    /**
     * All checks on, no listener, and a minimum of ACCESS_CONTROL.
     */
    public DefaultCorrectnessCriterion() {
        this.minCorrectnessState = CorrectnessState.ACCESS_CONTROL;
    }

    /**
     * Leaves the minimum null, so isCorrect returns true as soon as any readable result has been
     * stored.
     */
    public DefaultCorrectnessCriterion(CorrectnessListener correctnessListener) {
        this.correctnessListener = correctnessListener;
    }

    /**
     * Without a listener, reached states are visible only through isReady and the return value of
     * isCorrect.
     */
    public DefaultCorrectnessCriterion(CorrectnessState minCorrectnessState) {
        this.minCorrectnessState = minCorrectnessState;
    }

    public DefaultCorrectnessCriterion(
            CorrectnessListener correctnessListener, CorrectnessState minCorrectnessState) {
        this.correctnessListener = correctnessListener;
        this.minCorrectnessState = minCorrectnessState;
    }

    /**
     * Constructor with configurable checks.
     * @param checkScores Whether to check for high scores
     * @param checkCheckDigits Whether to check for correct check digits
     * @param checkAssumptions Whether to check if assumptions about the MRZ data are correct
     * @param correctnessListener Listener that will be notified of changes in correctness
     */
    public DefaultCorrectnessCriterion(boolean checkScores, boolean checkCheckDigits, boolean checkAssumptions, CorrectnessListener correctnessListener) {
        // Also leaves the minimum null, with the same effect as the listener-only constructor.
        this.checkScores = checkScores;
        this.checkCheckDigits = checkCheckDigits;
        this.checkAssumptions = checkAssumptions;
        this.correctnessListener = correctnessListener;
    }

    public DefaultCorrectnessCriterion(boolean checkScores, boolean checkCheckDigits, boolean checkAssumptions, CorrectnessListener correctnessListener, CorrectnessState minCorrectnessState) {
        this.checkScores = checkScores;
        this.checkCheckDigits = checkCheckDigits;
        this.checkAssumptions = checkAssumptions;
        this.correctnessListener = correctnessListener;
        this.minCorrectnessState = minCorrectnessState;
    }

    /*
     * Calculate Levenshtein distance for arbitrary strings.
     * This is the number of deletions/insertions/substitutions in the original string to
     * get to the target string.
     */
    private int getEditDistance(String original, String target) {
        // Lowercasing both inputs makes the distance ignore case.
        original = original.toLowerCase();
        target = target.toLowerCase();
        // One row of target.length()+1 cells stands in for the full matrix; before row i is
        // processed it holds row i-1.
        int[] costs = new int[target.length() + 1];
        for (int i = 0; i <= original.length(); i++) {
            // lastValue starts as the row's first cell, the cost i of deleting i characters.
            int lastValue = i;
            for (int j = 0; j <= target.length(); j++) {
                if (i == 0) {
                    // First row: turning an empty prefix into j target characters costs j
                    // insertions.
                    costs[j] = j;
                } else {
                    if (j > 0) {
                        // costs[j-1] still holds the previous row's diagonal value because it is
                        // overwritten only below; on equal characters that cost carries over
                        // unchanged.
                        int newValue = costs[j - 1];
                        if (original.charAt(i - 1) != target.charAt(j - 1)) {
                            // On a mismatch, one plus the cheapest of substitution (diagonal),
                            // insertion (lastValue, the cell to the left) and deletion (costs[j],
                            // the cell above).
                            newValue = Math.min(Math.min(newValue, lastValue),
                                    costs[j]) + 1;
                        }
                        // Writes lag one column behind reads so that the diagonal needed at the
                        // next j is not lost.
                        costs[j - 1] = lastValue;
                        lastValue = newValue;
                    }
                }
            }
            if (i > 0) {
                // The inner loop stores only up to index target.length()-1, so the row's last cell
                // is written here.
                costs[target.length()] = lastValue;
            }
        }
        // Trace for "abc" against "abd": the last row ends in 1, a single substitution.
        return costs[target.length()];
    }

    /*
     * Get similarity between two strings.
     * Based on the Levenshtein distance normalized to the string with the highest number of
     * characters.
     */
    private float getSimilarity(String a, String b) {
        // Putting the longer string in a keeps the result between 0 and 1, since the edit distance
        // never exceeds the longer length.
        if (a.length() < b.length()) {
            String tmp = a;
            a = b;
            b = tmp;
        }
        // Two empty strings count as identical.
        if (a.length() == 0) {
            return 1.0f;
        }
        // Example: "abc" against "abd" gives (3 - 1) / 3, about 0.67.
        return (float) ((double) (a.length() - getEditDistance(a, b)) / (double) a.length());
    }

    /**
     * Get the currently best available Machine Readable Zone data.
     * @return MRZData containing Machine Readable Zone or Visual Inspection Zone data
     */
    @Nullable
    public MRZData getBestMRZData() {
        // The returned object is the one later isCorrect calls merge into; it is null until a
        // readable result arrives and again after reset.
        return bestMRZData;
    }

    /**
     * Get the currently best available VIZ image.
     * @return VIZ image, or null if not found
     */
    @Nullable
    @Deprecated
    public Bitmap getBestVIZImage() {
        // Reads the image from the merged record, so it reflects all reads accepted since the last
        // reset.
        if (bestMRZData != null) {
            return bestMRZData.getVIZImage();
        } else {
            return null;
        }
    }

    /**
     * Check correctness.
     */
    @Override
    public boolean isCorrect(OCRResult ocrResult) {
        // The flag is per call, so the listener runs only when this call adds a state or resets.
        correctnessStateChanged = false;
        // An unusable result leaves the stored data and states untouched, and the return value
        // still reflects earlier calls.
        if (allDataFactory.canCreate(ocrResult)) {
            MRZData mrzData = allDataFactory.create(ocrResult);
            // A read of a different concrete type discards everything, so merge only ever combines
            // objects of the same class.
            if (bestMRZData != null && bestMRZData.getClass() != mrzData.getClass()) {
                reset();
            } else if (bestMRZData != null) {
                float similarity = getSimilarity(bestMRZData.toString(), mrzData.toString());
                if (similarity < MIN_SIMILARITY) {
                    reset();
                }
            }
            // After a reset, or on the first read, the new data becomes the stored record;
            // otherwise it is merged into the existing object.
            if (bestMRZData == null) {
                bestMRZData = mrzData;
            } else {
                bestMRZData.merge(mrzData);
            }
            if (bestMRZData != null) {
                // Set.add returns true only the first time, so SOMETHING sets the flag once per
                // reset.
                correctnessStateChanged |= correctnessStates.add(CorrectnessState.SOMETHING);
            }
            // The CNIS branch can add PASSENGER_NAME_RECORD and FULL, but not ACCESS_CONTROL.
            if (bestMRZData instanceof CNISData) {
                CNISData cnisData = (CNISData) bestMRZData;
                // Each condition has three guarded clauses: assumptions, check digits and scores.
                // The score set for PASSENGER_NAME_RECORD leaves out the issuing department,
                // office and date-of-issue fields.
                if ((!checkAssumptions || cnisData.assumptionsCorrect()) && (!checkCheckDigits || cnisData.isDocumentNumberCheckDigitCorrect()
                        && cnisData.isDateOfBirthCheckDigitCorrect()
                        && cnisData.isCompositeCheckDigitCorrect()) && (!checkScores || cnisData.isDocumentCodeScoreHigh() && cnisData.isIssuingCountryScoreHigh()
                        && cnisData.isLastNameScoreHigh() && cnisData.isDocumentNumberScoreHigh()
                        && cnisData.isDocumentNumberCheckDigitScoreHigh() && cnisData.isFirstNameScoreHigh()
                        && cnisData.isDateOfBirthScoreHigh() && cnisData.isDateOfBirthCheckDigitScoreHigh()
                        && cnisData.isGenderScoreHigh()
                        && cnisData.isCompositeCheckDigitScoreHigh())) {
                    correctnessStateChanged |= correctnessStates.add(CorrectnessState.PASSENGER_NAME_RECORD);
                }
                // Same check digits, but the score set adds issuing department, issuing office,
                // date of issue and the second department.
                if ((!checkAssumptions || cnisData.assumptionsCorrect()) && (!checkCheckDigits || cnisData.isDocumentNumberCheckDigitCorrect()
                        && cnisData.isDateOfBirthCheckDigitCorrect()
                        && cnisData.isCompositeCheckDigitCorrect()) && (!checkScores || cnisData.isDocumentCodeScoreHigh() && cnisData.isIssuingCountryScoreHigh()
                        && cnisData.isLastNameScoreHigh() && cnisData.isIssuingDepartmentScoreHigh()
                        && cnisData.isIssuingOfficeScoreHigh() && cnisData.isDateOfIssueScoreHigh()
                        && cnisData.isIssuingDepartment2ScoreHigh() && cnisData.isDocumentNumberScoreHigh()
                        && cnisData.isDocumentNumberCheckDigitScoreHigh() && cnisData.isFirstNameScoreHigh()
                        && cnisData.isDateOfBirthScoreHigh() && cnisData.isDateOfBirthCheckDigitScoreHigh()
                        && cnisData.isGenderScoreHigh()
                        && cnisData.isCompositeCheckDigitScoreHigh())) {
                    correctnessStateChanged |= correctnessStates.add(CorrectnessState.FULL);
                }
            } else if (bestMRZData instanceof EDLData) {
                EDLData edlData = (EDLData) bestMRZData;
                // The French subtype is tested first because it is also EDLData; it can reach only
                // FULL and needs both composite check digits.
                if (bestMRZData instanceof EDLFraData) {
                    EDLFraData edlFraData = (EDLFraData) bestMRZData;
                    // edlData and edlFraData are the same object, so either one serves for the
                    // assumptions test.
                    if ((!checkAssumptions || edlData.assumptionsCorrect()) && (!checkCheckDigits || edlFraData.isCompositeCheckDigit1Correct() && edlFraData.isCompositeCheckDigitCorrect()) && (!checkScores || edlFraData.isDocumentCodeScoreHigh() && edlFraData.isIssuingCountryScoreHigh()
                            && edlFraData.isDocumentNumberScoreHigh() && edlFraData.isCompositeCheckDigit1ScoreHigh() && edlFraData.isDateOfExpiryScoreHigh() && edlFraData.isLastNameScoreHigh()
                            && edlFraData.isCompositeCheckDigitScoreHigh())) {
                        correctnessStateChanged |= correctnessStates.add(CorrectnessState.FULL);
                    }
                } else {
                    // Other EDL data reach ACCESS_CONTROL and FULL together from a single
                    // condition.
                    if ((!checkAssumptions || edlData.assumptionsCorrect()) && (!checkCheckDigits || edlData.isCompositeCheckDigitCorrect()) && (!checkScores || edlData.isDocumentCodeScoreHigh() && edlData.isConfigurationScoreHigh()
                            && edlData.isDiscretionaryDataScoreHigh() && edlData.isCompositeCheckDigitScoreHigh())) {
                        correctnessStateChanged |= correctnessStates.add(CorrectnessState.ACCESS_CONTROL);
                        correctnessStateChanged |= correctnessStates.add(CorrectnessState.FULL);
                    }
                }
            } else if (bestMRZData instanceof TDData) {
                TDData tdData = (TDData) bestMRZData;
                // Each instanceof guard passes for the other subtypes, so only the composite digit
                // of the actual TD1, TD2 or TD3 class is checked. ACCESS_CONTROL needs scores only
                // for the document number, both dates and their check digits.
                if ((!checkAssumptions || tdData.assumptionsCorrect()) && (!checkCheckDigits || tdData.isDocumentNumberCheckDigitCorrect()
                        && tdData.isDateOfBirthCheckDigitCorrect()
                        && tdData.isDateOfExpiryCheckDigitCorrect()
                        && (!(tdData instanceof TD1Data) || ((TD1Data) tdData).isCompositeCheckDigitCorrect())
                        && (!(tdData instanceof TD2Data) || ((TD2Data) tdData).isCompositeCheckDigitCorrect())
                        && (!(tdData instanceof TD3Data) || ((TD3Data) tdData).isCompositeCheckDigitCorrect())) && (!checkScores || tdData.isDocumentNumberScoreHigh()
                        && tdData.isDocumentNumberCheckDigitScoreHigh()
                        && tdData.isDateOfBirthScoreHigh()
                        && tdData.isDateOfBirthCheckDigitScoreHigh()
                        && tdData.isDateOfExpiryScoreHigh()
                        && tdData.isDateOfExpiryCheckDigitScoreHigh()
                        && (!(tdData instanceof TD1Data) || ((TD1Data) tdData).isCompositeCheckDigitScoreHigh())
                        && (!(tdData instanceof TD2Data) || ((TD2Data) tdData).isCompositeCheckDigitScoreHigh())
                        && (!(tdData instanceof TD3Data) || ((TD3Data) tdData).isCompositeCheckDigitScoreHigh()))) {
                    correctnessStateChanged |= correctnessStates.add(CorrectnessState.ACCESS_CONTROL);
                }
                // PASSENGER_NAME_RECORD adds document code, issuing country, nationality, gender
                // and name scores to the access-control set.
                if ((!checkAssumptions || tdData.assumptionsCorrect()) && (!checkCheckDigits || tdData.isDocumentNumberCheckDigitCorrect()
                        && tdData.isDateOfBirthCheckDigitCorrect()
                        && tdData.isDateOfExpiryCheckDigitCorrect()
                        && (!(tdData instanceof TD1Data) || ((TD1Data) tdData).isCompositeCheckDigitCorrect())
                        && (!(tdData instanceof TD2Data) || ((TD2Data) tdData).isCompositeCheckDigitCorrect())
                        && (!(tdData instanceof TD3Data) || ((TD3Data) tdData).isCompositeCheckDigitCorrect())) && (!checkScores || tdData.isDocumentCodeScoreHigh() && tdData.isIssuingCountryScoreHigh()
                        && tdData.isDocumentNumberScoreHigh()
                        && tdData.isDocumentNumberCheckDigitScoreHigh()
                        && tdData.isDateOfBirthScoreHigh()
                        && tdData.isDateOfBirthCheckDigitScoreHigh()
                        && tdData.isDateOfExpiryScoreHigh()
                        && tdData.isDateOfExpiryCheckDigitScoreHigh()
                        && tdData.isNationalityScoreHigh()
                        && tdData.isGenderScoreHigh()
                        && tdData.isNameScoreHigh()
                        && (!(tdData instanceof TD1Data) || ((TD1Data) tdData).isCompositeCheckDigitScoreHigh())
                        && (!(tdData instanceof TD2Data) || ((TD2Data) tdData).isCompositeCheckDigitScoreHigh())
                        && (!(tdData instanceof TD3Data) || ((TD3Data) tdData).isCompositeCheckDigitScoreHigh()))) {
                    correctnessStateChanged |= correctnessStates.add(CorrectnessState.PASSENGER_NAME_RECORD);
                }
                // FULL repeats the assumption and check-digit test; with score checks off, that
                // test alone adds FULL.
                if ((!checkAssumptions || tdData.assumptionsCorrect()) && (!checkCheckDigits || tdData.isDocumentNumberCheckDigitCorrect()
                        && tdData.isDateOfBirthCheckDigitCorrect()
                        && tdData.isDateOfExpiryCheckDigitCorrect()
                        && (!(tdData instanceof TD1Data) || ((TD1Data) tdData).isCompositeCheckDigitCorrect())
                        && (!(tdData instanceof TD2Data) || ((TD2Data) tdData).isCompositeCheckDigitCorrect())
                        && (!(tdData instanceof TD3Data) || ((TD3Data) tdData).isCompositeCheckDigitCorrect()))) {
                    if (checkScores) {
                        // On top of the PASSENGER_NAME_RECORD set, this adds optional data and,
                        // for TD1 only, the second optional data field.
                        if (tdData.isDocumentCodeScoreHigh() && tdData.isIssuingCountryScoreHigh()
                                && tdData.isDocumentNumberScoreHigh()
                                && tdData.isDocumentNumberCheckDigitScoreHigh()
                                && tdData.isOptionalDataScoreHigh()
                                && tdData.isDateOfBirthScoreHigh()
                                && tdData.isDateOfBirthCheckDigitScoreHigh()
                                && tdData.isDateOfExpiryScoreHigh()
                                && tdData.isDateOfExpiryCheckDigitScoreHigh()
                                && tdData.isNationalityScoreHigh()
                                && (!(tdData instanceof TD1Data) || ((TD1Data) tdData).isOptionalData2ScoreHigh())
                                && tdData.isGenderScoreHigh()
                                && tdData.isNameScoreHigh()
                                && (!(tdData instanceof TD1Data) || ((TD1Data) tdData).isCompositeCheckDigitScoreHigh())
                                && (!(tdData instanceof TD2Data) || ((TD2Data) tdData).isCompositeCheckDigitScoreHigh())
                                && (!(tdData instanceof TD3Data) || ((TD3Data) tdData).isCompositeCheckDigitScoreHigh())) {
                            correctnessStateChanged |= correctnessStates.add(CorrectnessState.FULL);
                        }
                    } else {
                            correctnessStateChanged |= correctnessStates.add(CorrectnessState.FULL);
                    }
                }
            } else if (bestMRZData instanceof VehicleData) {
                VehicleData vehicleData = (VehicleData) bestMRZData;
                // Only the French vehicle subtype is graded, so other VehicleData never get past
                // SOMETHING.
                if (vehicleData instanceof VehicleFraData) {
                    VehicleFraData fraVehicleData = (VehicleFraData) vehicleData;
                    // Needs all five check digits and a high score on every field, including brand
                    // and model.
                    if ((!checkAssumptions || fraVehicleData.assumptionsCorrect()) && (!checkCheckDigits || fraVehicleData.isRegistrationNumberCheckDigitCorrect()
                            && fraVehicleData.isIdentificationNumberCheckDigitCorrect()
                            && fraVehicleData.isDateOfFirstRegistrationCheckDigitCorrect()
                            && fraVehicleData.isDocumentNumberCheckDigitCorrect()
                            && fraVehicleData.isCompositeCheckDigitCorrect()) && (!checkScores || fraVehicleData.isDocumentCodeScoreHigh()
                            && fraVehicleData.isIssuingCountryScoreHigh()
                            && fraVehicleData.isRegistrationNumberScoreHigh()
                            && fraVehicleData.isRegistrationNumberCheckDigitScoreHigh()
                            && fraVehicleData.isIdentificationNumberScoreHigh()
                            && fraVehicleData.isIdentificationNumberCheckDigitScoreHigh()
                            && fraVehicleData.isDateOfFirstRegistrationScoreHigh()
                            && fraVehicleData.isDateOfFirstRegistrationCheckDigitScoreHigh()
                            && fraVehicleData.isCategoryScoreHigh()
                            && fraVehicleData.isClassificationScoreHigh()
                            && fraVehicleData.isBrandScoreHigh()
                            && fraVehicleData.isModelScoreHigh()
                            && fraVehicleData.isDocumentNumberScoreHigh()
                            && fraVehicleData.isDocumentNumberCheckDigitScoreHigh()
                            && fraVehicleData.isCompositeCheckDigitScoreHigh())) {
                        correctnessStateChanged |= correctnessStates.add(CorrectnessState.FULL);
                    }
                }
            }
            // After any new state, every state in the set is reported again, not just the new
            // ones, in HashSet iteration order and with the merged record.
            if (correctnessStateChanged && correctnessListener != null && bestMRZData != null) {
                for (CorrectnessState correctnessState : correctnessStates) {
                    if (minCorrectnessState != null) {
                        // The comparison relies on enum declaration order; with the default
                        // minimum of ACCESS_CONTROL, SOMETHING is never reported.
                        if (correctnessState.ordinal() < minCorrectnessState.ordinal()) {
                            continue;
                        }
                    }
                    correctnessListener.onStateChanged(correctnessState, bestMRZData);
                }
            }
        }
        // Evaluated even when the result was unusable, so repeated calls keep returning the
        // earlier verdict.
        return isReady(minCorrectnessState);
    }

    public boolean isReady(CorrectnessState correctnessState) {
        // A null state only requires that some data has been stored.
        return (correctnessState == null || correctnessStates.contains(correctnessState)) && bestMRZData != null;
    }

    public void reset() {
        // Clearing the states while setting the flag makes a reset inside isCorrect notify the
        // listener about the freshly graded data.
        correctnessStates.clear();
        correctnessStateChanged = true;
        bestMRZData = null;
    }

    @Keep
    public enum CorrectnessState {
        /**
         * Declaration order matters: later constants have higher ordinals and pass a higher
         * minimum filter.
         */
        SOMETHING,
        ACCESS_CONTROL,
        PASSENGER_NAME_RECORD,
        FULL;
    }
}
