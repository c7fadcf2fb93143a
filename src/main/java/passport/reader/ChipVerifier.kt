package passport.reader

import android.util.Log
import app.crashlytics.CrashMarkerHolder
import app.crashlytics.WrapperAdapter
import app.dispatch.ViewModelLazy
import app.dispatch2.Holder
import app.navigation.args.CommonUtils
import app.support.HexCodec
import document.DocumentInfo2
import document.Snapshot
import protocol.ChipAuthenticator
import protocol.ServiceAdapter
import security.SodFileParser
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

class ChipVerifier(
  val verificationEngine: DocumentInfo2,
  val settings: ReadConfig,
  val session: ReaderConfig,
  val crypto: CardTransport,
  val logger: ReaderOptions?,
  val aaChecker: ActiveAuthVerifier,
  val random: Random
) : ReadStep {
  /**
   * Verification progress for this step is recorded on the ReadStats pushed here. The finally
   * block pops it, so the stack stays balanced even when verification throws.
   */
  override fun execute(ctx: ReadingSession) {
    val events = ctx.events
    val stack = ctx.commandStack
    val result = ReadStats()
    stack.push(result)
    events.logFlagEntry(ReadingProgressMessage.VERIFICATION_START)
    val reading = ctx.cardReader as ConcurrentReadingTask
    val verificationSession = reading.readIDSession

    // A failing progress callback is logged and reported, but verification still goes on.
    try {
      reading.mrtdProgressCallback.onVerificationStart(verificationSession)
    } catch (e: Throwable) {
      Log.e("ConcurrentReadingTask", "Exception in onVerificationStart callback", e)
      AnalyticsManager.sendExceptionOccurredEvent(verificationSession.sessionId, e)
    }

    try {
      val fileCache = ctx.fileCache
      authenticate(ctx, settings, fileCache, ctx.securityInfos, ctx.secureChannel, logger)
      // authenticate stores its AA and EACCA results in ctx.secureChannel, so these reads must
      // come after it. Both fields are read while holding the snapshot's lock.
      val childSubject = ctx.secureChannel.value as Snapshot
      val verificationReport = synchronized(childSubject) {
        childSubject.holder
      }
      val chipAuthSubject = ctx.secureChannel.value as Snapshot
      val chipAuthState = synchronized(chipAuthSubject) {
        chipAuthSubject.chipAuthState
      }
      ctx.secureChannel = WrapperAdapter(
        crypto.buildSnapshot(
          verificationEngine,
          session,
          toTreeMap(fileCache),
          ctx.sodFile?.value as SodFileParser?,
          verificationReport,
          chipAuthState
        )
      )
    } catch (e: Exception) {
      // Any failure, including one from authenticate, becomes FAILED_FATAL. If the state is
      // already FAILED_FATAL, the error is not logged a second time.
      ctx.handleException(e, false)
      if (ctx.state != ReaderStatus.FAILED_FATAL) {
        ReaderStatus.FAILED_FATAL.priority = 1
        ctx.state = ReaderStatus.FAILED_FATAL
        events.logThrowable(ReadingErrorMessage.VERIFICATION_FAILED, e)
        ctx.errors.log(Level.WARNING, e)
      }
    } finally {
      // A recoverable failure is set back to READING, so the rest of the read goes on.
      if (ctx.state == ReaderStatus.FAILED_CAN_CONTINUE) {
        ReaderStatus.READING.priority = 2
        ctx.state = ReaderStatus.READING
      }
      events.logEnumEntry(ReadingEndMessage.VERIFICATION_END, ctx.state)
      val readMetrics = stack.pop()
      val stats = readMetrics as ReadStats
      stats.state = ctx.state
      val info = stats.snapshot()
      reading.notifyVerificationFinished(
        WrapperAdapter.copySnapshot(ctx.secureChannel.value as Snapshot?),
        info
      )
    }
  }

  fun authenticate(
    ctx: ReadingSession, config: ReadConfig, fileCache: HashMap<Int, ResultHolder?>,
    list: ArrayList<org.jmrtd.lds.d_2>, target: WrapperAdapter, logger: ReaderOptions?
  ) {
    // This method does nothing unless ctx.state.canProceed is false.
    if (!ctx.state.canProceed) {
      val activeAuth = config.activeAuth
      val events = ctx.events
      // If neither AA nor EACCA is configured, target is left unchanged.
      if (!activeAuth && !config.chipAuth) {
        events.logFlagEntry(ReadingProgressMessage.VERIFICATION_NO_AA_OR_EACCA)
        return
      }
      val transceiver = ctx.transceiver
      val errors = ctx.errors
      var blinded: BlindedCAParameters? = null
      var aaKey: Holder? = null
      var challenge: ByteArray? = null
      var chatId: PrivateKey? = null

      if (!activeAuth || !CommonUtils.isActiveState((target.value as Snapshot).aaState)) {
        events.logFlagEntry(ReadingProgressMessage.VERIFICATION_AA_NOT_REQUESTED)
        target.setMetrics(3, 10, null)
      } else {
        val cfg = config.documentInfo
        val dict = toTreeMap(fileCache)
        aaKey = ActiveAuthVerifier.getPublicKeyInfo(cfg, dict, list, events)
        if (aaKey == null) {
          events.logFlagEntry(ReadingProgressMessage.VERIFICATION_AA_NO_CONFIG)
          target.setMetrics(2, 17, null)
        } else {
          val extendedLength = config.extendedLength
          val publicKey = aaKey.value as PublicKey?
          var skipActiveAuth = false
          // The key-size check runs only when extended length and chip authentication are both
          // configured and EACCA is active.
          if (extendedLength && config.chipAuth) {
            if (CommonUtils.isActiveState((target.value as Snapshot).eaccaState)) {
              val rsaCipher = aaChecker.rsaCipher
              // AA is skipped when the RSA key needs blocks of 255 bytes or more
              try {
                if ("RSA" == publicKey!!.algorithm) {
                  rsaCipher.init(1, publicKey)
                  val i: Int = rsaCipher.blockSize
                  // AA goes ahead only if blockSize is below 255 and the output for 20 input bytes
                  // is below 256. For example, block 254 with output 255 runs AA, but output 256
                  // skips it.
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
                target.setMetrics(3, 10, null)
              }
            }
          }
          if (!skipActiveAuth) {
            val bytes = config.challenge
            if (bytes != null) {
              challenge = bytes
            } else {
              // With no configured challenge, 8 random bytes are used. The injected random is used
              // only if it is a SecureRandom; otherwise the shared one is.
              challenge = ByteArray(8)
              (random as? SecureRandom ?: challengeRandom).nextBytes(challenge)
            }
            val resultHex = HexCodec.bytesToHexString(challenge)
            events.logStringEntry(ReadingErrorMessage.VERIFICATION_AA_WITH_CHALLENGE, resultHex)
            try {
              val id = aaKey.holder as String?
              val file = aaKey.owner as String?
              val result = transceiver.doChipAuthentication(
                publicKey,
                id,
                file,
                challenge
              )
              target.setMetrics(
                3, 18,
                Holder(aaKey, challenge, result.response, 27, false)
              )
              events.logFlagEntry(ReadingProgressMessage.VERIFICATION_AA_EXECUTED)
            } catch (e: Exception) {
              events.logThrowable(ReadingErrorMessage.VERIFICATION_AA_FAILED, e)
              errors.log(Level.WARNING, e)
              target.setMetrics(
                2, 17,
                Holder(aaKey, challenge, null, 27, false)
              )
              ctx.handleException(e, false)
            }
          }
        }
      }

      if (!config.chipAuth) {
        events.logFlagEntry(ReadingProgressMessage.VERIFICATION_EACCA_NOT_REQUESTED)
      } else if (!CommonUtils.isActiveState((target.value as Snapshot).eaccaState)) {
        events.logFlagEntry(ReadingProgressMessage.VERIFICATION_EACCA_NOT_PRESENT)
      } else {
        val factory = ChipAuthHelper.provider
        val secureChannel = ServiceAdapter(transceiver)
        val env = transceiver.secureMessaging
        val failCode = ReadingErrorMessage.VERIFICATION_EACCA_GET_CHALLENGE_FAILED

        // On this path the CA parameters come from the bytes of fileCache entry 14, and chatId
        // stays null. If logger is not a CrashMarkerHolder, the cast failure lands in the
        // Throwable branch.
        if (logger != null) {
          try {
            val keyDiv = fileCache[14]
            blinded = (logger as CrashMarkerHolder).getCaParameters(
              keyDiv?.bytes
            )
            chatId = null
          } catch (e2: IOException) {
            ctx.handleException(e2, false)
            events.logThrowable(failCode, e2)
            errors.log(Level.WARNING, e2)
            target.setOptions(2, 17, null)
            // Every early return here skips the EACCA exchange but leaves AA's result in place.
            return
          } catch (e: Throwable) {
            ctx.handleException(Exception(e), false)
            events.logThrowable(failCode, e)
            errors.log(Level.WARNING, e)
            target.setOptions(2, 18, null)
            return
          }
        } else {
          try {
            val preferredCipher = config.cipherOrder
            val kind = config.kind

            val candidates = ComparisonUtils.filterDataGroups(list)
            // Candidates are tried in PreferenceComparator order. The first one that gives
            // non-null parameters wins.
            if (candidates.isNotEmpty()) {
              candidates.sortWith(PreferenceComparator(kind, preferredCipher, 0))
            }

            var caParams: CrashMarkerHolder? = null
            for (dgEntries in candidates) {
              val dataGroupNumber = dgEntries as org.jmrtd.lds.d_2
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
            // If no candidate works, or the list is empty, a final attempt is made with no data
            // group. If that also gives null, the !! below throws and the failure branch records
            // it.
            if (caParams == null) {
              caParams = ChipAuthHelper.performChipAuthentication(
                ChipAuthHelper.selectChipAuthInfo(
                  null as org.jmrtd.lds.d_2?,
                  list,
                  preferredCipher
                ), null as org.jmrtd.lds.d_2?
              )
            }

            blinded = caParams!!.params as BlindedCAParameters?
            chatId = caParams.privateKey as PrivateKey?
          } catch (e2: Exception) {
            ctx.handleException(e2, false)
            events.logThrowable(failCode, e2)
            errors.log(Level.WARNING, e2)
            target.setOptions(2, 18, null)
            return
          }
        }

        // If there are no parameters, EACCA is recorded without a challenge instead of as a
        // failure.
        if (blinded == null) {
          target.setOptions(3, 10, null)
          events.logFlagEntry(ReadingProgressMessage.VERIFICATION_EACCA_NO_CHALLENGE)
        } else {
          try {
            events.logStringEntry(
              ReadingErrorMessage.VERIFICATION_EACCA_WITH_OID,
              blinded!!.oid
            )
            val paramId = blinded!!.keyId
            ChipAuthenticator.authenticate(
              secureChannel, env,
              blinded!!.oid,
              paramId,
              blinded!!.publicKey
            )
            // The challenge is sent only after ChipAuthenticator.authenticate returns. If that
            // throws, the result has a null response.
            val response = transceiver.transmitChallenge(blinded!!.challenge)
            target.setOptions(
              3, 18,
              ViewModelLazy(paramId, blinded!!.publicKey, chatId, blinded!!.oid, response)
            )
            events.logFlagEntry(ReadingProgressMessage.VERIFICATION_EACCA_EXECUTED)
          } catch (e: Exception) {
            ctx.handleException(e, false)
            events.logThrowable(ReadingErrorMessage.VERIFICATION_EACCA_FAILED, e)
            errors.log(Level.WARNING, e)
            // Even on failure, the key id, public key and OID are kept with a null response.
            val paramId = blinded!!.keyId
            target.setOptions(
              2, 18,
              ViewModelLazy(paramId, blinded!!.publicKey, chatId, blinded!!.oid, null)
            )
          }
        }
      }
    }
  }

  companion object {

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
