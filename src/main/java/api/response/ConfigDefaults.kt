/*
 * Holds an empty companion object in an internal class nobody can instantiate.
 */
package api.response

internal class ConfigDefaults private constructor() {

    companion object
}
