package garsavex

import app.session2.TokenRepository

/**
 * Only holds the TokenRepository; DocumentReadHandler reads the ReadID session from it.
 */
class ReaderAdapter(val reader: TokenRepository)
