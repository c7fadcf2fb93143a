package app.handover

/** Another name of [handover.WebHandoverSessionReader]. */
typealias SyvaLiaSessionReader = handover.WebHandoverSessionReader
