/*
 * The views live in lateinit fields, so reading one before TranslationAdapter sets it throws
 * UninitializedPropertyAccessException.
 */
package common

import android.view.View

/**
 * The views of one translation list row (layout translation_item), set by TranslationAdapter
 * after it has looked each one up.
 */
class TranslationItemBinding {
    lateinit var root: View
    lateinit var chipGroup: View
    lateinit var chip: View
    lateinit var cyText: View
    lateinit var enText: View
    lateinit var keyText: View
}
