package com.pelmelin.core.results

/** The document's chip support is the one NFCLocationManager reports. */
typealias NFCChipSupport = nl.galtatia.mrtd.model.NFCChipSupport
