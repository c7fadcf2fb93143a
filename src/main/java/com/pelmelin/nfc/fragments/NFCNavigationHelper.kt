/*
 * Maps each ReflectionUtils.NFC value to the ScreenFragment class used for it.
 */
package com.pelmelin.nfc.fragments

import androidx.annotation.Keep
import com.pelmelin.core.fragments.ScreenFragment
import com.pelmelin.core.utils.ReflectionUtils
import app.readid.nfc.NfcReadFragment
import app.readid.nfc.NfcResultPagerFragment

@Keep
object NFCNavigationHelper {

  /**
   * JvmStatic lets Java callers invoke this without going through INSTANCE.
   */
  @JvmStatic
  fun getFragmentClass(nfc: ReflectionUtils.NFC): Class<out ScreenFragment?> {
    // With no else branch, every new NFC constant needs a case here or compilation fails.
    return when (nfc) {
      ReflectionUtils.NFC.NFC -> NfcReadFragment::class.java
      ReflectionUtils.NFC.NFC_RESULT -> NfcResultPagerFragment::class.java
    }
  }
}
