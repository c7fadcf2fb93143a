/*
 * Serializable file content identified by a short file id; copies duplicate the bytes, while
 * equality looks at the id alone.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable

class NFCFile : Serializable {
    var fid: Short = 0
    var content: ByteArray? = null

    internal fun copy(): NFCFile {
        val copy = NFCFile()
        copy.fid = fid
        // Copies the array so that the original and the copy never share byte storage.
        copy.content = if (content == null) null else content!!.copyOf(content!!.size)
        return copy
    }

    /**
     * Equality and hashing use only fid, so files with the same fid but different content are
     * equal; a negative fid keeps its sign, so fid -1 hashes to -1.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is NFCFile) {
            fid == (other as NFCFile?)!!.fid
        } else {
            super.equals(other)
        }
    }

    override fun hashCode(): Int {
        return fid.toInt()
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
