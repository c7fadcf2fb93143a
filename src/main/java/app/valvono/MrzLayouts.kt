/*
 * Defines fixed field layouts for each MRZSize. Every MrzField pairs a position span with one of
 * four shared lists of character ranges, and each field list is wrapped with its size in an
 * MrzFieldGrid.
 */
package app.valvono

import app.capture.mrz.MrzFieldGrid
import nl.galtatia.ocr.vizcapture.api.MRZSize

internal object MrzLayouts {

    /**
     * Character ranges are inclusive, so IntRange(0,0) holds the single value 0. The check-digit
     * list is the digit range plus 0.
     */
    val digitPositions = listOf(IntRange(27,36))
    val checkDigitPositions = listOf(IntRange(0,0), IntRange(27,36))
    val letterPositions = listOf(IntRange(0,26))
    val compositePositions = listOf(IntRange(0,0), IntRange(6,6), IntRange(13,13))

    /**
     * Flattening the one range gives the 37 integers 0 through 36, held in an ArrayList.
     */
    val allPositions = ArrayList(listOf(IntRange(0,36)).flatten())

    // First argument of each field is the MRZ line it is on.
    val td1Fields = listOf(
        MrzField(1, 0, 6, checkDigitPositions),
        MrzField(1, 8, 6, checkDigitPositions),
        MrzField(1, 7, 1, compositePositions),
        MrzField(0, 2, 3, letterPositions),
        MrzField(1, 15, 3, letterPositions),
        MrzField(2, 0, 30, letterPositions),
        MrzField(0, 14, 1, checkDigitPositions),
        MrzField(1, 6, 1, digitPositions),
        MrzField(1, 14, 1, digitPositions),
        MrzField(1, 29, 1, digitPositions))

    /**
     * Position spans run from start until start plus length; for example, (1, 13, 6) covers 13..18
     * and (0, 5, 31) covers 5..35.
     */
    val td2Fields = listOf(
        MrzField(1, 13, 6, checkDigitPositions),
        MrzField(1, 21, 6, checkDigitPositions),
        MrzField(1, 20, 1, compositePositions),
        MrzField(0, 2, 3, letterPositions),
        MrzField(1, 10, 3, letterPositions),
        MrzField(0, 5, 31, letterPositions),
        MrzField(1, 9, 1, checkDigitPositions),
        MrzField(1, 19, 1, digitPositions),
        MrzField(1, 27, 1, digitPositions))

    /**
     * Equal element for element to mrvAFields, as td2Fields is to mrvBFields. The two pairs differ
     * only in the (0, 5, n) span length, 31 or 39.
     */
    val td3Fields = listOf(
        MrzField(1, 13, 6, checkDigitPositions),
        MrzField(1, 21, 6, checkDigitPositions),
        MrzField(1, 20, 1, compositePositions),
        MrzField(0, 2, 3, letterPositions),
        MrzField(1, 10, 3, letterPositions),
        MrzField(0, 5, 39, letterPositions),
        MrzField(1, 9, 1, checkDigitPositions),
        MrzField(1, 19, 1, digitPositions),
        MrzField(1, 27, 1, digitPositions))

    val mrvAFields = listOf(
        MrzField(1, 13, 6, checkDigitPositions),
        MrzField(1, 21, 6, checkDigitPositions),
        MrzField(1, 20, 1, compositePositions),
        MrzField(0, 2, 3, letterPositions),
        MrzField(1, 10, 3, letterPositions),
        MrzField(0, 5, 39, letterPositions),
        MrzField(1, 9, 1, checkDigitPositions),
        MrzField(1, 19, 1, digitPositions),
        MrzField(1, 27, 1, digitPositions))

    val mrvBFields = listOf(
        MrzField(1, 13, 6, checkDigitPositions),
        MrzField(1, 21, 6, checkDigitPositions),
        MrzField(1, 20, 1, compositePositions),
        MrzField(0, 2, 3, letterPositions),
        MrzField(1, 10, 3, letterPositions),
        MrzField(0, 5, 31, letterPositions),
        MrzField(1, 9, 1, checkDigitPositions),
        MrzField(1, 19, 1, digitPositions),
        MrzField(1, 27, 1, digitPositions))

    /**
     * Holds a single field that is one position long.
     */
    val euEdlFields = listOf(
        MrzField(0, 29, 1, checkDigitPositions))

    /**
     * Spans here run up to 25 positions long; for example, (0, 5, 25) covers 5..29.
     */
    val cnisFields = listOf(
        MrzField(0, 0, 2, letterPositions),
        MrzField(0, 2, 3, letterPositions),
        MrzField(0, 5, 25, letterPositions),
        MrzField(0, 33, 3, checkDigitPositions),
        MrzField(1, 0, 4, checkDigitPositions),
        MrzField(1, 13, 14, letterPositions),
        MrzField(1, 27, 6, checkDigitPositions),
        MrzField(1, 34, 1, compositePositions),
        MrzField(1, 12, 1, digitPositions),
        MrzField(1, 33, 1, digitPositions),
        MrzField(1, 35, 1, digitPositions))

    /**
     * Each grid pairs one MRZSize with its field list. td3 and mrvA, like td2 and mrvB, receive
     * equal lists under different sizes.
     */
    val td1Spec = MrzFieldGrid(MRZSize.ICAO_TD1, td1Fields)
    val td2Spec = MrzFieldGrid(MRZSize.ICAO_TD2, td2Fields)
    val td3Spec = MrzFieldGrid(MRZSize.ICAO_TD3, td3Fields)
    val mrvASpec = MrzFieldGrid(MRZSize.ICAO_MRV_A, mrvAFields)
    val mrvBSpec = MrzFieldGrid(MRZSize.ICAO_MRV_B, mrvBFields)
    val euEdlSpec = MrzFieldGrid(MRZSize.EU_EDL, euEdlFields)
    val cnisSpec = MrzFieldGrid(MRZSize.CNIS, cnisFields)
}
