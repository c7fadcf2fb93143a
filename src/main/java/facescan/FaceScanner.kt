/*
 * readIdSessionReader and vendorSessionReader share the TokenRepository type, so only the role
 * tells them apart, and scanFace suspends, so it needs a coroutine.
 */
package facescan

import androidx.fragment.app.FragmentActivity
import app.session2.TokenRepository
import logging.Logger2

/**
 * The face scanner of the session: it runs the liveness scan from the given activity. It holds the
 * repository of the ReadID session and the one of the liveness token it uses, and logs with [logger].
 */
interface FaceScanner {
    val logger: Logger2

    val readIdSessionReader: TokenRepository

    val vendorSessionReader: TokenRepository

    suspend fun scanFace(activity: FragmentActivity)
}
