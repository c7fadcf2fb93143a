/*
 * Holds a context, a logger and three repositories for ReadID session work, and implements
 * AlroLioScanner and Loggable with no body of its own.
 */
package nfc.session

import android.content.Context
import logging.Loggable
import logging.Logger2
import repository.DocumentRepository
import app.resultpage.AlroLioScanner
import app.session2.TokenRepository

class ReadIdSessionHelper(
    val context: Context,
    val logger: Logger2,
    val vendorSessionRepository: TokenRepository,
    val readIdSession : TokenRepository,
    val nfcSessionReader : DocumentRepository
    ) : AlroLioScanner, Loggable {

}
