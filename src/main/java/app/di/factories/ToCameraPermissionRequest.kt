package app.di.factories

import android.os.Bundle

data class ToCameraPermissionRequest(
    val title: String,
    val content: String
) : t2.B_2 {
    override fun b(): Int = R.id.toCameraPermissionRequest

    /**
     * Both arguments are plain strings, stored under keys that match the property names.
     */
    override fun a() = Bundle().apply {
        putString("title", this@ToCameraPermissionRequest.title)
        putString("content", this@ToCameraPermissionRequest.content)
    }
}
