/*
 * Lists the three places, front, back and confirmation, that navigation came from.
 */
package uk.gov.garrivel.repositories.api.scan

import androidx.annotation.Keep

@Keep
enum class NavigatedFrom {
    FRONT,
    BACK,
    CONFIRMATION
}
