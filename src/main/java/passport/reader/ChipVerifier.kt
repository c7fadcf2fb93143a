/*
 * Runs the reading step that performs active authentication (AA) and EAC chip authentication
 * (EACCA) on the chip, then verifies the results. It passes the cached files, the SOD and both
 * results to crypto.verify, and the returned snapshot becomes ctx.secureChannel. execute pushes a
 * ReadStats onto the command stack and pops it in its finally block. authenticate records every
 * outcome on the target snapshot through setAaResult and setEacCaResult, and execute reads those
 * results back under a lock on that snapshot. Any exception leaves the session in FAILED_FATAL,
 * while FAILED_CAN_CONTINUE is turned back into READING before the step reports its end.
 */
package passport.reader

import android.util.Log
import app.navigation.args.CommonUtils
import net.sf.scuba.util.Hex
import nl.galtatia.mrtd.model.CAResult
import org.jmrtd.lds.ChipAuthenticationInfo
import org.jmrtd.lds.SODFile
import org.jmrtd.protocol.AAResult
import org.jmrtd.protocol.EACCAProtocol
import passport.model.DocumentType
import passport.model.Snapshot
import org.jmrtd.protocol.EACCAAPDUSender
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.util.HashMap
import java.util.Random
import java.util.TreeMap
import java.util.logging.Level
import nl.galtatia.analytics.AnalyticsManager
import nl.galtatia.nfcjmrtd.ConcurrentReadingTask

/**
 * Only the value of random decides the AA challenge source: it is used when it is a SecureRandom,
 * otherwise the shared challengeRandom is used. When the ReaderOptions is non-null, it replaces
 * the search through security infos for chip-authentication parameters.
 */
class ChipVerifier(
  val verificationEngine: DocumentType,
  val settings: ReadConfig,
  val session: ReaderConfig?,
  val crypto: CardTransport,
  val logger: ReaderOptions?,
  val aaChecker: ActiveAuthVerifier,
  val random: Random
) : ReadStep {
  override fun execute(ctx: ReadingSession) {
    val events = ctx.events
    val stack = ctx.commandStack
    val result = ReadStats()
    stack.push(result)
    events.logFlagEntry(ReadingProgressMessage.VERIFICATION_START)
    // This cast and the stats push happen before any try block, so a cardReader of another type
    // throws straight out of execute.
    val reading = ctx.cardReader as ConcurrentReadingTask
    val verificationSession = reading.readIDSession

    // A failing progress callback is only logged and reported, so verification still runs.
    try {
      reading.mrtdProgressCallback.onVerificationStart(verificationSession)
    } catch (e: Throwable) {
      Log.e("ConcurrentReadingTask", "Exception in onVerificationStart callback", e)
      AnalyticsManager.sendExceptionOccurredEvent(verificationSession.sessionId, e)
    }

    try {
      @Suppress("UNCHECKED_CAST")
      val fileCache = ctx.fileCache as HashMap<Int, ResultHolder?>
      authenticate(ctx, settings, fileCache, ctx.securityInfos, ctx.secureChannel, logger)
      val childSubject = ctx.secureChannel
      // authenticate has just written aaDetail and eacCaDetail into this same snapshot, so verify
      // sees the results of this run.
      val verificationReport = synchronized(childSubject) {
        childSubject.aaDetail
      }
      val chipAuthSubject = ctx.secureChannel
      val chipAuthState = synchronized(chipAuthSubject) {
        chipAuthSubject.eacCaDetail
      }
      // If verify throws, ctx.secureChannel keeps the snapshot that authenticate filled in, and
      // that snapshot is what the finally block reports.
      ctx.secureChannel =
        crypto.verify(
          verificationEngine,
          session,
          toTreeMap(fileCache),
          ctx.sodFile?.value as SODFile?,
          verificationReport as AAResult?,
          chipAuthState as CAResult?
        )
    } catch (e: Exception) {
      ctx.handleException(e, false)
      // Logging happens only on the first move into FAILED_FATAL; when an earlier step already set
      // it, the exception goes only to handleException. Setting code changes the shared enum
      // constant, not this session alone.
      if (ctx.state != ReaderStatus.FAILED_FATAL) {
        ReaderStatus.FAILED_FATAL.code = 1
        ctx.state = ReaderStatus.FAILED_FATAL
        events.logThrowable(ReadingErrorMessage.VERIFICATION_FAILED, e)
        ctx.errors.log(Level.WARNING, e)
      }
    } finally {
      // A recoverable failure from handleException during this step does not outlive it: the step
      // ends as READING with code 2.
      if (ctx.state == ReaderStatus.FAILED_CAN_CONTINUE) {
        ReaderStatus.READING.code = 2
        ctx.state = ReaderStatus.READING
      }
      events.logEnumEntry(ReadingEndMessage.VERIFICATION_END, ctx.state)
      // This pop is balanced by the push at the start of execute.
      val readMetrics = stack.pop()
      val stats = readMetrics as ReadStats
      stats.state = ctx.state
      val info = stats.snapshot()
      reading.notifyVerificationFinished(
        ctx.secureChannel.copy(),
        info
      )
    }
  }

  /**
   * AA runs first and EACCA runs second, independently of the AA outcome. Each records a (status,
   * code, result) triple on target. The triple (3, 10, null) is used both for "not requested" and
   * for "skipped". When AA and EACCA are both disabled, nothing is recorded, and target keeps
   * whatever it held.
   */
  fun authenticate(
    ctx: ReadingSession, config: ReadConfig, fileCache: HashMap<Int, ResultHolder?>,
    list: ArrayList<*>, target: Snapshot, logger: ReaderOptions?
  ) {
    // This method does nothing once the session is terminal.
    if (!ctx.state.isTerminal) {
      val activeAuth = config.activeAuthenticationEnabled
      val events = ctx.events
      if (!activeAuth && !config.eacCaEnabled) {
        events.logFlagEntry(ReadingProgressMessage.VERIFICATION_NO_AA_OR_EACCA)
        return
      }
      val transceiver = ctx.transceiver
      val errors = ctx.errors
      var blinded: BlindedCAParameters? = null
      var aaKey: AAResult? = null
      var challenge: ByteArray? = null
      var chatId: PrivateKey? = null

      // AA counts as not requested when config disables it or when target.aaStatus is not active.
      if (!activeAuth || !CommonUtils.isActiveState(target.aaStatus)) {
        events.logFlagEntry(ReadingProgressMessage.VERIFICATION_AA_NOT_REQUESTED)
        target.setAaResult(3, 10, null)
      } else {
        val cfg = config.documentType
        val dict = toTreeMap(fileCache)
        // getPublicKeyInfo looks up the AA key from the cached files and the security infos; a
        // null result records (2, 17, null).
        aaKey = ActiveAuthVerifier.getPublicKeyInfo(cfg, dict, list, events)
        if (aaKey == null) {
          events.logFlagEntry(ReadingProgressMessage.VERIFICATION_AA_NO_CONFIG)
          target.setAaResult(2, 17, null)
        } else {
          val extendedLength = config.extendedLength
          val publicKey = aaKey.publicKey
          var skipActiveAuth = false
          // The key-size check runs only when extended length is not supported, chip
          // authentication is configured and EACCA is active.
          if (!extendedLength && config.eacCaEnabled) {
            if (CommonUtils.isActiveState(target.eacCaStatus)) {
              val rsaCipher = aaChecker.rsaCipher
              // AA is skipped when the RSA key needs blocks of 255 bytes or more
              try {
                if ("RSA" == publicKey!!.algorithm) {
                  rsaCipher.init(1, publicKey)
                  val i: Int = rsaCipher.blockSize
                  // For example, blockSize 128 with an output size of 128 for 20 input bytes lets
                  // AA run, while an output size of 256 skips it even when the block size is
                  // small. Non-RSA keys never skip, and a GeneralSecurityException leaves
                  // skipActiveAuth false, so AA still runs.
                  skipActiveAuth = !(i < 255 && rsaCipher.getOutputSize(20) < 256)
                }
              } catch (e1: GeneralSecurityException) {
                events.logThrowable(
                  ReadingErrorMessage.FEATURE_DETECTION_AA_EXTENDED_LENGTH_FAILED,
                  e1
                )
              }
              if (skipActiveAuth) {
                events.logFlagEntry(ReadingProgressMessage.VERIFICATION_AA_NO_EXTENDED_LENGTH)
                target.setAaResult(3, 10, null)
              }
            }
          }
          if (!skipActiveAuth) {
            // A configured challenge is used as is, whatever its length; otherwise 8 random bytes
            // are drawn.
            val bytes = config.initialBytes
            if (bytes != null) {
              challenge = bytes
            } else {
              challenge = ByteArray(8)
              (random as? SecureRandom ?: challengeRandom).nextBytes(challenge)
            }
            val resultHex = Hex.bytesToHexString(challenge)
            events.logStringEntry(ReadingErrorMessage.VERIFICATION_AA_WITH_CHALLENGE, resultHex)
            try {
              val id = aaKey.digestAlgorithm
              val file = aaKey.signatureAlgorithm
              // On success the AAResult stores the key, both algorithms, the challenge and the
              // chip's response. On failure the same fields are kept with a null response, and
              // handleException is told the error is not fatal.
              val result = transceiver.doChipAuthentication(
                publicKey,
                id,
                file,
                challenge
              )
              target.setAaResult(
                3, 18,
                AAResult(publicKey, id, file, challenge, result.response)
              )
              events.logFlagEntry(ReadingProgressMessage.VERIFICATION_AA_EXECUTED)
            } catch (e: Exception) {
              events.logThrowable(ReadingErrorMessage.VERIFICATION_AA_FAILED, e)
              errors.log(Level.WARNING, e)
              target.setAaResult(
                2, 17,
                AAResult(publicKey, aaKey.digestAlgorithm, aaKey.signatureAlgorithm, challenge, null)
              )
              ctx.handleException(e, false)
            }
          }
        }
      }

      // This branch is reached even after AA failed, because AA errors are caught above.
      if (!config.eacCaEnabled) {
        events.logFlagEntry(ReadingProgressMessage.VERIFICATION_EACCA_NOT_REQUESTED)
      } else if (!CommonUtils.isActiveState(target.eacCaStatus)) {
        events.logFlagEntry(ReadingProgressMessage.VERIFICATION_EACCA_NOT_PRESENT)
      } else {
        val factory = ChipAuthHelper.provider
        val secureChannel = EACCAAPDUSender(transceiver)
        val env = transceiver.secureMessaging
        val failCode = ReadingErrorMessage.VERIFICATION_EACCA_GET_CHALLENGE_FAILED

        // On this path the CA parameters come from the bytes of fileCache entry 14, and chatId
        // stays null. A failure of the callback other than an IOException lands in the
        // Throwable branch.
        if (logger != null) {
          try {
            val keyDiv = fileCache[14]
            blinded = logger.getCaParameters(
              keyDiv?.bytes
            )
            chatId = null
          } catch (e2: IOException) {
            ctx.handleException(e2, false)
            events.logThrowable(failCode, e2)
            errors.log(Level.WARNING, e2)
            // An IOException from the callback records (2, 17), while any other Throwable records
            // (2, 18); both end authenticate early.
            target.setEacCaResult(2, 17, null)
            return
          } catch (e: Throwable) {
            ctx.handleException(Exception(e), false)
            events.logThrowable(failCode, e)
            errors.log(Level.WARNING, e)
            target.setEacCaResult(2, 18, null)
            return
          }
        } else {
          try {
            val preferredCipher = config.cipherOrder
            val kind = config.kind

            // Candidate infos are tried in preference order built from kind and cipherOrder. The
            // first one for which performChipAuthentication yields parameters wins. If none does,
            // a last attempt is made with no chosen info.
            val candidates = ComparisonUtils.filterDataGroups(list)
            if (candidates.isNotEmpty()) {
              candidates.sortWith(PreferenceComparator(kind, preferredCipher, 0))
            }

            var caParams: Pair<BlindedCAParameters, PrivateKey>? = null
            for (dgEntries in candidates) {
              val dataGroupNumber = dgEntries as ChipAuthenticationInfo
              val chipAuthInfos = ChipAuthHelper.selectChipAuthInfo(
                dataGroupNumber,
                list,
                preferredCipher
              )
              caParams = ChipAuthHelper.performChipAuthentication(
                chipAuthInfos,
                dataGroupNumber
              )
              if (caParams != null) break
            }
            if (caParams == null) {
              caParams = ChipAuthHelper.performChipAuthentication(
                ChipAuthHelper.selectChipAuthInfo(
                  null as ChipAuthenticationInfo?,
                  list,
                  preferredCipher
                ), null as ChipAuthenticationInfo?
              )
            }

            // If even the fallback yields null, this throws inside the try and EACCA is recorded
            // as (2, 18, null).
            blinded = caParams!!.first
            chatId = caParams.second
          } catch (e2: Exception) {
            ctx.handleException(e2, false)
            events.logThrowable(failCode, e2)
            errors.log(Level.WARNING, e2)
            target.setEacCaResult(2, 18, null)
            return
          }
        }

        // Only the callback path can leave blinded null, because the search path either assigns a
        // non-null first value or returns early.
        if (blinded == null) {
          target.setEacCaResult(3, 10, null)
          events.logFlagEntry(ReadingProgressMessage.VERIFICATION_EACCA_NO_CHALLENGE)
        } else {
          try {
            events.logStringEntry(
              ReadingErrorMessage.VERIFICATION_EACCA_WITH_OID,
              blinded!!.oid
            )
            val paramId = blinded!!.keyId
            EACCAProtocol.sendPublicKey(
              secureChannel, env,
              blinded!!.oid,
              paramId,
              blinded!!.ephemeralPublicKey
            )
            // The challenge is sent only after EACCAProtocol.sendPublicKey returns. If that
            // throws, the result has a null response.
            val response = transceiver.transmit(blinded!!.challenge)
            // chatId is the private key from the search path, or null on the callback path.
            target.setEacCaResult(
              3, 18,
              CAResult(paramId, blinded!!.ephemeralPublicKey, chatId, blinded!!.oid, response)
            )
            events.logFlagEntry(ReadingProgressMessage.VERIFICATION_EACCA_EXECUTED)
          } catch (e: Exception) {
            ctx.handleException(e, false)
            events.logThrowable(ReadingErrorMessage.VERIFICATION_EACCA_FAILED, e)
            errors.log(Level.WARNING, e)
            // The failure result keeps the parameters and key id but has a null response; it
            // records the same status as a failure to find parameters.
            val paramId = blinded!!.keyId
            target.setEacCaResult(
              2, 18,
              CAResult(paramId, blinded!!.ephemeralPublicKey, chatId, blinded!!.oid, null)
            )
          }
        }
      }
    }
  }

  companion object {

    /**
     * One generator is shared by every instance and used whenever the constructor's random is not
     * a SecureRandom.
     */
    private val challengeRandom = SecureRandom()

    @JvmStatic
    fun toTreeMap(map: HashMap<Int, ResultHolder?>?): TreeMap<Int, ByteArray?>? {
      if (map == null) return null
      val treeMap = TreeMap<Int, ByteArray?>()
      for ((key, value) in map) {
        value?.let { treeMap[key] = it.bytes }
      }
      return treeMap
    }
  }
}

/**
 * The EAC chip-authentication callback that a read may be handed: it is shown the chip's DG14 and
 * gives the chip-authentication parameters for it, or null when there are none.
 */
interface ReaderOptions {
  /** The chip's DG14 as the security-info step reads it, before verification asks for parameters. */
  fun onDg14(dg14: ByteArray)

  /**
   * authenticate passes the bytes of file-cache entry 14, or null when that entry is missing. A
   * null return records EACCA as (3, 10, null) with the no-challenge event, and an IOException
   * records (2, 17, null).
   */
  @Throws(IOException::class)
  fun getCaParameters(dg14: ByteArray?): BlindedCAParameters?
}
