package nfc.flow

import accesskey.AccessKeyRepository
import android.content.Context
import handover.WebHandoverSessionReader as SyvaLiaSessionReader
import passportscanner.PassportPhotoScanner as NfcFlowContract
import app.sdk.callbacks.ScanListener as EventLogger
import logging.Loggable
import logging.Logger
import repository.DocumentRepository as AlroLioSessionWriter
import app.session2.TokenRepository as VendorSessionRepository

/**
 * Every collaborator comes from the constructor; the class declares no members of its own. The
 * passport photo scanner reads them to build its capture flow and to keep what the capture returns.
 */
internal class NfcFlowCoordinator(
    val context: Context,
    val logger: Logger,
    val alroLioSessionWriter: AlroLioSessionWriter,
    val vendorSessionRepository: VendorSessionRepository,
    val syvaLiaSessionReader: SyvaLiaSessionReader,
    val readIdSession: VendorSessionRepository,
    val eventLogger: EventLogger,
    val accessKeyRepository: AccessKeyRepository,
): NfcFlowContract, Loggable
