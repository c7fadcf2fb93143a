/*
 * Stores the given `ReadIdUtil` in an immutable public field for Java callers.
 */
package app.readid

import readid.ReadIdUtil

class ReadIdWrapper(
    readIdUtil: ReadIdUtil,
) {

    @JvmField
    val readIdUtil: ReadIdUtil = readIdUtil
}
