/*
 * Builds TD1Data for the MRZDataFactory interface: canCreate accepts a zone by its shape alone,
 * and create calls canCreate first, so a zone of any other shape throws IllegalArgumentException
 * with the shared message and never reaches TD1Data.
 */
package nl.galtatia.ocr.engine.mrz.icao

import androidx.annotation.Keep

import mrz.MrzMessages

import nl.galtatia.ocr.engine.mrz.MRZDataFactory
import nl.galtatia.ocr.engine.mrz.MachineReadableZone

@Keep
class TD1DataFactory : MRZDataFactory<TD1Data> {
    override fun create(machineReadableZone: MachineReadableZone): TD1Data {
        if (!canCreate(machineReadableZone)) throw IllegalArgumentException(MrzMessages.CANNOT_CREATE_MESSAGE.toString())
        return TD1Data(machineReadableZone)
    }

    override fun canCreate(machineReadableZone: MachineReadableZone): Boolean {
        // Only the shape is checked: three lines of 30 characters.
        return machineReadableZone.lineCount == 3 && machineReadableZone.lineWidth == 30
    }
}
