/*
 * Starts each builder with a new, empty ICAODocumentContent and adds a with-method for each
 * ICAO-only field. Each one writes straight into that content and returns this, so it chains with
 * the inherited shared methods. Some names differ from the setters they call: withCustodian sets
 * custodian information, and withOtherName and withOtherNames append instead of setting.
 */
package nl.galtatia.mrtd.model;

import java.util.List;

/** Builds an {@link ICAODocumentContent}. */
public class ICAODocumentContentBuilder extends DocumentContentBuilder<ICAODocumentContentBuilder, ICAODocumentContent> {

    public ICAODocumentContentBuilder() {
        super(new ICAODocumentContent());
    }

    public ICAODocumentContentBuilder withCustodian(String custodian) { content.setCustodianInformation(custodian); return this; }
    public ICAODocumentContentBuilder withDocumentCode(String documentCode) { content.setDocumentCode(documentCode); return this; }
    public ICAODocumentContentBuilder withGender(ICAODocumentContent.Gender gender) { content.setGender(gender); return this; }
    public ICAODocumentContentBuilder withInterpretedNationality(String nationality) { content.setInterpretedNationality(nationality); return this; }
    /**
     * The MRZ identifiers are set apart from withPrimaryIdentifier and withSecondaryIdentifier,
     * which fill the shared fields.
     */
    public ICAODocumentContentBuilder withMrzPrimaryIdentifier(String identifier) { content.setMRZPrimaryIdentifier(identifier); return this; }
    public ICAODocumentContentBuilder withMrzSecondaryIdentifier(String identifier) { content.setMRZSecondaryIdentifier(identifier); return this; }
    public ICAODocumentContentBuilder withMrzString(String mrz) { content.setMRZString(mrz); return this; }
    public ICAODocumentContentBuilder withNationality(String nationality) { content.setNationality(nationality); return this; }
    public ICAODocumentContentBuilder withOptionalData(String optionalData) { content.setOptionalData(optionalData); return this; }
    public ICAODocumentContentBuilder withOptionalData2(String optionalData2) { content.setOptionalData2(optionalData2); return this; }
    /**
     * Appends one name and keeps the earlier ones.
     */
    public ICAODocumentContentBuilder withOtherName(String otherName) { content.addOtherName(otherName); return this; }
    /**
     * Appends each name in list order after any already present. Nothing is cleared, an empty list
     * changes nothing, and a null list throws NullPointerException from the loop.
     */
    public ICAODocumentContentBuilder withOtherNames(List<String> otherNames) {
        for (String otherName : otherNames) {
            content.addOtherName(otherName);
        }
        return this;
    }
    /**
     * Passes the whole list to the setter in one call, unlike withOtherNames, which adds names one
     * by one.
     */
    public ICAODocumentContentBuilder withPermanentAddress(List<String> permanentAddress) { content.setPermanentAddress(permanentAddress); return this; }
    public ICAODocumentContentBuilder withPlaceOfBirth(List<String> placeOfBirth) { content.setPlaceOfBirth(placeOfBirth); return this; }
    public ICAODocumentContentBuilder withProfession(String profession) { content.setProfession(profession); return this; }
    public ICAODocumentContentBuilder withTelephone(String telephone) { content.setTelephone(telephone); return this; }
    public ICAODocumentContentBuilder withTitle(String title) { content.setTitle(title); return this; }
    public ICAODocumentContentBuilder withUnicodeVersion(String unicodeVersion) { content.setUnicodeVersion(unicodeVersion); return this; }
}
