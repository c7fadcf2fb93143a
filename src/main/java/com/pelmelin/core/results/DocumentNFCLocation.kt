package com.pelmelin.core.results

/** The document's chip location is the one NFCLocationManager reports. */
typealias DocumentNFCLocation = nl.galtatia.nfclocation.DocNFCLocation
