package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * Within this package, List<Exception> refers to the model class, not kotlin.Exception.
 */
@Keep
data class ExceptionOccurredData
(
    @SerializedName("exceptions")
    val exceptions: List<Exception>,
)
