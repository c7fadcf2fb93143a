/*
 * Builds an AccessControlStatus for a chip read and lets AccessControlReporter copy it into a
 * capture-report AccessControlStatus2. It then reads the result as Gson's JSON tree, so the
 * asserted keys are the report's serialised field names. One helper builds the status, and the
 * tests vary only the PACE domain parameter ID.
 */
package app.mapper

import app.capture.report.AccessControlStatus2
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.math.BigInteger
import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.AccessControlStatus.AccessCredentialType
import nl.galtatia.mrtd.model.AccessControlStatus.ReasonCode
import nl.galtatia.mrtd.model.AccessControlStatus.Verdict
import org.jmrtd.lds.PACEInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** A chip read's access control, as the capture report records it. */
class AccessControlReporterTest {
    private val oid = "0.4.0.127.0.7.2.2.4.2.2"

    private fun report(paceParameterId: BigInteger): JsonObject {
        // There are three verdict groups. PACE succeeded, with a PACEInfo of version 2 and the
        // given parameter ID. BAC is present but not performed because another control was used.
        // The third is not present, with CAN as the credential type used.
        val status = AccessControlStatus(
            Verdict.PRESENT_SUCCEEDED, ReasonCode.SUCCEEDED, null, PACEInfo(oid, 2, paceParameterId), null,
            Verdict.PRESENT_NOT_PERFORMED, ReasonCode.USING_ALTERNATIVE_CONTROL, null, null,
            Verdict.NOT_PRESENT, ReasonCode.NOT_SUPPORTED, null, listOf(AccessCredentialType.CAN),
        )
        val report = AccessControlStatus2()
        AccessControlReporter.fillReport(status, report)
        return Gson().toJsonTree(report).asJsonObject
    }

    @Test
    fun `a PACE read reports both verdicts, the PACE algorithm and domain parameters and the credentials`() {
        val report = report(BigInteger.valueOf(13))
        assertEquals("PRESENT_SUCCEEDED", report["PACEVerdict"].asString)
        assertEquals("USING_ALTERNATIVE_CONTROL", report["BACReason"].asString)
        assertEquals(oid, report["usedPACEAlgorithmOID"].asString)
        assertEquals(13, report["usedPACEDomainParametersID"].asInt)
        assertEquals("CAN", report["credentialTypesUsed"].asJsonArray[0].asString)
    }

    @Test
    fun `a domain parameter ID beyond 32 bits is left out`() {
        // 2 to the 40th does not fit in 32 bits, so the report holds no value for it. has() is
        // false because Gson leaves null fields out by default. The 13 in the other test fits and
        // comes back as an int.
        assertFalse(report(BigInteger.ONE.shiftLeft(40)).has("usedPACEDomainParametersID"))
    }
}
