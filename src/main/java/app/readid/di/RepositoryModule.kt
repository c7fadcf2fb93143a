/*
 * Creates each repository on first access and reuses that instance afterwards, all sharing one
 * application context and one ReadID data repository. Building the session repository also needs
 * the NFC info repository, so reading sessionRepository first creates nfcInfoRepository as well.
 */
package app.readid.di

import android.content.Context

import com.pelmelin.core.repositories.FailureRepository
import com.pelmelin.core.repositories.InstructionsRepository
import com.pelmelin.core.repositories.LoggingRepository
import com.pelmelin.core.repositories.NFCInfoRepository
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.repositories.ResourcesRepository
import com.pelmelin.core.repositories.SessionRepository

/**
 *  The RepositoryModule builds the repositories lazily.
 */
class RepositoryModule(val applicationContext: Context, val readIDDataRepository: ReadIDDataRepository) {

    /**
     * Kotlin's default lazy is synchronized, so two threads reading a property for the first time
     * at once still get a single instance.
     */
    val instructionsRepository: InstructionsRepository by lazy { InstructionsRepository(applicationContext) }
    val loggingRepository: LoggingRepository by lazy {
        LoggingRepository(applicationContext, readIDDataRepository)
    }
    val nfcInfoRepository: NFCInfoRepository by lazy { NFCInfoRepository(applicationContext) }
    val sessionRepository: SessionRepository by lazy {
        SessionRepository(applicationContext, nfcInfoRepository, readIDDataRepository)
    }
    val resourcesRepository: ResourcesRepository by lazy { ResourcesRepository(applicationContext) }
    /**
     * Unlike the others, this repository is built from the shared data repository alone, without
     * the context.
     */
    val failureRepository: FailureRepository by lazy { FailureRepository(readIDDataRepository) }
}
