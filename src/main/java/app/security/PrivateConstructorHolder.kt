/*
 * Declares an empty class that code outside it cannot construct.
 */
package app.security

internal class PrivateConstructorHolder private constructor()
