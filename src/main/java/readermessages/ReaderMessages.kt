package readermessages

import android.content.res.Resources
import handover.WebHandoverSessionReader

/**
 * The texts of the document-reading screens, chosen by the handed-over session from the app's
 * resources.
 */
class ReaderMessages(
    val syvaLiaSessionReader: WebHandoverSessionReader,
    val resources: Resources,
)
