package uk.gov.renriria.repositories.api.syvalia.backend

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * possible values of backend configuration
 * */
@Keep
@Parcelize
enum class BackendMode(private val backendMode: String) : Parcelable {
    V2("V2"),

    V1("V1"),

    Bypass("bypass");

    /**
     * Bypass prints lowercase "bypass", so valueOf(toString()) fails for it.
     */
    override fun toString() = backendMode
}
