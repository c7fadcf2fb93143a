/*
 * A single-method contract; each holder decides what clearing resets.
 */
package state

/**
 * Holds part of a journey's state, and forgets it when the app starts a journey again.
 */
interface StateHolder {
    fun clear()
}
