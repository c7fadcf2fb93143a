/*
 * Signs a byte array with SHA256withECDSA, exposed through the Decryptor interface's decrypt
 * method. Signature lookup first tries the named AndroidKeyStore workaround provider; if that
 * provider is missing, Helper logs which installed providers offer the algorithm before the
 * default lookup runs. Any signing failure is printed and rethrown wrapped.
 */
package com.jallelor.sdk.core.keystore

import com.jallelor.sdk.core.animation3.ClassNameHelper
import com.jallelor.sdk.core.crypto.Decryptor
import com.jallelor.sdk.core.keys2.WrappedException
import com.jallelor.sdk.core.logging.LogHelper
import java.security.NoSuchProviderException
import java.security.PrivateKey
import java.security.Provider
import java.security.Security
import java.security.Signature

internal class EcdsaSigner : Decryptor {

  /**
   * Returns a signature over source, not decrypted data; each call builds a fresh Signature, so
   * calls share no state.
   */
  override fun decrypt(key: PrivateKey, source: ByteArray): ByteArray =
    try {
      newSignature().let { signature ->
        signature.initSign(key)
        signature.update(source)
        signature.sign()
      }
    } catch (e: Exception) {
      e.printStackTrace()
      // Every exception, including a failed fallback lookup, leaves wrapped in WrappedException.
      throw WrappedException(e)
    }

  /** For debugging */
  internal class Helper {
    @Suppress("LocalVariableName")
    fun debug() {
      val s_providers = Security.getProviders()
      val algName = "SHA256withECDSA"
      val serviceType = "Signature"
      val sb = StringBuilder()
      sb.append("Services available for $algName algorithm: [")
      for (i in s_providers.indices) {
        var s: Provider.Service?
        s = s_providers[i].getService(serviceType, algName)
        // Providers lacking the service are skipped; found entries are appended with no separator.
        if (s == null) {
          continue
        }
        sb.append(s.toString())
      }
      sb.append("]")
      LogHelper.info(ClassNameHelper.simpleNameOf(this), sb.toString())
    }
  }

  companion object {

    val helper = Helper()

    // Prefers the AndroidKeyStore workaround provider, falling back to the default provider
    private fun newSignature(): Signature =
      try {
        Signature.getInstance("SHA256withECDSA", "AndroidKeyStoreBCWorkaround")
      } catch (e: NoSuchProviderException) {
        e.printStackTrace()
        helper.debug()
        // This can still throw if no provider supports the algorithm, and decrypt wraps that.
        Signature.getInstance("SHA256withECDSA")
      }
  }
}
