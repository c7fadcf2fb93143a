/*
 * Concrete journey type with two shared predefined instances; the public constructor still allows
 * other labels, each printing as given.
 */
package app.facescan;

public final class StandardJourneyType extends JourneyTypeBase {

    public StandardJourneyType(String label) {
        super(label);
    }

    public static final StandardJourneyType desktopAppDesktop = new StandardJourneyType("DesktopAppDesktop");
    public static final StandardJourneyType mobileAppMobile = new StandardJourneyType("MobileAppMobile");

}
