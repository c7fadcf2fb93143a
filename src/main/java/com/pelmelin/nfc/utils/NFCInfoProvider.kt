package com.pelmelin.nfc.utils

import android.content.Context
import androidx.annotation.Keep
import com.pelmelin.core.repositories.ReadIDSessionRepository
import com.pelmelin.core.results.DeviceNFCLocation
import com.pelmelin.core.results.DocumentNFCLocation
import com.pelmelin.core.results.NFCChipSupport
import com.pelmelin.core.utils.ChipUtils
import com.pelmelin.core.utils.LogUtils
import com.pelmelin.core.utils.isClientServerSession
import com.pelmelin.nfc.flows.NFCOnlyFlow
import java.io.IOException
import nl.galtatia.analytics.AnalyticsManager
import nl.galtatia.mrtd.model.ReadIDSession

@Keep
object NFCInfoProvider {

  private const val METADATA_ASSET_FILENAME = "metadata.enc"

  private const val TAG = "NFCInfoProvider"

  /**
   * Request the NFC chip support.
   *
   * @param nfcOnlyFlow The NFC-Only flow that contains the necessary information.
   * @param resultCallback A callback to deliver the NFCChipSupport.
   */
  @JvmStatic
  fun getNFCChipSupport(context: Context, nfcOnlyFlow: NFCOnlyFlow, resultCallback: ResultCallback) {
    // sanityChecks throws IllegalArgumentException synchronously, before any callback runs, if
    // documentInfo is null or a client-only setup lacks the metadata asset.
    LogUtils.i(TAG, "Requesting NFC chip support")
    // sanity check
    sanityChecks(context, nfcOnlyFlow, true)

    // Previously built ReadIDSession instance
    if (nfcOnlyFlow.readIDSession != null) {
      // An existing session takes precedence over the client-only or client-server choice, so no
      // new session is created and no creation event is sent.
      ChipUtils.getNFCChipSupport(context, nfcOnlyFlow.readIDSession!!, nfcOnlyFlow.documentInfo) { nfcChipSupport ->
        resultCallback.onResult(nfcChipSupport)
      }
    } else if (!nfcOnlyFlow.isClientServerSession()) {
      // Client-Only
      val readIDSession = ReadIDSession()
      // The session-created event is sent only for sessions made locally here; client-server
      // sessions come from the repository instead.
      AnalyticsManager.sendSessionCreatedSdkEvent(readIDSession.sessionId, context)
      ChipUtils.getNFCChipSupport(context, readIDSession, nfcOnlyFlow.documentInfo) { nfcChipSupport ->
        resultCallback.onResult(nfcChipSupport)
      }
    } else {
      // Client-Server, request a new ReadIDSession
      ReadIDSessionRepository().getNewReadIDSession(
        context, nfcOnlyFlow,
        { session ->
          ChipUtils.getNFCChipSupport(context, session as ReadIDSession, nfcOnlyFlow.documentInfo) { nfcChipSupport ->
            resultCallback.onResult(nfcChipSupport)
          }
        },
        { error ->
          // Fall back to the default value
          val defaultValue = ChipUtils.defaultNFCChipSupport
          LogUtils.w(TAG, "Returning default NFCChipSupport ($defaultValue) " +
              "because unable to request ReadIDSession: ${error.message}")
          // The callback still gets exactly one value: a failed session request is reported as the
          // default, and only the warning log tells the two cases apart.
          resultCallback.onResult(defaultValue)
        }
      )
    }
  }

  /**
   * Request the device NFC location.
   *
   * @param nfcOnlyFlow The NFC-Only flow that contains the necessary information.
   * @param deviceNFCLocationResultCallback A callback to deliver the DeviceNFCLocation.
   */
  @JvmStatic
  fun getDeviceNFCLocation(
    context: Context,
    nfcOnlyFlow: NFCOnlyFlow,
    deviceNFCLocationResultCallback: DeviceNFCLocationResultCallback
  ) {
    // Passes false because device location takes no documentInfo, so a null one is accepted here.
    LogUtils.i(TAG, "Requesting device NFC location")
    // sanity check
    sanityChecks(context, nfcOnlyFlow, false)

    // Previously built ReadIDSession instance
    if (nfcOnlyFlow.readIDSession != null) {
      ChipUtils.getDeviceNFCLocation(context, nfcOnlyFlow.readIDSession!!) { deviceNFCLocation ->
        deviceNFCLocationResultCallback.onResult(deviceNFCLocation)
      }
    } else if (!nfcOnlyFlow.isClientServerSession()) {
      // Client-Only
      val readIDSession = ReadIDSession()
      AnalyticsManager.sendSessionCreatedSdkEvent(readIDSession.sessionId, context)
      ChipUtils.getDeviceNFCLocation(context, readIDSession) { deviceNFCLocation ->
        deviceNFCLocationResultCallback.onResult(deviceNFCLocation)
      }
    } else {
      // Client-Server, request a new ReadIDSession
      ReadIDSessionRepository().getNewReadIDSession(
        context, nfcOnlyFlow,
        { session ->
          ChipUtils.getDeviceNFCLocation(context, session as ReadIDSession) { deviceNFCLocation ->
            deviceNFCLocationResultCallback.onResult(deviceNFCLocation)
          }
        },
        { error ->
          // Fall back to the default value
          val defaultValue = ChipUtils.defaultDeviceNFCLocation
          LogUtils.w(TAG, "Returning default DeviceNFCLocation ($defaultValue) " +
              "because unable to request ReadIDSession: ${error.message}")
          deviceNFCLocationResultCallback.onResult(defaultValue)
        }
      )
    }
  }

  /**
   * Request the document NFC location.
   *
   * @param nfcOnlyFlow The NFC-Only flow that contains the necessary information.
   * @param documentNFCLocationResultCallback A callback to deliver the DocumentNFCLocation.
   */
  @JvmStatic
  fun getDocumentNFCLocation(
    context: Context,
    nfcOnlyFlow: NFCOnlyFlow,
    documentNFCLocationResultCallback: DocumentNFCLocationResultCallback
  ) {
    // documentInfo is required here, as for chip support, because it is passed on to ChipUtils.
    LogUtils.i(TAG, "Requesting document NFC location")
    // sanity check
    sanityChecks(context, nfcOnlyFlow, true)

    // Previously built ReadIDSession instance
    if (nfcOnlyFlow.readIDSession != null) {
      ChipUtils.getDocumentNFCLocation(context, nfcOnlyFlow.readIDSession!!, nfcOnlyFlow.documentInfo) { documentNFCLocation ->
        documentNFCLocationResultCallback.onResult(documentNFCLocation)
      }
    } else if (!nfcOnlyFlow.isClientServerSession()) {
      // Client-Only
      val readIDSession = ReadIDSession()
      AnalyticsManager.sendSessionCreatedSdkEvent(readIDSession.sessionId, context)
      ChipUtils.getDocumentNFCLocation(context, readIDSession, nfcOnlyFlow.documentInfo) { documentNFCLocation ->
        documentNFCLocationResultCallback.onResult(documentNFCLocation)
      }
    } else {
      // Client-Server, request a new ReadIDSession
      ReadIDSessionRepository().getNewReadIDSession(
        context,
        nfcOnlyFlow,
        { session ->
          ChipUtils.getDocumentNFCLocation(context, session as ReadIDSession, nfcOnlyFlow.documentInfo) { documentNFCLocation ->
            documentNFCLocationResultCallback.onResult(documentNFCLocation)
          }
        },
        { error ->
          // Fall back to the default value
          val defaultValue = ChipUtils.defaultDocumentNFCLocation
          LogUtils.w(TAG, "Returning default DocumentNFCLocation ($defaultValue) " +
              "because unable to request ReadIDSession: ${error.message}")
          documentNFCLocationResultCallback.onResult(defaultValue)
        }
      )
    }
  }

  /**
   * Only the assets root is listed and matched by exact name. A null listing or an IOException
   * counts as absent, which makes client-only checks throw.
   */
  private fun existsMetadataFileInAssets(context: Context): Boolean {
    // use a AssetManager to check if the file is present
    try {
      val assetManager = context.assets
      for (name in assetManager.list("") ?: arrayOf<String>()) {
        if (name == METADATA_ASSET_FILENAME) {
          return true
        }
      }
    } catch (ignored: IOException) {}
    // return false by default
    return false
  }

  /**
   * Sanity checks
   *
   * @param nfcOnlyFlow The NFCOnlyFlow instance to check.
   * @param metadataReq Whether the flow's documentInfo is required.
   */
  private fun sanityChecks(
    context: Context,
    nfcOnlyFlow: NFCOnlyFlow,
    metadataReq: Boolean
  ) {
    // check the document info
    if (metadataReq && nfcOnlyFlow.documentInfo == null) {
      // Thrown to the caller rather than delivered through a callback.
      throw java.lang.IllegalArgumentException(
        "Flow.documentInfo should not be null.")
    }

    // check iddoc-connector availability/related errors
    val isClientServerSession = nfcOnlyFlow.isClientServerSession()
    // Client-server sessions skip the metadata asset check entirely.
    if (!isClientServerSession) {
      // client-only
      if (!existsMetadataFileInAssets(context)) {
        throw java.lang.IllegalArgumentException(
          "Detected Client-Only setup but the metadata database was not found."
        )
      }
      // Logged on every client-only call that passes the asset check.
      LogUtils.w(TAG,
          "Detected client-only session, although iddoc-connector dependency was found.")
    }
  }

  @Keep
  interface ResultCallback {
    fun onResult(supportResult: NFCChipSupport)
  }

  @Keep
  interface DeviceNFCLocationResultCallback {
    fun onResult(locationResult: DeviceNFCLocation)
  }

  @Keep
  interface DocumentNFCLocationResultCallback {
    fun onResult(locationResult: DocumentNFCLocation)
  }
}
