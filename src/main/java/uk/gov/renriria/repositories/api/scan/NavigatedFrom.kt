package uk.gov.renriria.repositories.api.scan

import androidx.annotation.Keep

/**
 * Represents the page you just came from or the page you will go to
 * depending on if you are navigating forward or backward
 */
@Keep
enum class NavigatedFrom {
    /**
     * Encapsulates when you came from the front page
     */
    FRONT,

    /**
     * Encapsulates when you came from the back page
     */
    BACK,

    /**
     * Encapsulates when you came from the scan confirmation page
     */
    CONFIRMATION
}
