package app.di.factories

import android.os.Bundle

data class ToFaceScanLimitReached(
    val syvaLiaSessionId: String,
    val readIdSessionId: String?
) : t2.B_2 {
    override fun b(): Int = R.id.toFaceScanLimitReached

    override fun a() = Bundle().apply {
        putString("syvaLiaSessionId", this@ToFaceScanLimitReached.syvaLiaSessionId)
        // readIdSessionId may be null. Bundle.putString stores the null under its key.
        putString("readIdSessionId", this@ToFaceScanLimitReached.readIdSessionId)
    }
}
