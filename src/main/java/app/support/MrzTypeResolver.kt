/*
 * Picks the type from line width times line count. At 72 and 88, a 'V' at the start of the first
 * line selects MRV_B or MRV_A.
 */
package app.support

import nl.galtatia.mrtd.model.MRZType
import nl.galtatia.ocr.engine.mrz.MachineReadableZone

/**
 * Maps the OCR engine's detected [MachineReadableZone] shape to the domain [MRZType].
 */
fun MachineReadableZone.toMrzType(): MRZType = when {
    (lineWidth * lineCount) == 30 -> MRZType.EDL
    (lineWidth * lineCount) == 72 -> {
        // Example: two lines of 36 give 72; a first character 'V' yields MRV_B, otherwise TD2.
        if (lines[0][0] == 'V') {
            MRZType.MRV_B
        } else {
            MRZType.TD2
        }
    }
    (lineWidth * lineCount) == 88 -> {
        if (lines[0][0] == 'V') {
            MRZType.MRV_A
        } else {
            MRZType.TD3
        }
    }
    (lineWidth * lineCount) == 90 -> MRZType.TD1
    else -> MRZType.CUSTOM
}
