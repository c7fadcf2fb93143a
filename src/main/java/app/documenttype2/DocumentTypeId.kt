/*
 * Has a single member, so any type that can produce its string through value() can be the subject
 * of a screen event.
 */
package app.documenttype2

/**
 * The screen or document that an analytics screen event is about; [value] is sent with the event.
 */
interface DocumentTypeId {
    fun value(): String
}
