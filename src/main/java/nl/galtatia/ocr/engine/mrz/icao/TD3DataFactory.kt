/*
 * Builds TD3Data from a machine readable zone, but only for two lines of 44 characters whose first
 * line starts with "P"; create runs canCreate first and throws IllegalArgumentException on any
 * other zone.
 */
package nl.galtatia.ocr.engine.mrz.icao

import androidx.annotation.Keep

import mrz.MrzMessages

import nl.galtatia.ocr.engine.mrz.MRZDataFactory
import nl.galtatia.ocr.engine.mrz.MachineReadableZone

@Keep
class TD3DataFactory : MRZDataFactory<TD3Data> {
    override fun create(machineReadableZone: MachineReadableZone): TD3Data {
        if(!canCreate(machineReadableZone)) throw IllegalArgumentException(MrzMessages.CANNOT_CREATE_MESSAGE.toString())
        return TD3Data(machineReadableZone)
    }

    override fun canCreate(machineReadableZone: MachineReadableZone): Boolean {
        if(machineReadableZone.lineCount != 2) return false
        if(machineReadableZone.lineWidth != 44) return false
        val line1 = machineReadableZone.lines[0]
        // Only the first character is tested, so any document code starting with "P", such as "P<"
        // or "PA", is accepted.
        return line1.startsWith("P")
    }
}
