package nl.galtatia.nfclocation

import androidx.annotation.Keep

@Keep
enum class DocNFCLocation {
	PASSPORT_FRONT_MIDDLE,
	PASSPORT_FRONT_LOW,
	/**
	 * Chip in the middle of the inner back side of the passport.
	 */
	PASSPORT_INNER_BACK_MIDDLE,
	ID_CARD,
	EDL
}
