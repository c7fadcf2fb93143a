/*
 * Gives the no-chip error screen's three buttons as singleton options, so each one is matched by
 * identity.
 */
package passporterrors

import journey.JourneyOption

/**
 * The buttons of the passport no-chip error screen: try the chip again, scan the photo page again,
 * or prove identity another way.
 */
sealed class NoChipOption : JourneyOption {
    object PrimaryButton : NoChipOption()
    object ContinueToScanButton : NoChipOption()
    object SecondaryButton : NoChipOption()
}
