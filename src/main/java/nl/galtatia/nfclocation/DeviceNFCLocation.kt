/*
 * Defines thirteen device locations, each with a distinct index from 1 to 13 in declaration order,
 * so each index equals its ordinal plus one.
 */
package nl.galtatia.nfclocation

import androidx.annotation.Keep

/**
 * @param index numeric index of the location.
 */
@Keep
enum class DeviceNFCLocation(internal val index: Int) {
	BACK_TOP_LEFT(1),
	BACK_TOP_MIDDLE(2),
	BACK_TOP_RIGHT(3),
	BACK_ABOVE_MIDDLE_LEFT(4),
	BACK_ABOVE_MIDDLE(5),
	BACK_ABOVE_MIDDLE_RIGHT(6),
	BACK_MIDDLE_LEFT(7),
	BACK_MIDDLE(8),
	BACK_MIDDLE_RIGHT(9),
	BACK_BOTTOM_LEFT(10),
	BACK_BOTTOM_MIDDLE(11),
	BACK_BOTTOM_RIGHT(12),
	FRONT_TOP_LEFT(13);

	internal companion object
}
