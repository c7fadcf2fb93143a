package nfc.flow

import android.content.Context
import handover.WebHandoverSessionReader as SyvaLiaSessionReader
import passportscanner.PassportPhotoScanner as NfcFlowContract
import app.sdk.callbacks.ScanListener as EventLogger
import logging.Loggable
import logging.Logger
import repository.DocumentRepository as AlroLioSessionWriter
import app.session2.TokenRepository as VendorSessionRepository

/**
 * Every collaborator comes from the constructor; the class declares no members of its own.
 */
internal class NfcFlowCoordinator(
    private val context: Context,
    private val logger: Logger,
    private val alroLioSessionWriter: AlroLioSessionWriter,
    private val vendorSessionRepository: VendorSessionRepository,
    private val syvaLiaSessionReader: SyvaLiaSessionReader,
    private val readIdSession: VendorSessionRepository,
    private val eventLogger: EventLogger,
): NfcFlowContract, Loggable
