/*
 * Holds one optional metric per reading phase; each starts null, can be read anywhere, and can be
 * set only within this module through internal setters.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable

class NFCPerformanceMetrics : Serializable {
    var accessControl: NFCPerformanceMetric? = null
        internal set
    var ldsBuffering: NFCPerformanceMetric? = null
        internal set
    var verification: NFCPerformanceMetric? = null
        internal set
    var document: NFCPerformanceMetric? = null
        internal set

    companion object {
        private const val serialVersionUID = 1L
    }
}
