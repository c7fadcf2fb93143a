package app.reader

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import uk.gov.renriria.app.R
import app.repository2.JourneyStateRepository
import links.UtmLinkBuilder
import handover.WebHandoverSessionReader

public class ReaderViewModel(
    reader: WebHandoverSessionReader,
    resources: Resources,
    handback: UtmLinkBuilder,
) : ViewModel() {

    @JvmField
    public val reader: WebHandoverSessionReader

    @JvmField
    public val resources: Resources

    @JvmField
    public val handback: UtmLinkBuilder

    init {
        this.reader = reader
        this.resources = resources
        this.handback = handback
    }

    /**
     * The web handback link: the handback base URL as the first argument and the session id as the
     * second, as the confirm-another-way navigator builds it.
     */
    fun formatMessage(): String {
        val currentLocale: String = (reader as JourneyStateRepository).sessionId
        return resources.getString(R.string.web_handback_deep_link,
                resources.getString(R.string.web_handback_base_url), currentLocale)
    }
}
