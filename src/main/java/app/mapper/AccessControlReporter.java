/*
 * Copies an access-control result into a report object as plain strings. The BAC and PACE verdicts
 * and reasons become enum names. The PACE algorithm OID and domain parameter ID are added only
 * when PACE was present, and the credential types become a list of names. Nothing is written if
 * either argument is null.
 */
package app.mapper;

import app.capture.report.AccessControlStatus2;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import nl.galtatia.mrtd.model.AccessControlStatus;

import org.jmrtd.lds.PACEInfo;

public final class AccessControlReporter {
    public static void fillReport(AccessControlStatus accessControlStatus, AccessControlStatus2 accessControlStatus2) {
        if (accessControlStatus == null || accessControlStatus2 == null) {
            return;
        }
        accessControlStatus2.setBACVerdict(accessControlStatus.getBAC().name());
        accessControlStatus2.setBACReason(accessControlStatus.getBACReason().name());
        AccessControlStatus.Verdict pace = accessControlStatus.getPACE();
        accessControlStatus2.setPACEVerdict(pace.name());
        accessControlStatus2.setPACEReason(accessControlStatus.getPACEReason().name());
        // PACE details are read only for the two PRESENT verdicts. For any other verdict, the OID
        // and parameter ID setters are not called.
        if (pace == AccessControlStatus.Verdict.PRESENT_FAILED || pace == AccessControlStatus.Verdict.PRESENT_SUCCEEDED) {
            PACEInfo paceInfo = accessControlStatus.getPACEInfo();
            if (paceInfo != null) {
                accessControlStatus2.setUsedPACEAlgorithmOID(paceInfo.getObjectIdentifier());
                BigInteger parameterId = paceInfo.getParameterId();
                // Only report domain parameter IDs that fit in 32 bits.
                if (parameterId != null && parameterId.bitLength() <= 32) {
                    accessControlStatus2.setUsedPACEDomainParametersID(parameterId.intValue());
                }
            }
        }
        Iterable<AccessControlStatus.AccessCredentialType> credentialTypesUsed = accessControlStatus.getCredentialTypesUsed();
        List<String> credentialTypeNames;
        if (credentialTypesUsed != null) {
            // Kotlin's collectionSizeOrDefault presizes the list to the collection's size when the
            // Iterable is a Collection, and to 10 otherwise.
            ArrayList<String> names = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(credentialTypesUsed, 10));
            credentialTypeNames = names;
            for (AccessControlStatus.AccessCredentialType type : credentialTypesUsed) {
                names.add(type.name());
            }
        } else {
            // A null credential list is reported as an empty list rather than null.
            credentialTypeNames = CollectionsKt.emptyList();
        }
        accessControlStatus2.setCredentialTypesUsed(credentialTypeNames);
    }
}
