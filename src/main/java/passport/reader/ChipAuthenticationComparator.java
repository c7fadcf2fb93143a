/*
 * Orders ChipAuthenticationPublicKeyInfo objects by key agreement algorithm alone, so a sort puts
 * ECDH or DH keys first depending on the agreementOrder value. That value is mapped through
 * PreferenceSwitchMaps.agreementOrderMap to a case, and ComparisonUtils.compareByPreference does
 * the ranking.
 */
package passport.reader;

import app.util.StringUtils;
import util.EnumNames;
import java.io.Serializable;
import java.util.Comparator;

import org.jmrtd.lds.ChipAuthenticationPublicKeyInfo;

public final class ChipAuthenticationComparator implements Comparator, Serializable {
    public final int agreementOrder;

    public ChipAuthenticationComparator(int agreementOrder) {
        this.agreementOrder = agreementOrder;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // This is a raw Comparator, so elements that are not ChipAuthenticationPublicKeyInfo throw
        // ClassCastException here.
        ChipAuthenticationPublicKeyInfo info = (ChipAuthenticationPublicKeyInfo) obj;
        ChipAuthenticationPublicKeyInfo otherInfo = (ChipAuthenticationPublicKeyInfo) obj2;
        String agreement = ChipAuthenticationPublicKeyInfo.toKeyAgreementAlgorithm(info.getObjectIdentifier());
        String otherAgreement = ChipAuthenticationPublicKeyInfo.toKeyAgreementAlgorithm(otherInfo.getObjectIdentifier());
        int order = this.agreementOrder;
        switch (PreferenceSwitchMaps.agreementOrderMap[StringUtils.ordinal(order)]) {
            case 1:
                return ComparisonUtils.compareByPreference("ECDH", "DH", agreement, otherAgreement);
            case 2:
                return ComparisonUtils.compareByPreference("DH", "ECDH", agreement, otherAgreement);
            // An unrecognized order value makes every pair compare equal, so a stable sort keeps
            // the input order.
            default:
                ComparisonUtils.logger.warning("Cannot compare. Unexpected agreement type preferred order: ".concat(EnumNames.agreementOrderName(order)));
                return 0;
        }
    }
}
