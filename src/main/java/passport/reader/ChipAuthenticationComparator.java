package passport.reader;

import compat.EnumCompat;
import util.EnumNames;
import java.io.Serializable;
import java.util.Comparator;

import org.jmrtd.lds.e_2;

public final class ChipAuthenticationComparator implements Comparator, Serializable {
    public final int agreementOrder;

    public ChipAuthenticationComparator(int agreementOrder) {
        this.agreementOrder = agreementOrder;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // Unlike PreferenceComparator there is no null check here, so a null info throws
        // NullPointerException when its field is read.
        e_2 info = (e_2) obj;
        e_2 otherInfo = (e_2) obj2;
        String agreement = e_2.d(info.t);
        String otherAgreement = e_2.d(otherInfo.t);
        int order = this.agreementOrder;
        switch (PreferenceSwitchMaps.agreementOrderMap[EnumCompat.ordinal(order)]) {
            case 1:
                return ComparisonUtils.compareByPreference("ECDH", "DH", agreement, otherAgreement);
            case 2:
                return ComparisonUtils.compareByPreference("DH", "ECDH", agreement, otherAgreement);
            // An unknown order makes every pair compare equal, so the ordering carries no
            // preference at all.
            default:
                ComparisonUtils.logger.warning("Cannot compare. Unexpected agreement type preferred order: ".concat(EnumNames.agreementOrderName(order)));
                return 0;
        }
    }
}
