package nfc.flow

import android.content.Context
import app.syvalia.SyvaLiaSessionReader
import contract.NfcFlowContract
import events.EventLogger
import logging.Loggable
import logging.Logger
import passport.AlroLioSessionWriter
import vendor.VendorSessionRepository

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
