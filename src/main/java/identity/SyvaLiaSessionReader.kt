package identity

/** Another name of [handover.WebHandoverSessionReader]. */
typealias SyvaLiaSessionReader = handover.WebHandoverSessionReader
