/*
 * Shared helpers for choosing among security infos read from a travel document.
 * compareByPreference is a two-value preference comparison used by the comparators in this
 * package. The filters pick ChipAuthenticationPublicKeyInfo, ChipAuthenticationInfo or PACEInfo
 * entries out of a mixed list. findChipAuthenticationInfo builds on the first filter to pick one
 * public key by id, and all warnings go to one shared logger.
 */
package passport.reader;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Logger;

import org.jmrtd.lds.PACEInfo;
import org.jmrtd.lds.ChipAuthenticationInfo;
import org.jmrtd.lds.ChipAuthenticationPublicKeyInfo;
import org.jmrtd.lds.SecurityInfo;

public abstract class ComparisonUtils {
    /**
     * Also used by ChipAuthenticationComparator and PreferenceComparator for their own warnings.
     */
    public static final Logger logger;

    static {
        Logger logger2 = Logger.getLogger("nl.galtatia");
        logger = logger2;
    }

    // Negative when first comes before second, positive when after, 0 when equal or not comparable.
    public static int compareByPreference(Object preferred, Object lessPreferred, Object first, Object second) {
        if (first.equals(second)) {
            return 0;
        }
        // Example with preferred ECDH and lessPreferred DH: (ECDH, DH) returns -1 and (DH, ECDH)
        // returns 1. A third value X ranks between the two, since (X, ECDH) gives 1 and (X, DH)
        // gives -1.
        if (!preferred.equals(first)) {
            if (preferred.equals(second) || lessPreferred.equals(first)) {
                return 1;
            }
            // At this point neither argument is one of the two known values, so no order exists.
            if (!lessPreferred.equals(second)) {
                Logger logger2 = logger;
                StringBuilder sb = new StringBuilder("Cannot compare ");
                sb.append(first);
                sb.append(" with ");
                sb.append(second);
                logger2.warning(sb.toString());
                return 0;
            }
        }
        return -1;
    }

    /**
     * A null list yields an empty list. Every element must be a SecurityInfo or the cast throws, while null
     * elements are skipped because instanceof is false for them.
     */
    public static ArrayList filterChipAuthenticationInfos(ArrayList list) {
        ArrayList arrayList = new ArrayList();
        if (list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                SecurityInfo securityInfo = (SecurityInfo) it.next();
                if (securityInfo instanceof ChipAuthenticationPublicKeyInfo) {
                    arrayList.add((ChipAuthenticationPublicKeyInfo) securityInfo);
                }
            }
        }
        return arrayList;
    }

    /**
     * Keeps only ChipAuthenticationInfo entries. A null list gives an empty list, and elements
     * that are not SecurityInfo throw ClassCastException.
     */
    public static ArrayList filterDataGroups(ArrayList list) {
        ArrayList arrayList = new ArrayList();
        if (list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                SecurityInfo securityInfo = (SecurityInfo) it.next();
                if (securityInfo instanceof ChipAuthenticationInfo) {
                    arrayList.add((ChipAuthenticationInfo) securityInfo);
                }
            }
        }
        return arrayList;
    }

    /**
     * A null keyId matches the first info. Otherwise the first info whose key id equals keyId is
     * returned.
     */
    public static ChipAuthenticationPublicKeyInfo findChipAuthenticationInfo(BigInteger keyId, ArrayList list) {
        // Other entries are dropped first, so only the key ids of ChipAuthenticationPublicKeyInfo
        // entries are checked.
        ArrayList infos = filterChipAuthenticationInfos(list);
        Iterator it = infos.iterator();
        while (it.hasNext()) {
            ChipAuthenticationPublicKeyInfo info = (ChipAuthenticationPublicKeyInfo) it.next();
            if (keyId == null || keyId.equals(info.getKeyId())) {
                return info;
            }
        }
        Logger logger2 = logger;
        StringBuilder sb = new StringBuilder("No ChipAuthenticationPublicKeyInfo found for keyId ");
        sb.append(keyId);
        logger2.warning(sb.toString());
        // No id matched, so this falls back to the first public key info, or to null only when the
        // list held none. The warning is logged in both cases, including when keyId was null and
        // the list was empty.
        if (!infos.isEmpty()) {
            return (ChipAuthenticationPublicKeyInfo) infos.get(0);
        }
        return null;
    }

    /**
     * Accepts any Collection, not only an ArrayList. A null collection gives an empty list, and
     * elements must be SecurityInfo.
     */
    public static ArrayList filterPaceInfos(Collection collection) {
        ArrayList arrayList = new ArrayList();
        if (collection != null) {
            Iterator it = collection.iterator();
            while (it.hasNext()) {
                SecurityInfo securityInfo = (SecurityInfo) it.next();
                if (securityInfo instanceof PACEInfo) {
                    arrayList.add((PACEInfo) securityInfo);
                }
            }
        }
        return arrayList;
    }
}
