/*
 * Runs G3_2.a once for each autofill hint name when the class first initializes, and keeps only
 * the result for "password" in PASSWORD. INSTANCE gives one shared object that holds no
 * per-instance state.
 */
package autofill;

import D3.G3_2;

public final class AutofillHints {
    public static final AutofillHints INSTANCE = new AutofillHints();

    /**
     * Assigned inside the static block, so class initialization sets it before any other code can
     * read it.
     */
    public static final CodePointQueries PASSWORD;

    static {
        G3_2.a("username");
        PASSWORD = G3_2.a("password");
        G3_2.a("emailAddress");
        G3_2.a("newUsername");
        G3_2.a("newPassword");
        G3_2.a("postalAddress");
        G3_2.a("postalCode");
        G3_2.a("creditCardNumber");
        G3_2.a("creditCardSecurityCode");
        G3_2.a("creditCardExpirationDate");
        G3_2.a("creditCardExpirationMonth");
        G3_2.a("creditCardExpirationYear");
        G3_2.a("creditCardExpirationDay");
        G3_2.a("addressCountry");
        G3_2.a("addressRegion");
        G3_2.a("addressLocality");
        G3_2.a("streetAddress");
        G3_2.a("extendedAddress");
        G3_2.a("extendedPostalCode");
        G3_2.a("personName");
        G3_2.a("personGivenName");
        G3_2.a("personFamilyName");
        G3_2.a("personMiddleName");
        G3_2.a("personMiddleInitial");
        G3_2.a("personNamePrefix");
        G3_2.a("personNameSuffix");
        G3_2.a("phoneNumber");
        G3_2.a("phoneNumberDevice");
        G3_2.a("phoneCountryCode");
        G3_2.a("phoneNational");
        G3_2.a("gender");
        G3_2.a("birthDateFull");
        G3_2.a("birthDateDay");
        G3_2.a("birthDateMonth");
        G3_2.a("birthDateYear");
        G3_2.a("smsOTPCode");
    }
}
