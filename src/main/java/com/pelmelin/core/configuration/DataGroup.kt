/*
 * Lists sixteen ICAO groups and fourteen EDL groups. Each name ends in the group's number, and the
 * two prefixes keep equal numbers from different document families apart.
 */
package com.pelmelin.core.configuration

import androidx.annotation.Keep

/**
 * The chip's data groups that a flow may limit the reading to: those of an ICAO travel document
 * and those of an EU driving licence.
 */
@Keep
enum class DataGroup {
    ICAO_DG1, ICAO_DG2, ICAO_DG3, ICAO_DG4, ICAO_DG5, ICAO_DG6, ICAO_DG7, ICAO_DG8,
    ICAO_DG9, ICAO_DG10, ICAO_DG11, ICAO_DG12, ICAO_DG13, ICAO_DG14, ICAO_DG15, ICAO_DG16,
    EDL_DG1, EDL_DG2, EDL_DG3, EDL_DG4, EDL_DG5, EDL_DG6, EDL_DG7,
    EDL_DG8, EDL_DG9, EDL_DG10, EDL_DG11, EDL_DG12, EDL_DG13, EDL_DG14
}
