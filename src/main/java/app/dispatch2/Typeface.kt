package app.dispatch2

import android.graphics.Typeface

/**
 * If the loadedTypeface is a platform [Typeface] and the fontSynthesis flags allow faking a
 * bolder weight (bit 1) or an italic style (bit 2), a typeface with the resolved weight and
 * style is created from it.
 *
 * If nothing needs to be faked or the loaded font is of another kind, it is returned unmodified.
 */
public fun createTypeface(
    fontSynthesis: Int,
    loadedTypeface: Any,
    request: h1.x,
    resolvedFontWeight: h1.t_2,
    resolvedFontStyle: Int
): Any {
    if (loadedTypeface !is Typeface) {
        return loadedTypeface
    }

    val weightThreshold = h1.t_2.d
    // Bold is faked only with bit 1 set, a resolved weight that differs from the requested one and
    // reaches the threshold, and a requested weight below it.
    val needToFakeBold = (fontSynthesis and 1) != 0 &&
        request.b != resolvedFontWeight &&
        resolvedFontWeight.a(weightThreshold) >= 0 &&
        request.b.a < weightThreshold.a

    // Italic is faked with bit 2 set and any nonzero resolved style.
    val needToFakeItalic = (fontSynthesis and 2) != 0 && resolvedFontStyle != 0
    if (!needToFakeBold && !needToFakeItalic) {
        return loadedTypeface
    }

    val finalWeight = if (needToFakeBold) {
        resolvedFontWeight.a
    } else {
        request.b.a
    }

    val finalItalic = if (needToFakeItalic) {
        // Only style 1 yields italic.
        resolvedFontStyle == 1
    } else {
        false
    }

    return Typeface.create(
        loadedTypeface,
        finalWeight,
        finalItalic
    )
}
