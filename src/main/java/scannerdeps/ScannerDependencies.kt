package scannerdeps

import accesskey.AccessKeyRepository
import android.content.Context
import app.session2.TokenRepository
import handover.WebHandoverSessionReader
import logging.Loggable
import logging.Logger2
import repository.DocumentRepository
import scan2.ScanRepository
import scanresult.ScanResultStore
import scansource.ScanSource

/**
 * What the scanner screen needs: the scan and chip results, the vendor and ReadID sessions, the
 * handed-over session, the source of the captures and the capture's access key.
 */
class ScannerDependencies(
    val context: Context,
    val logger: Logger2,
    val scanRepository: ScanRepository,
    val documentRepository: DocumentRepository,
    val vendorSessionRepository: TokenRepository,
    val readIdSessionRepository: TokenRepository,
    val syvaLiaSessionReader: WebHandoverSessionReader,
    val scanSource: ScanSource,
    val vendorConfiguration: AccessKeyRepository,
) : ScanResultStore, Loggable
