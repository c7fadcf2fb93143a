/*
 * Implements NavigationOption so each step can be handed to code that takes navigation options.
 */
package brp

import navigation.NavigationOption

/**
 * What the residence permit's MRZ instructions do next: show the current page again, prove
 * identity another way, leave for the no-NFC error, ask for the camera, or nothing.
 */
enum class MrzInstructionStep : NavigationOption {
    NEXT,
    CONFIRM_ANOTHER_WAY,
    NO_NFC,
    CAMERA,
    NONE,
}
