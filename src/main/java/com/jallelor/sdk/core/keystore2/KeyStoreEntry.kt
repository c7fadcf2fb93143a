/*
 * Wraps any entry object so that two wrappers are equal and hash alike exactly when their wrapped
 * objects are equal.
 */
package com.jallelor.sdk.core.keystore2

class KeyStoreEntry(private val entry: Any) {
    fun getEntry(): Any = entry

    override fun equals(other: kotlin.Any?): kotlin.Boolean {
        if (this === other) return true
        if (other !is KeyStoreEntry) return false

        return entry == other.entry
    }

    override fun hashCode(): kotlin.Int {
        return entry.hashCode()
    }

    override fun toString(): kotlin.String {
        return "KeyStoreEntry(entry=$entry)"
    }
}
