/*
 * Copies the fields of a parsed MRZ into a consolidated identity record, wrapping each value with
 * the caller's score and source. contributeTo reads each field from MRZInfo, turns '<' filler into
 * spaces in the two identifiers, maps the library gender onto the model's gender, and passes each
 * wrapped value to the matching contribute method. Any exception is logged and swallowed, so
 * fields contributed before the failure remain and later ones are skipped.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.scuba.data.Gender;

import org.jmrtd.lds.icao.MRZInfo;

/**
 * Consolidator class for dealing with contributions from MRZ.
 */
public class ConsolidatedMRZInfoContributor {
	private static final Logger LOGGER = Logger.getLogger("nl.galtatia.mrtd.model");

	/**
	 * Private so the class is used only through its static methods.
	 */
	private ConsolidatedMRZInfoContributor() {
	}

	/**
	 * Contributes the values of the MRZ info to the consolidated identity data
	 * @param data ConsolidatedIdentityData object
	 * @param info MRZInfo object
	 * @param score Score to be used in contribution
	 * @param source Source of the document data if available
	 */
	public static void contributeTo(ConsolidatedIdentityData data, MRZInfo info, float score, ConsolidatedValue.Source source) {
		// A missing MRZ contributes nothing and leaves the record untouched.
		if (info == null) {
			return;
		}

		try {
			// Filler becomes spaces, so "JOHN<PAUL" becomes "JOHN PAUL"; a null identifier stays
			// null.
			String firstName = info.getPrimaryIdentifier() != null ? info.getPrimaryIdentifier().replace("<", " ") : null;
			String lastName = info.getSecondaryIdentifier() != null ? info.getSecondaryIdentifier().replace("<", " ") : null;
			data.contributeToDocumentCode(contributeValue(info.getDocumentCode(), score, source));
			data.contributeToDocumentNumber(contributeValue(info.getDocumentNumber(), score, source));
			data.contributeToDateOfExpiry(contributeValue(info.getDateOfExpiry(), score, source));
			data.contributeToIssuingCountry(contributeValue(info.getIssuingState(), score, source));
			data.contributeToNationality(contributeValue(info.getNationality(), score, source));
			data.contributeToPrimaryIdentifier(contributeValue(firstName, score, source));
			data.contributeToSecondaryIdentifier(contributeValue(lastName, score, source));
			String personalNumber = info.getPersonalNumber();
			// An empty personal number is skipped entirely, whereas the other fields are passed on
			// even when null.
			if (personalNumber != null && !personalNumber.isEmpty()) {
				data.contributeToPersonalNumber(contributeValue(personalNumber, score, source));
			}
			data.contributeToDateOfBirth(contributeValue(info.getDateOfBirth(), score, source));
			data.contributeToGender(contributeValue(genderFromGender(info.getGender()), score, source));
			// The full name is built only when both identifiers exist, primary first and joined by
			// one space.
			if (firstName != null && lastName != null) {
				data.contributeToNameOfHolder(contributeValue(firstName + " " + lastName, score, source));
			}
		} catch (Exception e) {
			// Only a fixed message is logged, without the exception, and every field after the
			// failing one is not contributed.
			LOGGER.log(Level.WARNING, "MRZ Info could not be parsed, probably not a valid MRZ");
		}

	}

	/**
	 * Returns null for a null value, so contribute methods receive null rather than a wrapper
	 * around null.
	 */
	private static <T extends Serializable> ConsolidatedValue<T> contributeValue(T value, float score, ConsolidatedValue.Source source) {
		if (value != null) {
			return new ConsolidatedValue<>(value, score, source);
		} else {
			return null;
		}
	}

	private static ICAODocumentContent.Gender genderFromGender(Gender g) {
		if (g == null) {
			return null;
		}
		switch (g) {
			case MALE:
				return ICAODocumentContent.Gender.MALE;
			case FEMALE:
				return ICAODocumentContent.Gender.FEMALE;
			case UNKNOWN:
				return ICAODocumentContent.Gender.UNKNOWN;
			case UNSPECIFIED:
				return ICAODocumentContent.Gender.UNSPECIFIED;
			default:
				// Any gender constant not listed above maps to null.
				return null;
		}
	}


}
