package readid

import accesskey.AccessKeyRepository
import android.content.Context
import app.scan2.DrivingScanner
import app.session2.TokenRepository
import handover.WebHandoverSessionReader
import logging.Loggable
import logging.Logger2

/**
 * The session's driving licence scanner: it holds the ReadID and vendor sessions it scans for and
 * the handed-over session, and the vendor access key that its flows send.
 */
class ReadIdResultFactory(
    val context: Context,
    val logger: Logger2,
    val readIdSessionRepository: TokenRepository,
    val vendorSessionRepository: TokenRepository,
    val syvaLiaSessionReader: WebHandoverSessionReader,
    val accessKeyRepository: AccessKeyRepository,
) : DrivingScanner, Loggable
