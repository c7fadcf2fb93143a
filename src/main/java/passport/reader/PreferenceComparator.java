/*
 * Ranks security infos so that a sort puts the preferred protocol variant first. In type 0 it
 * compares ChipAuthenticationInfo objects by key agreement, using the cipher only when the
 * agreements match. Otherwise it compares PACEInfo objects by mapping type, using the key
 * agreement only when the mappings match. Each preference is turned into an index by
 * StringUtils.ordinal and looked up in a PreferenceSwitchMaps table; the case found sets the
 * argument order for ComparisonUtils.compareByPreference. Nulls sort after non-null values, and an
 * unrecognized deciding preference logs a warning and makes the pair compare equal.
 */
package passport.reader;

import app.util.StringUtils;
import org.jmrtd.lds.PACEInfo.MappingType;
import util.EnumNames;
import java.io.Serializable;
import java.util.Comparator;
import java.util.logging.Logger;

import org.jmrtd.lds.PACEInfo;
import org.jmrtd.lds.ChipAuthenticationInfo;

/**
 * The constructor takes cipherOrder before agreementOrder, so callers must pass the arguments in
 * that order.
 */
public final class PreferenceComparator implements Comparator, Serializable {

    // 0 compares chip authentication infos, anything else compares PACE infos
    public final int type;
    /**
     * The preferred key agreement order, consulted in both modes: first in type 0, and as a
     * tie-break among equal mappings otherwise.
     */
    public final int agreementOrder;
    // cipher order for chip authentication infos, mapping order for PACE infos
    public final int cipherOrder;

    public PreferenceComparator(int cipherOrder, int agreementOrder, int type) {
        this.type = type;
        this.cipherOrder = cipherOrder;
        this.agreementOrder = agreementOrder;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.type) {
            case 0: {
                ChipAuthenticationInfo info = (ChipAuthenticationInfo) obj;
                ChipAuthenticationInfo otherInfo = (ChipAuthenticationInfo) obj2;
                int result;
                // Null handling runs first. A non-null info sorts before a null one (-1), a null
                // one sorts after a non-null one (1), and two nulls fall through to result 0
                // without reaching the algorithm lookups.
                if (info != null && otherInfo == null) {
                    result = -1;
                } else if (info == null && otherInfo != null) {
                    result = 1;
                } else {
                    // This is true here only when both infos are non-null, since the one-null
                    // cases were handled above.
                    if (info != null || otherInfo != null) {
                        String oid = info.getObjectIdentifier();
                        String otherOid = otherInfo.getObjectIdentifier();
                        String agreement = ChipAuthenticationInfo.toKeyAgreementAlgorithm(oid);
                        String otherAgreement = ChipAuthenticationInfo.toKeyAgreementAlgorithm(otherOid);
                        // Cipher order only breaks ties between infos whose key agreements match.
                        // Otherwise the agreement order decides.
                        if (agreement.equals(otherAgreement)) {
                            String cipher = ChipAuthenticationInfo.toCipherAlgorithm(oid);
                            String otherCipher = ChipAuthenticationInfo.toCipherAlgorithm(otherOid);
                            int cipherPreference = this.cipherOrder;
                            // Example: a cipher order whose table entry is 1 ranks AES before
                            // DESede, so (DESede, AES) returns 1; entry 2 reverses that.
                            switch (PreferenceSwitchMaps.cipherOrderMap[StringUtils.ordinal(cipherPreference)]) {
                                case 1:
                                    return ComparisonUtils.compareByPreference("AES", "DESede", cipher, otherCipher);
                                case 2:
                                    return ComparisonUtils.compareByPreference("DESede", "AES", cipher, otherCipher);
                                default:
                                    // After this warning, the break leaves only the cipher switch.
                                    // Control then reaches the agreement switch with two equal
                                    // agreements, where compareByPreference returns 0.
                                    ComparisonUtils.logger.warning("Unexpected cipher algorithm preferred order: "
                                            .concat(cipherPreference != 1 ? cipherPreference != 2 ? "null" : "PREFER_AES_OVER_DESEDE"
                                            : "PREFER_DESEDE_OVER_AES"));
                                    break;
                            }
                        }
                        // This is reached when the agreements differ, or after an unrecognized
                        // cipher order. Entry 1 ranks ECDH before DH, and entry 2 ranks DH before
                        // ECDH.
                        int agreementPreference = this.agreementOrder;
                        switch (PreferenceSwitchMaps.agreementOrderMap[StringUtils.ordinal(agreementPreference)]) {
                            case 1:
                                return ComparisonUtils.compareByPreference("ECDH", "DH", agreement, otherAgreement);
                            case 2:
                                return ComparisonUtils.compareByPreference("DH", "ECDH", agreement, otherAgreement);
                            default: {
                                Logger log = ComparisonUtils.logger;
                                log.warning("Unexpected agreement type preferred order: ".concat(EnumNames.agreementOrderName(agreementPreference)));
                                log.warning("Cannot compare " + info + " with " + otherInfo);
                                break;
                            }
                        }
                    }
                    // This is reached for two nulls, or after an unrecognized agreement order;
                    // both leave the pair unranked.
                    result = 0;
                }
                return result;
            }
            default: {
                // Any non-zero type takes this branch, so obj and obj2 must be PACEInfo or the
                // casts throw.
                PACEInfo info = (PACEInfo) obj;
                PACEInfo otherInfo = (PACEInfo) obj2;
                int result;
                if (info != null && otherInfo == null) {
                    result = -1;
                } else if (info == null && otherInfo != null) {
                    result = 1;
                } else {
                    if (info != null || otherInfo != null) {
                        // Mapping type is the main key here, the reverse of the first branch,
                        // where key agreement leads.
                        MappingType mapping = PACEInfo.toMappingType(info.getObjectIdentifier());
                        MappingType otherMapping = PACEInfo.toMappingType(otherInfo.getObjectIdentifier());
                        // MappingType values are enum constants, so == is enough. Equal mappings
                        // are ranked by key agreement, whose switch returns unless its order is
                        // unrecognized. In that case control falls to the mapping switch with
                        // equal mappings and gets 0.
                        if (mapping == otherMapping) {
                            String agreement = PACEInfo.toKeyAgreementAlgorithm(info.getObjectIdentifier());
                            String otherAgreement = PACEInfo.toKeyAgreementAlgorithm(otherInfo.getObjectIdentifier());
                            int agreementPreference = this.agreementOrder;
                            switch (PreferenceSwitchMaps.agreementOrderMap[StringUtils.ordinal(agreementPreference)]) {
                                case 1:
                                    return ComparisonUtils.compareByPreference("ECDH", "DH", agreement, otherAgreement);
                                case 2:
                                    return ComparisonUtils.compareByPreference("DH", "ECDH", agreement, otherAgreement);
                                default:
                                    ComparisonUtils.logger.warning("Unexpected agreement type preferred order: ".concat(EnumNames.agreementOrderName(agreementPreference)));
                                    break;
                            }
                        }
                        int mappingPreference = this.cipherOrder;
                        // The ordinal indexes mappingOrderMap to pick one of six cases, and each
                        // case names two of the three mapping types.
                        int mappingCase = PreferenceSwitchMaps.mappingOrderMap[StringUtils.ordinal(mappingPreference)];
                        MappingType im = MappingType.IM;
                        MappingType gm = MappingType.GM;
                        MappingType cam = MappingType.CAM;
                        // Each case passes two types, and compareByPreference places the third
                        // between them. Example for case 1 (GM preferred, IM less): CAM vs IM
                        // gives -1 and CAM vs GM gives 1, so the full order is GM, CAM, IM.
                        switch (mappingCase) {
                            case 1:
                                return ComparisonUtils.compareByPreference(gm, im, mapping, otherMapping);
                            case 2:
                                return ComparisonUtils.compareByPreference(im, gm, mapping, otherMapping);
                            case 3:
                                return ComparisonUtils.compareByPreference(gm, cam, mapping, otherMapping);
                            case 4:
                                return ComparisonUtils.compareByPreference(im, cam, mapping, otherMapping);
                            case 5:
                                return ComparisonUtils.compareByPreference(cam, im, mapping, otherMapping);
                            case 6:
                                return ComparisonUtils.compareByPreference(cam, gm, mapping, otherMapping);
                            default: {
                                Logger log = ComparisonUtils.logger;
                                String orderName;
                                // The label comes from the raw preference value 1 to 6, not from
                                // the table case; any other value is labelled null.
                                switch (mappingPreference) {
                                    case 1:
                                        orderName = "PREFER_CAM_OVER_GM_OVER_IM";
                                        break;
                                    case 2:
                                        orderName = "PREFER_CAM_OVER_IM_OVER_GM";
                                        break;
                                    case 3:
                                        orderName = "PREFER_GM_OVER_IM_OVER_CAM";
                                        break;
                                    case 4:
                                        orderName = "PREFER_IM_OVER_GM_OVER_CAM";
                                        break;
                                    case 5:
                                        orderName = "PREFER_GM_OVER_CAM_OVER_IM";
                                        break;
                                    case 6:
                                        orderName = "PREFER_IM_OVER_CAM_OVER_GM";
                                        break;
                                    default:
                                        orderName = "null";
                                        break;
                                }
                                log.warning("Unexpected mapping preferred order: ".concat(orderName));
                                log.warning("Cannot compare " + info + " with " + otherInfo);
                                break;
                            }
                        }
                    }
                    // This is reached for two nulls, or after an unrecognized mapping order.
                    result = 0;
                }
                return result;
            }
        }
    }
}
