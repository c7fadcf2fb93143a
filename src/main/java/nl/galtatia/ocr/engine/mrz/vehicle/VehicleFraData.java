package nl.galtatia.ocr.engine.mrz.vehicle;

import android.graphics.Bitmap;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import nl.galtatia.ocr.engine.OCRResult;
import nl.galtatia.ocr.engine.mrz.MRZData;
import nl.galtatia.ocr.engine.mrz.MRZField;
import nl.galtatia.ocr.engine.mrz.MachineReadableZone;

/**
 * Class that contains the data found in the <i>Machine Readable Zone</i>
 * of a French vehicle registration document.
 */
@SuppressWarnings("unused")
@Keep
public final class VehicleFraData extends VehicleData {

	/**
	 * Constructor.
	 *
	 * @param zone             Zone to use for populating the {@code MRZData}.
	 * @param applyAssumptions Will use specialized assumptions if {@code true}.
	 */
	public VehicleFraData(final MachineReadableZone zone, final boolean applyAssumptions) {
		super(zone, applyAssumptions);
	}

	/**
	 * Joins the eight composite-covered values in zone order. By the field lengths this is 7 + 1 +
	 * 17 + 1 + 6 + 1 + 11 + 1 = 45 characters. Document code, country, category, classification,
	 * brand and model are not covered. Reordering changes the string the composite digit is
	 * checked against.
	 */
	private String getCompositeInput() {
		return ""
				+ getRegistrationNumber()
				+ getRegistrationNumberCheckDigit()
				+ getIdentificationNumber()
				+ getIdentificationNumberCheckDigit()
				+ getDateOfFirstRegistration()
				+ getDateOfFirstRegistrationCheckDigit()
				+ getDocumentNumber()
				+ getDocumentNumberCheckDigit();
	}

	/**
	 * <p>{@inheritDoc}</p>
	 * <p>
	 * Assumption are correct based on visual representation of the text.
	 * </p>
	 */
	@Override
	public boolean assumptionsCorrect() {
		// The date and all check digits must be numeric
		return isNumeric(getDateOfFirstRegistration(), true)
				&& isNumeric(getRegistrationNumberCheckDigit(), true)
				&& isNumeric(getIdentificationNumberCheckDigit(), true)
				&& isNumeric(getDocumentNumberCheckDigit(), true)
				&& isNumeric(getCompositeCheckDigit(), true);
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Interprets the date and the check digits as numeric values.
	 * </p>
	 */
	@Override
	public void doAssumptions() {
		// These are the five fields assumptionsCorrect tests, plus the date check digit, which is
		// not tested there but is converted here.
		setDateOfFirstRegistration(interpretAsNumeric(getDateOfFirstRegistration(), true));
		setDateOfFirstRegistrationCheckDigit(interpretAsNumeric(getDateOfFirstRegistrationCheckDigit(), true));
		setRegistrationNumberCheckDigit(interpretAsNumeric(getRegistrationNumberCheckDigit(), true));
		setIdentificationNumberCheckDigit(interpretAsNumeric(getIdentificationNumberCheckDigit(), true));
		setDocumentNumberCheckDigit(interpretAsNumeric(getDocumentNumberCheckDigit(), true));
		setCompositeCheckDigit(interpretAsNumeric(getCompositeCheckDigit(), true));
	}

	/**
	 * Getter for the <i>brand</i> or <i>marque</i>.
	 *
	 * @return The <i>brand</i> or <i>marque</i>.
	 */
	public String getBrand() {
		return getField(BRAND);
	}

	/**
	 * Getter for the <i>brand</i> or <i>marque</i>.
	 *
	 * @return The background image of the <i>brand</i> or <i>marque</i>.
	 */
	@Nullable
	public Bitmap getBrandBitmap() {
		return getBitmapFromField(BRAND);
	}

	/**
	 * Getter for the <i>category</i> or <i>categorie</i>.
	 *
	 * @return The <i>category</i> or <i>categorie</i>.
	 */
	public String getCategory() {
		return getField(CATEGORY);
	}

	/**
	 * Getter for the <i>category</i> or <i>categorie</i>.
	 *
	 * @return The background image of the <i>category</i> or <i>categorie</i>.
	 */
	@Nullable
	public Bitmap getCategoryBitmap() {
		return getBitmapFromField(CATEGORY);
	}

	/**
	 * Getter for the <i>classification</i> or <i>classification</i>.
	 *
	 * @return The <i>classification</i> or <i>classification</i>.
	 */
	public String getClassification() {
		return getField(CLASSIFICATION);
	}

	/**
	 * Getter for the <i>classification</i> or <i>classification</i>.
	 *
	 * @return The background image of the <i>classification</i> or <i>classification</i>.
	 */
	@Nullable
	public Bitmap getClassificationBitmap() {
		return getBitmapFromField(CLASSIFICATION);
	}

	/**
	 * Getter for the composite <i>check digit</i>.
	 *
	 * @return The composite <i>check digit</i>.
	 */
	public String getCompositeCheckDigit() {
		return getField(COMPOSITE_CHECK_DIGIT);
	}

	/**
	 * Getter for the composite <i>check digit</i>.
	 *
	 * @return The background image of the composite <i>check digit</i>.
	 */
	@Nullable
	public Bitmap getCompositeCheckDigitBitmap() {
		return getBitmapFromField(COMPOSITE_CHECK_DIGIT);
	}

	/**
	 * Getter for the <i>date of first registration</i>, also known as
	 * <i>immatriculation</i>.
	 *
	 * @return Date of the first registration.
	 */
	public String getDateOfFirstRegistration() {
		return getField(DATE_OF_FIRST_REGISTRATION);
	}

	/**
	 * Getter for the <i>date of first registration</i>, also known as
	 * <i>immatriculation</i>.
	 *
	 * @return The background image of the date of the first registration.
	 */
	@Nullable
	public Bitmap getDateOfFirstRegistrationBitmap() {
		return getBitmapFromField(DATE_OF_FIRST_REGISTRATION);
	}

	/**
	 * Getter for <i>date of first registration</i> assigned of <i>check digit</i>.
	 *
	 * @return Date of first registration <i>check digit</i>.
	 */
	public String getDateOfFirstRegistrationCheckDigit() {
		return getField(DATE_OF_FIRST_REGISTRATION_CHECK_DIGIT);
	}

	/**
	 * Getter for the <i>date of first registration</i> assigned <i>check digit</i>.
	 *
	 * @return The background image of the <i>date of first registration</i> assigned <i>check digit</i>.
	 */
	@Nullable
	public Bitmap getDateOfFirstRegistrationCheckDigitBitmap() {
		return getBitmapFromField(DATE_OF_FIRST_REGISTRATION_CHECK_DIGIT);
	}

	/**
	 * Getter for the <i>document code</i>.
	 *
	 * @return The <i>document code</i>.
	 */
	public String getDocumentCode() {
		return getField(DOCUMENT_CODE);
	}

	/**
	 * Getter for the <i>document code</i>.
	 *
	 * @return The background image of the <i>document code</i>.
	 */
	@Nullable
	public Bitmap getDocumentCodeBitmap() {
		return getBitmapFromField(DOCUMENT_CODE);
	}

	/**
	 * Getter for the <i>document number</i>.
	 *
	 * @return Document number.
	 */
	public String getDocumentNumber() {
		return getField(DOCUMENT_NUMBER);
	}

	/**
	 * Getter for the <i>document number</i>.
	 *
	 * @return The background image of the <i>document number</i>.
	 */
	@Nullable
	public Bitmap getDocumentNumberBitmap() {
		return getBitmapFromField(DOCUMENT_NUMBER);
	}

	/**
	 * Getter for the <i>document number</i> <i>check digit</i>.
	 *
	 * @return The <i>document number</i> <i>check digit</i>.
	 */
	public String getDocumentNumberCheckDigit() {
		return getField(DOCUMENT_NUMBER_CHECK_DIGIT);
	}

	/**
	 * Getter for the <i>document number</i> <i>check digit</i>.
	 *
	 * @return The background image of the <i>document number</i> <i>check digit</i>.
	 */
	@Nullable
	public Bitmap getDocumentNumberCheckDigitBitmap() {
		return getBitmapFromField(DOCUMENT_NUMBER_CHECK_DIGIT);
	}

	/**
	 * Getter for the <i>identification number</i> or <i>numero d'identification</i>.
	 *
	 * @return The <i>identification number</i> or <i>numero d'identification</i>.
	 */
	public String getIdentificationNumber() {
		return getField(IDENTIFICATION_NUMBER);
	}

	/**
	 * Getter for the <i>identification number</i> or <i>numero d'identification</i>.
	 *
	 * @return The background image of the <i>identification number</i> or <i>numero d'identification</i>.
	 */
	@Nullable
	public Bitmap getIdentificationNumberBitmap() {
		return getBitmapFromField(IDENTIFICATION_NUMBER);
	}

	/**
	 * Getter for the <i>identification number</i> or <i>numero d'identification</i> assigned <i>check digit</i>.
	 *
	 * @return Identification number <i>check digit</i>.
	 */
	public String getIdentificationNumberCheckDigit() {
		return getField(IDENTIFICATION_NUMBER_CHECK_DIGIT);
	}

	/**
	 * Getter for the <i>identification number</i> or <i>numero d'identification</i> assigned <i>check digit</i>.
	 *
	 * @return The background image of the <i>identification number</i> or <i>numero d'identification</i> assigned <i>check digit</i>.
	 */
	@Nullable
	public Bitmap getIdentificationNumberCheckDigitBitmap() {
		return getBitmapFromField(IDENTIFICATION_NUMBER_CHECK_DIGIT);
	}

	/**
	 * Getter for the <i>issuing country</i>.
	 *
	 * @return The <i>issuing country</i>.
	 */
	public String getIssuingCountry() {
		return getField(ISSUING_COUNTRY);
	}

	/**
	 * Getter for the <i>issuing country</i>.
	 *
	 * @return The background image of <i>issuing country</i>.
	 */
	@Nullable
	public Bitmap getIssuingCountryBitmap() {
		return getBitmapFromField(ISSUING_COUNTRY);
	}

	/**
	 * Getter for the <i>model</i> or <i>type</i>.
	 *
	 * @return Model.
	 */
	public String getModel() {
		return getField(MODEL);
	}

	/**
	 * Getter for the <i>model</i> or <i>type</i>.
	 *
	 * @return The background image of the <i>model</i> or <i>type</i>.
	 */
	@Nullable
	public Bitmap getModelBitmap() {
		return getBitmapFromField(MODEL);
	}

	/**
	 * Getter for the <i>registration number</i>.
	 *
	 * @return Registration number.
	 */
	public String getRegistrationNumber() {
		return getField(REGISTRATION_NUMBER);
	}

	/**
	 * Getter for the <i>registration number</i>.
	 *
	 * @return The background image of the <i>registration number</i>.
	 */
	@Nullable
	public Bitmap getRegistrationNumberBitmap() {
		return getBitmapFromField(REGISTRATION_NUMBER);
	}

	/**
	 * Getter for the <i>registration number</i> <i>check digit</i>.
	 *
	 * @return Registration number <i>check digit</i>.
	 */
	public String getRegistrationNumberCheckDigit() {
		return getField(REGISTRATION_NUMBER_CHECK_DIGIT);
	}

	/**
	 * Getter for the <i>registration number</i> <i>check digit</i>.
	 *
	 * @return The background image of the <i>registration number</i> <i>check digit</i>.
	 */
	@Nullable
	public Bitmap getRegistrationNumberCheckDigitBitmap() {
		return getBitmapFromField(REGISTRATION_NUMBER_CHECK_DIGIT);
	}

	/**
	 * Checks if the quality of the <i>brand</i> or <i>marque</i> is high enough.
	 */
	@Deprecated
	public boolean isBrandScoreHigh() {
		return isScoreHigh(BRAND);
	}

	/**
	 * Checks if the quality of the <i>category</i> or <i>categorie</i> is high enough.
	 */
	@Deprecated
	public boolean isCategoryScoreHigh() {
		return isScoreHigh(CATEGORY);
	}

	/**
	 * Checks if the quality of the <i>classification</i> is high enough.
	 */
	@Deprecated
	public boolean isClassificationScoreHigh() {
		return isScoreHigh(CLASSIFICATION);
	}

	/**
	 * Checks if the composite <i>check digit</i> is correct.
	 *
	 * @return {@code True} if composite <i>check digit</i> is correct,
	 * {@code false} otherwise.
	 */
	public boolean isCompositeCheckDigitCorrect() {
		// Uses the current stored values, so a change to any of the eight covered values or digits
		// can flip this result.
		return MRZData.isCorrectCheckDigit(getCompositeInput(), getCompositeCheckDigit());
	}

	/**
	 * Checks if the quality of the composite <i>check digit</i> is high enough.
	 *
	 * @deprecated Use {@link #isCompositeCheckDigitCorrect()} instead.
	 */
	@Deprecated
	public boolean isCompositeCheckDigitScoreHigh() {
		return isScoreHigh(COMPOSITE_CHECK_DIGIT);
	}

	/**
	 * Is the <i>date of first registration</i> <i>check digit</i> correct.
	 *
	 * @return {@code true} if <i>date of first registration</i> <i>check digit</i> is correct,
	 * otherwise {@code false}.
	 */
	public boolean isDateOfFirstRegistrationCheckDigitCorrect() {
		// Compares the stored value with its stored digit. After doAssumptions both are the
		// numeric interpretation, not the raw read.
		return MRZData.isCorrectCheckDigit(getDateOfFirstRegistration(), getDateOfFirstRegistrationCheckDigit());
	}

	/**
	 * Checks if the quality of the <i>date of first registration</i> <i>check digit</i> is high enough.
	 *
	 * @deprecated Use {@link #isDateOfFirstRegistrationCheckDigitCorrect()} instead.
	 */
	@Deprecated
	public boolean isDateOfFirstRegistrationCheckDigitScoreHigh() {
		return isScoreHigh(DATE_OF_FIRST_REGISTRATION_CHECK_DIGIT);
	}

	/**
	 * Checks if the quality of the <i>date of first registration</i> is high enough.
	 *
	 * @deprecated Use {@link #isDateOfFirstRegistrationCheckDigitCorrect()} instead.
	 */
	@Deprecated
	public boolean isDateOfFirstRegistrationScoreHigh() {
		return isScoreHigh(DATE_OF_FIRST_REGISTRATION);
	}

	/**
	 * Checks if the quality of the <i>document code</i> is high enough.
	 */
	@Deprecated
	public boolean isDocumentCodeScoreHigh() {
		return isScoreHigh(DOCUMENT_CODE);
	}

	/**
	 * Checks if the <i>document number</i> <i>check digit</i> is correct.
	 *
	 * @return {@code true} if <i>document number</i> <i>check digit</i> is correct,
	 * otherwise {@code false}.
	 */
	public boolean isDocumentNumberCheckDigitCorrect() {
		return MRZData.isCorrectCheckDigit(getDocumentNumber(), getDocumentNumberCheckDigit());
	}

	/**
	 * Checks if the quality of the <i>document number</i> <i>check digit</i> is high enough.
	 *
	 * @deprecated Use {@link #isDocumentNumberCheckDigitCorrect()} instead.
	 */
	@Deprecated
	public boolean isDocumentNumberCheckDigitScoreHigh() {
		return isScoreHigh(DOCUMENT_NUMBER_CHECK_DIGIT);
	}

	/**
	 * Checks if the quality of the <i>document number</i> is high enough.
	 *
	 * @deprecated Use {@link #isDocumentNumberCheckDigitCorrect()} instead.
	 */
	@Deprecated
	public boolean isDocumentNumberScoreHigh() {
		return isScoreHigh(DOCUMENT_NUMBER);
	}

	/**
	 * Checks if the <i>identification number</i> <i>check digit</i> is correct.
	 *
	 * @return {@code true} if <i>identification number</i> <i>check digit</i> is correct,
	 * otherwise {@code false}.
	 */
	public boolean isIdentificationNumberCheckDigitCorrect() {
		return MRZData.isCorrectCheckDigit(getIdentificationNumber(), getIdentificationNumberCheckDigit());
	}

	/**
	 * Checks if the quality of the <i>identification number</i> <i>check digit</i> is high enough.
	 *
	 * @deprecated Use {@link #isIdentificationNumberCheckDigitCorrect()} instead.
	 */
	@Deprecated
	public boolean isIdentificationNumberCheckDigitScoreHigh() {
		return isScoreHigh(IDENTIFICATION_NUMBER_CHECK_DIGIT);
	}

	/**
	 * Checks if the quality of the <i>identification number</i> is high enough.
	 *
	 * @deprecated Use {@link #isIdentificationNumberCheckDigitCorrect()} instead.
	 */
	@Deprecated
	public boolean isIdentificationNumberScoreHigh() {
		return isScoreHigh(IDENTIFICATION_NUMBER);
	}

	/**
	 * Checks if the quality of the <i>issuing country</i> is high enough.
	 */
	@Deprecated
	public boolean isIssuingCountryScoreHigh() {
		return isScoreHigh(ISSUING_COUNTRY);
	}

	/**
	 * Checks if the quality of the <i>model</i> is high enough.
	 */
	@Deprecated
	public boolean isModelScoreHigh() {
		return isScoreHigh(MODEL);
	}

	/**
	 * Checks if the <i>registration number</i> <i>check digit</i> is correct.
	 *
	 * @return {@code true} if <i>registration number</i> <i>check digit</i> is correct,
	 * otherwise {@code false}.
	 */
	public boolean isRegistrationNumberCheckDigitCorrect() {
		return MRZData.isCorrectCheckDigit(getRegistrationNumber(), getRegistrationNumberCheckDigit());
	}

	/**
	 * Checks if the quality of the <i>registration number</i> <i>check digit</i> is high enough.
	 *
	 * @deprecated Use {@link #isRegistrationNumberCheckDigitCorrect()} instead.
	 */
	@Deprecated
	public boolean isRegistrationNumberCheckDigitScoreHigh() {
		return isScoreHigh(REGISTRATION_NUMBER_CHECK_DIGIT);
	}

	/**
	 * Checks if the quality of the <i>registration number</i> is high enough.
	 *
	 * @deprecated Use {@link #isRegistrationNumberCheckDigitCorrect()} instead.
	 */
	@Deprecated
	public boolean isRegistrationNumberScoreHigh() {
		return isScoreHigh(REGISTRATION_NUMBER);
	}

	/**
	 * {@inheritDoc}
	 * Returns {@code false} without merging if {@code newData} is not a
	 * {@link VehicleFraData} instance.
	 */
	@Override
	public boolean merge(MRZData newData) {
		// A different document type is not merged: this instance is left untouched and the result
		// is false.
		if (!(newData instanceof VehicleFraData)) {
			return false;
		}
		final VehicleFraData newVehicleData =
				(VehicleFraData) newData;
		// updatedMRZ is the return value. updatedCheckedFields decides whether the zone is
		// replaced at the end.
		boolean updatedMRZ = false;
		// Tracks changes to fields covered by the composite check digit
		boolean updatedCheckedFields = false;

		// The composite digit is merged first. Every later paired block calls
		// isCompositeCheckDigitCorrect() on this instance again, so it is judged with the digit
		// taken here and with any covered fields already taken. Moving blocks changes which read
		// wins.
		if (isNewFieldResultBetter(newVehicleData, COMPOSITE_CHECK_DIGIT,
				isCompositeCheckDigitCorrect(), newVehicleData.isCompositeCheckDigitCorrect())) {
			setCompositeCheckDigit(newVehicleData.getCompositeCheckDigit());
			setScores(newVehicleData.getScores(COMPOSITE_CHECK_DIGIT), COMPOSITE_CHECK_DIGIT);
			updatedCheckedFields = true;
			updatedMRZ = true;
		}

		// Fields outside the composite check are judged by score alone and do not set
		// updatedCheckedFields.
		if (isNewFieldResultBetter(newVehicleData, DOCUMENT_CODE)) {
			setDocumentCode(newVehicleData.getDocumentCode());
			setScores(newVehicleData.getScores(DOCUMENT_CODE), DOCUMENT_CODE);
			updatedMRZ = true;
		}

		if (isNewFieldResultBetter(newVehicleData, ISSUING_COUNTRY)) {
			setIssuingCountry(newVehicleData.getIssuingCountry());
			setScores(newVehicleData.getScores(ISSUING_COUNTRY), ISSUING_COUNTRY);
			updatedMRZ = true;
		}

		// A value and its check digit are taken together with their scores, so a value is never
		// left paired with the other read's digit. Both reads' composite results decide alongside
		// the scores.
		if (isNewFieldResultBetter(newVehicleData, REGISTRATION_NUMBER, REGISTRATION_NUMBER_CHECK_DIGIT,
				isCompositeCheckDigitCorrect(), newVehicleData.isCompositeCheckDigitCorrect())) {
			setRegistrationNumber(newVehicleData.getRegistrationNumber());
			setScores(newVehicleData.getScores(REGISTRATION_NUMBER), REGISTRATION_NUMBER);
			setRegistrationNumberCheckDigit(newVehicleData.getRegistrationNumberCheckDigit());
			setScores(newVehicleData.getScores(REGISTRATION_NUMBER_CHECK_DIGIT), REGISTRATION_NUMBER_CHECK_DIGIT);
			updatedCheckedFields = true;
			updatedMRZ = true;
		}

		if (isNewFieldResultBetter(newVehicleData, IDENTIFICATION_NUMBER, IDENTIFICATION_NUMBER_CHECK_DIGIT,
				isCompositeCheckDigitCorrect(), newVehicleData.isCompositeCheckDigitCorrect())) {
			setIdentificationNumber(newVehicleData.getIdentificationNumber());
			setScores(newVehicleData.getScores(IDENTIFICATION_NUMBER), IDENTIFICATION_NUMBER);
			setIdentificationNumberCheckDigit(newVehicleData.getIdentificationNumberCheckDigit());
			setScores(newVehicleData.getScores(IDENTIFICATION_NUMBER_CHECK_DIGIT), IDENTIFICATION_NUMBER_CHECK_DIGIT);
			updatedCheckedFields = true;
			updatedMRZ = true;
		}

		if (isNewFieldResultBetter(newVehicleData, DATE_OF_FIRST_REGISTRATION, DATE_OF_FIRST_REGISTRATION_CHECK_DIGIT,
				isCompositeCheckDigitCorrect(), newVehicleData.isCompositeCheckDigitCorrect())) {
			setDateOfFirstRegistration(newVehicleData.getDateOfFirstRegistration());
			setScores(newVehicleData.getScores(DATE_OF_FIRST_REGISTRATION), DATE_OF_FIRST_REGISTRATION);
			setDateOfFirstRegistrationCheckDigit(newVehicleData.getDateOfFirstRegistrationCheckDigit());
			setScores(newVehicleData.getScores(DATE_OF_FIRST_REGISTRATION_CHECK_DIGIT), DATE_OF_FIRST_REGISTRATION_CHECK_DIGIT);
			updatedCheckedFields = true;
			updatedMRZ = true;
		}

		if (isNewFieldResultBetter(newVehicleData, CATEGORY)) {
			setCategory(newVehicleData.getCategory());
			setScores(newVehicleData.getScores(CATEGORY), CATEGORY);
			updatedMRZ = true;
		}

		if (isNewFieldResultBetter(newVehicleData, CLASSIFICATION)) {
			setClassification(newVehicleData.getClassification());
			setScores(newVehicleData.getScores(CLASSIFICATION), CLASSIFICATION);
			updatedMRZ = true;
		}

		if (isNewFieldResultBetter(newVehicleData, BRAND)) {
			setBrand(newVehicleData.getBrand());
			setScores(newVehicleData.getScores(BRAND), BRAND);
			updatedMRZ = true;
		}

		if (isNewFieldResultBetter(newVehicleData, MODEL)) {
			setModel(newVehicleData.getModel());
			setScores(newVehicleData.getScores(MODEL), MODEL);
			updatedMRZ = true;
		}

		// This block runs last, so this instance's composite result may already include values
		// taken from newData above.
		if (isNewFieldResultBetter(newVehicleData, DOCUMENT_NUMBER, DOCUMENT_NUMBER_CHECK_DIGIT,
				isCompositeCheckDigitCorrect(), newVehicleData.isCompositeCheckDigitCorrect())) {
			setDocumentNumber(newVehicleData.getDocumentNumber());
			setScores(newVehicleData.getScores(DOCUMENT_NUMBER), DOCUMENT_NUMBER);
			setDocumentNumberCheckDigit(newVehicleData.getDocumentNumberCheckDigit());
			setScores(newVehicleData.getScores(DOCUMENT_NUMBER_CHECK_DIGIT), DOCUMENT_NUMBER_CHECK_DIGIT);
			updatedCheckedFields = true;
			updatedMRZ = true;
		}

		// The zone is replaced only when a composite-covered field changed and the new zone is an
		// OCRResult. Otherwise the old zone stays, even when fields were taken from newData.
		if (updatedCheckedFields && newVehicleData.getMachineReadableZone() instanceof OCRResult) {
			replaceMachineReadableZone(newVehicleData);
		}
		// Reports any field taken, whether or not the zone was replaced.
		return updatedMRZ;
	}

	/**
	 * Setter for the <i>brand</i> or <i>marque</i>.
	 *
	 * @param brand The <i>brand</i> or <i>marque</i>.
	 */
	public void setBrand(final String brand) {
		// Brand, category, classification and model are the only setters that pass true as the
		// third argument to setField.
		setField(brand, BRAND, true);
	}

	/**
	 * Setter for the <i>category</i> or <i>categorie</i>.
	 *
	 * @param category The <i>category</i> or <i>categorie</i>.
	 */
	public void setCategory(final String category) {
		setField(category, CATEGORY, true);
	}

	/**
	 * Setter for the <i>classification</i> or <i>classification</i>.
	 *
	 * @param classification The <i>classification</i> or <i>classification</i>.
	 */
	public void setClassification(final String classification) {
		setField(classification, CLASSIFICATION, true);
	}

	/**
	 * Setter for the composite <i>check digit</i>.
	 *
	 * @param compositeCheckDigit The composite <i>check digit</i>.
	 */
	public void setCompositeCheckDigit(final String compositeCheckDigit) {
		setField(compositeCheckDigit, COMPOSITE_CHECK_DIGIT);
	}

	/**
	 * Setter for the <i>date of first registration</i> or <i>immatriculation</i>.
	 *
	 * @param registrationDate The <i>date of first registration</i> or <i>immatriculation</i>.
	 */
	public void setDateOfFirstRegistration(final String registrationDate) {
		setField(registrationDate, DATE_OF_FIRST_REGISTRATION);
	}

	/**
	 * Setter for the assigned <i>check digit</i> of <i>date of first registration</i>.
	 *
	 * @param registrationDateCD The <i>check digit</i> of <i>date of first registration</i>.
	 */
	public void setDateOfFirstRegistrationCheckDigit(final String registrationDateCD) {
		setField(registrationDateCD, DATE_OF_FIRST_REGISTRATION_CHECK_DIGIT);
	}

	/**
	 * Setter for the <i>document code</i>.
	 *
	 * @param documentCode The <i>document code</i>.
	 */
	public void setDocumentCode(final String documentCode) {
		setField(documentCode, DOCUMENT_CODE);
	}

	/**
	 * Setter for the <i>document number</i>.
	 *
	 * @param documentNumber The <i>document number</i>.
	 */
	public void setDocumentNumber(final String documentNumber) {
		setField(documentNumber, DOCUMENT_NUMBER);
	}

	/**
	 * Setter for the <i>document number</i> <i>check digit</i>.
	 *
	 * @param doucmentNumberCD The <i>document number</i> <i>check digit</i>.
	 */
	public void setDocumentNumberCheckDigit(final String doucmentNumberCD) {
		setField(doucmentNumberCD, DOCUMENT_NUMBER_CHECK_DIGIT);
	}

	/**
	 * Setter for the <i>identification number</i> or <i>numero d'identification</i>.
	 *
	 * @param identificationNumber The <i>identification number</i> or <i>numero d'identification</i>.
	 */
	public void setIdentificationNumber(final String identificationNumber) {
		setField(identificationNumber, IDENTIFICATION_NUMBER);
	}

	/**
	 * Setter for the assigned <i>check digit</i> of <i>identification number</i> or <i>numero d'identification</i>.
	 *
	 * @param idNumCD The <i>check digit</i> of <i>identification number</i> or <i>numero d'identification</i>.
	 */
	public void setIdentificationNumberCheckDigit(final String idNumCD) {
		setField(idNumCD, IDENTIFICATION_NUMBER_CHECK_DIGIT);
	}

	/**
	 * Setter for the <i>issuing country</i>.
	 *
	 * @param country The <i>issuing country</i>.
	 */
	public void setIssuingCountry(final String country) {
		setField(country, ISSUING_COUNTRY);
	}

	/**
	 * Setter for the <i>model</i> or <i>type</i>.
	 *
	 * @param model The <i>model</i> or <i>type</i>.
	 */
	public void setModel(final String model) {
		setField(model, MODEL, true);
	}

	/**
	 * Setter for the <i>registration number</i>.
	 *
	 * @param registrationNumber The <i>registration number</i>.
	 */
	public void setRegistrationNumber(final String registrationNumber) {
		setField(registrationNumber, REGISTRATION_NUMBER);
	}

	/**
	 * Setter for the <i>registration number</i> <i>check digit</i>.
	 *
	 * @param registrationNumberCD The <i>registration number</i> <i>check digit</i>.
	 */
	public void setRegistrationNumberCheckDigit(final String registrationNumberCD) {
		setField(registrationNumberCD, REGISTRATION_NUMBER_CHECK_DIGIT);
	}

	static final MRZField DOCUMENT_CODE
			= new MRZField(0, 0, 2);
	static final MRZField ISSUING_COUNTRY
			= new MRZField(0, 2, 3);
	static final MRZField REGISTRATION_NUMBER
			= new MRZField(0, 5, 7);
	static final MRZField REGISTRATION_NUMBER_CHECK_DIGIT
			= new MRZField(0, 12, 1);
	static final MRZField IDENTIFICATION_NUMBER
			= new MRZField(0, 13, 17);
	static final MRZField IDENTIFICATION_NUMBER_CHECK_DIGIT
			= new MRZField(0, 30, 1);
	static final MRZField DATE_OF_FIRST_REGISTRATION
			= new MRZField(0, 31, 6);
	static final MRZField DATE_OF_FIRST_REGISTRATION_CHECK_DIGIT
			= new MRZField(0, 37, 1);
	static final MRZField CATEGORY
			= new MRZField(0, 38, 6);
	static final MRZField CLASSIFICATION
			= new MRZField(1, 0, 4);
	static final MRZField BRAND
			= new MRZField(1, 4, 14);
	static final MRZField MODEL
			= new MRZField(1, 18, 13);
	static final MRZField DOCUMENT_NUMBER
			= new MRZField(1, 31, 11);
	static final MRZField DOCUMENT_NUMBER_CHECK_DIGIT
			= new MRZField(1, 42, 1);
	/**
	 * This is the last character of the second line, after the document number digit at 42.
	 */
	static final MRZField COMPOSITE_CHECK_DIGIT
			= new MRZField(1, 43, 1);
}
