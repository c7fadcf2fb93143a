package nl.galtatia.mrtd.model;

/** Builds an {@link EDLDocumentContent}. */
public class EDLDocumentContentBuilder extends DocumentContentBuilder<EDLDocumentContentBuilder, EDLDocumentContent> {

    public EDLDocumentContentBuilder() {
        super(new EDLDocumentContent());
    }

    public EDLDocumentContentBuilder clearCategories() { content.getCategories().clear(); return this; }
    public EDLDocumentContentBuilder withCategory(CategoryInfo category) { content.addCategory(category); return this; }
    public EDLDocumentContentBuilder withCountryOfBirth(String countryOfBirth) { content.setCountryOfBirth(countryOfBirth); return this; }
    public EDLDocumentContentBuilder withNameOfHolderAlt1(String name) { content.setNameOfHolderAlt1(name); return this; }
    public EDLDocumentContentBuilder withNameOfHolderAlt2(String name) { content.setNameOfHolderAlt2(name); return this; }
    public EDLDocumentContentBuilder withPlaceOfBirth(String placeOfBirth) { content.setPlaceOfBirth(placeOfBirth); return this; }
    public EDLDocumentContentBuilder withPlaceOfBirthAlt(String placeOfBirthAlt) { content.setPlaceOfBirthAlt(placeOfBirthAlt); return this; }
    public EDLDocumentContentBuilder withSaiString(String saiString) { content.setSaiString(saiString); return this; }
    public EDLDocumentContentBuilder withSaiType(String saiType) { content.setSaiType(saiType); return this; }
}
