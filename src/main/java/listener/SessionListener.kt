package listener

/**
 * Hears of the chip-reading session; the session dependencies of the screen component implement
 * it, and the NFC screens' view models hold it.
 */
interface SessionListener
