/*
 * Builds TD2Data for the MRZDataFactory interface; create calls canCreate first and throws
 * IllegalArgumentException with the shared message for any zone it refuses.
 */
package nl.galtatia.ocr.engine.mrz.icao

import androidx.annotation.Keep

import mrz.MrzMessages

import nl.galtatia.ocr.engine.mrz.MRZDataFactory
import nl.galtatia.ocr.engine.mrz.MachineReadableZone

@Keep
class TD2DataFactory : MRZDataFactory<TD2Data> {
    override fun create(machineReadableZone: MachineReadableZone): TD2Data {
        if (!canCreate(machineReadableZone)) throw IllegalArgumentException(MrzMessages.CANNOT_CREATE_MESSAGE.toString())
        return TD2Data(machineReadableZone)
    }

    override fun canCreate(machineReadableZone: MachineReadableZone): Boolean {
        // Only the shape is checked: two lines of 36 characters. A visa (V) or a French identity
        // card (IDFRA) of the same shape is not TD2.
        return machineReadableZone.lineCount == 2 && machineReadableZone.lineWidth == 36 &&
            !machineReadableZone.lines[0].startsWith("V") && !machineReadableZone.lines[0].startsWith("IDFRA")
    }
}
