package com.pelmelin.core.repositories

import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import com.pelmelin.core.utils.LogUtils
import com.pelmelin.core.utils.ReflectionUtils

/**
 * Finds the optional NFC UI module's screens by name, so that the core needs no link to that
 * module.
 */
@Keep
class FragmentClassRepository {

    /** The NFC module's screen for [nfc], or null when the module is absent. */
    @Suppress("UNCHECKED_CAST")
    fun getFragmentClass(nfc: ReflectionUtils.NFC): Class<out Fragment>? = try {
        Class.forName("com.pelmelin.nfc.fragments.NFCNavigationHelper")
            .getMethod("getFragmentClass", ReflectionUtils.NFC::class.java)
            .invoke(null, nfc) as Class<out Fragment>?
    } catch (e: ReflectiveOperationException) {
        LogUtils.e("FragmentClassRepository", "NFC screen $nfc not found: ${e.message}")
        null
    }
}
