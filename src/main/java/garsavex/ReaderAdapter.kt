package garsavex

import app.session2.TokenRepository

/**
 * Only holds the TokenRepository; the class declares no members of its own.
 */
class ReaderAdapter(private val reader: TokenRepository)
