package restart

import navigation.NavigationOption

/** The restart screen's action button: scan the QR code on the computer to go on here. */
object NavigationOptionDefault : NavigationOption
