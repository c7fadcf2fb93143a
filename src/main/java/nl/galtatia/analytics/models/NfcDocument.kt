package nl.galtatia.analytics.models

import androidx.annotation.Keep

/**
 * The document part of the NFC finished event; nothing in the program fills it yet.
 */
@Keep
class NfcDocument
