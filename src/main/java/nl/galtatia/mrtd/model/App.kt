/*
 * Serializable holder of three optional, read-only strings set once through the constructor.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable

/**
 * App details
 */
class App(val appVersion: String?, val customerName: String?, val packageName: String?) : Serializable {

    companion object {
        private const val serialVersionUID = 1L
    }
}
