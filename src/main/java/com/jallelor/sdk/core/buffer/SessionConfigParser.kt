package com.jallelor.sdk.core.buffer

import com.jallelor.sdk.core.state.SettingsStore
import org.json.JSONObject

/**
 * Parses frame size limits from JSON and resolves them into [QualityFrameParameters].
 *
 * @property source The [SettingsStore] supplying any locally-configured overrides.
 */
internal class SessionConfigParser(private val source: SettingsStore) : JsonSpecParser {

    override fun parse(json: JSONObject?): CaptureState {
        // A null payload behaves like an empty one, so only locally set values count.
        val localJson = json ?: JSONObject()

        // Locally configured values take precedence; -1 marks a value that is absent.
        val minimumImageHeight: Int = source.integerI ?: localJson.optInt("mih", -1)
        val minimumImageWidth: Int = source.integerN ?: localJson.optInt("mnw", -1)
        val maximumImageHeight: Int = source.integerM ?: localJson.optInt("mah", -1)
        val maximumImageWidth: Int = source.integerX ?: localJson.optInt("mxw", -1)
        // The -1 check below goes through toInt(), which truncates toward zero, so any value above
        // -2 and at most -1 counts as absent, while -0.5 counts as present and then fails the
        // range check.
        val maximumAspectRatioDifference: Float =
            source.floatK ?: localJson.optDouble("mar", -1.0).toFloat()

        // Nothing configured at all.
        if (minimumImageHeight == -1 && minimumImageWidth == -1) {
            if (maximumImageHeight == -1 && maximumImageWidth == -1 &&
                maximumAspectRatioDifference.toInt() == -1
            ) {
                // Reached only when all five values are absent.
                return CaptureState.Loading
            }
        }

        // Everything configured: validate the ranges.
        if (minimumImageHeight != -1 &&
            minimumImageWidth != -1 &&
            maximumImageHeight != -1 &&
            maximumImageWidth != -1 &&
            maximumAspectRatioDifference.toInt() != -1
        ) {
            // Bounds are inclusive: a minimum equal to its maximum passes, and the aspect
            // difference must lie within 0.0..1.0; a minimum height of 480 against a maximum of
            // 360 yields Cancelled.
            return if (minimumImageHeight <= maximumImageHeight &&
                minimumImageWidth <= maximumImageWidth &&
                !(maximumAspectRatioDifference > 1.0f) &&
                !(maximumAspectRatioDifference < 0.0f)
            ) {
                CaptureState.Success(
                    QualityFrameParameters(
                        minimumImageWidth,
                        minimumImageHeight,
                        maximumImageWidth,
                        maximumImageHeight,
                        maximumAspectRatioDifference
                    )
                )
            } else {
                CaptureState.Cancelled
            }
        }

        // Only part of the values configured.
        return CaptureState.Failure2
    }
}
