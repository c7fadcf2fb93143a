/*
 * Keeps one shared RepositoryModule, created by init, and serves repositories from it through
 * read-only properties. Every getter that uses the container throws until init has run and again
 * after destroy. fragmentClassRepository does not use the container. init builds the container
 * only when there is none yet or override is true. On every call, init also points
 * LoggerConfiguration at the backend's logs endpoint and enables it.
 */
package com.pelmelin.core

import android.content.Context
import androidx.annotation.Keep
import com.pelmelin.core.repositories.FailureRepository
import com.pelmelin.core.repositories.FragmentClassRepository
import com.pelmelin.core.repositories.InstructionsRepository
import com.pelmelin.core.repositories.LoggingRepository
import com.pelmelin.core.repositories.NFCInfoRepository
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.repositories.ResourcesRepository
import com.pelmelin.core.repositories.SessionRepository
import app.readid.di.RepositoryModule
import java.net.URL
import nl.galtatia.logging.android.LoggerConfiguration

@Keep
object ServiceLocator {

    /**
     * Stays null until init runs. Every getter except fragmentClassRepository's throws
     * IllegalStateException while it is null.
     */
    private var container: RepositoryModule? = null

    /**
     * Shared by the container-backed getters, so reading one before init, or after destroy, fails
     * with the same message.
     */
    private fun requireContainer(): RepositoryModule = container
        ?: throw IllegalStateException("Service locator not initialized")

    /**
     * After this, container-backed getters throw until init is called again.
     */
    internal fun destroy() {
        container = null
    }

    val applicationContext: Context get() = requireContainer().applicationContext

    val failureRepository: FailureRepository get() = requireContainer().failureRepository

    /**
     * Builds a new instance on each read and does not need init.
     */
    val fragmentClassRepository: FragmentClassRepository get() = FragmentClassRepository()

    val instructionsRepository: InstructionsRepository get() = requireContainer().instructionsRepository

    val loggingRepository: LoggingRepository get() = requireContainer().loggingRepository

    val nfcInfoRepository: NFCInfoRepository get() = requireContainer().nfcInfoRepository

    val readIDDataRepository: ReadIDDataRepository get() = requireContainer().readIDDataRepository

    val resourcesRepository: ResourcesRepository get() = requireContainer().resourcesRepository

    val sessionRepository: SessionRepository get() = requireContainer().sessionRepository

    internal fun init(context: Context, override: Boolean) {
        // A repeated init without override keeps the existing container and its
        // ReadIDDataRepository. With override, both are replaced by new instances. The application
        // context is passed so the container does not keep the caller's context.
        if (override || container == null) {
            val repository = ReadIDDataRepository()
            container = RepositoryModule(context.applicationContext, repository)
        }
        // The capture SDK's remote logs go to the program's backend.
        LoggerConfiguration.url = URL(context.getString(R.string.backend_base_url) + "/logs")
        // Runs on every init, even when the existing container is kept. The URL constructor above
        // throws MalformedURLException if the backend_base_url resource plus "/logs" is not a
        // valid URL.
        LoggerConfiguration.isEnabled = true
    }
}
