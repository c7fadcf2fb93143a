/*
 * Function object that creates a new MRTDReadRequestBuilder for the given Android context on every
 * call.
 */
package app.scan3

import android.content.Context

import nl.galtatia.nfcjmrtd.MRTDReadRequestBuilder

object CreateReadRequestBuilder : (Context) -> MRTDReadRequestBuilder {
    override fun invoke(context: Context): MRTDReadRequestBuilder {
        return MRTDReadRequestBuilder(context)
    }
}
