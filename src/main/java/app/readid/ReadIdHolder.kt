/*
 * Keeps a `ReadIdUtil` in a public field that is fixed at construction.
 */
package app.readid

import readid.ReadIdUtil

class ReadIdHolder(
    @JvmField val readIdUtil: ReadIdUtil,
)
