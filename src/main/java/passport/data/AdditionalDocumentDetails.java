/*
 * Mutable holder for extra details about a travel document: its date and year of issue,
 * personalisation time and device serial number, a list of tag numbers, and flags saying whether
 * optional items are present. Every field is a boxed type and starts as null, so null means "not
 * set" rather than false or zero. Values are only ever written through the setters.
 */
package passport.data;

import java.util.List;

public final class AdditionalDocumentDetails {

    /**
     * Stored as a Long, unlike yearOfIssue, which is an Integer.
     */
    private Long dateOfIssue;
    /**
     * The presence flags are independent, and nothing checks them against the values, so
     * dateOfIssuePresent may be false while dateOfIssue is set.
     */
    private Boolean dateOfIssuePresent;
    private Boolean endorsementsObservationsPresent;
    private Boolean imageOfBackPresent;
    private Boolean imageOfFrontPresent;
    private Boolean issuingAuthorityPresent;
    private Boolean otherPersonDetailsPresent;
    /**
     * Kept as free text, with no format checked.
     */
    private String personalisationTime;
    private String personalizationDeviceSerialNumber;
    /**
     * Filled through a raw List parameter, so element types are not checked when it is set.
     */
    private List<Integer> tagPresenceList;
    private Boolean taxExitRequirementsPresent;
    private Integer yearOfIssue;

    public AdditionalDocumentDetails()
    {
        super();
    }

    public final void setDateOfIssue(final Long dateOfIssue) {
        this.dateOfIssue = dateOfIssue;
    }

    public final void setDateOfIssuePresent(final Boolean dateOfIssuePresent) {
        this.dateOfIssuePresent = dateOfIssuePresent;
    }

    public final void setEndorsementsObservationsPresent(final Boolean endorsementsObservationsPresent) {
        this.endorsementsObservationsPresent = endorsementsObservationsPresent;
    }

    public final void setImageOfBackPresent(final Boolean imageOfBackPresent) {
        this.imageOfBackPresent = imageOfBackPresent;
    }

    public final void setImageOfFrontPresent(final Boolean imageOfFrontPresent) {
        this.imageOfFrontPresent = imageOfFrontPresent;
    }

    public final void setIssuingAuthorityPresent(final Boolean issuingAuthorityPresent) {
        this.issuingAuthorityPresent = issuingAuthorityPresent;
    }

    public final void setOtherPersonDetailsPresent(final Boolean otherPersonDetailsPresent) {
        this.otherPersonDetailsPresent = otherPersonDetailsPresent;
    }

    public final void setPersonalisationTime(final String personalisationTime) {
        this.personalisationTime = personalisationTime;
    }

    public final void setPersonalizationDeviceSerialNumber(final String personalizationDeviceSerialNumber) {
        this.personalizationDeviceSerialNumber = personalizationDeviceSerialNumber;
    }

    /**
     * The raw parameter type lets a list of any element type be stored here, and a non-Integer
     * element would fail only when it is later read as an Integer.
     */
    public final void setTagPresenceList(final List tagPresenceList) {
        this.tagPresenceList = tagPresenceList;
    }

    public final void setTaxExitRequirementsPresent(final Boolean taxExitRequirementsPresent) {
        this.taxExitRequirementsPresent = taxExitRequirementsPresent;
    }

    public final void setYearOfIssue(final Integer yearOfIssue) {
        this.yearOfIssue = yearOfIssue;
    }
}
