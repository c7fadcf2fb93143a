package app.readid

import app.readid.util.ReadIdUtil

class ReadIdWrapper(
    readIdUtil: ReadIdUtil,
) {

    /**
     * The constructor argument is stored unchanged in a field that Java sees as public, with no
     * getter.
     */
    @JvmField
    val readIdUtil: ReadIdUtil = readIdUtil
}
