/*
 * Tells the capture screen whether to proceed after a stored page or show a no-chip notice.
 */
package app.ui.state

/**
 * What the capture screen does once a page is stored: go on, or tell that the document has no chip,
 * offering to continue, to skip the chip with a temporary photo, or neither.
 */
enum class NoChipOption {
    OK,
    NO_CHIP,
    NO_CHIP_WITH_CONTINUE,
    NO_CHIP_WITH_SKIP_READING
}
