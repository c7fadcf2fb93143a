/*
 * Enum constants are singletons, so options compare by identity.
 */
package ui.dialog

/**
 * The NFC instructions screen's two buttons: go on to the chip scan, or prove identity another way.
 */
enum class NavOption : DialogNavigationOption {
    CONTINUE,
    CONFIRM_ANOTHER_WAY,
}
