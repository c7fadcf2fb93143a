/*
 * Starts each builder with a new, empty EDLDocumentContent and adds setters for the licence-only
 * fields. Each one writes into that content and returns this, so it chains with the shared
 * with-methods inherited from DocumentContentBuilder.
 */
package nl.galtatia.mrtd.model;

import java.util.Date;

/** Builds an {@link EDLDocumentContent}. */
public class EDLDocumentContentBuilder extends DocumentContentBuilder<EDLDocumentContentBuilder, EDLDocumentContent> {

    public EDLDocumentContentBuilder() {
        super(new EDLDocumentContent());
    }

    /**
     * Empties the live category list, dropping categories added earlier in the chain.
     */
    public EDLDocumentContentBuilder clearCategories() { content.getCategories().clear(); return this; }
    /**
     * Appends, so repeated calls keep every category in call order, duplicates included.
     */
    public EDLDocumentContentBuilder withCategory(CategoryInfo category) { content.addCategory(category); return this; }
    public EDLDocumentContentBuilder withCountryOfBirth(String countryOfBirth) { content.setCountryOfBirth(countryOfBirth); return this; }
    public EDLDocumentContentBuilder withNameOfHolderAlt1(String name) { content.setNameOfHolderAlt1(name); return this; }
    public EDLDocumentContentBuilder withNameOfHolderAlt2(String name) { content.setNameOfHolderAlt2(name); return this; }
    public EDLDocumentContentBuilder withPlaceOfBirth(String placeOfBirth) { content.setPlaceOfBirth(placeOfBirth); return this; }
    public EDLDocumentContentBuilder withPlaceOfBirthAlt(String placeOfBirthAlt) { content.setPlaceOfBirthAlt(placeOfBirthAlt); return this; }
    public EDLDocumentContentBuilder withFullDateOfIssue(Date date) { content.setFullDateOfIssue(date); return this; }
    public EDLDocumentContentBuilder withFullDateOfExpiry(Date date) { content.setFullDateOfExpiry(date); return this; }
    /**
     * Set independently of withSaiType; nothing here checks that the two agree.
     */
    public EDLDocumentContentBuilder withSaiString(String saiString) { content.setSaiString(saiString); return this; }
    public EDLDocumentContentBuilder withSaiType(String saiType) { content.setSaiType(saiType); return this; }
}
