package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * Each capture defaults to null, so any one side, or all three at once, may be absent.
 */
@Keep
public data class VizFinishedDataViz(
    /**
     * @property back back side of the document
     **/
    @SerializedName("back")
    public val back: VizCapture? = null,

    /**
     * @property front front side of the document
     **/
    @SerializedName("front")
    public val front: VizCapture? = null,

    /**
     * @property custom custom capture of a document in SHORT_MRZ configuration.
     **/
    @SerializedName("custom")
    public val custom: VizCaptureCustom? = null
)
