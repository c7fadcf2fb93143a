/*
 * Kinds of session: STANDARD or LIGHT.
 */
package nl.galtatia.mrtd.model

enum class SessionType {
    STANDARD,
    LIGHT
}
