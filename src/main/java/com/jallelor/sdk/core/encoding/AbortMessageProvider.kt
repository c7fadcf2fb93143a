/*
 * Maps label records to the client-abort envelope type's numeric code as a decimal string.
 */
package com.jallelor.sdk.core.encoding

import com.jallelor.sdk.core.network.model.proto.EnvelopeOuterClass
import com.jallelor.sdk.core.record.Record

class AbortMessageProvider : Labeler {
    /**
     * Any record other than Record.Label yields null.
     */
    override fun describe(record: Record): String? = when (record) {
        is Record.Label -> EnvelopeOuterClass.EnvelopeType.CLIENT_ABORT.number.toString()
        else -> null
    }
}
