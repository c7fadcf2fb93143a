/*
 * Records the outcome of character checks on a piece of text: yes/no flags, a count, and two
 * strings naming Unicode blocks and scripts. Every field uses a boxed type, so null is a third
 * state meaning nothing was recorded, distinct from false or zero. Each getter returns its field
 * as stored, and each setter overwrites it without checking it against the other fields.
 */
package app.capture.report;

public final class TextValidationResult {

    /**
     * The type is Boolean rather than boolean, so a caller that unboxes a getter result into a
     * plain boolean or an if test gets a NullPointerException while the field is still null.
     */
    private Boolean allAlphaNumeric;

    private Boolean allDefinedCodePoints;

    private Boolean allLetterCharactersAreUpperCase;

    private Boolean allMRZ;

    private Boolean allUpperLowerCaseAZ;

    private Boolean containsAllASCII;

    private Boolean containsDiacritics;

    private Boolean containsMRZFiller;

    private Boolean containsWhitespace;

    /**
     * The type is Integer rather than int, so an unset count stays null instead of defaulting to
     * 0. Nothing here ties the count to the present flag.
     */
    private Integer count;

    private Boolean present;

    /**
     * Blocks and scripts are each held as one String rather than a collection, so the setter
     * stores whatever text the caller built, with no parsing or splitting.
     */
    private String unicodeBlocks;

    private String unicodeScripts;

    public final Boolean getAllAlphaNumeric() {
        return allAlphaNumeric;
    }

    public final Boolean getAllDefinedCodePoints() {
        return allDefinedCodePoints;
    }

    public final Boolean getAllLetterCharactersAreUpperCase() {
        return allLetterCharactersAreUpperCase;
    }

    public final Boolean getAllMRZ() {
        return allMRZ;
    }

    public final Boolean getAllUpperLowerCaseAZ() {
        return allUpperLowerCaseAZ;
    }

    public final Boolean getContainsAllASCII() {
        return containsAllASCII;
    }

    public final Boolean getContainsDiacritics() {
        return containsDiacritics;
    }

    public final Boolean getContainsMRZFiller() {
        return containsMRZFiller;
    }

    public final Boolean getContainsWhitespace() {
        return containsWhitespace;
    }

    public final Integer getCount() {
        return count;
    }

    public final Boolean getPresent() {
        return present;
    }

    public final String getUnicodeBlocks() {
        return unicodeBlocks;
    }

    public final String getUnicodeScripts() {
        return unicodeScripts;
    }

    public final void setAllAlphaNumeric(final Boolean alphanumeric) {
        allAlphaNumeric = alphanumeric;
    }

    public final void setAllDefinedCodePoints(final Boolean definedCodePoints) {
        allDefinedCodePoints = definedCodePoints;
    }

    public final void setAllLetterCharactersAreUpperCase(final Boolean letterCharactersAreUpperCase) {
        allLetterCharactersAreUpperCase = letterCharactersAreUpperCase;
    }

    public final void setAllMRZ(final Boolean allMRZ) {
        this.allMRZ = allMRZ;
    }

    public final void setAllUpperLowerCaseAZ(final Boolean upperLowerCaseAZ) {
        allUpperLowerCaseAZ = upperLowerCaseAZ;
    }

    public final void setContainsAllASCII(final Boolean allASCII) {
        containsAllASCII = allASCII;
    }

    public final void setContainsDiacritics(final Boolean containsDiacritics) {
        this.containsDiacritics = containsDiacritics;
    }

    public final void setContainsMRZFiller(final Boolean mrzFiller) {
        containsMRZFiller = mrzFiller;
    }

    public final void setContainsWhitespace(final Boolean whitespace) {
        containsWhitespace = whitespace;
    }

    /**
     * A null or negative count is stored as given, because no range is enforced.
     */
    public final void setCount(final Integer count) {
        this.count = count;
    }

    public final void setPresent(final Boolean present) {
        this.present = present;
    }

    public final void setUnicodeBlocks(final String unicodeBlocks) {
        this.unicodeBlocks = unicodeBlocks;
    }

    public final void setUnicodeScripts(final String unicodeScripts) {
        this.unicodeScripts = unicodeScripts;
    }
}
