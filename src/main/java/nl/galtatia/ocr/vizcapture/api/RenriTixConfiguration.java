/*
 * Describes a capturable page. All its fields are final, but the options array is shared rather
 * than copied. Built-in pages go through the private constructor and get NO_VALIDATION for their
 * QR code; only the public constructor can set another validation or null. hasRenriTixOption
 * answers what a page carries, and toString gives the description.
 */
package nl.galtatia.ocr.vizcapture.api;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;

/**
 * One page that a capture looks for: its name, what it carries (MRZ, face image, QR code), which
 * side of the document it is, and how its QR code is checked. The known pages are the constants
 * below; callers tell pages apart by their description.
 */
@Keep
public class RenriTixConfiguration {

    /**
     * Options list what the page carries, and FRONT and BACK separate the two sides of one
     * document: the passport front carries MRZ and face image, the back only a QR code.
     */
    public static final RenriTixConfiguration PASSPORT_DATA_PAGE_FRONT = new RenriTixConfiguration(
            "Passport data page front", new RenriTixOption[]{RenriTixOption.HAS_MRZ, RenriTixOption.HAS_FACE_IMAGE}, PageType.FRONT);
    /**
     * Carries a QR code, but through the private constructor its QR validation is NO_VALIDATION,
     * not DUTCH_BSN.
     */
    public static final RenriTixConfiguration PASSPORT_DATA_PAGE_BACK = new RenriTixConfiguration(
            "Passport data page back", new RenriTixOption[]{RenriTixOption.HAS_QR_CODE}, PageType.BACK);
    public static final RenriTixConfiguration IDENTITY_CARD_TD1_FRONT = new RenriTixConfiguration(
            "Identity card TD1 front", new RenriTixOption[]{RenriTixOption.HAS_FACE_IMAGE}, PageType.FRONT);
    public static final RenriTixConfiguration IDENTITY_CARD_TD1_BACK = new RenriTixConfiguration(
            "Identity card TD1 back", new RenriTixOption[]{RenriTixOption.HAS_MRZ}, PageType.BACK);
    public static final RenriTixConfiguration IDENTITY_CARD_TD2_FRONT = new RenriTixConfiguration(
            "Identity card TD2 front", new RenriTixOption[]{RenriTixOption.HAS_MRZ, RenriTixOption.HAS_FACE_IMAGE}, PageType.FRONT);
    /**
     * An empty array rather than null: hasRenriTixOption gives false for every option, and
     * getRenriTixOptions gives a zero-length array.
     */
    public static final RenriTixConfiguration IDENTITY_CARD_TD2_BACK = new RenriTixConfiguration(
            "Identity card TD2 back", new RenriTixOption[]{}, PageType.BACK);
    /**
     * Same options and side as IDENTITY_CARD_TD1_FRONT; only the description tells them apart.
     */
    public static final RenriTixConfiguration IDENTITY_CARD_FRONT = new RenriTixConfiguration(
            "Identity card front", new RenriTixOption[]{RenriTixOption.HAS_FACE_IMAGE}, PageType.FRONT);
    public static final RenriTixConfiguration IDENTITY_CARD_BACK = new RenriTixConfiguration(
            "Identity card back", new RenriTixOption[]{}, PageType.BACK);
    public static final RenriTixConfiguration CNIS_FRONT = new RenriTixConfiguration(
            "CNIS front", new RenriTixOption[]{RenriTixOption.HAS_MRZ, RenriTixOption.HAS_FACE_IMAGE}, PageType.FRONT);
    public static final RenriTixConfiguration CNIS_BACK = new RenriTixConfiguration(
            "CNIS back", new RenriTixOption[]{}, PageType.BACK);
    public static final RenriTixConfiguration EU_DRIVING_LICENCE_FRONT = new RenriTixConfiguration(
            "EU driving licence front", new RenriTixOption[]{RenriTixOption.HAS_FACE_IMAGE}, PageType.FRONT);
    public static final RenriTixConfiguration DRIVING_LICENCE_FRONT = new RenriTixConfiguration(
            "Driving licence front", new RenriTixOption[]{RenriTixOption.HAS_FACE_IMAGE}, PageType.FRONT);
    public static final RenriTixConfiguration DRIVING_LICENCE_BACK = new RenriTixConfiguration(
            "Driving licence back", new RenriTixOption[]{RenriTixOption.HAS_MRZ}, PageType.BACK);
    /**
     * Types A and B have the same options and side; only their descriptions differ.
     */
    public static final RenriTixConfiguration MACHINE_READABLE_VISA_TYPE_A = new RenriTixConfiguration(
            "Machine readable visa type A", new RenriTixOption[]{RenriTixOption.HAS_MRZ, RenriTixOption.HAS_FACE_IMAGE}, PageType.FRONT);
    public static final RenriTixConfiguration MACHINE_READABLE_VISA_TYPE_B = new RenriTixConfiguration(
            "Machine readable visa type B", new RenriTixOption[]{RenriTixOption.HAS_MRZ, RenriTixOption.HAS_FACE_IMAGE}, PageType.FRONT);

    private final String description;
    private final RenriTixOption[] renriTixOptions;
    private final PageType pageType;
    @Nullable
    private final QRCodeValidation qrCodeValidation;

    /**
     * Keeps the passed options array itself, so later changes to the caller's array change this
     * configuration too.
     */
    public RenriTixConfiguration(@NonNull String description, @NonNull RenriTixOption[] renriTixOptions,
                                 @NonNull PageType pageType, @Nullable QRCodeValidation qrCodeValidation) {
        this.description = description;
        this.renriTixOptions = renriTixOptions;
        this.pageType = pageType;
        this.qrCodeValidation = qrCodeValidation;
    }

    private RenriTixConfiguration(String description, RenriTixOption[] renriTixOptions, PageType pageType) {
        // Fills in the QR validation for built-in pages, so none of the constants returns null
        // from getQRCodeValidation.
        this(description, renriTixOptions, pageType, QRCodeValidation.NO_VALIDATION);
    }

    @NonNull
    public String getDescription() {
        return description;
    }

    @NonNull
    public RenriTixOption[] getRenriTixOptions() {
        // Returns the stored array, not a copy; it is the same array that hasRenriTixOption
        // searches.
        return renriTixOptions;
    }

    @NonNull
    public PageType getPageType() {
        return pageType;
    }

    /**
     * Null only for a configuration made with the public constructor and a null argument.
     */
    @Nullable
    public QRCodeValidation getQRCodeValidation() {
        return qrCodeValidation;
    }

    public boolean hasRenriTixOption(@NonNull RenriTixOption option) {
        // Arrays.asList wraps the array without copying, and contains compares with equals, which
        // is identity for enum entries: for PASSPORT_DATA_PAGE_BACK, HAS_QR_CODE gives true and
        // HAS_MRZ false.
        return Arrays.asList(renriTixOptions).contains(option);
    }

    @NonNull
    @Override
    public String toString() {
        return description;
    }
}
