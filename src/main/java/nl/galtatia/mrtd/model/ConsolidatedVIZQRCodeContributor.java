package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jmrtd.lds.icao.MRZInfo;

/**
 * Adds the QR code result as the personal number, with fixed confidence 0.25. This happens only
 * when either side's MRZ shows a Dutch TD1 or TD3 document and the number passes the eleven-check.
 */
public class ConsolidatedVIZQRCodeContributor {

    private static final Logger logger = Logger.getLogger("nl.galtatia.mrtd.model");

    private static final float CONFIDENCE = 0.25f;

    private ConsolidatedVIZQRCodeContributor() {
    }

    public static void contributeTo(ConsolidatedIdentityData consolidatedIdentityData, ReadIDSession readIDSession, VIZQRCodeSession vizQRCodeSession) {
        if (readIDSession == null) {
            // Nothing to contribute from
            return;
        }

        if (vizQRCodeSession == null) {
            // No VIZQRCodeSession
            return;
        }

        // Check if VIZImages are from the Netherlands
        VIZImages vizImages = readIDSession.getVIZImages();
        if (!isDutchPassportOrIdCard(vizImages)) {
            return;
        }

        // Check if QRCodeResult is present
        String bsn = vizQRCodeSession.getQRResult();
        if (bsn == null) {
            return;
        }

        // Validate if the PNumber (BSN in this case, as we've checked isDutchPassportOrIdCard() before) is a (potentially) valid PNumber
        if (!isValidBsn(bsn.toCharArray())) {
            // Apparently this is not a (potentially) valid PNumber
            logger.log(Level.WARNING, "BSN in QR Code is NOT valid");
            return;
        }

        ConsolidatedValue.Source source = new ConsolidatedValue.Source(ConsolidatedValue.SourceType.VISUAL_AUTOMATIC, vizQRCodeSession.getQRCodeSource().getDescription());
        consolidatedIdentityData.contributeToPersonalNumber(contributeValue(vizQRCodeSession.getQRResult(), CONFIDENCE, source));
    }

    private static <T extends Serializable> ConsolidatedValue<T> contributeValue(T value, float trustWorthiness, ConsolidatedValue.Source source) {
        if (value == null) {
            // Do not contribute null values
            return null;
        }
        return new ConsolidatedValue<>(value, trustWorthiness, source);
    }

    private static boolean isDutchPassportOrIdCard(VIZImage vizImage) {
        if (vizImage == null) {
            return false;
        }

        VIZOCRSession vizocrSession = vizImage.getVIZOCRSession();
        if (vizocrSession == null) {
            return false;
        }

        if (vizocrSession.getMrzType() != MRZType.TD1 && vizocrSession.getMrzType() != MRZType.TD3) {
            // Not a TD1 or TD3 document
            return false;
        }

        if (vizocrSession.getMRZ() == null) {
            return false;
        }

        // A parse failure is logged and counted as not Dutch rather than thrown.
        try {
            MRZInfo mrzInfo = new MRZInfo(vizocrSession.getMRZ());

            return "NLD".equals(mrzInfo.d); // ICAO 3-letter country code of the Netherlands

        } catch (Exception e) {
            logger.log(Level.WARNING, "MRZ in VIZOCRSession could not be parsed, probably not a valid MRZ");
        }

        return false;
    }

    private static boolean isDutchPassportOrIdCard(VIZImages vizImages) {
        if (vizImages == null) {
            return false;
        }

        // The front is checked first; a match on either side is enough.
        if (isDutchPassportOrIdCard(vizImages.getFrontVizImage())) {
            return true;
        }

        return isDutchPassportOrIdCard(vizImages.getBackVizImage());
    }

    /**
     * BSN eleven-check with weights n down to 2 and -1 for the last digit. Example "123456782":
     * 9+16+21+24+25+24+21+16 = 156, minus 2 = 154 = 11 × 14, so valid.
     */
    private static boolean isValidBsn(char[] pNumberChars) {
        int bsn = 0;
        int i = 0;
        int n = pNumberChars.length;

        // Check for digits, BSN is either 8 or 9 digits
        while ((n > 7) & (n < 10) & (i < n)) {
            // Iterate from Leftmost digit
            int digit = pNumberChars[i] - '0';
            int weight = n - i;
            i++;

            if (weight < 2) {
                // Final digit has a weight of -1 instead of 1, subtract the digit instead of adding it
                weight = -1;
            }

            bsn += digit * weight;
        }

        // Requiring bsn > 0 rejects an all-zero number, whose sum is also divisible by 11.
        return (bsn > 0) & (bsn % 11 < 1);
    }
}
