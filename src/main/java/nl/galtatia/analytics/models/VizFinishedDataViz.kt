package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep

/**
 * Each capture defaults to null, so any one side, or all three at once, may be absent.
 */
@Keep
public data class VizFinishedDataViz(
    /**
     * @property back back side of the document
     **/
    @b_2("back")
    public val back: VizCapture? = null,

    /**
     * @property front front side of the document
     **/
    @b_2("front")
    public val front: VizCapture? = null,

    /**
     * @property custom custom capture of a document in SHORT_MRZ configuration.
     **/
    @b_2("custom")
    public val custom: VizCaptureCustom? = null
)
