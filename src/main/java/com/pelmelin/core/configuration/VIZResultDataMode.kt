package com.pelmelin.core.configuration

import androidx.annotation.Keep

/**
 * Kept through code shrinking. Each constant chooses which raw data sets the VIZ result carries.
 * ALL is the union of the two single-set modes.
 */
@Keep
enum class VIZResultDataMode {
    /**
     * The VIZ result will not include any raw data (e.g. `Access Control Fields`,
     * `Advance Passenger Information`).
     */
    NONE,

    /**
     * The VIZ result will provide only `Access Control Fields` as raw data. No
     * `Advance Passenger Information` fields will be provided.
     */
    ACCESS_CONTROL,

    /**
     * The VIZ result will provide only `Advance Passenger Information` as raw data. No
     * `Access Control Fields` fields will be provided.
     */
    ADVANCE_PASSENGER_INFORMATION,

    /**
     * The VIZ result will always include both `Access Control Fields` and
     * `Advance Passenger Information` as raw data.
     */
    ALL
}
